// Stand-in for the support library's FragmentPagerAdapter under its short name: one fragment a page.
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class r {

	private final o manager;

	public r(o manager) {
		this.manager = manager;
	}

	/** The fragment of a page. */
	public abstract j a(int position);

	/** The number of pages. */
	public abstract int b();

	/** Adds the fragment of the page into its container (which must have an id). */
	public void instantiateItem(ViewGroup container, int position) {
		j fragment = a(position);
		if (fragment != null) {
			manager.add(container.getId(), fragment);
		}
	}
}
