/*
 * Drives the launch flow by hand. A package record named com.google.android.gms is installed on
 * the shadow package manager, and the splash screen is set up. Ten rounds then each sleep, drain
 * the main looper and, if an activity start was recorded, build and set up that activity from its
 * intent so it becomes the current screen. Rounds with no recorded start change nothing, so the
 * last screen started within the rounds is the one printed.
 */
package com.qualetro.hospitals.vconnectgame;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualetro.hospitals.vconnectgame.ActivityClasses.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from SplashScreenActivity under Robolectric, the host: it starts each activity the
 * app asks for, idles, and prints the screen reached and its visible texts. Not a test; run it with
 * `mvn -q test -Dtest=AppLauncher` (README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);

		Activity activity = Robolectric.setupActivity(SplashScreenActivity.class);
		for (int step = 0; step < 10; step++) {
			Thread.sleep(200);
			ShadowLooper.idleMainLooper();
			// Starts made by the current activity are checked first; starts recorded on the
			// application are the fallback.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null) {
				next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			if (next == null) {
				continue;
			}
			System.out.println("started: " + next.getComponent().getShortClassName());
			// Built from the recorded intent so its extras, such as the instruction screen's
			// "which", reach the new activity.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
			activity = controller.setup().get();
		}
		System.out.println("screen reached: " + activity.getClass().getSimpleName());
		printTexts(activity.getWindow().getDecorView());
	}

	private static void printTexts(View view) {
		// An invisible or gone view ends the walk for its whole subtree; only non-empty TextViews,
		// buttons included, are printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
