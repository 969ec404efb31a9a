/*
 * Runs the quiz screen's OTP check, prize dialogs and screenshot sharing against a GameServer,
 * with the level file chosen per test. setUp resets statics and redirects System.out into printed,
 * where otps picks up the codes the server prints; tearDown restores the console before stopping
 * the server. register starts the server and the registration flow, then waits for the answer
 * slots. solve types the current word, moves to the next quiz screen and returns the first
 * non-progress dialog it shows, so a test sees what the next level asks for. until advances the
 * main looper clock while polling, so delayed steps finish between checks.
 */
package com.qualetro.hospitals.vconnectgame;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.qualetro.hospitals.vconnectgame.ActivityClasses.QuizActivity;
import com.qualetro.hospitals.vconnectgame.db.DatabaseHelper;
import com.qualetro.hospitals.vconnectgame.ui.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8 (OTP check), 9 (prize dialog) and 10 (share) on the quiz screen, against the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OtpPrizeShareTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private GameServer server;
	private final PrintStream console = System.out;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Before
	public void setUp() {
		TestSupport.resetStatics();
		// Autoflush makes every printed line visible to otps at once.
		System.setOut(new PrintStream(printed, true));
	}

	@After
	public void tearDown() {
		System.setOut(console);
		if (server != null) server.stop();
	}

	@Test
	public void verifiesPhoneAndEmailByOtpThenLoadsTheLevel() throws Exception {
		Dialog otp = solve(register("stubs/server/levels.txt")); // level 2 asks for the OTP check
		((TextView) otp.findViewById(R.id.otp_umobileno_et)).setText("9876543210");
		((TextView) otp.findViewById(R.id.otp_email_et)).setText("asha@example.com");
		otp.findViewById(R.id.otp_contact_submit).performClick();
		assertFalse(otp.findViewById(R.id.otp_contact_submit).isEnabled()); // no second request while waiting
		// The code step appears only after the contact details are accepted.
		until(() -> otp.findViewById(R.id.otp_code_layout).getVisibility() == View.VISIBLE);
		// The count before the resend marks where the resent code lands, so the code entered is
		// the newest one.
		int sent = otps().size();
		otp.findViewById(R.id.otp_resend).performClick();
		until(() -> otps().size() == sent + 1);

		((TextView) otp.findViewById(R.id.otp_code_et)).setText(otps().get(sent));
		otp.findViewById(R.id.otp_code_submit).performClick();
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		// Polls until the database records the player as verified, then checks that the dialog
		// closed, the flag cleared and the phone was stored.
		until(() -> db.getVerified() == 1);
		assertFalse(otp.isShowing());
		assertFalse(prefs().getBoolean("otp_verify_flag", true));
		assertEquals("9876543210", db.getPlayerPhoneNumber());
		assertEquals(5, answerSlots(QuizActivity.current)); // BREAD
	}

	@Test
	public void otpErrorsAreToldAndTheFormStaysUsable() throws Exception {
		Dialog otp = solve(register("stubs/server/levels.txt"));
		// Ravi registers after the app's player, who is P1, and takes the phone and email that the
		// later attempts reuse.
		call("/CellCorrect/CellCorrectRegister", "{\"playerName\":\"Ravi\",\"playerPhoneNumber\":\"9000000001\","
				+ "\"playerEmailId\":\"ravi@example.com\"}");
		Button submit = (Button) otp.findViewById(R.id.otp_contact_submit);

		// Bad formats are refused on the device at once, so the toast is read without waiting, and
		// submit stays enabled.
		sendContact(otp, "98765", "");
		assertEquals("Please enter a valid phone number.", TestSupport.toastText());
		assertTrue(submit.isEnabled());
		sendContact(otp, "9876543210", "not-an-email");
		assertEquals("Please enter a valid Email ID", TestSupport.toastText());
		assertTrue(submit.isEnabled());
		String[][] taken = {{"9000000001", "", "This phone number is used by another player. Please use different phone number."},
				{"9876543210", "ravi@example.com", "This Email ID  is used by another player. Please use different Email ID."},
				{"9000000001", "ravi@example.com", "This Email ID and phone number are used by another player. "
						+ "Please use different Email ID and phone number."}};
		// Each taken phone, email or both gets its own message after the server round trip, and
		// the form stays usable after each.
		for (String[] t : taken) {
			sendContact(otp, t[0], t[1]);
			until(() -> t[2].equals(TestSupport.toastText()));
			assertTrue(submit.isEnabled());
		}

		sendContact(otp, "9876543210", "");
		until(() -> otp.findViewById(R.id.otp_code_layout).getVisibility() == View.VISIBLE);
		((TextView) otp.findViewById(R.id.otp_code_et)).setText(otps().get(0).equals("1000") ? "1001" : "1000");
		otp.findViewById(R.id.otp_code_submit).performClick();
		until(() -> "We could not verify your OTP. Please try again.".equals(TestSupport.toastText()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the code step comes back
		assertEquals(View.VISIBLE, otp.findViewById(R.id.otp_code_layout).getVisibility());
		// A wrong code leaves the player unverified.
		assertEquals(0, new DatabaseHelper(RuntimeEnvironment.getApplication()).getVerified());
	}

	@Test
	public void announcesCouponAndVoucherPrizesUntilClaimed() throws Exception {
		File levels = temp.newFile("levels.txt");
		// BREAD carries a prize of type 1 and GARDEN one of type 2; the assertions show type 1
		// announced as a discount coupon and type 2 as a gift voucher, each with its amount,
		// number and contact.
		Files.write(levels.toPath(), ("APPLE 50 10\nBREAD 60 15 prize=1,500,CPN1001,prizes@example.com\n"
				+ "GARDEN 80 20 prize=2,750,VCH2002,gifts@example.com\n").getBytes(StandardCharsets.UTF_8));
		Dialog gift = solve(register(levels.getPath()));
		assertEquals("You have won Discount Coupon worth\n INR 500\n.\nYour coupon number is\n CPN1001\n"
				+ ".\nPlease contact prizes@example.com for further details.", text(gift, R.id.winner_message));
		gift.findViewById(R.id.gift_claim_btn).performClick();
		assertFalse(gift.isShowing());
		// Claiming sets winnerStatus to 0, and the level under the dialog is BREAD with five
		// slots.
		assertEquals(0, prefs().getInt("winnerStatus", -1));
		assertEquals(5, answerSlots(QuizActivity.current));

		// Solving BREAD opens GARDEN, whose dialog announces the voucher.
		String voucher = text(solve(QuizActivity.current), R.id.winner_message);
		for (String part : new String[] {"Gift Voucher", "750", "VCH2002", "gifts@example.com"}) {
			assertTrue(voucher, voucher.contains(part));
		}
	}

	@Test
	public void anOtpCheckAndAPrizeOnOneLevelShowOneDialogAtATime() throws Exception {
		File levels = temp.newFile("levels.txt");
		// One level with both an OTP check and a prize.
		Files.write(levels.toPath(), "APPLE 50 10\nBREAD 60 15 otp prize=1,500,CPN1001,prizes@example.com\n"
				.getBytes(StandardCharsets.UTF_8));
		Dialog otp = solve(register(levels.getPath()));
		assertTrue(otp.findViewById(R.id.otp_contact_submit) != null);
		// Only the OTP dialog is up, and winnerStatus stays 1.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
		assertEquals(1, prefs().getInt("winnerStatus", 0)); // the prize waits until the check is done
	}

	@Test
	public void sharesAScreenshotByMmsWhatsappAndMessengerUnlessItCannotBeSaved() throws Exception {
		QuizActivity quiz = register("stubs/server/levels.txt");
		ShadowActivity shadow = shadowOf(quiz);

		quiz.findViewById(R.id.mmsshare_btn).performClick();
		assertSendsScreenshot(shadow.getNextStartedActivity());
		quiz.findViewById(R.id.whatsappshare_btn).performClick();
		assertEquals("com.whatsapp", assertSendsScreenshot(shadow.getNextStartedActivity()).getPackage());
		// MMS and WhatsApp use plain starts; Messenger is started for a result, so its intent is
		// read from the result queue.
		quiz.findViewById(R.id.fbmessengershare_btn).performClick();
		assertEquals("com.facebook.orca", assertSendsScreenshot(shadow.getNextStartedActivityForResult().intent).getPackage());

		File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/CellCorrect");
		// Screenshots are removed first because a directory must be empty to be deleted; a plain
		// file then takes its name, so saving the screenshot fails.
		for (File shot : folder.listFiles()) shot.delete();
		assertTrue(folder.delete() && folder.createNewFile()); // a file where the folder goes
		shadow.clearNextStartedActivities();
		quiz.findViewById(R.id.whatsappshare_btn).performClick();
		// With nowhere to save, nothing is started and a toast reports the failure.
		assertEquals(null, shadow.getNextStartedActivity());
		assertEquals("Oops..Something went wrong. Please try again.", TestSupport.toastText());
	}

	@Test
	public void whatsappShareAsksToInstallWhatsappWhenMissing() throws Exception {
		QuizActivity quiz = register("stubs/server/levels.txt");
		// With activity checks on, a start whose intent no activity resolves fails, and the app
		// answers with the install toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		quiz.findViewById(R.id.whatsappshare_btn).performClick();
		assertEquals("Please install Whatsapp on your device.", TestSupport.toastText());
		assertEquals(null, shadowOf(quiz).getNextStartedActivity());
	}

	/** Registers a player on the registration screen and returns the quiz screen with its level loaded. */
	private QuizActivity register(String levelsPath) throws Exception {
		server = TestSupport.startServer(levelsPath);
		QuizActivity quiz = (QuizActivity) TestSupport.register("Asha");
		// Waits until the first level's answer slots are built, so callers start from a loaded
		// level.
		until(() -> answerSlots(quiz) > 0);
		return quiz;
	}

	/** Types the level's word on the letter keys, submits it and returns the dialog the next quiz screen opens. */
	private Dialog solve(QuizActivity quiz) {
		// The stored key is turned back into the word with rotateLetters before it is typed.
		String word = AppUtils.rotateLetters(new DatabaseHelper(quiz).getActiveLevelInfo().get("levelAnswerKey"));
		TestSupport.type(quiz, word);
		// A correct answer opens the result dialog; its next-level button requests the next quiz
		// screen, which is then started by hand.
		ShadowDialog.getLatestDialog().findViewById(R.id.nxtlevelbtn).performClick();
		TestSupport.waitFor(() -> shadowOf(quiz).peekNextStartedActivity() != null);
		TestSupport.startNext(quiz);
		// Progress dialogs shown while the next level loads are skipped; the wait ends at the
		// first other dialog that is showing.
		until(() -> ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		return ShadowDialog.getLatestDialog();
	}

	private static Intent assertSendsScreenshot(Intent intent) {
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		// The stream URI's path is the saved screenshot; it must sit in DCIM/CellCorrect on
		// external storage and be non-empty.
		File shot = new File(((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/CellCorrect"), shot.getParentFile());
		assertTrue(shot.length() > 0);
		return intent;
	}

	private void sendContact(Dialog otp, String phone, String email) {
		((TextView) otp.findViewById(R.id.otp_umobileno_et)).setText(phone);
		((TextView) otp.findViewById(R.id.otp_email_et)).setText(email);
		otp.findViewById(R.id.otp_contact_submit).performClick();
	}

	/** Idles the main looper with the clock running, so the app's animations end too. */
	private static void until(BooleanSupplier condition) {
		TestSupport.waitFor(() -> {
			// Each poll moves the main looper's clock 100 ms, so timed UI steps advance between
			// checks.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.getAsBoolean();
		});
	}

	private static int answerSlots(Activity quiz) {
		return ((ViewGroup) quiz.findViewById(R.id.answerlayout)).getChildCount();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static android.content.SharedPreferences prefs() {
		return AppUtils.getPrefs(RuntimeEnvironment.getApplication());
	}

	/** The OTPs the stand-in printed (its SMS) for the first player. */
	private List<String> otps() {
		// Only codes for player P1, in printed order, so index 0 is the first sent and the last is
		// the newest.
		Matcher m = Pattern.compile("OTP for player P1: (\\d{4})").matcher(printed.toString());
		List<String> codes = new ArrayList<>();
		while (m.find()) codes.add(m.group(1));
		return codes;
	}

	private static String call(String path, String body) throws Exception {
		// Posts the body to the same server address the app uses and returns the whole response as
		// text.
		HttpURLConnection c = (HttpURLConnection) new URL(AppUtils.getServerUrl() + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
