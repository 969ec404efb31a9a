/*
 * Fills the leaderboard layout with the player name and profile image saved in preferences, shows
 * the name in a toast, and sets the rank and score to fixed text.
 */
package com.qualetro.hospitals.vconnectgame;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualetro.hospitals.vconnectgame.ui.AppUtils;

public class TestClass extends AppCompatActivity {

	ImageView userImage;
	TextView userName,userRank, userScore;
	SharedPreferences prefs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 prefs = AppUtils.getPrefs(getApplicationContext());
		setContentView(R.layout.fragment_leaderboard);

		userImage = (ImageView)findViewById(R.id.leader_board_userdp);
		userName = (TextView)findViewById(R.id.leader_board_username);
		userRank = (TextView)findViewById(R.id.leader_board_userrank);
		userScore = (TextView)findViewById(R.id.leader_board_userscore);
		ImageLoader.getInstance().displayImage(prefs.getString("playerProfileUrl", ""),userImage,AppUtils.buildImageOptions());
		userName.setText(prefs.getString("playerName",""));
		AppUtils.showToast(this,prefs.getString("playerName", ""));
		// Rank and score are literal strings and are not read from preferences or the database.
		userRank.setText("2");
		userScore.setText("2000000");
	}
}
