/*
 * Shows a two-page swipeable pager on a black background, with a leaderboard first and a bar graph
 * second, and circle indicators that track the current page. The adapter, a depth-style page
 * transformer and the indicator all attach to the same ViewPager. The adapter is set before the
 * indicator so the indicator can read the page count from it.
 */
package com.qualetro.hospitals.vconnectgame.ActivityClasses;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.viewpagerindicator.CirclePageIndicator;
import com.qualetro.hospitals.vconnectgame.R;
import com.qualetro.hospitals.vconnectgame.fragments.BarGraphFragment;
import com.qualetro.hospitals.vconnectgame.fragments.LeaderboardFragment;
import com.qualetro.hospitals.vconnectgame.ui.AppUtils;

public class BarGraph extends AppCompatActivity {

	ViewPager viewPager;
	/**
	 * Returned by the adapter's getCount, so it must match the positions getItem handles; a third
	 * page would come back as null.
	 */
	private int pageCount = 2;
	CirclePageIndicator pageIndicator;
	SharedPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_bar_graph);
		prefs = AppUtils.getPrefs(getApplicationContext());
		
		setContentView(R.layout.instructions_pager);
		viewPager = (ViewPager) findViewById(R.id.instructions_pager);
		BarGraphPagerAdapter pagerAdapter = new BarGraphPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOffscreenPageLimit(1);
		viewPager.setPageTransformer(true,new DepthPageTransformer());
		pageIndicator = (CirclePageIndicator) findViewById(R.id.pager_indicator);
		pageIndicator.setViewPager(viewPager);
		// setBackground exists from API 16; older devices fall back to setBackgroundDrawable with
		// the same black drawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			viewPager.setBackground(new ColorDrawable(getResources().getColor(
					R.color.black)));
		} else {
			viewPager.setBackgroundDrawable(new ColorDrawable(getResources()
					.getColor(R.color.black)));
		}
	}
	
	/**
	 * Pages leaving to the left slide normally, while the page entering from the right stays in
	 * place, fades in and grows. Example: at position 0.5 the alpha is 0.5, the translation
	 * cancels half a page width of slide, and the scale is 0.75 + 0.25 × 0.5 = 0.875.
	 */
	public class DepthPageTransformer implements ViewPager.PageTransformer {
	    private static final float MIN_SCALE = 0.75f;

	    @Override
	    public void transformPage(View view, float position) {
	        int pageWidth = view.getWidth();

	        if (position < -1) { // [-Infinity,-1)
	            // This page is way off-screen to the left.
	            view.setAlpha(0);

	        } else if (position <= 0) { // [-1,0]
	            // Use the default slide transition when moving to the left page
	            view.setAlpha(1);
	            // Resets values that a reused page view may still carry from an earlier pass
	            // through the right-hand branch.
	            view.setTranslationX(0);
	            view.setScaleX(1);
	            view.setScaleY(1);

	        } else if (position <= 1) { // (0,1]
	            // Fade the page out.
	            view.setAlpha(1 - position);

	            // Counteract the default slide transition
	            view.setTranslationX(pageWidth * -position);

	            // Scale the page down (between MIN_SCALE and 1)
	            float scaleFactor = MIN_SCALE
	                    + (1 - MIN_SCALE) * (1 - Math.abs(position));
	            view.setScaleX(scaleFactor);
	            view.setScaleY(scaleFactor);

	        } else { // (1,+Infinity]
	            // This page is way off-screen to the right.
	            view.setAlpha(0);
	        }
	    }
	}
	
	private class BarGraphPagerAdapter extends FragmentPagerAdapter {

		public BarGraphPagerAdapter(FragmentManager fm) {
			super(fm);

		}
 
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = LeaderboardFragment.newInstance();
				break;
				
			case 1:
				fragment = BarGraphFragment.newInstance();
				break;
			

			}
			return fragment;
		}

		@Override
		public int getCount() {
			return pageCount;
		}
 
	}
}
