/*
 * Saves a correct answer on the server, which replies with the next level, then obtains a
 * timestamp and passes both to the screen that started the task. The constructor builds the full
 * GET address once. saveAnswer fetches it in the background, keeping the status in responseCode
 * and the body in responseBody. On success dispatchSaved stores the body in resultText and starts
 * a TimeSyncTask, which calls proceedToNextLevel with the time. On failure the quiz or congrats
 * screen is told the server is busy, and quizActivity takes precedence when both screens are set.
 */
package com.qualetro.hospitals.vconnectgame.network;

import android.os.AsyncTask;
import android.util.Log;

import com.qualetro.hospitals.vconnectgame.ActivityClasses.CongratsActvity;
import com.qualetro.hospitals.vconnectgame.ActivityClasses.QuizActivity;
import com.qualetro.hospitals.vconnectgame.ui.AppUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SaveAnswerTask extends AsyncTask<Void, Void, String> {

	QuizActivity quizActivity;
	CongratsActvity congratsActivity;
	/**
	 * Kept as a field so the quiz screen can receive it on failure; it stays 0 when an exception
	 * occurs before any response arrives.
	 */
	int responseCode;
	String url;
	String resultText;


	/**
	 * saveAnswer appends to this without clearing it; an AsyncTask instance can execute only once,
	 * so it holds at most one response.
	 */
	StringBuilder responseBody=new StringBuilder();

	public SaveAnswerTask(QuizActivity quizActivity, String playerDb, String levelDb, String points, CongratsActvity congratsActivity) {

		this.quizActivity=quizActivity;
		this.congratsActivity=congratsActivity;
		url = AppUtils.getServerUrl() + "/CellCorrect/saveCorrectAnswerAndGetNextLevel?";
		try {

			// Each parameter is URL-encoded, so a space becomes "+" and a null argument throws
			// NullPointerException. UTF-8 is a charset every Java platform must support.
			url +="playerDBKey="+ URLEncoder.encode(playerDb,"UTF-8")+"&levelDBKey="+URLEncoder.encode(levelDb,"UTF-8")+"&points="+URLEncoder.encode(points,"UTF-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected String doInBackground(Void... params) {
		return saveAnswer(params);
	}


	protected String saveAnswer(Void... args) {
		HttpURLConnection conn = null;
		try {

			conn = (HttpURLConnection) new URL(url).openConnection();

			// connection parameters
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setUseCaches(false);
			conn.setRequestMethod("GET");


			responseCode = conn.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {

				// Read response

				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String line;
				while ((line = reader.readLine()) != null) {
					responseBody.append(line);
				}

				reader.close();

				return responseBody.toString();

			} else {


				Log.d("Submit Response Code", String.valueOf(responseCode));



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
		dispatchSaved(result);
	}

	protected void dispatchSaved(String result) {

		if (result != null)
		{
			this.resultText=result;

			// Mode 2 skips the progress dialog, and the context falls back to the congrats screen
			// when there is no quiz screen.
			TimeSyncTask nextLevelTime=new TimeSyncTask(quizActivity,this,2,congratsActivity,null,quizActivity!=null?quizActivity:congratsActivity);
			nextLevelTime.execute();
		}
		else if (quizActivity != null)
		{
			// Only the quiz screen receives the HTTP status, for example 500, or 0 after an
			// exception.
			quizActivity.onServerBusy(responseCode);
		}
		else
		{
			congratsActivity.onServerBusy();
		}
	}

	public void proceedToNextLevel(String server_date)
	{if(quizActivity!=null)
	 {
		 // A null date is replaced by device time in the same "MM/dd/yyyy hh:mm" pattern that
		 // TimeSyncTask uses. Here hh is the 12-hour hour, so 14:05 gives an hour of 02.
		 if(server_date!=null)
		quizActivity.restartLevel(resultText, server_date);
		 else
		 {
			 SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm", Locale.getDefault());
			 Date date = new Date();
			 quizActivity.restartLevel(resultText,sdf.format(date));

		 }
	 }

	else
	 {
		 // Without a quiz screen the congrats screen must be set, and it receives the next-level
		 // body under the same date rule.
		 if(server_date!=null)
		 congratsActivity.onLevelsResponse(resultText, server_date);
		 else {
			 SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm", Locale.getDefault());
			 Date date = new Date();
			 congratsActivity.onLevelsResponse(resultText, sdf.format(date));
		 }
	 }
	}


}
