/*
 * Shows the full datasheet of one saved route (a path), taken from favorites, by rebuilding an
 * MTA2Path from a JSON string passed as a fragment argument. In onActivityCreated it fills a
 * header fragment, stats, favorite and directions buttons, description, image gallery, steps list
 * and nearby activities, restaurants, hotels and sites, then hands the path to
 * DatasheetFavoritesActivity for drawing on the map. The parsed currentPath is shared by every
 * update method and click handler, so each of them depends on onActivityCreated having parsed it
 * first. The favorite toggle keeps isInFavorites and favoriteParcours in step with the local
 * database, and the gallery counter follows the pager through this fragment's page listener.
 */
package com.brasano.voyage.fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasano.voyage.R;
import com.brasano.voyage.activities.DatasheetFavoritesActivity;
import com.brasano.voyage.activities.DatasheetListAroundMeActivity;
import com.brasano.voyage.activities.DatasheetPoiActivity;
import com.brasano.voyage.activities.ListActivitesActivity;
import com.brasano.voyage.activities.ListHotelsActivity;
import com.brasano.voyage.activities.ListParcoursActivity;
import com.brasano.voyage.activities.ListRestaurantsActivity;
import com.brasano.voyage.activities.VoyageApplication;
import com.brasano.voyage.adapters.ActivitiesAdapter;
import com.brasano.voyage.adapters.HotelsAdapter;
import com.brasano.voyage.adapters.ParcoursImageViewPagerAdapter;
import com.brasano.voyage.adapters.ParcoursStepsAdapter;
import com.brasano.voyage.adapters.RestaurantsAdapter;
import com.brasano.voyage.database.AppDatabase;
import com.brasano.voyage.managers.FilterRequestManager;
import com.brasano.voyage.managers.StatsManager;
import com.brasano.voyage.map.MapboxManager;
import com.brasano.voyage.models.MTA2ElementType;
import com.brasano.voyage.models.MTA2Favorite;
import com.brasano.voyage.models.MTA2Path;
import com.brasano.voyage.utils.Utils;
import com.brasano.voyage.utils.ui.ExpandableHeightListView;
import com.brasano.voyage.utils.ui.ExpandableTextView;
import com.brasano.voyage.utils.ui.MyLeadingMarginSpan;
import com.brasano.voyage.utils.ui.ViewPagerScrollerHelper;
import com.mtp.android.crossapp.ItineraryActions;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * Displays path datasheet when launched from favorites screen
 *
 * @see Fragment
 */
public class DatasheetParcoursFavorisFragment extends Fragment implements View.OnClickListener, ExpandableTextView.OnReadMoreListener, ViewPager.OnPageChangeListener {

	//key
	private static final String DESTINATION_EXTRA = "destination_id";

	/**
	 * Argument key under which newInstance stores the path JSON and onCreate reads it back.
	 */
	private static final String ARG1 = "destination";
	private static final String ARG2 = "showTitle";
	private static final String ARG3 = "destination_name";

	//views
	ParcoursImageViewPagerAdapter adapter;

	//state
	private int position = 0;
	/**
	 * Set once the description has been expanded, so later taps on the text or on "see more" do
	 * nothing.
	 */
	boolean isTextViewClicked;
	private Call currentRequest = null;
	private MTA2Path currentPath = null;
	private View rootView = null;
	/**
	 * Raw JSON of the path from the arguments; it is parsed into currentPath only in
	 * onActivityCreated, not in onCreate.
	 */
	private String pathData = null;

	/**
	 * isInFavorites and favoriteParcours change together: true with a stored record, or false with
	 * null, which is what the remove branch of onClick relies on.
	 */
	private boolean isInFavorites = false;
	private MTA2Favorite favoriteParcours = null;

	// Views
	private ViewPager mediasPager;
	ImageView leftArrow, rightArrow;
	private TextView mediaCompteur;
	TextView messageView;

	/**
	 * Builds the fragment with the path serialized as JSON, so the path is rebuilt from the
	 * arguments whenever the fragment is recreated.
	 */
	public static DatasheetParcoursFavorisFragment newInstance(String pathData) {
		DatasheetParcoursFavorisFragment fragment = new DatasheetParcoursFavorisFragment();
		Bundle args = new Bundle();
		args.putString(ARG1, pathData);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null && getArguments().containsKey(ARG1)) {
			pathData = getArguments().getString(ARG1);
		}
		// Resets the shared FilterRequestManager singleton each time this fragment is created, so
		// filters chosen on other screens don't carry over.
		FilterRequestManager.getInstance().clearFilters();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept in rootView because every update method looks up its widgets from it
		// after onActivityCreated.
		rootView = inflater.inflate(R.layout.datasheet_parcours, container, false);
		return rootView;
	}

	@Override
	public void onStop() {
		super.onStop();
		// cancel any request in progress
		if (currentRequest != null) {
			currentRequest.cancel();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the pager's drawables through the application helper before the references are
		// dropped.
		if (null != mediasPager)
			VoyageApplication.getInstance().unbindDrawables(mediasPager);
		adapter = null;
		currentRequest = null;
		currentPath = null;
		mediasPager = null;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (rootView != null) {
			// The loading spinner belongs to the host activity's layout, not this fragment's, so
			// it is looked up through getActivity() and may be absent.
			ProgressBar pb_bottomSheetloading = (ProgressBar) getActivity().findViewById(R.id.pb_bottomSheetloading);
			if (pb_bottomSheetloading != null) {
				pb_bottomSheetloading.setVisibility(ProgressBar.VISIBLE);
				// Tints the spinner's drawable with SRC_IN, which keeps its shape and replaces its
				// colour with black_10.
				if (pb_bottomSheetloading.getIndeterminateDrawable() != null)
					pb_bottomSheetloading.getIndeterminateDrawable()
						.setColorFilter(getResources().getColor(R.color.black_10), PorterDuff.Mode.SRC_IN);
			}
			FragmentManager frgManager = getActivity().getSupportFragmentManager();
			// A null result from the JSON stops the whole fill below, which leaves every section
			// in its layout default.
			currentPath = MTA2Path.fromJSON(pathData);
			if (currentPath == null || getActivity() == null || getActivity().isFinishing())
				return;


			DatasheetParcoursHeaderFragment headerFragment = DatasheetParcoursHeaderFragment.newInstance(currentPath);
			// commitAllowingStateLoss lets the header be swapped in even after the activity has
			// saved its state, at the cost of that change not being restored.
			frgManager.beginTransaction().replace(R.id.header_container, headerFragment).commitAllowingStateLoss();

			// manageStats and displaySeeViews both read currentPath.getLocation() without a null
			// check, so they need a path that carries a location.
			manageStats();

			displaySeeViews();
			displayDescription();
			updateImageGallery();
			updateStepsView();
			updateActivitiesView();
			updateRestaurantsView();
			updateHotelsView();
			updateSitesView();
			//fixme check for data
			if (currentPath.getHotels() != null || currentPath.getRestaurants() != null || currentPath.getOtherActivities() != null)
				showBandeauDecouverte();

			if (pb_bottomSheetloading != null) {
				pb_bottomSheetloading.setVisibility(ProgressBar.GONE);
			}
			// Only DatasheetFavoritesActivity receives the path, a standard bottom sheet height
			// and the route data (POIs, GeoJSON URL, distance, duration) to draw; other hosts get
			// just the fragment views.
			if (getActivity() instanceof DatasheetFavoritesActivity) {
				((DatasheetFavoritesActivity) getActivity()).setCurrentPath(currentPath);
				((DatasheetFavoritesActivity) getActivity()).setBottomSheetHeight(MapboxManager.BOTTOM_SHEET_HEIGHT_STANDARD);
				((DatasheetFavoritesActivity) getActivity()).displayParcoursOnMap(getActivity(), currentPath.getID(), currentPath.getPois(), currentPath.getGeojsonURL(), currentPath.getDistance(), currentPath.getDuration());
			}
		} else if (getActivity() != null && !getActivity().isFinishing()) {
			// Without an inflated view there is nothing to show, so the host activity is closed.
			getActivity().finish();
		}
	}

	private void showBandeauDecouverte() {
		LinearLayout bandeau_partez = (LinearLayout) rootView.findViewById(R.id.bandeau_partez);
		bandeau_partez.setVisibility(View.VISIBLE);
		TextView text_bandeau = (TextView) rootView.findViewById(R.id.text_bandeau);
		// The banner keeps its layout text when the path has no location; otherwise the city fills
		// the format string.
		if (currentPath != null && currentPath.getLocation() != null)
			text_bandeau.setText(String.format(getString(R.string.partez_a_la_decouverte), currentPath.getLocation().getCity()));
	}

	private void updateImageGallery() {
		if (getActivity() == null || getActivity().isFinishing())
			return;
		// Gallery widgets are kept in fields because the page listener and the arrow handlers use
		// them later.
		mediasPager = (ViewPager) rootView.findViewById(R.id.destination_medias_pager);
		leftArrow = (ImageView) rootView.findViewById(R.id.mediaLeftArrow);
		rightArrow = (ImageView) rootView.findViewById(R.id.mediaRightArrow);
		mediaCompteur = (TextView) rootView.findViewById(R.id.mediaCompteur);
		// ViewPager clamps setCurrentItem to the valid range, so tapping the left arrow on page 0
		// keeps page 0.
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int tab = mediasPager.getCurrentItem();
				tab--;
				mediasPager.setCurrentItem(tab);
			}
		});

		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int tab = mediasPager.getCurrentItem();
				tab++;
				mediasPager.setCurrentItem(tab);
			}
		});
		// Without media the pager is hidden, and the arrows and counter keep their layout
		// visibility.
		if (currentPath.getMedias() != null && currentPath.getMedias().size() > 0) {
			mediasPager.requestFocus();
			try {
				// Replaces ViewPager's private mScroller by reflection with
				// ViewPagerScrollerHelper using a decelerating interpolator; if the field is
				// missing or inaccessible the exception is printed and the default scroller stays.
				Field mScroller;
				mScroller = ViewPager.class.getDeclaredField("mScroller");
				mScroller.setAccessible(true);
				ViewPagerScrollerHelper scroller = new ViewPagerScrollerHelper(mediasPager.getContext(), new DecelerateInterpolator());
				mScroller.set(mediasPager, scroller);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			if (getActivity() != null && getActivity() != null && !getActivity().isFinishing()) {
				adapter = new ParcoursImageViewPagerAdapter(getActivity(), currentPath.getMedias(), getActivity().getSupportFragmentManager(), currentPath);
				mediasPager.setAdapter(adapter);
			}
			mediasPager.setCurrentItem(0);
			// This fragment listens to page changes so onPageScrolled can rewrite the counter.
			mediasPager.addOnPageChangeListener(this);
			// The initial counter text is set only for two or more images, e.g. 4 images gives
			// "1/4"; the counter view is made visible either way.
			if (currentPath.getMedias().size() > 1)
				mediaCompteur.setText("1/" + currentPath.getMedias().size());
			mediaCompteur.setVisibility(View.VISIBLE);
		} else
			mediasPager.setVisibility(View.GONE);

	}

	private void updateActivitiesView() {
		// Each section layout includes the same child ids (list_title_image, list_title_tv,
		// list_see_more, list), so lookups are done inside the section to get that section's
		// widgets.
		LinearLayout activities_layout = (LinearLayout) rootView.findViewById(R.id.list_activities);
		ImageView activities_title_img = activities_layout.findViewById(R.id.list_title_image);
		TextView activities_title_title = activities_layout.findViewById(R.id.list_title_tv);
		TextView activities_see_more = activities_layout.findViewById(R.id.list_see_more);
		activities_see_more.setText(getActivity().getString(R.string.see_all_activities));
		if (getActivity() == null || getActivity().isFinishing())
			return;
		activities_title_img.setImageResource(R.drawable.pic_datasheet_activite);
		activities_title_title.setText(getActivity().getString(R.string.visites_et_acitivites));
		activities_title_title.setTextColor(getActivity().getResources().getColor(R.color.soft_blue));

		activities_see_more.setTextColor(getActivity().getResources().getColor(R.color.soft_blue));

		// A null or empty list hides the whole section; otherwise the list is expanded to full
		// height so it scrolls with the page instead of inside itself.
		if (currentPath.getOtherActivities() != null && currentPath.getOtherActivities().size() > 0) {
			ExpandableHeightListView lv_activities = (ExpandableHeightListView) activities_layout.findViewById(R.id.list);
			lv_activities.setExpanded(true);
			lv_activities.setVisibility(View.VISIBLE);
			activities_layout.setVisibility(View.VISIBLE);
			ActivitiesAdapter adapter = new ActivitiesAdapter(getActivity(), currentPath.getOtherActivities());
			lv_activities.setAdapter(adapter);
			// The adapter supplies the item click handler that opens the tapped activity.
			lv_activities.setOnItemClickListener(adapter.getNewClickItem(getActivity()));
			activities_see_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent i = new Intent(getActivity(), ListActivitesActivity.class);
					// The "see all" screen gets the path's coordinates so it can list activities
					// around them.
					i.putExtra("coordinates", currentPath.getCoordinates());
					startActivity(i);
				}
			});
		} else
			activities_layout.setVisibility(View.GONE);
	}

	/**
	 * Same section pattern as the activities block, fed by the path's POIs with a teal colour, and
	 * with ListParcoursActivity as the "see all" target.
	 */
	private void updateGoWalkView() {
		LinearLayout go_walk_layout = (LinearLayout) rootView.findViewById(R.id.list_go_walk);
		ImageView go_walk_layout_title_img = go_walk_layout.findViewById(R.id.list_title_image);
		TextView go_walk_layout_title_title = go_walk_layout.findViewById(R.id.list_title_tv);
		TextView go_walk_layout_see_more = go_walk_layout.findViewById(R.id.list_see_more);
		if (getActivity() == null || getActivity().isFinishing())
			return;
		go_walk_layout_title_img.setImageResource(R.drawable.pic_liste_flag);
		go_walk_layout_title_title.setText(getActivity().getString(R.string.datasheet_go_walk));
		go_walk_layout_title_title.setTextColor(getActivity().getResources().getColor(R.color.teal));

		go_walk_layout_see_more.setTextColor(getActivity().getResources().getColor(R.color.teal));

		if (currentPath.getPois() != null && currentPath.getPois().size() > 0) {
			ExpandableHeightListView lv_go_walk = (ExpandableHeightListView) go_walk_layout.findViewById(R.id.list);
			lv_go_walk.setExpanded(true);
			lv_go_walk.setVisibility(View.VISIBLE);
			go_walk_layout.setVisibility(View.VISIBLE);
			ParcoursStepsAdapter adapter = new ParcoursStepsAdapter(getActivity(), currentPath.getPois());
			lv_go_walk.setAdapter(adapter);
			lv_go_walk.setOnItemClickListener(adapter.getNewClickItem(getActivity()));
			go_walk_layout_see_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent i = new Intent(getActivity(), ListParcoursActivity.class);
					i.putExtra("coordinates", currentPath.getCoordinates());
					startActivity(i);
				}
			});
		} else
			go_walk_layout.setVisibility(View.GONE);
	}

	/**
	 * Same section pattern as the activities block, filled from the path's restaurants in
	 * red_pink, with ListRestaurantsActivity as the "see all" target.
	 */
	private void updateRestaurantsView() {
		LinearLayout restaurants_layout = (LinearLayout) rootView.findViewById(R.id.list_restaurants);
		ImageView restaurants_layout_title_img = restaurants_layout.findViewById(R.id.list_title_image);
		TextView restaurants_layout_title_title = restaurants_layout.findViewById(R.id.list_title_tv);
		TextView restaurants_layout_see_more = restaurants_layout.findViewById(R.id.list_see_more);
		restaurants_layout_see_more.setText(getActivity().getString(R.string.see_all_restaurants));
		if (getActivity() == null || getActivity().isFinishing())
			return;
		restaurants_layout_title_img.setImageResource(R.drawable.pic_datasheet_resto);
		restaurants_layout_title_title.setText(getActivity().getString(R.string.se_restaurer));
		restaurants_layout_title_title.setTextColor(getActivity().getResources().getColor(R.color.red_pink));

		restaurants_layout_see_more.setTextColor(getActivity().getResources().getColor(R.color.red_pink));

		if (currentPath.getRestaurants() != null && currentPath.getRestaurants().size() > 0) {
			ExpandableHeightListView lv_restaurants = (ExpandableHeightListView) restaurants_layout.findViewById(R.id.list);
			lv_restaurants.setExpanded(true);
			lv_restaurants.setVisibility(View.VISIBLE);
			restaurants_layout.setVisibility(View.VISIBLE);
			RestaurantsAdapter adapter = new RestaurantsAdapter(getActivity(), currentPath.getRestaurants());
			lv_restaurants.setAdapter(adapter);
			lv_restaurants.setOnItemClickListener(adapter.getNewClickItem(getActivity()));
			restaurants_layout_see_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent i = new Intent(getActivity(), ListRestaurantsActivity.class);
					i.putExtra("coordinates", currentPath.getCoordinates());
					startActivity(i);
				}
			});
		} else
			restaurants_layout.setVisibility(View.GONE);
	}

	/**
	 * Same section pattern for hotels in squash colour; the adapter gets an extra true flag and
	 * "see all" opens ListHotelsActivity.
	 */
	private void updateHotelsView() {
		LinearLayout hotels_layout = (LinearLayout) rootView.findViewById(R.id.list_hotels);
		ImageView hotels_layout_title_img = hotels_layout.findViewById(R.id.list_title_image);
		TextView hotels_layout_title_title = hotels_layout.findViewById(R.id.list_title_tv);
		TextView hotels_layout_see_more = hotels_layout.findViewById(R.id.list_see_more);
		hotels_layout_see_more.setText(getActivity().getString(R.string.see_all_hotels));
		if (getActivity() == null || getActivity().isFinishing())
			return;
		hotels_layout_title_img.setImageResource(R.drawable.pic_datasheet_hotel);
		hotels_layout_title_title.setText(getActivity().getString(R.string.se_loger));
		hotels_layout_title_title.setTextColor(getActivity().getResources().getColor(R.color.squash));

		hotels_layout_see_more.setTextColor(getActivity().getResources().getColor(R.color.squash));
		if (currentPath.getHotels() != null && currentPath.getHotels().size() > 0) {
			ExpandableHeightListView lv_hotels = (ExpandableHeightListView) hotels_layout.findViewById(R.id.list);
			lv_hotels.setExpanded(true);
			lv_hotels.setVisibility(View.VISIBLE);
			hotels_layout.setVisibility(View.VISIBLE);
			HotelsAdapter adapter = new HotelsAdapter(getActivity(), currentPath.getHotels(), true);
			lv_hotels.setAdapter(adapter);
			lv_hotels.setOnItemClickListener(adapter.getNewClickItem(getActivity()));
			hotels_layout_see_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent i = new Intent(getActivity(), ListHotelsActivity.class);
					i.putExtra("coordinates", currentPath.getCoordinates());
					startActivity(i);
				}
			});
		} else
			hotels_layout.setVisibility(View.GONE);
	}

	/**
	 * The sites block always shows, but only as a "see all" link: its title, list and top row are
	 * hidden, and the tap opens DatasheetListAroundMeActivity with the path's coordinates.
	 */
	private void updateSitesView() {
		LinearLayout sites_layout = (LinearLayout) rootView.findViewById(R.id.block_sites);
		sites_layout.findViewById(R.id.list_title_image).setVisibility(View.GONE);
		sites_layout.findViewById(R.id.list_title_tv).setVisibility(View.GONE);
		sites_layout.findViewById(R.id.list).setVisibility(View.GONE);
		sites_layout.findViewById(R.id.top_layout).setVisibility(View.GONE);
		TextView sites_layout_see_more = sites_layout.findViewById(R.id.list_see_more);
		sites_layout_see_more.setText(getActivity().getString(R.string.see_all_sites));
		if (getActivity() == null || getActivity().isFinishing())
			return;
		sites_layout_see_more.setTextColor(getActivity().getResources().getColor(R.color.teal));
		sites_layout.setVisibility(View.VISIBLE);
		sites_layout_see_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(getActivity(), DatasheetListAroundMeActivity.class);
				i.putExtra("coordinate", currentPath.getCoordinates());
				startActivity(i);
			}
		});
	}

	/**
	 * Lists the route's POIs as numbered steps, hiding the block when there are none.
	 */
	private void updateStepsView() {
		LinearLayout steps_layout = (LinearLayout) rootView.findViewById(R.id.steps_layout);
		if (getActivity() == null || getActivity().isFinishing())
			return;
		if (currentPath.getPois() != null && currentPath.getPois().size() > 0) {
			ExpandableHeightListView lvSteps = (ExpandableHeightListView) rootView.findViewById(R.id.lv_steps);
			lvSteps.setExpanded(true);
			lvSteps.setVisibility(View.VISIBLE);
			steps_layout.setVisibility(View.VISIBLE);
			ParcoursStepsAdapter adapter = new ParcoursStepsAdapter(getActivity(), currentPath.getPois());
			lvSteps.setAdapter(adapter);
			lvSteps.setOnItemClickListener(adapter.getNewClickItem(getActivity()));
			// An AdapterView keeps a single item click listener, so this one replaces the
			// adapter's listener set just above and is the one that runs.
			lvSteps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
					Intent i = new Intent(getActivity(), DatasheetPoiActivity.class);
					// The click position indexes getPois() directly, which assumes each list row
					// matches one POI in the same order.
					i.putExtra("poi_id", currentPath.getPois().get(position).getID());
					i.putExtra("poi_name", currentPath.getPois().get(position).getName());
					i.putExtra("parcours_id", currentPath.getID());
					startActivity(i);
				}
			});
		} else
			steps_layout.setVisibility(View.GONE);
	}

	// Update the views
	private void displaySeeViews() {
		// Sets up the favorite button and the directions button; the favorite state is loaded
		// asynchronously from the database.
		RelativeLayout addFavorites = (RelativeLayout) rootView.findViewById(R.id.addFavorites);
		RelativeLayout goto_layout = (RelativeLayout) rootView.findViewById(R.id.goto_layout);
		// A favorite needs a city and a positive reflex id, because both are stored with the
		// record and used for lookup and removal.
		if (currentPath.getLocation().getCity() != null && currentPath.getLocation().getReflexId() > 0) {
			addFavorites.setVisibility(View.VISIBLE);
			addFavorites.setOnClickListener(this);
			// The query callback may arrive later, and it only ever switches the button to its
			// selected state; no result leaves it unselected.
			AppDatabase.findFavWithId(new QueryTransaction.QueryResultListCallback<MTA2Favorite>() {
				@Override
				public void onListQueryResult(QueryTransaction transaction, @Nullable List<MTA2Favorite> tResult) {
					if (tResult != null && tResult.size() > 0) {
						isInFavorites = true;
						// Keeps the first matching record so a later tap can remove it.
						favoriteParcours = tResult.get(0);
						ImageView favoritesImg = (ImageView) rootView.findViewById(R.id.addFavorites_img);
						TextView favoritesText = (TextView) rootView.findViewById(R.id.addFavorites_tv);
						favoritesImg.setSelected(true);
						favoritesText.setText(R.string.datasheet_button_favorites_selected);
					}
				}
			}, currentPath.getID(), "" + currentPath.getLocation().getReflexId());
		} else {
			addFavorites.setVisibility(View.GONE);
		}
		// The directions button keeps its layout visibility when the path has no coordinates.
		if (currentPath.getCoordinates() != null) {
			goto_layout.setVisibility(View.VISIBLE);
			goto_layout.setOnClickListener(this);
		}
	}

	/**
	 * Shows the long description wrapped beside an icon, collapsed to a few lines with a "see
	 * more" link; onResume calls it again, so it must tolerate running twice.
	 */
	private void displayDescription() {
		RelativeLayout description_layout = (RelativeLayout) rootView.findViewById(R.id.description_layout);
		if (currentPath.getLongDescription() == null || getActivity() == null || getActivity().isFinishing()) {
			description_layout.setVisibility(View.GONE);
			return;
		}
		description_layout.setVisibility(View.VISIBLE);
		Drawable dIcon = getActivity().getResources().getDrawable(R.drawable.bib_datasheet_description);
		// The text margin is the icon's intrinsic width plus 25 pixels, e.g. a 48-pixel icon gives
		// a margin of 73.
		int leftMargin = dIcon.getIntrinsicWidth() + 25;
		ImageView icon = (ImageView) rootView.findViewById(R.id.icon_description);
		icon.setBackgroundDrawable(dIcon);

		// Html.fromHtml treats raw newlines as whitespace, so they become <br/> tags to keep the
		// line breaks.
		String desription = currentPath.getLongDescription().replaceAll("\n", "<br/>");
		Spanned result;
		// The flag-taking fromHtml exists only from API 24 (N); older releases use the
		// single-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			result = Html.fromHtml(desription, Html.FROM_HTML_MODE_LEGACY);
		else
			result = Html.fromHtml(desription);
		SpannableString ss = new SpannableString(result);
		// The leading margin span covers the whole text, from 0 to its length, so the wrapped
		// lines sit clear of the icon.
		ss.setSpan(new MyLeadingMarginSpan(2, leftMargin), 0, ss.length(), 0);
		messageView = (TextView) rootView.findViewById(R.id.textDescription);
		rootView.findViewById(R.id.seeMore).setOnClickListener(this);
		messageView.setOnClickListener(this);
		messageView.setText(ss);
		// Line count is known only after layout, so the check is posted to run once the text has
		// been measured; under 5 lines hides "see more".
		messageView.post(new Runnable() {
			@Override
			public void run() {
				if (messageView.getLineCount() < 5)
					rootView.findViewById(R.id.seeMore).setVisibility(View.GONE);
			}
		});
	}


	@Override
	public void onClick(View view) {
		// Handles three targets: directions, favorite toggle and description expansion.
		if (view.getId() == R.id.goto_layout) {
			// Below Lollipop, and only when Utils.isPackageViamichelinInstalled returns true,
			// directions go through ItineraryActions; every other case uses
			// Utils.navigateToPosition.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				if (!Utils.isPackageViamichelinInstalled(getActivity().getPackageManager())) {
					Utils.navigateToPosition(currentPath.getLocation(), currentPath.getTitle(), getActivity());
				} else {
					// This Location holds the path's own coordinate and is passed as the
					// destination. The last known device location is the start.
					Location pathLocation = new Location("USERLOCATION");
					pathLocation.setLatitude(currentPath.getLocation().getCoordinate().getLatitude());
					pathLocation.setLongitude(currentPath.getLocation().getCoordinate().getLongitude());
					new ItineraryActions.Builder()
						.setContext(getActivity())
						.setCoordinates(VoyageApplication.getInstance().getLastLocation(), pathLocation)
						.build()
						.navigateTo();
				}
			} else {
				Utils.navigateToPosition(currentPath.getLocation(), currentPath.getTitle(), getActivity());
			}
		} else if (view.getId() == R.id.addFavorites) {
			ImageView favoritesImg = (ImageView) rootView.findViewById(R.id.addFavorites_img);
			TextView favoritesText = (TextView) rootView.findViewById(R.id.addFavorites_tv);
			// Adding updates the UI first, then saves a record with the path ID, ISO3 language,
			// reflex id as a string, city, the Path type name, first image URL (or an empty string
			// when there is none) and the full path JSON.
			if (!isInFavorites) {
				favoritesImg.setSelected(true);
				favoritesText.setText(R.string.datasheet_button_favorites_selected);
				MTA2Favorite favorite;
				if (currentPath.getMedias() != null && currentPath.getMedias().size() > 0)
					favorite = new MTA2Favorite(currentPath.getID(), VoyageApplication.getCurrentLocale().getISO3Language(), "" + currentPath.getLocation().getReflexId(), currentPath.getLocation().getCity(), MTA2ElementType.Path.toString(), currentPath.getMedias().get(0).getUrl().toString(), currentPath.toJSON());
				else
					favorite = new MTA2Favorite(currentPath.getID(), VoyageApplication.getCurrentLocale().getISO3Language(), "" + currentPath.getLocation().getReflexId(), currentPath.getLocation().getCity(), MTA2ElementType.Path.toString(), "", currentPath.toJSON());
				favorite.save();
				favoriteParcours = favorite;
				isInFavorites = true;
			} else {
				favoritesImg.setSelected(false);
				favoritesText.setText(R.string.datasheet_button_favorites_unselected);
				favoriteParcours.remove(currentPath.getID(), "" + currentPath.getLocation().getReflexId());
				isInFavorites = false;
				favoriteParcours = null;
			}
		} else if (view.getId() == R.id.textDescription || view.getId() == R.id.seeMore) {
			// Expansion is one-way: max lines become unlimited and "see more" is hidden for good.
			if (!isTextViewClicked) {
				messageView.setMaxLines(Integer.MAX_VALUE);
				rootView.findViewById(R.id.seeMore).setVisibility(View.GONE);
				isTextViewClicked = true;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Important to check if the loading began
		if (currentPath != null) {
			displayDescription();
		}

	}

	/**
	 * Sends a screen-view event keyed "favorite.datasheet.parcours" with country ISO, city, route
	 * title and route ID as labels.
	 */
	private void manageStats() {
		HashMap<String, String> labelDict = new HashMap<String, String>();

		labelDict.put("vm_country", currentPath.getLocation().getCountryISO());
		labelDict.put("vm_city", currentPath.getLocation().getCity());
		labelDict.put("vm_parcours_name", currentPath.getTitle());
		labelDict.put("vm_parcours_id", currentPath.getID());

		StatsManager.getInstance().trackState("favorite.datasheet.parcours", labelDict);
	}

	@Override
	public void onReadMore() {
		// Sends a read event built from the path's stats dictionary when the expandable text
		// reports a "read more".
		StatsManager.getInstance().trackAction("parcours.description.read", StatsManager.getInstance().getDictForPath(this.currentPath));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The counter follows the page under scroll, shown as one-based, e.g. position 2 of 5
		// images shows "3/5".
		mediaCompteur.setText(position + 1 + "/" + currentPath.getMedias().size());
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
