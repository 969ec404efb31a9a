/*
 * Short property animations for game views, built with the NineOldAndroids animator classes and a
 * fast-out-slow-in curve. shake, fadeIn, scaleInWithText and bounce start their own animation.
 * fadeOut starts its animator and also returns it wrapped in a set. The slide and zoom methods
 * only build and return a set, which the caller must start. Durations and delays are in
 * milliseconds.
 */
package com.qualetro.hospitals.vconnectgame.ui;

import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class ViewAnimations {

	public static void shake(View view) {

		// Keyframes 70, -70, 70, -70 and 0 pixels swing the view sideways twice each way and end
		// at its resting position; the 500 ms span covers these four moves.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view,"translationX",70f,-70f,70f,-70f,0f);
		animator.setInterpolator(new FastOutSlowInInterpolator());
		animator.setDuration(500);
		animator.start();

	}

	public static AnimatorSet fadeOut(View v, int dur) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 1f, 0f);
		animator.setDuration(dur);
		animator.setInterpolator(new FastOutSlowInInterpolator());
		// The fade starts here, before the set is built; the returned set wraps the same animator,
		// which is already running.
		animator.start();
		AnimatorSet set = new AnimatorSet();
		set.playTogether(animator);
		return set;
	}

	public static void fadeIn(View v, int dur, int offset) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);
		animator.setDuration(dur);
		// offset delays the start, so fadeIn(v, 300, 200) reaches full opacity 500 ms after the
		// call.
		animator.setStartDelay(offset);
		animator.setInterpolator(new FastOutSlowInInterpolator());
		animator.start();
	}

	public static void scaleInWithText(final View v, final String text, final int mode) {
		ObjectAnimator animation1 = ObjectAnimator.ofFloat(v, "scaleX", 1.5f,1f);
		ObjectAnimator animation2 = ObjectAnimator.ofFloat(v, "scaleY", 1.5f,1f);
		ObjectAnimator animation3 = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);
		final AnimatorSet set = new AnimatorSet();
		// The duration set here applies 500 ms to all three child animations.
		set.setDuration(500);


		set.playTogether(animation1,animation2,animation3);
		set.setInterpolator(new FastOutSlowInInterpolator());
		set.addListener(new Animator.AnimatorListener() {
			  @Override
			  public void onAnimationCancel(Animator animation) {
			  }

			  @Override
			  public void onAnimationRepeat(Animator animation) {
			  }

			  @Override
			  public void onAnimationEnd(Animator animation) {
			  }

			  @Override
			  public void onAnimationStart(Animator animation) {
				  // With mode 1 the view must be a TextView; its text is swapped as the animation
				  // begins, so the new text scales and fades in. Other modes leave the text alone.
				  if(mode==1)
				  {


				((TextView) v).setText(text);
				  }
			  }
		  });
		set.start();
	}

	public static AnimatorSet slideDownFadeOut(View v, int dur) {
		// This is the distance from the view's top to its parent's bottom. With a parent 800 px
		// tall and the view's top at 300, the view moves down 500 px so its top reaches the
		// parent's bottom edge. Both sizes read 0 before layout, and the parent must be a
		// ViewGroup.
		float height = ((ViewGroup) v.getParent()).getHeight() - v.getTop();
		// Given a single value, the animator runs from the current translation to height.
		ObjectAnimator animation1 = ObjectAnimator.ofFloat( v, "translationY", height);
		ObjectAnimator animation2 = ObjectAnimator.ofFloat( v, "alpha", 1f, 0f);

		final AnimatorSet set = new AnimatorSet();
		set.playTogether( animation1, animation2);
		set.setInterpolator(new FastOutSlowInInterpolator());

		set.setDuration(dur);

		return set;
	}

	public static AnimatorSet slideUpFadeIn(View v, int dur) {
		// Starts the view a full parent height below its laid-out position and brings it back to 0
		// while it fades in.
		float height = ((ViewGroup) v.getParent()).getHeight();
		ObjectAnimator animation1 = ObjectAnimator.ofFloat( v, "translationY", height, 0f);
		ObjectAnimator animation2 = ObjectAnimator.ofFloat( v, "alpha", 0f, 1f);

		final AnimatorSet set = new AnimatorSet();
		set.playTogether( animation1, animation2);
		set.setInterpolator(new FastOutSlowInInterpolator());

		set.setDuration(dur);

		return set;
	}

	public static AnimatorSet zoomIn(View v, int dur) {
		// Grows from zero to full size on both axes while fading in; the set is returned
		// unstarted, and zoomOut runs the same steps in reverse.
		ObjectAnimator animation1 = ObjectAnimator.ofFloat( v, "scaleX", 0f, 1f);
		ObjectAnimator animation2 = ObjectAnimator.ofFloat( v, "scaleY", 0f, 1f);
		ObjectAnimator animation3 = ObjectAnimator.ofFloat( v, "alpha", 0f, 1f);

		AnimatorSet set = new AnimatorSet();
		set.playTogether( animation1, animation2, animation3);
		set.setInterpolator(new FastOutSlowInInterpolator());

		set.setDuration(dur);

		return set;
	}

	public static AnimatorSet zoomOut(View v, int dur) {
		ObjectAnimator animation1 = ObjectAnimator.ofFloat( v, "scaleX", 1f, 0f);
		ObjectAnimator animation2 = ObjectAnimator.ofFloat( v, "scaleY", 1f, 0f);
		ObjectAnimator animation3 = ObjectAnimator.ofFloat( v, "alpha", 1f, 0f);

		AnimatorSet set = new AnimatorSet();
		set.playTogether( animation1, animation2, animation3);
		set.setInterpolator(new FastOutSlowInInterpolator());

		set.setDuration(dur);

		return set;
	}

	public static void bounce(View v, int duration) {
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(v, "alpha", 1f, 0f);
		// Scale overshoots to 1.1, dips to 0.85 and settles at 1, which gives the bounce.
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(v, "scaleX", .4f, 1.1f, .85f, 1f);
		ObjectAnimator anim3 = ObjectAnimator.ofFloat(v, "scaleY", .4f, 1.1f, .85f, 1f);
		ObjectAnimator anim4 = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);

		// The fade-out runs at once on its own, so it never animates alpha together with the
		// fade-in: the view is hidden, then scales and fades back in.
		anim1.setDuration(0);
		anim1.start();
		AnimatorSet set = new AnimatorSet();
		set.playTogether(anim3, anim2, anim4);
		set.setInterpolator(new FastOutSlowInInterpolator());

		set.setDuration(duration);
        set.start();
	}

}
