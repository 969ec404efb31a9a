// Stand-in for the support library's ActionBar under its short name: hands on to android.app.ActionBar.
package android.support.v7.app;

import android.app.ActionBar;

public class a {

	private final ActionBar actionBar;

	a(ActionBar actionBar) {
		this.actionBar = actionBar;
	}

	/** Shows or hides the title. */
	public void a(boolean showTitle) {
		actionBar.setDisplayShowTitleEnabled(showTitle);
	}
}
