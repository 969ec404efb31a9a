// Stand-in for the support library's Fragment under its short name: hands on to android.app.Fragment.
package android.support.v4.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class j extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		a(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return a(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		v();
	}

	/** Create: nothing to do here. */
	public void a(Bundle savedInstanceState) {
	}

	/** Create view: none here. */
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	/** Destroy: nothing to do here. */
	public void v() {
	}

	/** The activity. */
	public Activity j() {
		return getActivity();
	}

	/** The resources. */
	public Resources k() {
		return getResources();
	}

	/** Sets the arguments. */
	public void g(Bundle arguments) {
		setArguments(arguments);
	}

	/** The arguments. */
	public Bundle h() {
		return getArguments();
	}

	/** Starts an activity. */
	public void a(Intent intent) {
		startActivity(intent);
	}
}
