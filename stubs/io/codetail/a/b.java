// Stand-in for the circular reveal library's animator under its short name: hands on to android.animation.Animator.
package io.codetail.a;

import android.animation.Animator;
import android.animation.TimeInterpolator;

public class b {

	/** Animation listener. */
	public interface a {
		void a();

		void b();

		void c();

		void d();
	}

	private final Animator animator;

	b(Animator animator) {
		this.animator = animator;
	}

	public void setInterpolator(TimeInterpolator interpolator) {
		animator.setInterpolator(interpolator);
	}

	public void setDuration(long duration) {
		animator.setDuration(duration);
	}

	public void start() {
		animator.start();
	}

	/** Adds a listener told of start, end, cancel and repeat. */
	public void a(final a listener) {
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				listener.a();
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				listener.b();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				listener.c();
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				listener.d();
			}
		});
	}
}
