/*
 * Exercises coin spending on the quiz screen and the timing around the next level. It covers
 * buying letters and the word, the database's hint refusals, the skip to the next level, a server
 * failure during that skip, and an NTP exchange with a local responder. Tests that need a player
 * call registeredPlayer, which starts a GameServer kept in server so the @After hook can stop it;
 * the hint test works on the database alone. db is a separate helper on the application context,
 * used to read and change what the app stored.
 */
package com.qualetro.hospitals.vconnectgame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.qualetro.hospitals.vconnectgame.ActivityClasses.QuizActivity;
import com.qualetro.hospitals.vconnectgame.db.DatabaseHelper;
import com.qualetro.hospitals.vconnectgame.ui.AppUtils;

import gameserver.GameServer;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuyAndTimeTest {

	/**
	 * Null in tests that never start a server, hence the check before stop.
	 */
	private GameServer server;
	private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** Registers a player the way the app does and returns the quiz screen with its level loaded. */
	private QuizActivity registeredPlayer() throws Exception {
		// Static state is reset before the server starts, so each test begins from a fresh
		// registration.
		TestSupport.resetStatics();
		server = TestSupport.startServer(null);
		return TestSupport.loaded(TestSupport.register("Player One"));
	}

	private static LinearLayout slots(Activity quiz) {
		return (LinearLayout) quiz.findViewById(R.id.answerlayout);
	}

	private static String slotText(Activity quiz) {
		// Each slot is a ripple layout around one Button; empty slots add nothing, so a word with
		// no revealed letters gives an empty string.
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < slots(quiz).getChildCount(); i++) {
			text.append(((Button) ((MaterialRippleLayout) slots(quiz).getChildAt(i)).getChildAt(0)).getText());
		}
		return text.toString();
	}

	/** Clicks a buy button and answers Yes in its dialog. */
	private static void buy(Activity quiz, int buttonId) {
		// The buy buttons ask first; only the dialog's positive button spends coins.
		quiz.findViewById(buttonId).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles with the clock moving two seconds, so delayed work queued by the purchase runs
		// before the assertions.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}


	@Test
	public void buyingLettersRevealsThemInOrderAndChargesTheFirstLetterPenalty() throws Exception {
		QuizActivity quiz = registeredPlayer();

		// A fresh player has 100 coins; after two letters both the stored score and the toolbar
		// read 60, and the slots hold the word's first two letters in order.
		buy(quiz, R.id.bl);
		buy(quiz, R.id.bl);

		assertEquals("AP", slotText(quiz));
		assertEquals("60", db.getPlayerScore());
		assertEquals("60", ((TextView) quiz.findViewById(R.id.ab_user_score_tv)).getText().toString());
	}

	@Test
	public void useHintRefusesWithTooFewCoinsWithoutLevelAndWhenAllHintsAreUsed() {
		db.prepareDatabase();
		HashMap<String, String> player = new HashMap<>();
		player.put("playerDBKey", "P1");
		player.put("playerScore", "10");
		db.insertPlayer(player);
		// Refusal codes, traced: 10 coins against a cost of 20 gives 1, and 100 coins with no
		// active level gives 2.
		assertEquals("1", db.useHint("L1", "20", 1, 1));

		db.updatePlayerScore(100);
		assertEquals("2", db.useHint("L1", "20", 1, 1));

		HashMap<String, String> level = new HashMap<>();
		level.put("levelDBKey", "L1");
		level.put("levelAnswerKey", "BRSPJ");
		db.insertActiveLevel(level);
		// Four hints at 20 take 100 down to 20; the fifth is refused with 3 even though 20 coins
		// would cover it, so that refusal comes from the hints already used, and the score stays
		// 20.
		for (int i = 0; i < 4; i++) {
			db.useHint("L1", "20", 1, 1);
		}
		assertEquals("3", db.useHint("L1", "20", 1, 1));
		assertEquals("20", db.getPlayerScore());

		// each read closes the database again, whether or not it found its row
		Runnable[] reads = {db::getPlayerScore, db::getPlayerInfo, db::getPlayerDbKey, db::getCurrentLevelKey,
				db::getActiveLevelInfo, db::getRandomHealthFacts, () -> db.getAttemptCount("L1"),
				() -> db.getBoughtHints("L1"), () -> db.useHint("L1", "20", 1, 1), () -> db.getBoughtHints("L9")};
		for (Runnable read : reads) {
			// The handle is taken before the read, so the assertion checks that this same
			// connection was closed, including for the missing level L9.
			SQLiteDatabase open = db.getReadableDatabase();
			read.run();
			assertFalse(open.isOpen());
		}
	}

	@Test
	public void buyingTheWordShowsItAndTheSkipLeadsToTheNextLevel() throws Exception {
		QuizActivity quiz = registeredPlayer();

		// The word costs 50 here: 100 becomes 50, every slot is filled, and the skip button
		// appears.
		buy(quiz, R.id.bw);
		assertEquals("APPLE", slotText(quiz));
		assertEquals("50", db.getPlayerScore());
		View skip = quiz.findViewById(R.id.skipnxtbtn);
		assertEquals(View.VISIBLE, skip.getVisibility());

		skip.performClick();
		// The format has minute precision; reading the clock before and after the click keeps the
		// check passing when a minute boundary falls during the level load.
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm", Locale.getDefault());
		String before = format.format(new Date());
		ShadowDialog.getLatestDialog().findViewById(R.id.nxtlevelbtn).performClick();
		TestSupport.waitFor(() -> shadowOf(quiz).peekNextStartedActivity() != null);
		String after = format.format(new Date());

		Intent next = shadowOf(quiz).getNextStartedActivity();
		assertEquals(QuizActivity.class.getName(), next.getComponent().getClassName());
		HashMap<String, String> level = db.getActiveLevelInfo();
		// The stored answer key is compared through rotateLetters, not as stored.
		assertEquals("BREAD", AppUtils.rotateLetters(level.get("levelAnswerKey")));
		// No NTP server is named here, so the next level is stamped with the device's time.
		assertTrue(level.get("dateCreated"), Arrays.asList(before, after).contains(level.get("dateCreated")));
	}

	@Test
	public void skippingWhileTheServerIsDownOffersARetryInTheSkipDialog() throws Exception {
		QuizActivity quiz = registeredPlayer();
		buy(quiz, R.id.bw);
		quiz.findViewById(R.id.skipnxtbtn).performClick();
		// Stopped after the skip dialog is open but before its next-level click, so only that
		// request meets the dead server.
		server.stop();

		Dialog skip = ShadowDialog.getLatestDialog();
		skip.findViewById(R.id.nxtlevelbtn).performClick();
		// Instead of closing, the dialog stays open and shows its refresh button with the busy
		// message.
		TestSupport.waitFor(() -> skip.findViewById(R.id.submit_refresh).getVisibility() == View.VISIBLE);
		assertEquals("Cell Correct Server is busy. Please try after few minutes",
				((TextView) skip.findViewById(R.id.answersubmittv)).getText().toString());
		assertTrue(skip.isShowing());
	}

	@Test
	public void buyingTheWordWithTooFewCoinsOnlyShowsAToast() throws Exception {
		QuizActivity quiz = registeredPlayer();
		// 40 is below the word's cost of 50, so the buy ends in a toast, no letters appear and no
		// coins are taken.
		db.updatePlayerScore(40);

		buy(quiz, R.id.bw);

		assertEquals("Sorry. You don't have enough coins to buy a word.", TestSupport.toastText());
		assertEquals("", slotText(quiz));
		assertEquals("40", db.getPlayerScore());
	}

	@Test
	public void ntpClientTakesTheTimeOfTheResponder() throws Exception {
		long serverTime = 1577836800000L; // 2020-01-01 00:00:00 UTC
		// Binds the standard NTP port on loopback; the ten-second timeout keeps the responder
		// thread from blocking forever if no request arrives.
		DatagramSocket responder = new DatagramSocket(new InetSocketAddress("127.0.0.1", 123));
		responder.setSoTimeout(10000);
		Thread answer = new Thread(() -> {
			try {
				byte[] buffer = new byte[48];
				DatagramPacket request = new DatagramPacket(buffer, 48);
				responder.receive(request);
				byte[] reply = new byte[48];
				reply[0] = 0x1C;
				// The client's transmit timestamp, bytes 40 to 47, is echoed as the reply's
				// originate timestamp, bytes 24 to 31, as NTP replies do.
				System.arraycopy(buffer, 40, reply, 24, 8);
				// NTP counts seconds from 1900: 1577836800 Unix seconds plus 2208988800 gives
				// 3786825600.
				long seconds = serverTime / 1000 + 2208988800L;
				for (int i = 0; i < 4; i++) {
					// Writes those seconds big-endian into the integer part of both the receive
					// and transmit timestamps, leaving the fractions zero.
					reply[32 + i] = reply[40 + i] = (byte) (seconds >> (24 - 8 * i));
				}
				responder.send(new DatagramPacket(reply, 48, request.getSocketAddress()));
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
		});
		answer.start();
		NtpClient client = new NtpClient();
		try {
			assertTrue(client.requestTime("127.0.0.1", 5000));
		} finally {
			// Joined before closing, so the responder has finished sending, or failed, before its
			// socket goes away.
			answer.join();
			responder.close();
		}
		// A one-second margin leaves room for the local round trip and the zero fractions.
		assertTrue(String.valueOf(client.getNtpTime()), Math.abs(client.getNtpTime() - serverTime) < 1000);
	}
}
