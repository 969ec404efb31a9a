/*
 * Tests the quiz screen end to end under Robolectric. Each play test registers a player through
 * the app against a local GameServer fed a levels file, then drives the answer slots, letter keys
 * and dialogs. It checks the results through a DatabaseHelper that reads what the app wrote. The
 * helpers find slot buttons inside their ripple wrappers and advance the main looper so delayed UI
 * work runs. The last test uses the database alone, with no server.
 */
package com.qualetro.hospitals.vconnectgame;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.qualetro.hospitals.vconnectgame.ActivityClasses.CongratsActvity;
import com.qualetro.hospitals.vconnectgame.ActivityClasses.QuizActivity;
import com.qualetro.hospitals.vconnectgame.db.DatabaseHelper;
import com.qualetro.hospitals.vconnectgame.model.LevelEntry;
import com.qualetro.hospitals.vconnectgame.ui.AppUtils;

import gameserver.GameServer;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayLevelTest {
	static final String KEYS = "QWERTYUIOPASDFGHJKLZXCVBNM";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Set by register and stopped after each test; it stays null in the health-facts test, which
	 * starts no server.
	 */
	GameServer server;
	/**
	 * Built per test instance on the application context; the tests read the app's own writes
	 * through it.
	 */
	DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

	@After
	public void stop() {
		if (server != null) server.stop();
	}

	/** Registers a player the way the app does and opens the quiz screen registration asks for. */
	private QuizActivity register(String levels) throws Exception {
		// Clears the cached prefs and leftover animations before registering, so nothing from the
		// previous test leaks into this one.
		TestSupport.resetStatics();
		// Given level text is written to a temporary file, and that file's path replaces the text;
		// null keeps the stub file, whose first answer is APPLE.
		if (levels != null) {
			File file = tmp.newFile();
			Files.write(file.toPath(), levels.getBytes());
			levels = file.getPath();
		}
		server = TestSupport.startServer(levels == null ? "stubs/server/levels.txt" : levels);
		// loaded blocks until the answer slots exist, so callers can touch slots and keys right
		// away.
		return TestSupport.loaded(TestSupport.register("Player"));
	}

	private static Button slot(QuizActivity quiz, int i) {
		// Each slot is the first child of a MaterialRippleLayout that is the i-th child of
		// answerlayout.
		return (Button) ((MaterialRippleLayout) ((ViewGroup) quiz.findViewById(R.id.answerlayout)).getChildAt(i)).getChildAt(0);
	}

	private static void idle() {
		// Two seconds of looper time lets posted and delayed work run, such as hiding the clue
		// picture or the hint panel.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static String text(Object view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void opensTheLevelWithPicturesSlotsAndKeys() throws Exception {
		QuizActivity quiz = register(null);

		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the time sync's progress dialog
		assertNotNull(((android.support.v7.widget.Toolbar) quiz.findViewById(R.id.mtoolbar)).getLogo());
		// The player's starting score is 100 and the level is worth 50 points.
		assertEquals("100", text(quiz.findViewById(R.id.ab_user_score_tv)));
		assertEquals("50", text(quiz.findViewById(R.id.player_score_label)));
		// Five slots for the five letters of APPLE; the last one starts empty.
		assertEquals(5, ((ViewGroup) quiz.findViewById(R.id.answerlayout)).getChildCount());
		assertEquals("", slot(quiz, 4).getText().toString());
		// keys maps each key by its letter, so 26 entries means 26 distinct letters, one for each
		// of A to Z.
		assertEquals(26, TestSupport.keys(quiz).size());
		ImageView clue = (ImageView) quiz.findViewById(R.id.cluepicture);
		// The picture row is the first child of the clue picture's parent.
		ViewGroup pictures = (ViewGroup) ((ViewGroup) clue.getParent()).getChildAt(0);
		for (int k = 0; k < 3; k++) {
			ImageView picture = (ImageView) pictures.getChildAt(k);
			assertEquals(k + 1, picture.getId());
			// Pictures load in the background, so this polls until each holds a decoded bitmap of
			// the expected width.
			TestSupport.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 96); // the server's PNG
		}

		// Tapping a picture shows the enlarged clue, and tapping the clue hides it only after the
		// looper runs.
		pictures.getChildAt(1).performClick();
		assertEquals(View.VISIBLE, clue.getVisibility());
		clue.performClick();
		idle();
		assertEquals(View.GONE, clue.getVisibility());
	}

	@Test
	public void lettersGoInAndOutAndTheRightWordOpensTheNextLevel() throws Exception {
		QuizActivity quiz = register(null);

		TestSupport.type(quiz, "X");
		assertEquals("X", slot(quiz, 0).getText().toString());
		// Clicking a filled slot takes its letter back out.
		slot(quiz, 0).performClick();
		assertEquals("", slot(quiz, 0).getText().toString());
		// The stored answer is shifted, so rotateLetters turns it back into the plain word; typing
		// that word fills every slot and opens the submit dialog.
		TestSupport.type(quiz, AppUtils.rotateLetters(db.getActiveLevelInfo().get("levelAnswerKey")));
		Dialog submit = ShadowDialog.getLatestDialog();
		// 100 start plus the level's 50 gives 150.
		assertEquals("150", text(submit.findViewById(R.id.user_current_score_tv)));
		submit.findViewById(R.id.nxtlevelbtn).performClick();

		// The next screen opens only after the server replies, so this polls for the intent.
		TestSupport.waitFor(() -> shadowOf(quiz).peekNextStartedActivity() != null);
		assertEquals(QuizActivity.class.getName(), shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());
		assertEquals("L2", db.getActiveLevelInfo().get("levelDBKey"));
		assertEquals("150", db.getPlayerScore());
	}

	@Test
	public void theLastLevelSolvedOpensCongratsAndABadAnswerOffersARetry() throws Exception {
		// A file with a single level, so solving it leaves none to move on to.
		QuizActivity quiz = register("APPLE 50 10\n");

		TestSupport.type(quiz, "APPLE");
		Dialog submit = ShadowDialog.getLatestDialog();
		// Feeds restartLevel a body that is not levels JSON: the dialog shows its refresh button
		// and the screen stays open.
		quiz.restartLevel("<html>Service Unavailable</html>", "12/17/2026 01:00"); // not levels JSON
		assertEquals(View.VISIBLE, submit.findViewById(R.id.submit_refresh).getVisibility());
		assertFalse(quiz.isFinishing());
		// Tapping next-level again reaches the server, which has no further level, so Congrats
		// opens and playerCompleted is set.
		submit.findViewById(R.id.nxtlevelbtn).performClick();

		TestSupport.waitFor(() -> shadowOf(quiz).peekNextStartedActivity() != null);
		Intent next = shadowOf(quiz).getNextStartedActivity();
		assertEquals(CongratsActvity.class.getName(), next.getComponent().getClassName());
		assertTrue(AppUtils.getPrefs(quiz).getBoolean("playerCompleted", false));
	}

	@Test
	public void aWrongWordCountsAnAttemptDropsThePointsToMinPointsAndShowsAFact() throws Exception {
		QuizActivity quiz = register("APPLE 50 35\n");
		ArrayList<String> facts = new ArrayList<>();

		// A reordering of APPLE, so it fills every slot but is wrong.
		TestSupport.type(quiz, "PAPLE");
		for (int attempt = 1; attempt <= 2; attempt++) {
			if (attempt == 2) {
				// Clearing slot 0 and typing P again resubmits the same wrong word, which counts
				// as the second attempt.
				slot(quiz, 0).performClick();
				TestSupport.type(quiz, "P");
			}
			idle();
			assertEquals(View.GONE, quiz.findViewById(R.id.hintparent).getVisibility());
			assertEquals(String.valueOf(attempt), db.getAttemptCount("L1"));
			// The points fall by 10, from 50 to 40; a second fall would give 30, but they stop at
			// 35.
			assertEquals(attempt == 1 ? "40" : "35", text(quiz.findViewById(R.id.player_score_label)));
			String fact = text(quiz.findViewById(R.id.facts_tv));
			// Each wrong attempt must show a new, non-empty fact.
			assertFalse(fact.isEmpty() || facts.contains(fact));
			facts.add(fact);
			// The shown fact's row in Health_Facts gets fact_flag set to 1.
			android.database.Cursor flag = db.getReadableDatabase().rawQuery(
					"SELECT fact_flag FROM Health_Facts WHERE factDescription=?", new String[] {fact});
			assertTrue(flag.moveToFirst());
			assertEquals(1, flag.getInt(0));
			flag.close();
		}
	}

	@Test
	public void aLevelOlderThanADayGetsOneFreeLetterAndTheNewDate() throws Exception {
		QuizActivity quiz = register(null);
		assertEquals(0, db.getBoughtHints("L1"));
		// hh is a 12-hour field with no AM/PM, so a parsed time can be 12 hours off; the 13-hour
		// window below allows for that.
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm");
		// Two days back, so the level counts as older than a day.
		String old = format.format(new Date(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L));
		db.updateDateCreated(old, "L1");

		// A fresh quiz screen on the aged level gets one free letter, A in the first slot. The
		// bought-hint count becomes 1, the score stays 100, and the date is renewed.
		quiz = TestSupport.loaded(Robolectric.setupActivity(QuizActivity.class));
		assertEquals("A", slot(quiz, 0).getText().toString());
		assertEquals(1, db.getBoughtHints("L1"));
		assertEquals("100", db.getPlayerScore());
		String stored = db.getActiveLevelInfo().get("dateCreated");
		assertTrue(Math.abs(format.parse(stored).getTime() - System.currentTimeMillis()) < 13 * 3600 * 1000L);

		// With the date renewed, reopening the screen gives no second free letter.
		TestSupport.loaded(Robolectric.setupActivity(QuizActivity.class));
		assertEquals(1, db.getBoughtHints("L1"));
	}

	@Test
	public void backAsksBeforeQuitting() throws Exception {
		QuizActivity quiz = register(null);

		quiz.onBackPressed();
		AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button only closes the dialog; the positive button finishes the activity.
		quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(quit.isShowing());
		assertFalse(quiz.isFinishing());

		quiz.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(quiz.isFinishing());
	}

	@Test
	public void healthFactsSkipUsedOnesAndStartOverWhenAllAreUsed() {
		// Without a registration, the statics are reset here and the database is prepared
		// directly.
		TestSupport.resetStatics();
		db.prepareDatabase();
		ArrayList<LevelEntry> facts = db.getRandomHealthFacts();
		int all = facts.size();
		// Marking one fact used drops it from the next random set.
		db.markFactUsed(String.valueOf(facts.get(0).getFactId()));
		assertEquals(all - 1, db.getRandomHealthFacts().size());

		// Once every fact is used, the next call returns all of them again, each with used reset
		// to 0.
		for (LevelEntry fact : facts) db.markFactUsed(String.valueOf(fact.getFactId()));
		facts = db.getRandomHealthFacts();
		assertEquals(all, facts.size());
		for (LevelEntry fact : facts) assertEquals(0, fact.getUsed());
	}
}
