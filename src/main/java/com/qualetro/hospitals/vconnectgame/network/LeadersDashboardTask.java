/*
 * Loads the leaders dashboard for a player from the game server and passes it to a
 * BarGraphFragment. fetchLeaders runs in the background and builds the request address into the
 * url field. It returns the joined response lines on HTTP 200 and null otherwise. onPostExecute
 * routes that value through deliverResult to onDataLoaded or onLoadFailed on the UI thread.
 */
package com.qualetro.hospitals.vconnectgame.network;

import android.os.AsyncTask;
import android.util.Log;

import com.qualetro.hospitals.vconnectgame.fragments.BarGraphFragment;
import com.qualetro.hospitals.vconnectgame.ui.AppUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class LeadersDashboardTask extends AsyncTask<String, Void, String>{

	/**
	 * Holds the request address built by fetchLeaders; it is rebuilt from scratch on each call.
	 */
	String url;
	BarGraphFragment listener;

	public LeadersDashboardTask(BarGraphFragment listener)
	{
		this.listener=listener;
	}

	@Override
	protected String doInBackground(String... params) {
		return fetchLeaders(params);

	}

	protected String fetchLeaders(String... args) {
		HttpURLConnection conn = null;
		try {

			url =AppUtils.getServerUrl() + "/CellCorrect/getLeadersDashboard?playerDBKey=";
			// The player key from args[0] is appended without URL encoding.
			url+=args[0];


			conn = (HttpURLConnection) (new URL(url)).openConnection();

			// connection parameters

			conn.setDoOutput(false);
			// Six-second connect and read limits, shorter than the ten seconds used by the other
			// tasks; expiry throws, is caught, and gives null.
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(6000);
			conn.setUseCaches(false);
			conn.setRequestMethod("GET");


			int responseCode = conn.getResponseCode();
			Log.d("ResponseCode",String.valueOf(responseCode));

			if (responseCode == HttpURLConnection.HTTP_OK) {

				// Read response
				StringBuilder response = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String line;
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

		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		deliverResult(result);
	}

	protected void deliverResult(String result) {

		// null covers a non-200 status, a timeout and any other caught exception alike, so the
		// fragment cannot tell them apart.
		if(result!=null){

			listener.onDataLoaded(result);
		}
		else
			listener.onLoadFailed();
	}
}
