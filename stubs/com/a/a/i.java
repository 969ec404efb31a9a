// Stand-in for the animation library's ObjectAnimator under its short name: hands on to android.animation.ObjectAnimator.
package com.a.a;

import android.animation.ObjectAnimator;

public class i extends a {

	private i(ObjectAnimator animator) {
		super(animator);
	}

	/** Animates the named float property of the target through the values. */
	public static i a(Object target, String property, float... values) {
		return new i(ObjectAnimator.ofFloat(target, property, values));
	}

	/** Duration. */
	public void b(long duration) {
		animator.setDuration(duration);
	}

	/** Start delay. */
	public void e(long delay) {
		animator.setStartDelay(delay);
	}
}
