/*
 * Shows the detail sheet for one activity. onCreate rebuilds the activity and its flags from the
 * fragment arguments. onActivityCreated records stats and puts a header fragment into the host's
 * header_container. It then fills the description and the media gallery, sizes the host's bottom
 * sheet according to the host type, and wires the book button. onResume draws the description
 * again, onStop cancels any pending request, and onDestroy unbinds drawables and drops the view
 * and model references.
 */
package com.brasano.voyage.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasano.voyage.R;
import com.brasano.voyage.activities.CustomActivity;
import com.brasano.voyage.activities.DatasheetFavoritesActivity;
import com.brasano.voyage.activities.DatasheetParcoursActivity;
import com.brasano.voyage.activities.MapActivity;
import com.brasano.voyage.activities.VoyageApplication;
import com.brasano.voyage.adapters.SimpleImageViewPagerAdapter;
import com.brasano.voyage.managers.FilterRequestManager;
import com.brasano.voyage.managers.StatsManager;
import com.brasano.voyage.map.MapboxManager;
import com.brasano.voyage.models.MTA2Activity;
import com.brasano.voyage.models.MTA2Destination;
import com.brasano.voyage.utils.ui.ViewPagerScrollerHelper;

import java.lang.reflect.Field;
import java.util.HashMap;

import retrofit2.Call;

public class DatasheetActivityFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Bundle keys that newInstance writes and onCreate reads back; ARG1 and DESTINATION_EXTRA hold
	 * the same key string.
	 */
	private static final String ARG1 = "destination_id";
	private static final String ARG2 = "showTitle";
	private static final String ARG3 = "destination_name";
	private static final String ARG4 = "destination";
	private static final String ARG5 = "clickFromMap";
	private static final String ARG6 = "clickFromHome";
	/**
	 * Set from the arguments; they choose the vm_page label in manageStats, and clickFromMap also
	 * triggers the map callout event in onCreate.
	 */
	private boolean clickFromMap = false;
	private boolean clickFromHome = false;

	private int position;

	private Call currentRequest;


	private MTA2Activity currentActivity;


	private ViewPager mediasPager;
	private TextView mediaCompteur;


	private View rootView;
	private String currentActivityJSON;

	private boolean showTitle;
	private MTA2Destination destination;

	ImageView leftArrow;
	ImageView rightArrow;

	FrameLayout bookButton;

	private static final String DESTINATION_EXTRA = "destination_id";
	DatasheetActivityHeaderFragment headerFragment;

	RelativeLayout description_layout;

	TextView messageView;
	SimpleImageViewPagerAdapter adapter;

	ViewPagerScrollerHelper scroller;

	/**
	 * Becomes true once the description has been expanded, so later taps on the text or seeMore do
	 * nothing; nothing resets it.
	 */
	boolean isTextViewClicked;
	/**
	 * activityJSON is the activity as a JSON string, stored under ARG1 and parsed in onCreate. The
	 * destination may be null, which switches the tracked state name in onActivityCreated.
	 */
	public static DatasheetActivityFragment newInstance(String activityJSON, boolean _showTitle, MTA2Destination destination, boolean clickFromMap, boolean clickFromHome) {
		DatasheetActivityFragment fragment = new DatasheetActivityFragment();

		Bundle args = new Bundle();
		args.putString(ARG1, activityJSON);
		args.putBoolean(ARG2, _showTitle);
		args.putParcelable(ARG4, destination);
		args.putBoolean(ARG5, clickFromMap);
		args.putBoolean(ARG6, clickFromHome);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * The framework needs a public no-argument constructor to recreate fragments, so all real
	 * state has to come from the arguments.
	 */
	public DatasheetActivityFragment() {

		position = 0;
		currentRequest = null;
		currentActivity = null;
		rootView = null;
		currentActivityJSON = null;
		showTitle = false;
		destination = null;

		bookButton = null;
		headerFragment = null;

		description_layout = null;

		scroller = null;
		isTextViewClicked = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			currentActivityJSON = getArguments().getString(ARG1);
			showTitle = getArguments().getBoolean(ARG2);
			destination = getArguments().getParcelable(ARG4);
			// When parsing gives null, onActivityCreated skips stats, description, gallery, host
			// sizing and the book button.
			currentActivity = MTA2Activity.fromJSON(currentActivityJSON);

			clickFromMap = getArguments().getBoolean(ARG5);
			clickFromHome = getArguments().getBoolean(ARG6);

		}


		// A datasheet opened with a title starts from an empty filter set in the shared
		// FilterRequestManager.
		if (showTitle) {
			FilterRequestManager.getInstance().clearFilters();
		}
		// The map callout event labels vm_typo with getCategories, while manageStats uses
		// getSubtitle for the same key.
		if (clickFromMap && currentActivity != null) {
			HashMap<String, String> aLabelDict = new HashMap<String, String>();
			aLabelDict.put("vm_activity", currentActivity.getDisplay());
			aLabelDict.put("vm_price", String.valueOf(currentActivity.getActivityPrice()));
			aLabelDict.put("vm_typo", currentActivity.getCategories());
			StatsManager.getInstance().trackAction("map.callout.activity", aLabelDict);


		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.datasheet_activity, container, false);
		return rootView;
	}

	@Override
	public void onStop() {
		super.onStop();
		if (currentRequest != null) {
			currentRequest.cancel();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mediasPager != null) {
			VoyageApplication.getInstance().unbindDrawables(mediasPager);
		}

		if (rootView != null) {
			VoyageApplication.getInstance().unbindDrawables(rootView);
		}

		bookButton = null;
		headerFragment = null;
		description_layout = null;
		messageView = null;
		adapter = null;
		currentRequest = null;
		currentActivity = null;
		mediasPager = null;
		rootView = null;
		currentActivityJSON = null;
		destination = null;

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// If no view was inflated, the host activity is finished instead of showing an empty
		// sheet.
		if (rootView != null) {

			if (getActivity() != null && !getActivity().isFinishing()) {
				if (currentActivity != null) manageStats();
				// The header is created even when currentActivity is null; its own
				// onActivityCreated then leaves the layout unfilled.
				headerFragment = DatasheetActivityHeaderFragment.newInstance(currentActivity);
				ProgressBar pb_bottomSheetloading = (ProgressBar)getActivity().findViewById(R.id.pb_bottomSheetloading);
				if (pb_bottomSheetloading != null) {
					pb_bottomSheetloading.setVisibility(View.GONE);
				}


				// commitAllowingStateLoss lets the replace run after the host has saved its state,
				// at the cost of the header possibly being missing after a restore.
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.header_container, headerFragment).commitAllowingStateLoss();

				if (currentActivity != null) {

					// Only the state name depends on destination; the dictionary is built from
					// destination even when it is null.
					if (destination != null) {
						StatsManager.getInstance().trackState("destination.datasheet.activity", StatsManager.getDictWithActivity(currentActivity, destination));
					} else {
						StatsManager.getInstance().trackState("affiliate.activity.datasheet", StatsManager.getDictWithActivity(currentActivity, destination));

					}

					displayDescription();

					updateImageGallery();


					// These host checks are independent, so each matching host type gets its own
					// adjustment.
					if (getActivity() instanceof CustomActivity && showTitle) {
						((CustomActivity)getActivity()).setToolbarTitle(currentActivity.getDisplay());
					}
					if (getActivity() instanceof MapActivity) {

						((MapActivity)getActivity()).setBottomSheetHeight(MapboxManager.BOTTOM_SHEET_HEIGHT_STANDARD);

						if (showTitle)
							((MapActivity)getActivity()).moveToPosition(currentActivity.getCoordinates());

					}
					if (getActivity() instanceof DatasheetParcoursActivity) {
						((DatasheetParcoursActivity)getActivity()).setBottomSheetHeight();
					}
					if (getActivity() instanceof DatasheetFavoritesActivity) {
						((DatasheetFavoritesActivity)getActivity()).setBottomSheetHeight(MapboxManager.BOTTOM_SHEET_HEIGHT_STANDARD);
					}
					// The book button is wired only when an activity exists, because onClick reads
					// currentActivity without a null check.
					bookButton = (FrameLayout)rootView.findViewById(R.id.book_activity);
					bookButton.setOnClickListener(this);

				}
			}
		} else {

			if (getActivity() != null && !getActivity().isFinishing()) {
				getActivity().finish();
			}

		}

	}



	/**
	 * Looks up the gallery views, wires the arrows and fills the pager. It hides the pager when
	 * there are no medias.
	 */
	private void updateImageGallery() {
		if (getActivity() != null && !getActivity().isFinishing()) {
			mediasPager = (ViewPager)rootView.findViewById(R.id.destination_medias_pager);
			leftArrow = (ImageView)rootView.findViewById(R.id.mediaLeftArrow);
			rightArrow = (ImageView)rootView.findViewById(R.id.mediaRightArrow);
			mediaCompteur = (TextView)rootView.findViewById(R.id.mediaCompteur);

			// ViewPager clamps the index, so tapping left on the first image keeps it at item 0.
			leftArrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int tab = mediasPager.getCurrentItem();
					tab--;
					mediasPager.setCurrentItem(tab);

				}
			});

			rightArrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int tab = mediasPager.getCurrentItem();
					tab++;
					mediasPager.setCurrentItem(tab);
				}
			});

			if (currentActivity != null && currentActivity.getMedias() != null && currentActivity.getMedias().size() > 0) {

				mediasPager.requestFocus();
				// Swap the pager's private scroller for one with a custom interpolator
				try {
					// The field is reached by reflection, so a failure here is only logged and the
					// pager keeps its default scroller.
					Field mScroller;
					mScroller = ViewPager.class.getDeclaredField("mScroller");
					mScroller.setAccessible(true);
					scroller = new ViewPagerScrollerHelper(mediasPager.getContext(), new DecelerateInterpolator());
					mScroller.set(mediasPager, scroller);
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

				// The adapter is attached only while the host is alive; without it the
				// setCurrentItem below has nothing to show.
				if (getActivity() != null && !getActivity().isFinishing()) {
					adapter = new SimpleImageViewPagerAdapter(getActivity(), currentActivity.getMedias(), getActivity().getSupportFragmentManager());
					mediasPager.setAdapter(adapter);
				}
				mediasPager.setCurrentItem(0);
				// The listener is registered only when at least one media exists, which is what
				// keeps onPageScrolled's call to getMedias().size() non-null.
				mediasPager.addOnPageChangeListener(this);
				// With a single media, the counter is made visible but keeps the text it had in
				// the layout; it changes only after a scroll.
				if (currentActivity.getMedias().size()>1) {
					mediaCompteur.setText("1/"+currentActivity.getMedias().size());
				}
				mediaCompteur.setVisibility(View.VISIBLE);

			} else {
				mediasPager.setVisibility(View.GONE);
			}
		}
	}



	/**
	 * Runs from both onActivityCreated and onResume, so it rebinds the text and listeners each
	 * time. It hides description_layout when there is no description.
	 */
	private void displayDescription() {
		description_layout = (RelativeLayout)rootView.findViewById(R.id.description_layout);
		if (currentActivity != null && currentActivity.getDescription() != null && getActivity() != null && !getActivity().isFinishing()) {
			description_layout.setVisibility(View.VISIBLE);
			// HTML rendering collapses raw newlines, so each one becomes a <br/> to keep the line
			// breaks.
			String desription = currentActivity.getDescription().replaceAll("\n", "<br/>");
			Spanned result;
			// The flag-taking fromHtml overload exists only from API 24; older releases use the
			// one-argument form.
			if (Build.VERSION.SDK_INT >= 24) {
				result = Html.fromHtml(desription, Html.FROM_HTML_MODE_COMPACT);
			} else {
				result = Html.fromHtml(desription);
			}
			SpannableString ss = new SpannableString(result);
			messageView = (TextView)rootView.findViewById(R.id.textDescription);
			// seeMore and the text share this fragment's onClick, and both expand the description.
			rootView.findViewById(R.id.seeMore).setOnClickListener(this);
			messageView.setOnClickListener(this);
			messageView.setText(ss);
			// Line count is known only after layout, so the check is posted. A description under 5
			// lines, for example 3, has nothing hidden, and seeMore is removed.
			messageView.post(new Runnable() {
				@Override
				public void run() {
					if(messageView != null && messageView.getLineCount() < 5){

						rootView.findViewById(R.id.seeMore).setVisibility(View.GONE);
					}

				}
			});

		} else {
			description_layout.setVisibility(View.GONE);

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (currentActivity != null) {

			displayDescription();



		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.book_activity:
				// A null or empty URL makes the tap do nothing and records no stats.
				if (currentActivity.getWebsiteURL() != null && currentActivity.getWebsiteURL().length() > 0) {
					manageBookStats();
					// Swaps the platform marker in the link. For example, "...src=MTA2_IOS_PHONE"
					// becomes "...src=MTA2_ANDROID_PHONE", and the result opens in an external
					// viewer.
					String url = currentActivity.getWebsiteURL().replace("MTA2_IOS_PHONE", "MTA2_ANDROID_PHONE");
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);

				}
				break;
			case R.id.seeMore:
			case R.id.textDescription:
				if (!isTextViewClicked) {

					// Lifts any line cap so the full description shows, then hides seeMore for
					// good.
					messageView.setMaxLines(Integer.MAX_VALUE);

					rootView.findViewById(R.id.seeMore).setVisibility(View.GONE);
					isTextViewClicked = true;

				}
				break;
			default:
				break;
		}
	}

	/**
	 * Sends the open event. vm_page follows a fixed precedence: home first, then datasheet
	 * (showTitle), then map. When home is false and both showTitle and clickFromMap are true, the
	 * label is "datasheet". When no flag is set, vm_page is left out.
	 */
	private void manageStats() {

		HashMap<String, String> labelDict = new HashMap<String, String>();

		labelDict.put("vm_activity", currentActivity.getDisplay());
		labelDict.put("vm_price", ""+currentActivity.getActivityPrice());
		labelDict.put("vm_typo", currentActivity.getSubtitle());

		if (clickFromHome) {
			labelDict.put("vm_page", "homepage");

		} else if (showTitle) {
			labelDict.put("vm_page", "datasheet");
		} else if (clickFromMap) {
			labelDict.put("vm_page", "map");
		}
		StatsManager.getInstance().trackAction("affiliate.activity.clic", labelDict);
	}

	/**
	 * Records a tap on the book button with the activity's name and POI id, sent through
	 * trackState.
	 */
	private void manageBookStats() {

		HashMap<String, String> labelDict = new HashMap<String, String>();

		labelDict.put("vm_place_name", currentActivity.getDisplay());
		labelDict.put("vm_place_id", ""+currentActivity.getPoiID());

		labelDict.put("vm_type", "place");
		StatsManager.getInstance().trackState("affiliate.activity.book", labelDict);
	}

	/**
	 * position is the leftmost visible page, so it lags during a swipe. With 4 medias, moving from
	 * index 1 to index 2 shows "2/4" until the pager settles, then "3/4".
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mediaCompteur.setText((position+1)+"/"+currentActivity.getMedias().size());
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
