/*
 * Checks that TestClass shows the player name stored in the app's prefs.
 */
package com.qualetro.hospitals.vconnectgame;

import android.widget.TextView;

import com.qualetro.hospitals.vconnectgame.ui.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TestClassTest {

	@Test
	public void showsTheStoredPlayerName() {
		// Clears the cached prefs first, so the name written next is the one the activity reads.
		TestSupport.resetStatics();
		AppUtils.getPrefs(RuntimeEnvironment.getApplication()).edit().putString("playerName", "Asha").commit();

		TestClass activity = Robolectric.setupActivity(TestClass.class);

		// The stored name appears in the leader board's user name view.
		assertEquals("Asha", ((TextView) activity.findViewById(R.id.leader_board_username)).getText().toString());
	}
}
