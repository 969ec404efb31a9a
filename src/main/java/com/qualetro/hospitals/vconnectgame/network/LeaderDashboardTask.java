/*
 * Fetches the leaderboard for one player from the game server with a GET and reports the body to a
 * LeaderboardFragment. doInBackground hands off to fetchLeaderboard on a background thread, which
 * yields the response text or null. onPostExecute then calls deliverResult on the UI thread, which
 * calls onDataLoaded for text and onLoadFailed for null.
 */
package com.qualetro.hospitals.vconnectgame.network;

import android.os.AsyncTask;

import com.qualetro.hospitals.vconnectgame.fragments.LeaderboardFragment;
import com.qualetro.hospitals.vconnectgame.ui.AppUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class LeaderDashboardTask extends AsyncTask<String, Void, String>{

	LeaderboardFragment listener;
	public LeaderDashboardTask(LeaderboardFragment listener){

		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		return fetchLeaderboard(params);
	}
	protected String fetchLeaderboard(String... args) {
		HttpURLConnection conn = null;
		try {
			// args[0] is the player key, appended to the query string as given with no URL
			// encoding.
			URL url = new URL(AppUtils.getServerUrl() + "/CellCorrect/getLeaderDashboard?playerDBKey="+args[0]);


			conn = (HttpURLConnection) url.openConnection();

			// connection parameters
			conn.setDoInput(true);
			conn.setDoOutput(false);
			// Both waits are capped at 10 seconds; a timeout throws, is caught below and ends in
			// null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setUseCaches(false);
			conn.setRequestMethod("GET");


			int responseCode = conn.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {

				// Read response
				StringBuilder response = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String line;
				// readLine drops line terminators, so a multi-line body arrives as one string with
				// its lines joined.
				while ((line = reader.readLine()) != null) {
					response.append(line);
				}

				reader.close();

				return response.toString();

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Disconnecting also closes the response stream on the failure paths.
			if (conn != null) {
				conn.disconnect();
			}
		}

		// Reached on any non-200 status or caught exception, which deliverResult turns into
		// onLoadFailed.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		deliverResult(result);
	}
	protected void deliverResult(String result) {
		if(result != null)
		{
			listener.onDataLoaded(result);

		}
		else{
			listener.onLoadFailed();
		}
	}
}
