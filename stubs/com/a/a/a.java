// Stand-in for the animation library's Animator under its short name: hands on to android.animation.Animator.
package com.a.a;

import android.animation.Animator;
import android.animation.TimeInterpolator;

public abstract class a {

	/** Animation listener. */
	public interface a_2 {
		void a(a animation);

		void b(a animation);

		void c(a animation);
	}

	final Animator animator;

	a(Animator animator) {
		this.animator = animator;
	}

	/** Interpolator. */
	public void a(TimeInterpolator interpolator) {
		animator.setInterpolator(interpolator);
	}

	/** Starts. */
	public void a() {
		animator.start();
	}
}
