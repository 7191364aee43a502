/*
 * Builds one page of a five-page introductory walkthrough from a step index. newInstance stores
 * the step in the fragment arguments, and onCreate reads it back. onCreateView inflates the shared
 * layout, and onViewCreated fills that layout with the background, images and texts for the chosen
 * step. Only the last page shows a start view. Its click opens MainActivity and closes the hosting
 * activity.
 */
package com.brasano.voyage.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasano.voyage.R;
import com.brasano.voyage.activities.MainActivity;
import com.brasano.voyage.activities.VoyageApplication;

public class WalthroughFragment extends Fragment implements
		View.OnClickListener  {
	/**
	 * Key under which newInstance stores the step and onCreate reads it back; fragment arguments
	 * are kept when the fragment is recreated, so the page survives that.
	 */
	private static final String ARG_PARAM1 = "param1";
	/**
	 * Step index from 0 to 4 selecting the page content; it stays 0 without an argument, and any
	 * other value leaves the layout exactly as inflated.
	 */
	private int walkthrougStep=0;
	 /**
	  * Set in onCreateView and read by onViewCreated and onDestroy; it stays null if no view was
	  * ever created.
	  */
	 View rootView;
	
	public static WalthroughFragment newInstance(int step) {
		WalthroughFragment fragment = new WalthroughFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM1, step);

		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	 
		
		// Guards against a fragment built without newInstance, which keeps step 0 instead of
		// reading a missing key.
		if (getArguments() != null && getArguments().containsKey(ARG_PARAM1)) {
			
			walkthrougStep = getArguments().getInt(ARG_PARAM1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		// attachToRoot is false because the container adds the returned view itself; attaching it
		// here as well would give the view two parents.
		rootView = inflater.inflate(R.layout.walkthrough_fragment, container, false);

		
		return rootView;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getActivity();
		if(rootView!=null){
			RelativeLayout bg=(RelativeLayout)rootView.findViewById(R.id.step_background);
		     ImageView image_step=(ImageView)rootView.findViewById(R.id.step_image);
		     TextView step_message=(TextView)rootView.findViewById(R.id.step_message);
		     TextView step_title=(TextView)rootView.findViewById(R.id.step_title);
		     ImageView step_message_image=(ImageView)rootView.findViewById(R.id.step_message_image);
		     
		     // setBackground exists only from API 16 (JELLY_BEAN), so each case falls back to
		     // setBackgroundDrawable on older devices.
		     final int sdk = android.os.Build.VERSION.SDK_INT;
			  
		   
			  switch (walkthrougStep) {
				case 0:
						if(sdk<Build.VERSION_CODES.JELLY_BEAN) {
							bg.setBackgroundDrawable( getResources().getDrawable(R.drawable.walthrough_1) );
						} else {
							bg.setBackground(getResources().getDrawable(R.drawable.walthrough_1));
						}
						
					 
					image_step.setImageResource(R.drawable.walktrough_rond_1);
					step_title.setText(getString(R.string.walkthrough_title_1));
					// The first page shows only the title and an image, so its message text is
					// hidden.
					step_message.setVisibility(View.GONE);
					step_message_image.setImageResource(R.drawable.logo_michelin_walkthrough);
					break;
				case 1:
					
					if(sdk<Build.VERSION_CODES.JELLY_BEAN) {
						bg.setBackgroundDrawable( getResources().getDrawable(R.drawable.walthrough_2) );
					} else {
						bg.setBackground(getResources().getDrawable(R.drawable.walthrough_2));
					}
					image_step.setImageResource(R.drawable.walktrough_rond_2);
					step_title.setText(getString(R.string.walkthrough_title_2));
					step_message.setText(getString(R.string.walkthrough_message_2));
					step_message_image.setImageResource(R.drawable.walkthrough_pic_favoris);
					
					break;
				case 2:
					
					if(sdk<Build.VERSION_CODES.JELLY_BEAN) {
						bg.setBackgroundDrawable( getResources().getDrawable(R.drawable.walthrough_3) );
					} else {
						bg.setBackground(getResources().getDrawable(R.drawable.walthrough_3));
					}
					image_step.setImageResource(R.drawable.walktrough_rond_3);
					step_title.setText(getString(R.string.walkthrough_title_3));
					step_message.setText(getString(R.string.walkthrough_message_3));
					step_message_image.setImageResource(R.drawable.walkthrough_pic_balade);
					
					break;
				case 3:
					
					if(sdk<Build.VERSION_CODES.JELLY_BEAN) {
						bg.setBackgroundDrawable( getResources().getDrawable(R.drawable.walthrough_4) );
					} else {
						bg.setBackground(getResources().getDrawable(R.drawable.walthrough_4));
					}
					image_step.setImageResource(R.drawable.walktrough_rond_4);
					step_title.setText(getString(R.string.walkthrough_title_4));
					step_message.setText(getString(R.string.walkthrough_message_4));
					step_message_image.setImageResource(R.drawable.walkthrough_pic_selection);
					
					break;		
					
				case 4:
					
					if(sdk<Build.VERSION_CODES.JELLY_BEAN) {
						bg.setBackgroundDrawable( getResources().getDrawable(R.drawable.walthrough_5) );
					} else {
						bg.setBackground(getResources().getDrawable(R.drawable.walthrough_5));
					}
					
					image_step.setImageResource(R.drawable.walktrough_rond_5);
					step_title.setText(getString(R.string.walkthrough_title_5));
					step_message.setText(getString(R.string.walkthrough_message_5));
					// The last page drops the message image and reveals the start view, with this
					// fragment as its click listener.
					step_message_image.setVisibility(View.GONE);
					TextView step_demarrer=(TextView)rootView.findViewById(R.id.step_demarrer);
					step_demarrer.setVisibility(View.VISIBLE);
					step_demarrer.setOnClickListener(this);
					
					break;		
					
				}
		}
	}
	
	@Override
	public void onDestroy() { 
		super.onDestroy();
		if(rootView!=null){
			// Passes the inflated tree to the application's unbindDrawables once the fragment is
			// destroyed; this is skipped when no view exists.
			VoyageApplication.getInstance().unbindDrawables(rootView);
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.step_demarrer:
			 
			 i = new Intent(getActivity(), MainActivity.class);
			startActivity(i);
			 // Finishing the host activity takes the walkthrough off the back stack, so Back from
			 // MainActivity does not return to it.
			 getActivity().finish();
			break;
		 
		}

	}
	
}
