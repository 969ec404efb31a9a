// Stand-in for the animation library's AnimatorSet under its short name: hands on to android.animation.AnimatorSet.
package com.a.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

public class c extends a {

	private final AnimatorSet set;

	public c() {
		super(new AnimatorSet());
		set = (AnimatorSet) animator;
	}

	/** Plays the animators together. */
	public void a(a... animators) {
		Animator[] all = new Animator[animators.length];
		for (int k = 0; k < animators.length; k++) {
			all[k] = animators[k].animator;
		}
		set.playTogether(all);
	}

	/** Duration. */
	public void c(long duration) {
		set.setDuration(duration);
	}

	/** Start delay. */
	public void b(long delay) {
		set.setStartDelay(delay);
	}

	/** Adds a listener told of start, end and cancel. */
	public void a(final a_2 listener) {
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				listener.a(c.this);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				listener.b(c.this);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				listener.c(c.this);
			}
		});
	}
}
