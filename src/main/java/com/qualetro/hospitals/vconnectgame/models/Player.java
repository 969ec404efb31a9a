package com.qualetro.hospitals.vconnectgame.models;

/**
 * One leaderboard row: a player's name, score and profile picture URL as the server sends them.
 */
public class Player {

	private String name;
	private String score;
	private String profileUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getProfileUrl() {
		return profileUrl;
	}

	public void setProfileUrl(String profileUrl) {
		this.profileUrl = profileUrl;
	}
}
