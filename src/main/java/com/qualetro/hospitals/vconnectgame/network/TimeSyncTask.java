/*
 * Obtains a timestamp string and routes it to the task or screen waiting for it. The time comes
 * from an NTP server when the platform names one and from the device clock otherwise.
 * fetchNetworkTime runs in the background and always formats its result as "MM/dd/yyyy hh:mm" in
 * the default locale. dispatchResult hands the result to saveTask if set, else to quizActivity,
 * else to registerTask, so at least one of these must be non-null. In mode 1, onPreExecute shows a
 * progress dialog and dispatchResult dismisses it.
 */
package com.qualetro.hospitals.vconnectgame.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.qualetro.hospitals.vconnectgame.ActivityClasses.CongratsActvity;
import com.qualetro.hospitals.vconnectgame.ActivityClasses.QuizActivity;
import com.qualetro.hospitals.vconnectgame.NtpClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeSyncTask extends AsyncTask<Void, Void, String> {

	SaveAnswerTask saveTask;
	QuizActivity quizActivity;
	CongratsActvity congratsActivity;
	ProgressDialog progressDialog;
	int mode;
	RegisterPlayerTask registerTask;
	Context context;
	public TimeSyncTask(QuizActivity quizActivity,SaveAnswerTask saveTask,int mode,CongratsActvity congratsActivity,RegisterPlayerTask registerTask,Context context) {

		this.saveTask=saveTask;
		this.quizActivity=quizActivity;
		this.mode=mode;
		this.congratsActivity=congratsActivity;
		this.registerTask=registerTask;
		this.context=context;

	}

	@Override
	protected String doInBackground(Void... params) {

		return fetchNetworkTime(params);
	}

	protected String fetchNetworkTime(Void... values) {

		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm", Locale.getDefault());



		NtpClient ntpClient = new NtpClient();
		Resources resources = context.getResources();
		// getIdentifier returns 0 when the framework has no string resource by that name.
		int ntpResourceId = resources.getIdentifier("config_ntpServer", "string", "android");
		String ntpServer = ntpResourceId != 0 ? resources.getString(ntpResourceId) : null; // none on newer systems: device time

		// NTP request timeout in milliseconds, i.e. 30 seconds.
		final int NTP_TIMEOUT = 30000;

		// Request the Date for this current Ntpserver

		if( ntpServer != null && ntpClient.requestTime(ntpServer, NTP_TIMEOUT) ) {
			long ntpTime = ntpClient.getNtpTime();

			System.out.println("TimeZone  "+ntpTime);
			System.out.println("DeviceTimezone  "+ntpTime);
			Date date = new Date(ntpTime);
			return sdf.format(date);
		}
		else{
			// return System current Time
			Date date = new Date();
			return sdf.format(date);
		}
	}

	protected void dispatchResult(String result){

		super.onPostExecute(result);
		// progressDialog exists only when onPreExecute ran with mode 1, so both steps test the
		// same mode value.
		if(mode==1)
		progressDialog.dismiss();

		if(saveTask!=null)
		saveTask.proceedToNextLevel(result);
		else if(quizActivity!=null)
		quizActivity.setDateCreated(result);
		else
			registerTask.reportResponse(result);




	}
	@Override
	protected void onPostExecute(String result) {
		dispatchResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(mode==1)
		{

			// Mode 1 requires a non-null quizActivity, because the dialog is built on it.
			progressDialog=new ProgressDialog(quizActivity);
			progressDialog.setMessage("Please wait...");
			progressDialog.show();

		}

	}
}
