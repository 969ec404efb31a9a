// Stand-in for the support library's AppCompatActivity under its short name: hands on to android.app.Activity.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.o;
import android.widget.Toolbar;

public class c extends Activity {

	/** Sets the toolbar as the action bar (the app theme has none of its own). */
	public void a(Toolbar toolbar) {
		setActionBar(toolbar);
	}

	/** The action bar. */
	public a g() {
		return new a(getActionBar());
	}

	/** The fragment manager. */
	public o e() {
		return new o(getFragmentManager());
	}
}
