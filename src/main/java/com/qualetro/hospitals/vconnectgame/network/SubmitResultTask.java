/*
 * Sends a GET to a caller-supplied address for the phone and one-time-code steps of the quiz and
 * reports the outcome to QuizActivity. submitAnswer returns the body on 200 and null otherwise.
 * deliverResult reads the statusCode of the first element of the JSON array reply and treats 1 as
 * success. The three flags given at construction come back unchanged with every callback, so the
 * activity can tell which step answered.
 */
package com.qualetro.hospitals.vconnectgame.network;

import android.os.AsyncTask;
import android.util.Log;

import com.qualetro.hospitals.vconnectgame.ActivityClasses.QuizActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

public class SubmitResultTask extends AsyncTask<String, Void, String>{

	QuizActivity quizActivity;
	boolean verifyPhone=false,verifyOtp=false,verifyOtpCode=false;

	public SubmitResultTask(QuizActivity quizActivity,boolean verifyPhone,boolean verifyOtp,boolean verifyOtpCode) {

		this.quizActivity=quizActivity;
		this.verifyPhone=verifyPhone;
		this.verifyOtp=verifyOtp;
		this.verifyOtpCode=verifyOtpCode;

	}

	/**
	 * Reads statusCode from the first object of a JSON array. For example, [{"statusCode":3}]
	 * gives 3, while a body that is not an array, is empty, or lacks the key leaves 0.
	 */
	private int parseStatusCode(String result)
	{int statusCode=0;
		try {
			JSONArray response = new JSONArray(result);
			 statusCode = response.getJSONObject(0).getInt("statusCode");

		} catch (JSONException e) {

		}
		return statusCode;

	}
	@Override
	protected String doInBackground(String... params) {
		return submitAnswer(params);
	}

	protected String submitAnswer(String... args) {
		HttpURLConnection conn = null;
		try {

			// args[0] must be a complete URL, including the server address and query.
			URL url = new URL(args[0]);
			conn = (HttpURLConnection) url.openConnection();

			// connection parameters
			conn.setDoInput(true);
			conn.setDoOutput(false);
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
				while ((line = reader.readLine()) != null) {
					response.append(line);
				}

				reader.close();

				return response.toString();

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
		deliverResult(result);
	}

	protected void deliverResult(String result){
		if(result!=null)
		{
			// Any status other than 1, including the 0 from an unreadable body, is reported as an
			// error with that code.
			if(parseStatusCode(result)==1)
			quizActivity.onOtpResponse(result,verifyPhone,verifyOtp,verifyOtpCode);
			else
			quizActivity.onOtpError(verifyPhone,verifyOtp,verifyOtpCode,parseStatusCode(result));
		}
		else
			// no response at all is reported as status 7
			quizActivity.onOtpError(verifyPhone,verifyOtp,verifyOtpCode,7);
	}

}
