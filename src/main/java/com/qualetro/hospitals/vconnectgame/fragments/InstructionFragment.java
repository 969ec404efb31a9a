/*
 * Shows a fixed instruction image with a close button. newInstance stores "which" in the
 * arguments. Closing always finishes the host activity, and when which is 1 it first starts
 * MainActivity.
 */
package com.qualetro.hospitals.vconnectgame.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualetro.hospitals.vconnectgame.ActivityClasses.MainActivity;
import com.qualetro.hospitals.vconnectgame.R;

public class InstructionFragment extends Fragment {

	AppCompatImageButton closeButton;
	AppCompatImageView instructionImage;

	/**
	 * which is read only when close is tapped: 1 restarts MainActivity, and any other value just
	 * finishes the activity.
	 */
	public static InstructionFragment newInstance(final int which) {

		InstructionFragment fragment = new InstructionFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("which", which);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInst) {

		// Inflates with the container's context, so container must not be null here.
		View view = LayoutInflater.from(container.getContext()).inflate(
				R.layout.instruction_two_layout, container, false);

		instructionImage = (AppCompatImageView) view.findViewById(R.id.instruction_imageview);
		instructionImage.setImageResource(R.drawable.screen_01);

		closeButton = (AppCompatImageButton) view.findViewById(R.id.closeBtn);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (getArguments().getInt("which") == 1) {
					Intent intent = new Intent(getActivity(), MainActivity.class);
					// CLEAR_TOP clears any activities above an existing MainActivity in the task
					// instead of stacking a second copy on top.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}

				// Runs in both cases, so the instruction screen always closes.
				getActivity().finish();
			}
		});

		ViewCompat.setElevation(closeButton, 5.0F);

		return view;
	}
}
