/*
 * Routes the launch in a fixed order: the database and prefs are readied first, and if Play
 * services are missing the activity shows a toast and starts nothing. Otherwise a last known
 * location, if there is one, starts a geocode request. saveAddress stores the resulting address in
 * prefs and moves on, while retryAddressFetch requests again until MAX_ADDRESS_TRIES requests have
 * been made. Every other path ends in openNextScreen, which picks the next activity from prefs
 * flags and finishes the splash.
 */
package com.qualetro.hospitals.vconnectgame.ActivityClasses;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.qualetro.hospitals.vconnectgame.db.DatabaseHelper;
import com.qualetro.hospitals.vconnectgame.network.GeocodeTask;
import com.qualetro.hospitals.vconnectgame.ui.AppUtils;

/**
 * The launcher: prepares the database, checks for Play services, looks up the player's address
 * from the last known location and then opens the screen that fits the stored progress.
 */
public class SplashScreenActivity extends AppCompatActivity {

	/**
	 * Counts requests, not failures: the first request plus two retries, after which
	 * retryAddressFetch gives up.
	 */
	private static final int MAX_ADDRESS_TRIES = 3;

	int addressTries = 0;
	/**
	 * Set once in onCreate and reused by every retry; prefs must be loaded before saveAddress or
	 * openNextScreen runs.
	 */
	Location location;
	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Prepared before the Play services check, so the database is ready even when the launch
		// stops there.
		new DatabaseHelper(getApplicationContext()).prepareDatabase();
		prefs = AppUtils.getPrefs(getApplicationContext());

		if (!AppUtils.isPlayServicesAvailable(this)) {
			AppUtils.showToast(this, AppUtils.playServicesMessage);
			return;
		}

		location = getLastKnownLocation();
		if (location != null) {
			fetchAddress();
		} else {
			openNextScreen();
		}
	}

	private Location getLastKnownLocation() {
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return null;
		}
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// The network provider's fix comes first and GPS is tried only when it has none; null from
		// both sends onCreate straight to openNextScreen.
		Location last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (last == null) {
			last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		return last;
	}

	private void fetchAddress() {
		// Raised before the request, so the count already includes the request in flight when
		// retryAddressFetch compares it.
		addressTries++;
		new GeocodeTask(this).execute(location.getLatitude(), location.getLongitude());
	}

	public void saveAddress(Address address) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("latitude", String.valueOf(address.getLatitude()));
		editor.putString("longitude", String.valueOf(address.getLongitude()));
		editor.putString("city", address.getLocality());
		editor.putString("state", address.getAdminArea());
		editor.putString("country", address.getCountryName());
		editor.apply();
		openNextScreen();
	}

	public void retryAddressFetch() {
		// Trace: the first request makes the count 1, and retries at 1 and 2 raise it to 3; the
		// next call sees 3 and opens the next screen.
		if (addressTries < MAX_ADDRESS_TRIES) {
			fetchAddress();
		} else {
			openNextScreen();
		}
	}

	private void openNextScreen() {
		Intent intent;
		// Flags are checked in priority order: a finished player reaches the congrats screen even
		// if logged in, and the instructions are the fallback when no flag is set.
		if (prefs.getBoolean("playerCompleted", false)) {
			intent = new Intent(this, CongratsActvity.class);
		} else if (prefs.getBoolean("isloggedin", false)) {
			intent = new Intent(this, QuizActivity.class);
		} else if (prefs.getBoolean("is_registration_displayed", false)) {
			intent = new Intent(this, MainActivity.class);
		} else {
			intent = new Intent(this, Instruction_Activity.class);
			intent.putExtra("which", 1);
		}
		startActivity(intent);
		// Removes the splash from the back stack, so Back does not return to it.
		finish();
	}
}
