/*
 * Runs five loop passes, each creating a full-width RelativeLayout 250 pixels high and two
 * ImageViews that both get the circular_color drawable as background.
 */
package com.qualetro.hospitals.vconnectgame.ActivityClasses;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qualetro.hospitals.vconnectgame.R;

public class Element_Position_Check_Activity extends AppCompatActivity{

	int[] slotPosition1 = new int[2];
	int[] slotPosition2 = new int[2];
	int[] slotPosition3 = new int[2];
	int[] slotPosition4 = new int[2];
	int[] slotPosition5 = new int[2];
	int[] slotPosition6 = new int[2];
	int[] slotPosition7 = new int[2];
	int[] slotPosition8 = new int[2];
	int[] slotPosition9 = new int[2];
	int[] slotPosition10 = new int[2];

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		RelativeLayout mainLayout;
		ImageView currentLetter;
		ImageView letterHolder;
		
		for(int i=0;i<5;i++)
		{
		 mainLayout = new RelativeLayout(this);
		 // LinearLayout parameters are used here, so this sizing takes effect only when the row's
		 // parent is a LinearLayout.
		 LinearLayout.LayoutParams relparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,250);
		 mainLayout.setLayoutParams(relparam);

		 currentLetter = new ImageView(this);
		 letterHolder = new ImageView(this);

		// setBackground requires API 16 or higher.
		letterHolder.setBackground(getResources().getDrawable(R.drawable.circular_color));
		currentLetter.setBackground(getResources().getDrawable(R.drawable.circular_color));
		// Even passes (0, 2 and 4) also create a parameters object with wrap-content width and a
		// height of 120 pixels.
		if(i%2==0)
		{
		 	RelativeLayout.LayoutParams testparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,120);
		}
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
}
