/*
 * Fills the header of the activity detail sheet: title, rating, review count, duration, subtitle
 * tag and price, all taken from an activity passed as a parcelable argument. The view is bound in
 * onActivityCreated and only when that activity is present. A tap anywhere on the header is passed
 * to the host through Callback, which is set only for a MapActivity host.
 */
package com.brasano.voyage.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.TextViewCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brasano.voyage.R;
import com.brasano.voyage.activities.MapActivity;
import com.brasano.voyage.activities.VoyageApplication;
import com.brasano.voyage.models.MTA2Activity;
import com.brasano.voyage.utils.Utils;

public class DatasheetActivityHeaderFragment extends Fragment {

	private TextView txtViewTitle;

	/**
	 * Although the key reads "destination", it holds the MTA2Activity parcelable.
	 */
	private static final String ARG1 = "destination";
	RatingBar activity_rating_bar;
	TextView activity_nb_reviews;
	TextView activity_duration;
	LinearLayout activity_duration_layout;
	TextView activity_price;
	TextView activity_tag;

	private MTA2Activity currentActivity;

	private View rootView;
	private Callback callback;

	public static DatasheetActivityHeaderFragment newInstance(MTA2Activity _currentActivity) {
		DatasheetActivityHeaderFragment fragment = new DatasheetActivityHeaderFragment();

		Bundle args = new Bundle();
		args.putParcelable(ARG1, _currentActivity);
		fragment.setArguments(args);

		return fragment;
	}

	public DatasheetActivityHeaderFragment() {
		currentActivity = null;
		rootView = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null && getArguments().containsKey(ARG1)) {
			currentActivity = getArguments().getParcelable(ARG1);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (rootView != null) {
			VoyageApplication.getInstance().unbindDrawables(rootView);
		}

		txtViewTitle = null;
		currentActivity = null;
		rootView = null;
		activity_rating_bar = null;
		activity_nb_reviews = null;
		activity_duration = null;
		activity_duration_layout = null;
		activity_price = null;
		activity_tag = null;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The exact-class comparison leaves subclasses of MapActivity without a callback, and the
		// cast expects MapActivity to implement Callback.
		if (activity.getClass() == MapActivity.class) {
			callback = (Callback) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.datasheet_activity_header, container, false);
		// The whole header is clickable; when there is no callback the tap is ignored.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (callback != null) {
					callback.onButtonClicked();
				}
			}
		});
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (rootView != null && currentActivity != null) {
			txtViewTitle = (TextView) rootView.findViewById(R.id.activity_name);
			txtViewTitle.setText(currentActivity.getDisplay());

			// The title auto-sizes between 15 and 20 dp in 1 dp steps to fit its bounds.
			TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(txtViewTitle, 15, 20, 1, TypedValue.COMPLEX_UNIT_DIP);

			activity_rating_bar = (RatingBar) rootView.findViewById(R.id.activity_rating_bar);

			if (currentActivity.getAvgRating() != null) {
				// The rating reaches the float setter through its string form; when the average is
				// null, the bar keeps its layout value.
				activity_rating_bar.setRating(Float.valueOf(String.valueOf(currentActivity.getAvgRating())));
			}


			activity_nb_reviews = (TextView) rootView.findViewById(R.id.activity_nb_reviews);
			activity_nb_reviews.setText(String.format(getActivity().getString(R.string.nb_reviews), currentActivity.getNbReviews()));

			activity_duration = (TextView) rootView.findViewById(R.id.activity_duraiton_tv);
			// This local shadows the field of the same name, which stays null; activity_price
			// below works the same way.
			LinearLayout activity_duration_layout = (LinearLayout) rootView.findViewById(R.id.activity_duration_layout);
			// An empty duration string hides the row with INVISIBLE, so its space is kept in the
			// layout.
			if (Utils.getTimeStringFromDuration(currentActivity.getVisitDuration()).length() > 0) {
				activity_duration.setText(String.format(getActivity().getString(R.string.duration), Utils.getTimeStringFromDuration(currentActivity.getVisitDuration())));
			} else {
				activity_duration_layout.setVisibility(View.INVISIBLE);
			}
			String value = displayActivityData(currentActivity);
			activity_tag = (TextView) rootView.findViewById(R.id.activity_tag);
			activity_tag.setText(value);
			TextView activity_price = (TextView) rootView.findViewById(R.id.activity_price);
			activity_price.setText(String.format(getActivity().getString(R.string.des_price),String.valueOf(currentActivity.getActivityPrice())));

		}
	}

	/**
	 * Builds the tag text from the subtitle plus a separator, capped by the length of the
	 * formatted price. A null subtitle gives "". If the subtitle length plus the price length
	 * reaches 40, the subtitle is cut to 37 minus the price length. For example, with a
	 * 35-character subtitle and a 10-character price, 45 ≥ 40 gives the first 27 characters
	 * followed by "… • ". Otherwise the result is the subtitle followed by " • ".
	 */
	private String displayActivityData(MTA2Activity activity) {
		String price_value = String.format(getActivity().getString(R.string.des_price), String.valueOf(activity.getActivityPrice()));

		return activity.getSubtitle() == null ? "" : activity.getSubtitle().length() + price_value.length() >= 40 ? activity.getSubtitle().substring(0, 37 - price_value.length()) + "… • " : activity.getSubtitle() + " • ";

	}

	/**
	 * Implemented by the host to react to a tap on the header.
	 */
	public interface Callback {
		void onButtonClicked();
	}

}
