// Stand-in for the support library's FragmentManager under its short name: hands on to android.app.FragmentManager.
package android.support.v4.app;

import android.app.FragmentManager;

public class o {

	private final FragmentManager manager;

	public o(FragmentManager manager) {
		this.manager = manager;
	}

	/** Adds the fragment into the container view with the given id, right away. */
	void add(int containerId, j fragment) {
		manager.beginTransaction().add(containerId, fragment).commitNowAllowingStateLoss();
	}
}
