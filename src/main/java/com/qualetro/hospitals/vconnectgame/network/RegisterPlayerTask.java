/*
 * Registers a player by POSTing a JSON object, built from a string map, to the game server, then
 * fetches a timestamp before reporting back to MainActivity. registerPlayer runs in the background
 * and keeps the response body in responseBody when the server answers 200. On success
 * onPostExecute starts a TimeSyncTask in mode 2 with this task as its registerTask. That task
 * calls reportResponse with the formatted time, which hands the stored body and the time to
 * MainActivity.onRegistrationResult. On failure the activity is told the server is busy.
 */
package com.qualetro.hospitals.vconnectgame.network;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.qualetro.hospitals.vconnectgame.ActivityClasses.MainActivity;
import com.qualetro.hospitals.vconnectgame.ui.AppUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public class RegisterPlayerTask extends AsyncTask<Void, Void, Boolean> {

	/**
	 * Player fields keyed by their JSON names; every value is a string, including latitude and
	 * longitude.
	 */
	HashMap<String,String> playerData;
	/**
	 * Stays null until a 200 response is read, so reportResponse relies on being reached only
	 * through the success path.
	 */
	StringBuilder responseBody=null;
	MainActivity mainActivity;
	 public RegisterPlayerTask(MainActivity mainActivity,HashMap<String, String> map){

			this.playerData=map;
			this.mainActivity=mainActivity;

	 }
	
	@Override
	protected Boolean doInBackground(Void... params) {
		return registerPlayer(params);
	}

	protected Boolean registerPlayer(Void... args) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(AppUtils.getServerUrl() + "/CellCorrect/CellCorrectRegister");


			conn = (HttpURLConnection) url.openConnection();
			 
            // connection parameters
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type","application/json");
            JSONObject postObj=new JSONObject();
            postObj.put("playerName", playerData.get("playerName"));
            // Email and phone number are optional: an absent key sends an empty string instead of
            // null.
            postObj.put("playerEmailId",playerData.containsKey("playerEmailId")?playerData.get("playerEmailId"):"");
            postObj.put("city", playerData.get("city"));
            postObj.put("country", playerData.get("country"));
            postObj.put("state",playerData.get("state"));
            postObj.put("playerPhoneNumber",playerData.containsKey("playerPhoneNumber")?playerData.get("playerPhoneNumber"):"");
            // Empty or missing coordinates send 0.0, and text such as "12.5" is sent as 12.5.
            // Unparsable text throws NumberFormatException, which the catch turns into false.
            postObj.put("latitude",!TextUtils.isEmpty(playerData.get("latitude"))?Double.parseDouble(playerData.get("latitude")):0.0);
			postObj.put("longitude",!TextUtils.isEmpty(playerData.get("longitude"))?Double.parseDouble(playerData.get("longitude")):0.0);
            postObj.put("device_id",playerData.get("device_id"));
            postObj.put("os_type",playerData.get("os_type"));
            postObj.put("device_type",playerData.get("device_type"));


            Log.d("PostObj",postObj.toString());
            // The body must be written and closed before getResponseCode, which is where the
            // request completes and the reply is awaited.
            OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
            writer.write(postObj.toString());
            writer.flush();
            writer.close();
            int responseCode = conn.getResponseCode();

            Log.d("Response Code",String.valueOf(responseCode));
            if (responseCode == HttpURLConnection.HTTP_OK) {

                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

				responseBody = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                   responseBody.append(line);
                }

                reader.close();

				
				// true is returned only after the whole body is buffered, so reportResponse later
				// sees the full text.
				return true;

            }
			
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			// Disconnecting also closes the response stream on the failure paths.
			if (conn != null) {
				conn.disconnect();
			}
		}

		return false;
	}

	
	@Override
	protected void onPostExecute(Boolean result) {

		super.onPostExecute(result);
		if(result)
		{

			// Mode 2 shows no progress dialog. With no SaveAnswerTask and no QuizActivity,
			// TimeSyncTask falls through to this task's reportResponse.
			TimeSyncTask regisTime=new TimeSyncTask(null,null,2,null,this,mainActivity);
			regisTime.execute();
		}

		else
		{
			mainActivity.showServerBusy();
		}
	}

	// used by TimeSyncTask to report response

	public void reportResponse(String dateCreated)
	{
		// dateCreated is the time string from TimeSyncTask, either network time or device time.
		mainActivity.onRegistrationResult(responseBody.toString(),dateCreated);
	}
	
}
