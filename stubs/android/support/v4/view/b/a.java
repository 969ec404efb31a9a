// Stand-in for the support library's FastOutSlowInInterpolator under its short name: the framework
// PathInterpolator with the fast-out-slow-in control points.
package android.support.v4.view.b;

import android.view.animation.PathInterpolator;

public class a extends PathInterpolator {

	public a() {
		super(0.4f, 0f, 0.2f, 1f);
	}
}
