// Stand-in for the support library's ViewCompat under its short name: hands on to the framework View.
package android.support.v4.view;

import android.view.View;

public class q {

	/** Sets the elevation. */
	public static void a(View view, float elevation) {
		view.setElevation(elevation);
	}
}
