/*
 * Shows a single-page instruction pager whose page content depends on the integer extra "which"
 * from the starting intent. Circle indicators and a depth-style page transformer are attached to
 * the same pager. onCreate reads the login flag and the extras first, and the adapter reads the
 * extras again when it creates the page. The activity therefore has to be started with an intent
 * that carries extras.
 */
package com.qualetro.hospitals.vconnectgame.ActivityClasses;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.viewpagerindicator.CirclePageIndicator;
import com.qualetro.hospitals.vconnectgame.R;
import com.qualetro.hospitals.vconnectgame.fragments.InstructionFragment;
import com.qualetro.hospitals.vconnectgame.ui.AppUtils;

public class Instruction_Activity extends AppCompatActivity {

    ViewPager viewPager;
    /**
     * getCount returns this value, and getItem handles only position 0, so a second page needs a
     * matching new case.
     */
    private int pageCount = 1;
    CirclePageIndicator pageIndicator;
    boolean started = false;
    SharedPreferences prefs;
    Bundle intentExtras;
    boolean isLoggedIn;
    RelativeLayout webviewParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = AppUtils.getPrefs(getApplicationContext());
        intentExtras = getIntent().getExtras();
        isLoggedIn = prefs.getBoolean("isloggedin", false);
        setContentView(R.layout.instructions_pager);
        webviewParent = (RelativeLayout) findViewById(R.id.webview_parent);

        viewPager = (ViewPager) findViewById(R.id.instructions_pager);
        InstructionPagerAdapter pagerAdapter = new InstructionPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageTransformer(true, new InstructionPageTransformer());
        pageIndicator = (CirclePageIndicator) findViewById(R.id.pager_indicator);
        pageIndicator.setViewPager(viewPager);

    }


    /**
     * Same depth effect as on the bar-graph screen: the outgoing left page slides, while the
     * incoming right page fades in and scales between 0.75 and 1. Example: at position 0.2 the
     * alpha is 0.8 and the scale is 0.75 + 0.25 × 0.8 = 0.95.
     */
    public class InstructionPageTransformer implements ViewPager.PageTransformer {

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
                // Clears translation and scale that a reused page view may keep from the
                // right-hand branch.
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

    private class InstructionPagerAdapter extends FragmentPagerAdapter {

        public InstructionPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {

                case 0:
                    // getExtras returns null when the intent has no extras, and that makes this
                    // line throw; a missing "which" key reads as 0.
                    fragment = InstructionFragment.newInstance(getIntent().getExtras().getInt("which"));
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
