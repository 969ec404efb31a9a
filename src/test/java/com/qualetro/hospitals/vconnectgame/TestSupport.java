package com.qualetro.hospitals.vconnectgame;

import com.qualetro.hospitals.vconnectgame.ui.AppUtils;

import java.lang.reflect.Field;

/** Shared test set-up: Robolectric keeps static fields between tests, the app caches its prefs in one. */
public class TestSupport {

	public static void resetPrefs() {
		try {
			Field prefs = AppUtils.class.getDeclaredField("prefs");
			prefs.setAccessible(true);
			prefs.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
