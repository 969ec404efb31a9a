/*
 * Shows a ranked list of players plus the current user's own picture, name, rank and score.
 * onCreate sets prefs and dbHelper. onCreateView binds the views and calls loadLeaderboard, which
 * starts a LeaderDashboardTask with the player key, or offers the refresh button when offline.
 * onDataLoaded passes the JSON to parsePlayers. Every array element except the last becomes a
 * Player row, and the last one fills the user header. LeaderboardAdapter then draws one list row
 * per Player.
 */
package com.qualetro.hospitals.vconnectgame.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualetro.hospitals.vconnectgame.R;
import com.qualetro.hospitals.vconnectgame.db.DatabaseHelper;
import com.qualetro.hospitals.vconnectgame.models.Player;
import com.qualetro.hospitals.vconnectgame.network.LeaderDashboardTask;
import com.qualetro.hospitals.vconnectgame.ui.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderboardFragment extends Fragment {

	/**
	 * Supplies playerName and playerProfileUrl for the user header; the server reply does not
	 * provide them.
	 */
	SharedPreferences prefs;
	RelativeLayout leaderboardParent;
	ListView leaderboardList;
	TextView usernameView, userRankView, userScoreView;
	ImageView userImage;
	Button refreshButton;
	ProgressBar progressBar;
	DatabaseHelper dbHelper;
	/**
	 * Result of the latest parse; null when the reply was not valid leaderboard JSON.
	 */
	ArrayList<Player> players;

	public static LeaderboardFragment newInstance() {
		LeaderboardFragment fragment = new LeaderboardFragment();

		return fragment;
	}

	/**
	 * Online, this shows the progress bar and hides the refresh button. Offline, it does the
	 * reverse and shows a toast. The visibility checks mean each view changes only when it is not
	 * already in the wanted state. The refresh button also calls this method.
	 */
	private void loadLeaderboard() {
		if (AppUtils.isNetworkAvailable(getActivity())) {

			if (progressBar.getVisibility() == View.GONE) {
				progressBar.setVisibility(View.VISIBLE);
			}
			if (refreshButton.getVisibility() == View.VISIBLE) {
				refreshButton.setVisibility(View.GONE);
			}
			new LeaderDashboardTask(this).execute(dbHelper.getPlayerDbKey());
		} else {
			if (progressBar.getVisibility() == View.VISIBLE) {
				progressBar.setVisibility(View.GONE);
			}
			if (refreshButton.getVisibility() == View.GONE) {
				refreshButton.setVisibility(View.VISIBLE);
			}
			AppUtils.showToast(getActivity(), "Please check your internet connection");
		}
	}

	/**
	 * Example: a three-element array gives two Players in order, and the third element fills the
	 * header. An empty array returns an empty list and leaves the header as it was. A
	 * JSONException returns null, discarding the players read so far.
	 */
	private ArrayList<Player> parsePlayers(String data) {
		ArrayList<Player> players = null;

		try {
			players = new ArrayList<>();
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);

				// display user details if the loop is at the last index
				if ((i == jsonArray.length() - 1)) {
					// load image
					ImageLoader.getInstance().displayImage(prefs.getString("playerProfileUrl", ""), userImage, AppUtils.buildImageOptions());

					// get user rank
					if (!jsonObject.getString("scorePonts").equalsIgnoreCase("0")) {
						userRankView.setText(String.valueOf(Math.round(Double.parseDouble(jsonObject.getString("playerRank")))));
					} else {
						userRankView.setText("NA");
					}

					// user score
					userScoreView.setText(jsonObject.getString("scorePonts"));

					// user name
					usernameView.setText(prefs.getString("playerName", ""));

				} else {
					// Each non-last element must have string fields playerName, playerScore and
					// playerProfileUrl. A missing key ends the parse with null.
					Player player = new Player();
					player.setName(jsonObject.getString("playerName"));
					player.setScore(jsonObject.getString("playerScore"));
					player.setProfileUrl(jsonObject.getString("playerProfileUrl"));
					players.add(player);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			players = null;
		}

		return players;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	              Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_leaderboard, container, false);

		leaderboardParent = (RelativeLayout) view.findViewById(R.id.leader_board_parent);

		refreshButton = (Button) view.findViewById(R.id.refreshbtn);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadLeaderboard();
			}
		});

		progressBar = (ProgressBar) view.findViewById(R.id.progpbar);

		leaderboardList = (ListView) view.findViewById(R.id.leader_board_lv);


		// userview
		userImage = (ImageView) view.findViewById(R.id.leader_board_userdp);
		usernameView = (TextView) view.findViewById(R.id.leader_board_username);
		userRankView = (TextView) view.findViewById(R.id.leader_board_userrank);
		userScoreView = (TextView) view.findViewById(R.id.leader_board_userscore);

		loadLeaderboard();

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// loadLeaderboard and parsePlayers use prefs and dbHelper, so both must be set before
		// either runs.
		prefs = AppUtils.getPrefs(getActivity().getApplicationContext());
		dbHelper = new DatabaseHelper(getActivity());
	}

	/**
	 * Hides the progress bar and offers refresh without a toast, unlike the offline path in
	 * loadLeaderboard.
	 */
	public void onLoadFailed() {
		progressBar.setVisibility(View.GONE);
		refreshButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Only a non-empty list replaces the progress bar with the list. An empty result leaves every
	 * view as it was; an answer that is not leaderboard JSON offers the refresh button. A result
	 * that arrives after the user has left the screen is dropped.
	 */
	public void onDataLoaded(String data) {
		if (getActivity() == null) {
			return;
		}
		players = parsePlayers(data);

		if (players != null) {
			if (players.size() > 0) {
				LeaderboardAdapter adapter = new LeaderboardAdapter(getActivity(), 0, players);
				leaderboardList.setAdapter(adapter);

				progressBar.setVisibility(View.GONE);
				leaderboardParent.setVisibility(View.VISIBLE);
			}
		} else {
			onLoadFailed();
		}
	}

	/**
	 * The resource id 0 passed to ArrayAdapter is never used for layout, because getView inflates
	 * its own row layout.
	 */
	private class LeaderboardAdapter extends ArrayAdapter<Player> {
		Context context;

		public LeaderboardAdapter(Context context, int resource, List<Player> objects) {
			super(context, resource, objects);

			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A new row is inflated on every call; convertView is not reused.
			View rowView = inflater.inflate(R.layout.leaderboard_childview, null);

			TextView playerRank = (TextView) rowView.findViewById(R.id.leaderboard_playerrank);

			ImageView playerImage = (ImageView) rowView.findViewById(R.id.leaderboard_playerdp);

			TextView playerName = (TextView) rowView.findViewById(R.id.leaderboard_playername);

			TextView playerScore = (TextView) rowView.findViewById(R.id.leaderboard_playerscore);


			// Only the top three positions show a number, and position 0 shows "1". Every other
			// row hides the rank view.
			if (position < 3) {
				playerRank.setText(String.valueOf(position + 1));
			} else {
				playerRank.setVisibility(View.GONE);
			}

			String imageUrl;
			// A profile URL that is the text "null" is replaced by the server's default user
			// image.
			imageUrl = getItem(position).getProfileUrl().equalsIgnoreCase("null") ?
					AppUtils.getServerUrl() + "/app/resources/default_user.png" :
					getItem(position).getProfileUrl();

			ImageLoader.getInstance().displayImage(imageUrl, playerImage, AppUtils.buildImageOptions());

			playerName.setText(getItem(position).getName());

			playerScore.setText(getItem(position).getScore());

			return rowView;
		}
	}

}
