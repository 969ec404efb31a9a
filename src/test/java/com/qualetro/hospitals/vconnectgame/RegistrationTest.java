/*
 * Tests the registration screen (MainActivity) against a local GameServer. It covers a typed-name
 * sign-up, refused short and duplicate names, a retry after the server was down, a player with no
 * levels left, and the Google sign-in and phone-number path. Before each test, setUp resets cached
 * statics and prepares the database; afterwards any started server is stopped. Results are read
 * from the next started intent, from the prefs given by AppUtils.getPrefs, and from
 * DatabaseHelper.
 */
package com.qualetro.hospitals.vconnectgame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.qualetro.hospitals.vconnectgame.ActivityClasses.CongratsActvity;
import com.qualetro.hospitals.vconnectgame.ActivityClasses.MainActivity;
import com.qualetro.hospitals.vconnectgame.ActivityClasses.QuizActivity;
import com.qualetro.hospitals.vconnectgame.db.DatabaseHelper;
import com.qualetro.hospitals.vconnectgame.ui.AppUtils;

import com.google.android.gms.common.ConnectionResult;

import gameserver.GameServer;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	GameServer server;
	/**
	 * Created in setUp only after resetStatics, then prepared the way the launcher prepares it.
	 */
	DatabaseHelper db;

	@Before
	public void setUp() {
		TestSupport.resetStatics();
		db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.prepareDatabase();
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	/** Opens the registration screen, types the name and clicks register. */
	MainActivity register(String name) {
		// Only clicks register; callers wait for the result themselves, since registration goes
		// through a background request.
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		((EditText) activity.findViewById(R.id.uname)).setText(name);
		activity.findViewById(R.id.registerbtn).performClick();
		return activity;
	}

	static Intent waitForNext(Activity activity) {
		// Polls until an activity was requested; getNextStartedActivity then takes that intent off
		// the queue.
		TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	static void waitForToast(String text) {
		// The toast appears only after the server replies, so this polls for one with exactly this
		// text.
		TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null && text.equals(TestSupport.toastText()));
	}

	/** Plays the form animations to their end. */
	static void animate() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static SharedPreferences prefs() {
		return AppUtils.getPrefs(RuntimeEnvironment.getApplication());
	}

	@Test
	public void registersTypedNameAndOpensQuiz() throws Exception {
		server = TestSupport.startServer("stubs/server/levels.txt");

		MainActivity activity = register("Asha");

		// The registration screen finishes itself once the quiz screen is requested.
		Intent next = waitForNext(activity);
		assertEquals(QuizActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertTrue(prefs().getBoolean("isloggedin", false));
		assertEquals("Asha", prefs().getString("playerName", null));
		assertEquals("P1", db.getPlayerDbKey());
		assertEquals("100", db.getPlayerScore());
		HashMap<String, String> level = db.getActiveLevelInfo();
		assertEquals("L1", level.get("levelDBKey"));
		// The answer key is stored shifted; rotateLetters gives back APPLE for the stub's first
		// level.
		assertEquals("APPLE", AppUtils.rotateLetters(level.get("levelAnswerKey")));
		assertEquals("10", level.get("attemptPenaltyPoints"));
		// The stub level's skip penalty is read under the key that AppUtils.skipPenaltyKey names.
		assertEquals("50", level.get(AppUtils.skipPenaltyKey));
		// The creation date is stored as two-digit month and day, a four-digit year and a
		// two-digit hour and minute.
		assertTrue(level.get("dateCreated").matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));
	}

	@Test
	public void refusesShortAndTakenNames() throws Exception {
		server = TestSupport.startServer("stubs/server/levels.txt");

		// This name is refused before any dialog opens, so the request never reaches the server.
		register(" abc ");
		assertEquals("Please enter a valid user name. It should be more than 4 characters.", TestSupport.toastText());
		assertNull(ShadowDialog.getLatestDialog());

		waitForNext(register("Asha"));
		// The refused name never reached the server: this is its first player.
		assertEquals("P1", db.getPlayerDbKey());

		// This name differs from the registered one only by letter case and is still refused as a
		// duplicate.
		MainActivity again = register("ASHA");
		waitForToast("Same user name is already registered with CellCorrect from this device. Please use different user name to register");
		// After the refusal the progress dialog is dismissed, no screen opens and the registration
		// screen stays.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(again).getNextStartedActivity());
		assertFalse(again.isFinishing());
	}

	@Test
	public void serverDownShowsRetryWhichSendsAgain() throws Exception {
		int port;
		// Binding to port 0 gets a free port; closing the socket leaves nothing listening there,
		// so the request fails.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		System.setProperty("cellcorrect.server", "http://127.0.0.1:" + port);

		MainActivity activity = register("Asha");
		Dialog dialog = ShadowDialog.getLatestDialog();
		View retry = dialog.findViewById(R.id.registration_refreshbtn);
		TestSupport.waitFor(() -> retry.getVisibility() == View.VISIBLE);
		assertEquals("Cell Correct Server is busy. Please try after few minutes", TestSupport.toastText());
		// On failure the spinner hides, while the dialog stays up with its retry button.
		assertEquals(View.GONE, dialog.findViewById(R.id.progress_dialog_layout).getVisibility());
		assertTrue(dialog.isShowing());

		// The server now starts on the same port, so the retry sends the registration again and
		// succeeds.
		server = GameServer.start(port, "stubs/server/levels.txt");
		retry.performClick();

		assertEquals(QuizActivity.class.getName(), waitForNext(activity).getComponent().getClassName());
		assertEquals("P1", db.getPlayerDbKey());
	}

	@Test
	public void playerWithNoLevelsLeftGoesToCongrats() throws Exception {
		// An empty levels file gives the new player no level to play.
		File levels = folder.newFile("levels.txt");
		server = TestSupport.startServer(levels.getPath());

		MainActivity activity = register("Asha");

		Intent next = waitForNext(activity);
		assertEquals(CongratsActvity.class.getName(), next.getComponent().getClassName());
		assertTrue(prefs().getBoolean("playerCompleted", false));
		assertEquals(1, prefs().getInt("PlayerPosition", 0));
		// A player sent to Congrats is left logged out, with no player key stored.
		assertFalse(prefs().getBoolean("isloggedin", false));
		assertNull(db.getPlayerDbKey());
	}

	@Test
	public void cancelledSignInAndOutdatedPlayServicesAreHandled() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Request code 205 comes back cancelled before any dialog exists; this must not crash.
		shadowOf(activity).callOnActivityResult(205, Activity.RESULT_CANCELED, null); // no dialog opened yet
		// An anonymous ConnectionResult that overrides only getErrorCode.
		activity.onConnectionFailed(new ConnectionResult() {
			@Override
			public int getErrorCode() {
				return 2; // service version update required
			}
		});
		assertEquals("Please update your google play services.", TestSupport.toastText());
	}

	@Test
	public void googleSignInAsksForPhoneThenRegisters() throws Exception {
		server = TestSupport.startServer("stubs/server/levels.txt");
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		// The extras a sign-in result carries: email, display name and photo link.
		Intent account = new Intent().putExtra("email", "ravi@example.com").putExtra("name", "Ravi Kumar")
				.putExtra("photo", "http://127.0.0.1/ravi.png");
		shadowOf(activity).callOnActivityResult(205, Activity.RESULT_OK, account);
		// Runs the form animations to their end so the contact layout is showing.
		animate();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View contact = dialog.findViewById(R.id.progress_dialog_contact_layout);
		assertEquals(View.VISIBLE, contact.getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.progress_dialog_layout).getVisibility());
		assertEquals("http://127.0.0.1/ravi.png", prefs().getString("playerProfileUrl", null));

		EditText phone = (EditText) dialog.findViewById(R.id.dialog_umobileno);
		// Nine digits are refused, and the ten digits below are accepted.
		phone.setText("987654321");
		dialog.findViewById(R.id.dialog_submit).performClick();
		assertEquals("Please enter a valid phone number.", TestSupport.toastText());

		phone.setText("9876543210");
		dialog.findViewById(R.id.dialog_submit).performClick();
		animate();

		assertEquals(QuizActivity.class.getName(), waitForNext(activity).getComponent().getClassName());
		assertEquals("Ravi Kumar", prefs().getString("playerName", null));
		assertEquals("9876543210", db.getPlayerPhoneNumber());
		// The signed-in email lands in the Player table.
		assertEquals("ravi@example.com", DatabaseUtils.stringForQuery(db.getReadableDatabase(), "SELECT playerEmailId FROM Player", null));
	}
}
