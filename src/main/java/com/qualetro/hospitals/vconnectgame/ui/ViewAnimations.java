package com.qualetro.hospitals.vconnectgame.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.a.a.c;
import com.a.a.i;

public class ViewAnimations {

	public static void shake(View view) {

		i oa1 = i.a(view,"translationX",70f,-70f,70f,-70f,0f);
		oa1.a(new android.support.v4.view.b.a());
		oa1.b(500);
		oa1.a();

	}

	public static c fadeOut(View v, int dur) {
		i animator = i.a(v, "alpha", 1f, 0f);
		animator.b(dur);
		animator.a(new android.support.v4.view.b.a());
		animator.a();
		c set = new c();
		set.a(animator);
		return set;
	}

	public static void fadeIn(View v, int dur, int offset) {
		i animator = i.a(v, "alpha", 0f, 1f);
		animator.b(dur);
		animator.e(offset);
		animator.a(new android.support.v4.view.b.a());
		animator.a();
	}

	public static void scaleInWithText(final View v, final String text, final int mode) {
		i animation1 = i.a(v, "scaleX", 1.5f,1f);
		i animation2 = i.a(v, "scaleY", 1.5f,1f);
		i animation3 = i.a(v, "alpha", 0f, 1f);
		final c set = new c();
		set.c(500);


		set.a(animation1,animation2,animation3);
		set.a(new android.support.v4.view.b.a());
		set.a(new com.a.a.a.a_2() {
			  @Override
			  public void c(com.a.a.a animation) {
			  }

			  @Override
			  public void b(com.a.a.a animation) {
			  }

			  @Override
			  public void a(com.a.a.a animation) {
				  if(mode==1)
				  {


				((TextView) v).setText(text);
				  }
			  }
		  });
		set.a();
	}

	public static c slideDownFadeOut(View v, int dur) {
		float height = ((ViewGroup) v.getParent()).getHeight() - v.getTop();
		i animation1 = i.a( v, "translationY", height);
		i animation2 = i.a( v, "alpha", 1f, 0f);

		final c set = new c();
		set.a( animation1, animation2);
		set.a(new android.support.v4.view.b.a());

		set.c(dur);

		return set;
	}

	public static c slideUpFadeIn(View v, int dur) {
		float height = ((ViewGroup) v.getParent()).getHeight();
		i animation1 = i.a( v, "translationY", height, 0f);
		i animation2 = i.a( v, "alpha", 0f, 1f);

		final c set = new c();
		set.a( animation1, animation2);
		set.a(new android.support.v4.view.b.a());

		set.c(dur);

		return set;
	}

	public static c zoomIn(View v, int dur) {
		i a = i.a( v, "scaleX", 0f, 1f);
		i b = i.a( v, "scaleY", 0f, 1f);
		i c = i.a( v, "alpha", 0f, 1f);

		c set = new c();
		set.a( a, b, c);
		set.a(new android.support.v4.view.b.a());

		set.c(dur);

		return set;
	}

	public static c zoomOut(View v, int dur) {
		i a = i.a( v, "scaleX", 1f, 0f);
		i b = i.a( v, "scaleY", 1f, 0f);
		i c = i.a( v, "alpha", 1f, 0f);

		c set = new c();
		set.a( a, b, c);
		set.a(new android.support.v4.view.b.a());

		set.c(dur);

		return set;
	}

	public static void bounce(View v, int duration) {
		i anim1 = i.a(v, "alpha", 1f, 0f);
		i anim2 = i.a(v, "scaleX", .4f, 1.1f, .85f, 1f);
		i anim3 = i.a(v, "scaleY", .4f, 1.1f, .85f, 1f);
		i anim4 = i.a(v, "alpha", 0f, 1f);

		// The fade-out runs at once on its own, so it never animates alpha together with the
		// fade-in: the view is hidden, then scales and fades back in.
		anim1.b(0);
		anim1.a();
		c set = new c();
		set.a(anim3, anim2, anim4);
		set.a(new android.support.v4.view.b.a());

		set.c(duration);
        set.a();
	}

}
