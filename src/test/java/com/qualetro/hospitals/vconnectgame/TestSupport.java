package com.qualetro.hospitals.vconnectgame;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.ValueAnimator;
import com.qualetro.hospitals.vconnectgame.ActivityClasses.MainActivity;
import com.qualetro.hospitals.vconnectgame.ActivityClasses.QuizActivity;
import com.qualetro.hospitals.vconnectgame.db.DatabaseHelper;
import com.qualetro.hospitals.vconnectgame.ui.AppUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared test set-up: the game server stand-in, the host's part, and waiting for the app's tasks. */
public class TestSupport {

	/**
	 * Robolectric keeps static fields between tests: the app caches its prefs in one, and the
	 * animation library keeps its running animations in others, whose next frames went with the
	 * last test's looper.
	 */
	public static void resetStatics() {
		ValueAnimator.clearAllAnimations();
		try {
			Field prefs = AppUtils.class.getDeclaredField("prefs");
			prefs.setAccessible(true);
			prefs.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the game server stand-in on a free port and points the app at it. */
	public static GameServer startServer(String levelsPath) throws java.io.IOException {
		GameServer server = GameServer.start(0, levelsPath);
		System.setProperty("cellcorrect.server", "http://127.0.0.1:" + server.port());
		return server;
	}

	public static void installPlayServices() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.google.android.gms";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Runs the main looper until the condition holds, letting the app's background tasks finish. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/**
	 * Does the launcher's part (the database) and registers a player on the registration screen, as
	 * a new player does; returns the screen that registration opens.
	 */
	public static Activity register(String name) {
		new DatabaseHelper(RuntimeEnvironment.getApplication()).prepareDatabase();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((EditText) main.findViewById(R.id.uname)).setText(name);
		main.findViewById(R.id.registerbtn).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		return startNext(main);
	}

	/** Waits until the quiz screen has loaded its level (its answer slots are made). */
	public static QuizActivity loaded(Activity quiz) {
		waitFor(() -> ((ViewGroup) quiz.findViewById(R.id.answerlayout)).getChildCount() > 0);
		return (QuizActivity) quiz;
	}

	/** The quiz screen's letter keys by their letter. */
	public static HashMap<String, View> keys(Activity quiz) {
		HashMap<String, View> keys = new HashMap<>();
		for (int row : new int[] {R.id.hint_level1, R.id.hint_level2, R.id.hint_level3}) {
			ViewGroup keyRow = (ViewGroup) quiz.findViewById(row);
			for (int k = 0; k < keyRow.getChildCount(); k++) {
				Button key = (Button) ((ViewGroup) keyRow.getChildAt(k)).getChildAt(0);
				keys.put(key.getText().toString(), key);
			}
		}
		return keys;
	}

	/** Types the letters on the quiz screen's keys. */
	public static void type(Activity quiz, String letters) {
		for (char letter : letters.toCharArray()) keys(quiz).get(String.valueOf(letter)).performClick();
	}

	/** The latest toast's text: the app's own toast view, or a plain toast's text. */
	public static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		return toast.getView() != null ? ((TextView) toast.getView().findViewById(R.id.toasttv)).getText().toString()
				: ShadowToast.getTextOfLatestToast();
	}

	/** Does the host's part: starts the activity that the given one asked for, or returns null. */
	public static Activity startNext(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		try {
			return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
