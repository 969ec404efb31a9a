package com.qualetro.hospitals.vconnectgame.model;

/**
 * One health fact read from the Health_Facts table; "used" is its fact_flag.
 */
public class LevelEntry {

	private int factId;
	private String factText;
	private int used;

	public int getFactId() {
		return factId;
	}

	public void setFactId(int factId) {
		this.factId = factId;
	}

	public String getFactText() {
		return factText;
	}

	public void setFactDescription(String factText) {
		this.factText = factText;
	}

	public int getUsed() {
		return used;
	}

	public void setUsed(int used) {
		this.used = used;
	}

	public void setFactFlag(int used) {
		this.used = used;
	}
}
