/*
 * Shows a bar chart of how many players reached each score, loaded from the server. onCreateView
 * binds the views and calls loadChartData, which starts a LeadersDashboardTask with the player key
 * from the local database, or shows the refresh button when offline. The load result comes in
 * through the public onDataLoaded or onLoadFailed. onDataLoaded has parseData fill the parallel
 * scores and playerCounts lists and their maxima, then drawChart rebuilds the chart inside
 * chartContainer. The active flag, cleared in onDestroy, keeps results that arrive late from
 * touching any view.
 */
package com.qualetro.hospitals.vconnectgame.fragments;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;

import org.achartengine.a_2;
import org.achartengine.b.d;
import org.achartengine.c.e;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.qualetro.hospitals.vconnectgame.R;
import com.qualetro.hospitals.vconnectgame.db.DatabaseHelper;
import com.qualetro.hospitals.vconnectgame.network.LeadersDashboardTask;
import com.qualetro.hospitals.vconnectgame.ui.AppUtils;

public class BarGraphFragment extends Fragment {
	Button refreshButton;
	ProgressBar progressBar;
	FrameLayout chartContainer;
	DatabaseHelper dbHelper;
	private View chartView;
	/**
	 * -1 means nothing has been parsed yet. parseData raises each value to the largest player_cnt
	 * or player_score, and drawChart passes it to mMultiRenderer as an upper bound next to 0.0.
	 */
	private int maxPlayerCount = -1;
	private int maxScore = -1;
	JSONArray dataArray;
	int playerScore;
	int playerCount;

	/**
	 * Parallel lists: index i in both comes from the same JSON row. drawChart pairs them by index,
	 * so both lists must stay the same length.
	 */
	ArrayList<Double> scores = new ArrayList<>();
	ArrayList<Double> playerCounts = new ArrayList<>();

	/**
	 * True from construction until onDestroy; both result callbacks check it before touching
	 * views.
	 */
	boolean active = true;

	public static BarGraphFragment newInstance() {
		return new BarGraphFragment();
	}

	/**
	 * Offline, this hides the progress bar and shows the refresh button so the user can retry.
	 * Online, it leaves the button as it is, which is why the click listener hides the button
	 * first. dbHelper must already be set for the player key.
	 */
	private void loadChartData() {
		if (AppUtils.isNetworkAvailable(getActivity())) {
			progressBar.setVisibility(View.VISIBLE);
			new LeadersDashboardTask(this).execute(dbHelper.getPlayerDbKey());
		} else {
			progressBar.setVisibility(View.GONE);
			AppUtils.showToast(getActivity(), "Please check your internet connection and try again.");
			refreshButton.setVisibility(View.VISIBLE);
		}
	}

	private void drawChart() {
		d series = new d("");

		// The loop is bounded by scores.size() and reads playerCounts at the same index, relying
		// on the two lists having equal length.
		for (int i = 0; i < scores.size(); i++) {
			series.a(scores.get(i), playerCounts.get(i));
		}

		org.achartengine.b.c datasets = new org.achartengine.b.c();
		datasets.a(series);

		e renderer = new e();
		renderer.a(Color.WHITE);
		renderer.a(true);
		renderer.b(24.0F);
		renderer.a(4.0F);
		renderer.a(org.achartengine.c.a.a);

		org.achartengine.c.d mMultiRenderer = new org.achartengine.c.d();
		mMultiRenderer.a("");
		mMultiRenderer.b("\n \n \n \n \n Score");
		mMultiRenderer.c("Number of Players\n \n \n \n \n");
		mMultiRenderer.a(28.0F);
		mMultiRenderer.d(24.0F);
		mMultiRenderer.b(22.0F);
		mMultiRenderer.j(false);
		mMultiRenderer.b(false, false);
		mMultiRenderer.l(false);
		mMultiRenderer.c(false, false);
		mMultiRenderer.g(false);
		mMultiRenderer.e(false);
		mMultiRenderer.g(8.0F);
		mMultiRenderer.e(20.0);
		mMultiRenderer.i(false);
		mMultiRenderer.k(false);
		mMultiRenderer.h(true);
		mMultiRenderer.m(false);
		mMultiRenderer.d(30);
		mMultiRenderer.a(Paint.Align.CENTER);
		mMultiRenderer.b(Paint.Align.RIGHT);
		mMultiRenderer.a("sans_serif", 0);
		mMultiRenderer.r(5);

		mMultiRenderer.c(0.0);
		mMultiRenderer.d((double) maxPlayerCount);
		mMultiRenderer.p(7);
		mMultiRenderer.a(0.0);
		mMultiRenderer.b((double) maxScore);
		mMultiRenderer.b(0);

		mMultiRenderer.s(getResources().getColor(R.color.transparent_background));
		mMultiRenderer.a(true);

		mMultiRenderer.c(2f);

		mMultiRenderer.f(4f);

		mMultiRenderer.a(new int[]{50, 60, 60, 60});

		mMultiRenderer.x(Color.WHITE);
		mMultiRenderer.a(0, Color.WHITE);
		mMultiRenderer.c(Color.WHITE);
		mMultiRenderer.f(true);
		mMultiRenderer.e(100.0);
		mMultiRenderer.e(270.0F);
		mMultiRenderer.a(renderer);

		// Clearing the container first means a redraw after a refresh replaces the old chart
		// instead of adding a second one.
		chartContainer.removeAllViews();

		// drawing bar chart
		chartView = a_2.a(getActivity(), datasets, mMultiRenderer, 0.1F);
		chartContainer.addView(chartView);
	}

	/**
	 * Returns true only if the whole string parses; on a JSONException it returns false with the
	 * lists partly filled. For example,
	 * [[{"player_cnt":3,"player_score":40},{"player_cnt":5,"player_score":20}]] gives scores
	 * [40,20], playerCounts [3,5], maxScore 40 and maxPlayerCount 5. An empty outer array returns
	 * true with empty lists and both maxima at -1. Elements after index 1 are ignored.
	 */
	private boolean parseData(String data) {
		boolean status = false;

		// A new load replaces the rows and maxima of an earlier one.
		scores.clear();
		playerCounts.clear();
		maxPlayerCount = -1;
		maxScore = -1;
		try {
			JSONArray jsonArray = new JSONArray(data);

			for (int i = 0; i < jsonArray.length(); i++) {

				switch (i) {
					case 0:
						dataArray = jsonArray.getJSONArray(i);
						for (int j = 0; j < dataArray.length(); j++) {

							JSONObject jsonObject = dataArray.getJSONObject(j);

							playerCount = jsonObject.getInt("player_cnt");
							playerScore = jsonObject.getInt("player_score");

							scores.add((double) playerScore);
							playerCounts.add((double) playerCount);

							if (jsonObject.getInt("player_cnt") > maxPlayerCount) {
								maxPlayerCount = jsonObject.getInt("player_cnt");
							}
							if (jsonObject.getInt("player_score") > maxScore) {
								maxScore = jsonObject.getInt("player_score");
							}
						}
						break;
					case 1:
						// Element 1 must be a JSON object or the whole parse fails, but none of
						// its fields are read.
						jsonArray.getJSONObject(i);

						break;
					default:
						break;
				}
			}

			status = true;

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return status;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View view = inflater.inflate(R.layout.fragment_bar_graph, container, false);

		// dbHelper is created before loadChartData runs below, because that call reads the player
		// key from it.
		dbHelper = new DatabaseHelper(getActivity().getApplicationContext());

		refreshButton = (Button) view.findViewById(R.id.leader_board_refresh);
		progressBar = (ProgressBar) view.findViewById(R.id.leader_board_pbar);
		progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
		chartContainer = (FrameLayout) view.findViewById(R.id.chart);

		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is hidden and the progress bar shown before loading. If the device is
				// offline, loadChartData reverses both.
				refreshButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				loadChartData();
			}
		});

		loadChartData();

		return view;
	}

	public void onLoadFailed() {
		// Like onDataLoaded, a failure told after onDestroy() touches no views.
		if (active) {
			progressBar.setVisibility(View.GONE);
			AppUtils.showToast(getActivity(), "Oops something went wrong. Please try again after sometime.");
			refreshButton.setVisibility(View.VISIBLE);
		}
	}

	public void onDataLoaded(String data) {
		// Once onDestroy() has cleared active, late results are ignored and no views are touched.
		if (active) {
			progressBar.setVisibility(View.GONE);

			// A parse failure shows the same message as onLoadFailed and offers the refresh button
			// again. No chart is drawn.
			if (parseData(data)) {
				drawChart();
			} else {
				AppUtils.showToast(getActivity(),
						"Oops something went wrong. Please try again after sometime.");
				refreshButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cleared after super.onDestroy(); from then on onDataLoaded and onLoadFailed do nothing.
		active = false;
	}
}
