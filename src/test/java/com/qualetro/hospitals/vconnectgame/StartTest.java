/*
 * Tests the startup path. It covers the splash screen with a granted location and a fixed geocoder
 * answer, the instruction screen's close button, routing by the stored progress flags, and the
 * stop when Play Services is missing. FixedGeocoder replaces getFromLocation on every Geocoder
 * instance: it returns its static address, or nothing, and counts the calls. setUp clears those
 * statics and the cached prefs before each test. Play Services is installed per test, so any test
 * that skips it sees it missing.
 */
package com.qualetro.hospitals.vconnectgame;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.qualetro.hospitals.vconnectgame.ActivityClasses.CongratsActvity;
import com.qualetro.hospitals.vconnectgame.ActivityClasses.Element_Position_Check_Activity;
import com.qualetro.hospitals.vconnectgame.ActivityClasses.Instruction_Activity;
import com.qualetro.hospitals.vconnectgame.ActivityClasses.MainActivity;
import com.qualetro.hospitals.vconnectgame.ActivityClasses.QuizActivity;
import com.qualetro.hospitals.vconnectgame.ActivityClasses.SplashScreenActivity;
import com.qualetro.hospitals.vconnectgame.db.DatabaseHelper;
import com.qualetro.hospitals.vconnectgame.ui.AppUtils;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartTest.FixedGeocoder.class)
public class StartTest {

	/** The app makes its own Geocoder, and ShadowGeocoder keeps its answer per instance: one answer for all. */
	@Implements(Geocoder.class)
	public static class FixedGeocoder {
		/**
		 * Static, so every Geocoder instance the app creates gets this one answer; volatile
		 * because it is read on whichever thread calls the geocoder.
		 */
		static volatile Address address;
		static final AtomicInteger calls = new AtomicInteger();

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			calls.incrementAndGet();
			// Null means the address is not found: an empty list.
			return address == null ? Collections.<Address>emptyList() : Collections.singletonList(address);
		}
	}

	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		TestSupport.resetStatics();
		// Both statics outlive a test, so they are reset here.
		FixedGeocoder.address = null;
		FixedGeocoder.calls.set(0);
		app = RuntimeEnvironment.getApplication();
		prefs = AppUtils.getPrefs(app);
	}

	private void giveLocation() {
		// Grants fine location and sets a last known network fix at the same coordinates the
		// Address uses.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(12.97);
		location.setLongitude(77.59);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
	}

	private Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void newUserStartReachesInstructionsWithDatabaseAndAddress() {
		TestSupport.installPlayServices();
		giveLocation();
		Address address = new Address(Locale.US);
		address.setLatitude(12.97);
		address.setLongitude(77.59);
		address.setLocality("Bengaluru");
		address.setAdminArea("Karnataka");
		address.setCountryName("India");
		FixedGeocoder.address = address;

		SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
		// The splash screen finishes only after its background work, so this polls for that.
		TestSupport.waitFor(splash::isFinishing);
		// startNext builds and shows the requested screen, since Robolectric does not start it by
		// itself.
		Activity next = TestSupport.startNext(splash);

		assertTrue(next instanceof Instruction_Activity);
		assertEquals(1, next.getIntent().getIntExtra("which", 0));
		assertFalse(new DatabaseHelper(app).getRandomHealthFacts().isEmpty());
		assertEquals("Bengaluru", prefs.getString("city", null));
		assertEquals("Karnataka", prefs.getString("state", null));
		assertEquals("India", prefs.getString("country", null));
		// Coordinates are stored as strings.
		assertEquals("12.97", prefs.getString("latitude", null));
		assertEquals("77.59", prefs.getString("longitude", null));
	}

	@Test
	public void addressNotFoundIsRetriedThenStartGoesOnWithoutIt() {
		TestSupport.installPlayServices();
		giveLocation();

		SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
		TestSupport.waitFor(splash::isFinishing);

		// An empty answer is asked for three times in all, and the start then goes on without an
		// address.
		assertEquals(3, FixedGeocoder.calls.get());
		assertEquals(Instruction_Activity.class.getName(), started(splash).getComponent().getClassName());
		assertNull(prefs.getString("city", null));
	}

	private Activity instructions(int which) {
		Intent intent = new Intent(app, Instruction_Activity.class).putExtra("which", which);
		// Builds the instruction screen with the given which extra and taps close at once.
		Activity activity = Robolectric.buildActivity(Instruction_Activity.class, intent).setup().get();
		activity.findViewById(R.id.closeBtn).performClick();
		return activity;
	}

	@Test
	public void closeButtonOpensMainOnlyForWhichOne() {
		Activity first = instructions(1);
		assertEquals(MainActivity.class.getName(), started(first).getComponent().getClassName());
		assertTrue(first.isFinishing());

		Activity other = instructions(2);
		// With which other than 1, close only finishes the screen and opens nothing.
		assertNull(started(other));
		assertTrue(other.isFinishing());
	}

	private String routeOf() {
		SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
		// The route is requested during setup, so the intent is read without waiting.
		return started(splash).getComponent().getClassName();
	}

	@Test
	public void storedProgressPicksTheScreen() {
		TestSupport.installPlayServices();
		// All three flags are set and then removed one at a time: completed goes to Congrats,
		// logged in alone goes to the quiz, and neither goes to registration.
		prefs.edit().putBoolean("playerCompleted", true).putBoolean("isloggedin", true)
				.putBoolean("is_registration_displayed", true).commit();
		assertEquals(CongratsActvity.class.getName(), routeOf());

		prefs.edit().remove("playerCompleted").commit();
		assertEquals(QuizActivity.class.getName(), routeOf());

		prefs.edit().remove("isloggedin").commit();
		assertEquals(MainActivity.class.getName(), routeOf());
	}

	@Test
	public void elementPositionCheckOpens() {
		Activity activity = Robolectric.setupActivity(Element_Position_Check_Activity.class);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void missingPlayServicesStopsWithMessage() {
		// Play Services is not installed in this test, so the splash screen shows its message and
		// starts nothing.
		SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);

		assertEquals(AppUtils.playServicesMessage, TestSupport.toastText());
		assertNull(started(splash));
	}
}
