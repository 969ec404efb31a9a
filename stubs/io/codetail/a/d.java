// Stand-in for the circular reveal library's ViewAnimationUtils under its short name: hands on to
// android.view.ViewAnimationUtils.
package io.codetail.a;

import android.view.View;
import android.view.ViewAnimationUtils;

public class d {

	/** A circular reveal (or hide) of the view around (cx, cy) from radius r0 to r1. */
	public static b a(View view, int cx, int cy, float r0, float r1) {
		return new b(ViewAnimationUtils.createCircularReveal(view, cx, cy, r0, r1));
	}
}
