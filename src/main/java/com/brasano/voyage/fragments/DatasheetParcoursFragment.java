/*
 * Shows the datasheet of one walking path ("parcours") inside a host activity. newInstance packs
 * the path id and display flags into arguments, and onCreate reads them back. onActivityCreated
 * starts the single API request. On a non-empty answer, onResponse stores the path in currentPath,
 * fills the header child fragment, the description, the gallery and the list sections, then passes
 * the path to whichever host activity type is present. Every later click, pager and resume handler
 * reads currentPath, so each of them assumes the response has already arrived. onDestroy cancels
 * the request and drops the view and adapter references.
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
import android.text.TextUtils;
import android.util.Log;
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
import com.brasano.voyage.activities.CustomActivity;
import com.brasano.voyage.activities.DatasheetAroundMeActivity;
import com.brasano.voyage.activities.DatasheetFavoritesActivity;
import com.brasano.voyage.activities.DatasheetListAroundMeActivity;
import com.brasano.voyage.activities.DatasheetParcoursActivity;
import com.brasano.voyage.activities.DatasheetPoiActivity;
import com.brasano.voyage.activities.ListActivitesActivity;
import com.brasano.voyage.activities.ListHotelsActivity;
import com.brasano.voyage.activities.ListRestaurantsActivity;
import com.brasano.voyage.activities.MapActivity;
import com.brasano.voyage.activities.VoyageApplication;
import com.brasano.voyage.adapters.ActivitiesAdapter;
import com.brasano.voyage.adapters.GoForAWalkAdapter;
import com.brasano.voyage.adapters.HotelsAdapter;
import com.brasano.voyage.adapters.ParcoursImageViewPagerAdapter;
import com.brasano.voyage.adapters.ParcoursStepsAdapter;
import com.brasano.voyage.adapters.RestaurantsAdapter;
import com.brasano.voyage.database.AppDatabase;
import com.brasano.voyage.managers.FilterRequestManager;
import com.brasano.voyage.managers.StatsManager;
import com.brasano.voyage.map.MapboxManager;
import com.brasano.voyage.models.MTA2Destination;
import com.brasano.voyage.models.MTA2ElementType;
import com.brasano.voyage.models.MTA2Favorite;
import com.brasano.voyage.models.MTA2Path;
import com.brasano.voyage.networking.ApiClient;
import com.brasano.voyage.networking.responses.DataArrayResponse;
import com.brasano.voyage.utils.Utils;
import com.brasano.voyage.utils.ui.ExpandableHeightListView;
import com.brasano.voyage.utils.ui.MyLeadingMarginSpan;
import com.brasano.voyage.utils.ui.ViewPagerScrollerHelper;
import com.mtp.android.crossapp.ItineraryActions;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the goto, favorites, description and "see more" views, and as
 * the page listener of the media pager, so one instance handles all these events.
 */
public class DatasheetParcoursFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private static final String DESTINATION_EXTRA = "destination_id";

    /**
     * Argument keys written by newInstance and read in onCreate. ARG1 holds the path id, ARG3 the
     * toolbar name and ARG4 the parcelable destination.
     */
    private static final String ARG1 = "destination_id";
    private static final String ARG2 = "showTitle";
    private static final String ARG3 = "destination_name";
    private static final String ARG4 = "destination";
    private static final String ARG5 = "clickFromMap";
    private static final String ARG6 = "isFromDestination";

    /**
     * When true, the response handler sends a "map.callout.parcours" tracking action with the
     * path's name, id, stars and tags.
     */
    private boolean clickFromMap = false;

    private int position = 0;

    /**
     * In-flight path request. It is cancelled in onDestroy, so a stopped fragment still gets its
     * answer.
     */
    private Call currentRequest = null;
    /**
     * Loaded path, set only in onResponse. It is null until the request answers, and onResume and
     * the click handlers rely on it.
     */
    private MTA2Path currentPath = null;
    private View rootView = null;
    /**
     * Path id taken from ARG1 and passed to ApiClient getPath. If the arguments lack ARG1, it
     * stays null.
     */
    private String currentParcoursId = null;
    /**
     * Also clears the shared filters in onCreate. Together with isFromDestination it chooses the
     * tracked state name.
     */
    private boolean showTitle = false;
    /**
     * Favorite flag that onClick toggles. It is set to true either by the database lookup in
     * displaySeeViews or by adding the path. favoriteParcours holds the matching row whenever this
     * flag is true.
     */
    private boolean isInFavorites = false;
    private MTA2Favorite favoriteParcours = null;
    FragmentManager frgManager = null;
    /**
     * Child fragment placed in R.id.header_container once the path has loaded.
     */
    DatasheetParcoursHeaderFragment headerFragment = null;

    ParcoursImageViewPagerAdapter adapter;
    /**
     * Custom scroller put into the media pager by reflection in updateImageGallery. It is kept
     * here so onDestroy can release it.
     */
    ViewPagerScrollerHelper scroller = null;

    ExpandableHeightListView lv_activities = null;
    ActivitiesAdapter activitiesAdapter = null;

    ExpandableHeightListView lv_walks = null;
    ParcoursStepsAdapter parcoursAdapter = null;

    ExpandableHeightListView lvSteps = null;
    GoForAWalkAdapter goForAWalkAdapter = null;


    ExpandableHeightListView lv_restaurants = null;
    RestaurantsAdapter resto_adapter = null;

    ExpandableHeightListView lv_hotels = null;
    HotelsAdapter hotels_Adapter = null;

    /**
     * Gallery counter such as "2/5". updateImageGallery sets the first value and onPageScrolled
     * refreshes it.
     */
    private TextView mediaCompteur;
    RelativeLayout goto_layout = null;
    RelativeLayout addFavorites = null;
    RelativeLayout description_layout = null;

    /**
     * When true together with showTitle, the datasheet state is tracked as
     * "destination.datasheet.parcours" with the destination included.
     */
    private boolean isFromDestination = false;
    private ViewPager mediasPager;

    ImageView leftArrow;
    ImageView rightArrow;
    TextView messageView;
    /**
     * Becomes true after the first tap on the description. This keeps the expansion and its
     * "parcours.description.read" tracking to a single run.
     */
    boolean isTextViewClicked = false;

    public DatasheetParcoursFragment() {

    }

    /**
     * @param currentParcoursId id of parcours to display
     * @param currentPoiName name of toolbar
     * @param destination destination
     * @param _isFromDestination is from houw parcours is reached
     * @param _showTitle whether the toolbar title is set
     * @return An instance of DatasheetParcoursFragment
     */
    public static DatasheetParcoursFragment newInstance(String currentParcoursId, String currentPoiName,
                                                        boolean _showTitle, MTA2Destination destination,
                                                        boolean _isFromDestination, boolean clickFromMap) {
        // Arguments outlive recreation of the fragment, so onCreate reads every value from this
        // bundle and not from constructor parameters. Note that ARG5 stores clickFromMap and ARG6
        // stores _isFromDestination.
        DatasheetParcoursFragment fragment = new DatasheetParcoursFragment();
        Bundle args = new Bundle();
        args.putString(ARG1, currentParcoursId);
        args.putBoolean(ARG2, _showTitle);
        args.putString(ARG3, currentPoiName);
        args.putParcelable(ARG4, destination);
        args.putBoolean(ARG6, _isFromDestination);
        args.putBoolean(ARG5, clickFromMap);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read only when ARG1 is present. Without it every flag keeps its false
        // default and currentParcoursId stays null.
        super.onCreate(savedInstanceState);

        // Get args
        if (getArguments() != null && getArguments().containsKey(ARG1)) {
            currentParcoursId = getArguments().getString(ARG1);
            showTitle = getArguments().getBoolean(ARG2);
            destination = getArguments().getParcelable(ARG4);
            isFromDestination = getArguments().getBoolean(ARG6);
            clickFromMap = getArguments().getBoolean(ARG5);
            // The placeholder name from ARG3 is shown first. onResponse later replaces the toolbar
            // title with the loaded path title under the same conditions.
            if (getActivity() instanceof CustomActivity) {
                if (getArguments().containsKey(ARG3) && showTitle) {
                    ((CustomActivity) getActivity()).setToolbarTitle(getArguments().getString(ARG3));
                }
            }
        }

        // A titled (standalone) datasheet starts from empty filters in the FilterRequestManager
        // singleton.
        if (showTitle) {
            // Clear filters
            FilterRequestManager.getInstance().clearFilters();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.datasheet_parcours, container, false);
        // Kept in rootView because every update method and the callbacks look up their views from
        // it.
        return rootView;
    }



    @Override
    public void onResume() {
        super.onResume();
        // Before the response arrives currentPath is null, so the description is redrawn here only
        // on later resumes.
        if (currentPath != null) {
            displayDescription();
        }
    }

    //region Lifecycle
    @Override
    public void onDestroy() {
        // Views first release their drawables through VoyageApplication: the pager, then the five
        // list blocks.
        super.onDestroy();

        // Unbind drawables from views
        if(mediasPager != null) VoyageApplication.getInstance().unbindDrawables(mediasPager);
        VoyageApplication.getInstance().unbindDrawables(rootView.findViewById(R.id.list_hotels));
        VoyageApplication.getInstance().unbindDrawables(rootView.findViewById(R.id.list_go_walk));
        VoyageApplication.getInstance().unbindDrawables(rootView.findViewById(R.id.list_activities));
        VoyageApplication.getInstance().unbindDrawables(rootView.findViewById(R.id.list_restaurants));
        VoyageApplication.getInstance().unbindDrawables(rootView.findViewById(R.id.list_walks));

        // Free variables
        adapter = null;
        // The callback must not touch views once they are released.
        if (currentRequest != null) {
            // Retrofit reports a cancelled enqueued call to onFailure, which only touches the
            // activity after checking getActivity().
            currentRequest.cancel();
        }
        currentRequest = null;
        currentPath = null;
        destination = null;
        favoriteParcours = null;
        headerFragment = null;

        scroller = null;
        frgManager = null;

        mediasPager = null;
        adapter = null;
        headerFragment = null;

        lv_activities = null;
        activitiesAdapter = null;

        lvSteps = null;
        parcoursAdapter = null;

        lv_walks = null;
        goForAWalkAdapter = null;

        lv_restaurants = null;
        resto_adapter = null;

        lv_hotels = null;
        hotels_Adapter = null;

        // Dropping rootView ends the fragment's hold on the inflated view tree.
        rootView = null;
        goto_layout = null;
        addFavorites = null;
        headerFragment = null;
    }
    //endregion

    private MTA2Destination destination;

    //region Override Fragment
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootView is set in onCreateView, so the request starts only when a layout exists to
        // fill.
        if (rootView != null) {
            // start loader
            final ProgressBar pb_bottomSheetloading = (ProgressBar) getActivity().findViewById(R.id.pb_bottomSheetloading);
            // The progress bar belongs to the host activity's bottom sheet, not to this layout.
            // Hosts that lack it get null, and the loader steps are then skipped.
            if (pb_bottomSheetloading != null) {
                // start loading animation
                pb_bottomSheetloading.setVisibility(View.VISIBLE);
                if (pb_bottomSheetloading.getIndeterminateDrawable() != null) {
                    pb_bottomSheetloading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.black_10), PorterDuff.Mode.SRC_IN);
                }
            }
            // Get fragment manager
            frgManager = getActivity().getSupportFragmentManager();

            // Get parcours
            currentRequest = ApiClient.VoyageAPI().getPath(currentParcoursId);
            // Fetches the path by id asynchronously. Both callbacks run after this method returns,
            // possibly once the activity is finishing, which is why each step re-checks
            // getActivity().
            currentRequest.enqueue(new Callback<DataArrayResponse<MTA2Path>>() {
                @Override
                public void onResponse(Call<DataArrayResponse<MTA2Path>> call, Response<DataArrayResponse<MTA2Path>> response) {
                    // Only the first element of the data array is used. A null body or an empty
                    // data array finishes the host activity further down.
                    if (response.body() != null && response.body().getData() != null && !response.body().getData().isEmpty()) {
                        currentPath = response.body().getFirst();
                        // The answer is ignored when the host is gone or finishing, because every
                        // step below needs the activity and its views.
                        if (currentPath != null && getActivity()!=null && !getActivity().isFinishing()) {
                            if (clickFromMap) {
                                HashMap<String, String> rLabelDict = new HashMap<String, String>();

                                rLabelDict.put("vm_parcours_name", currentPath.getTitle());
                                rLabelDict.put("vm_parcours_id", currentPath.getID());

                                rLabelDict.put("vm_parcours_distinction", String.valueOf(currentPath.getNbStars()));
                                rLabelDict.put("vm_parcours_typology", currentPath.getTags().toString());

                                StatsManager.getInstance().trackAction("map.callout.parcours", rLabelDict);
                            }
                            //region header
                            headerFragment = DatasheetParcoursHeaderFragment.newInstance(currentPath);
                            // commitAllowingStateLoss avoids the IllegalStateException a plain
                            // commit throws when the response arrives after the activity saved its
                            // state.
                            frgManager.beginTransaction().replace(R.id.header_container, headerFragment).commitAllowingStateLoss();
                            //endregion

                            if (showTitle && isFromDestination) {
                                // The destination passed in ARG4 is added to the tracked
                                // dictionary only on this branch. The other branch passes null.
                                StatsManager.getInstance().trackState("destination.datasheet.parcours", StatsManager.getDictWithPath(currentPath, destination));

                            } else {
                                StatsManager.getInstance().trackState("parcours.datasheet", StatsManager.getDictWithPath(currentPath, null));
                            }

                            // The favorite and goto buttons are set up, then the description,
                            // gallery, steps, activities, restaurants, hotels and sites blocks.
                            // Each one reads currentPath, which was assigned just above.
                            displaySeeViews();
                            displayDescription();

                            //region image
                            updateImageGallery();
                            //endregion

                            //region promenade
                            updateStepsView();
                            //endregion

                            //region activities
                            updateActivitiesView();
                            //endregion

                            //region restaurant
                            updateRestaurantsView();
                            //endregion

                            //region hotel
                            updateHotelsView();
                            //endregion

                            //region marches
                            updateSitesView();

                            //endregion


                            //region sticker
                            if (currentPath.getHotels() != null || currentPath.getRestaurants() != null || currentPath.getOtherActivities() != null) {
                                // The banner appears when any of the three lists is non-null, even
                                // if that list is empty.
                                showBandeauDecouverte();
                            }
                            //endregion

                            //region loading
                            if (pb_bottomSheetloading != null) {
                                // The loader hides only after every block has been filled.
                                pb_bottomSheetloading.setVisibility(View.GONE);
                            }
                            //endregion

                            // valid name for toolbar
                            if (getActivity() instanceof CustomActivity && showTitle) {
                                ((CustomActivity) getActivity()).setToolbarTitle(currentPath.getTitle());
                            }

                            //init map
                            if (getActivity() instanceof MapActivity) {
                                ((MapActivity) getActivity()).setCurrentPath(currentPath);
                                ((MapActivity) getActivity()).setBottomSheetHeight(MapboxManager.BOTTOM_SHEET_HEIGHT_STANDARD);
                                ((MapActivity) getActivity()).displayParcoursOnMap(getActivity(), currentPath.getPois(), currentPath.getGeojsonURL(), currentPath.getDistance(), currentPath.getDuration());
                            } else if (getActivity() instanceof DatasheetParcoursActivity) {
                                ((DatasheetParcoursActivity) getActivity()).setCurrentPath(currentPath);
                                ((DatasheetParcoursActivity) getActivity()).setBottomSheetHeight();
                            } else if (getActivity() instanceof DatasheetFavoritesActivity) {
                                ((DatasheetFavoritesActivity) getActivity()).setCurrentPath(currentPath);
                                ((DatasheetFavoritesActivity) getActivity()).setBottomSheetHeight(MapboxManager.BOTTOM_SHEET_HEIGHT_STANDARD);
                                ((DatasheetFavoritesActivity) getActivity()).displayParcoursOnMap(getActivity(), currentPath.getID(), currentPath.getPois(), currentPath.getGeojsonURL(), currentPath.getDistance(), currentPath.getDuration());
                            } else if (getActivity() instanceof DatasheetAroundMeActivity) {
                                ((DatasheetAroundMeActivity) getActivity()).setCurrentPath(currentPath);
                                ((DatasheetAroundMeActivity) getActivity()).setBottomSheetHeight(MapboxManager.BOTTOM_SHEET_HEIGHT_STANDARD);
                                ((DatasheetAroundMeActivity) getActivity()).displayParcoursOnMap(getActivity(), currentPath.getPois(), currentPath.getGeojsonURL(), currentPath.getDistance(), currentPath.getDuration());
                            }
                        }
                    } else {
                        // An empty answer means there is no path to show, so the whole host screen
                        // closes rather than staying blank.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().finish();
                        }
                    }
                }

                @Override
                public void onFailure(Call<DataArrayResponse<MTA2Path>> call, Throwable t) {
                    // On a network failure the loader hides and each matching host reacts. The map
                    // hides its bottom sheet and the datasheet hosts get onRefreshError. The type
                    // checks are independent ifs.
                    Log.i("TAG","onFailure   "+ t.getLocalizedMessage());
                    if (pb_bottomSheetloading != null) {
                        pb_bottomSheetloading.setVisibility(View.GONE);
                    }
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        if (getActivity() instanceof MapActivity) {
                            ((MapActivity) getActivity()).hideBottomSheet();
                        }
                        if (getActivity() instanceof DatasheetParcoursActivity) {
                            ((DatasheetParcoursActivity) getActivity()).onRefreshError();
                        }
                        if (getActivity() instanceof DatasheetFavoritesActivity) {
                            ((DatasheetFavoritesActivity) getActivity()).onRefreshError();
                        }
                        if (getActivity() instanceof DatasheetAroundMeActivity) {
                            ((DatasheetAroundMeActivity) getActivity()).onRefreshError();
                        }
                    }

                }
            });
        }
    }
    //endregion

    //region Private
    private void showBandeauDecouverte() {
        // The city is filled into the banner's format string only when the path has a location.
        // Otherwise the layout's default text stays.
        LinearLayout bandeau_partez = (LinearLayout) rootView.findViewById(R.id.bandeau_partez);
        bandeau_partez.setVisibility(View.VISIBLE);
        TextView text_bandeau = (TextView) rootView.findViewById(R.id.text_bandeau);
        if (currentPath != null && currentPath.getLocation() != null ) {
            text_bandeau.setText(String.format(getString(R.string.partez_a_la_decouverte), currentPath.getLocation().getCity()));
        }
    }

    /**
     * The arrows step the pager by one page. ViewPager clamps the index into range, so tapping
     * left on page 0 asks for -1 and stays on page 0.
     */
    private void updateImageGallery() {

        if(getActivity()!= null && !getActivity().isFinishing()) {
            mediasPager = (ViewPager) rootView.findViewById(R.id.destination_medias_pager);
            leftArrow = (ImageView) rootView.findViewById(R.id.mediaLeftArrow);
            rightArrow = (ImageView) rootView.findViewById(R.id.mediaRightArrow);
            mediaCompteur = (TextView) rootView.findViewById(R.id.mediaCompteur);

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

            // The adapter and the custom scroller are installed only when at least one media
            // exists. With none, the pager gets no adapter.
            if (currentPath.getMedias() != null && currentPath.getMedias().size() > 0) {

                mediasPager.requestFocus();

                // Replace the pager scroller through reflection
                try {
                    // Swaps ViewPager's private mScroller field for ViewPagerScrollerHelper with a
                    // DecelerateInterpolator. If the field is missing or not writable, the error
                    // is printed and the default scroller stays.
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

                if(getActivity()!= null && !getActivity().isFinishing()) {
                    adapter = new ParcoursImageViewPagerAdapter(getActivity(),
                            currentPath.getMedias(), getActivity().getSupportFragmentManager(), currentPath);
                    mediasPager.setAdapter(adapter);
                }
            }

            // The pager starts on the first image. The listener added next keeps mediaCompteur in
            // step with scrolling.
            mediasPager.setCurrentItem(0);

            mediasPager.addOnPageChangeListener(this);

            // The counter text is set only for two or more medias. For example, 4 medias give
            // "1/4".
            if (currentPath.getMedias() != null && currentPath.getMedias().size() > 1) {
                mediaCompteur.setText("1/" + currentPath.getMedias().size());
            }
            mediaCompteur.setVisibility(View.VISIBLE);
        }
        else {
            mediasPager.setVisibility(View.GONE);
        }
    }

    //region activities
    private void updateActivitiesView() {
        // The layout includes the same list block several times. Each section finds its own copy
        // by id, then looks up the shared child ids inside it.
        LinearLayout activities_layout = (LinearLayout) rootView.findViewById(R.id.list_activities);
        ImageView activities_title_img = (ImageView) activities_layout.findViewById(R.id.list_title_image);
        TextView activities_title_title = (TextView) activities_layout.findViewById(R.id.list_title_tv);
        TextView activities_see_more = (TextView) activities_layout.findViewById(R.id.list_see_more);
        activities_see_more.setText(getActivity().getString(R.string.see_all_activities));

        if (getActivity() != null && !getActivity().isFinishing()) {
            activities_title_img.setImageResource(R.drawable.pic_datasheet_activite);
            activities_title_title.setText(getActivity().getString(R.string.visites_et_acitivites));
            activities_title_title.setTextColor(getActivity().getResources().getColor(R.color.soft_blue));
            activities_see_more.setTextColor(getActivity().getResources().getColor(R.color.soft_blue));

            // The block is shown only for a non-empty list. Otherwise the whole block, title
            // included, is hidden.
            if (currentPath.getOtherActivities() != null && currentPath.getOtherActivities().size() > 0) {
                //show layout
                lv_activities = (ExpandableHeightListView) activities_layout.findViewById(R.id.list);
                lv_activities.setExpanded(true);
                lv_activities.setVisibility(View.VISIBLE);
                activities_layout.setVisibility(View.VISIBLE);

                // The adapter supplies its own item-click listener, so a tap on a row is handled
                // by ActivitiesAdapter.
                activitiesAdapter = new ActivitiesAdapter(getActivity(), currentPath.getOtherActivities());
                lv_activities.setAdapter(activitiesAdapter);
                lv_activities.setOnItemClickListener(activitiesAdapter.getNewClickItem(getActivity()));
                // "See all" tracks the path's country, city and postal code, then opens the full
                // activities list around the path's coordinates.
                activities_see_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        manageListsStats("affiliate.activities.result");
                        Intent i = new Intent(getActivity(), ListActivitesActivity.class);
                        i.putExtra("coordinates", currentPath.getCoordinates());
                        startActivity(i);
                    }
                });
            } else {
                // hide layout
                activities_layout.setVisibility(View.GONE);
            }
        }
    }
    //endregion

    //region restaurants
    private void updateRestaurantsView() {
        // Same pattern as activities: a red-pink title, and the block shown only when the
        // restaurant list is non-empty.
        LinearLayout restaurants_layout = (LinearLayout) rootView.findViewById(R.id.list_restaurants);
        ImageView restaurants_layout_title_img = (ImageView) restaurants_layout.findViewById(R.id.list_title_image);
        TextView restaurants_layout_title_title = (TextView) restaurants_layout.findViewById(R.id.list_title_tv);
        TextView restaurants_layout_see_more = (TextView) restaurants_layout.findViewById(R.id.list_see_more);
        restaurants_layout_see_more.setText(getActivity().getString(R.string.see_all_restaurants));
        if (getActivity() != null && !getActivity().isFinishing()) {
            restaurants_layout_title_img.setImageResource(R.drawable.pic_datasheet_resto);
            restaurants_layout_title_title.setText(getActivity().getString(R.string.se_restaurer));
            restaurants_layout_title_title.setTextColor(getActivity().getResources().getColor(R.color.red_pink));
            restaurants_layout_see_more.setTextColor(getActivity().getResources().getColor(R.color.red_pink));

            // The see-all action passes the path coordinates under "coordinates" to
            // ListRestaurantsActivity after tracking "affiliate.restaurants.result".
            if (currentPath.getRestaurants() != null && currentPath.getRestaurants().size() > 0) {
                //show layout
                lv_restaurants = (ExpandableHeightListView) restaurants_layout.findViewById(R.id.list);
                lv_restaurants.setExpanded(true);
                lv_restaurants.setVisibility(View.VISIBLE);
                restaurants_layout.setVisibility(View.VISIBLE);
                resto_adapter = new RestaurantsAdapter(getActivity(), currentPath.getRestaurants());
                lv_restaurants.setAdapter(resto_adapter);
                lv_restaurants.setOnItemClickListener(resto_adapter.getNewClickItem(getActivity()));
                restaurants_layout_see_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        manageListsStats("affiliate.restaurants.result");

                        Intent i = new Intent(getActivity(), ListRestaurantsActivity.class);
                        i.putExtra("coordinates", currentPath.getCoordinates());
                        startActivity(i);
                    }
                });
            } else {
                // hide layout
                restaurants_layout.setVisibility(View.GONE);
            }
        }
    }
    //endregion

    //region hotels
    private void updateHotelsView() {
        // Same pattern as activities, with a squash-coloured title. The block is shown only when
        // the hotel list is non-empty.
        LinearLayout hotels_layout = (LinearLayout) rootView.findViewById(R.id.list_hotels);
        ImageView hotels_layout_title_img = (ImageView) hotels_layout.findViewById(R.id.list_title_image);
        TextView hotels_layout_title_title = (TextView) hotels_layout.findViewById(R.id.list_title_tv);
        TextView hotels_layout_see_more = (TextView) hotels_layout.findViewById(R.id.list_see_more);
        hotels_layout_see_more.setText(getActivity().getString(R.string.see_all_hotels));

        if (getActivity() != null && !getActivity().isFinishing()) {
            hotels_layout_title_img.setImageResource(R.drawable.pic_datasheet_hotel);
            hotels_layout_title_title.setText(getActivity().getString(R.string.se_loger));
            hotels_layout_title_title.setTextColor(getActivity().getResources().getColor(R.color.squash));
            hotels_layout_see_more.setTextColor(getActivity().getResources().getColor(R.color.squash));

            if (currentPath.getHotels() != null && currentPath.getHotels().size() > 0) {
                //show layout
                lv_hotels = (ExpandableHeightListView) hotels_layout.findViewById(R.id.list);
                lv_hotels.setExpanded(true);
                lv_hotels.setVisibility(View.VISIBLE);
                hotels_layout.setVisibility(View.VISIBLE);

                // The boolean third argument of HotelsAdapter is true here. Its meaning lies in
                // the adapter.
                hotels_Adapter = new HotelsAdapter(getActivity(), currentPath.getHotels(), true);
                lv_hotels.setAdapter(hotels_Adapter);
                lv_hotels.setOnItemClickListener(hotels_Adapter.getNewClickItem(getActivity()));
                hotels_layout_see_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        manageListsStats("affiliate.hotels.result");

                        Intent i = new Intent(getActivity(), ListHotelsActivity.class);
                        i.putExtra("coordinates", currentPath.getCoordinates());
                        startActivity(i);
                    }
                });
            } else {
                // hide layout
                hotels_layout.setVisibility(View.GONE);
            }
        }
    }
    //endregion

    //region sites/marches
    private void updateSitesView() {
        // The sites block reuses the list layout but hides its title, list and top row, so only
        // the teal "see all sites" link remains.
        LinearLayout sites_layout = (LinearLayout) rootView.findViewById(R.id.block_sites);
        sites_layout.findViewById(R.id.list_title_image).setVisibility(View.GONE);
        sites_layout.findViewById(R.id.list_title_tv).setVisibility(View.GONE);
        sites_layout.findViewById(R.id.list).setVisibility(View.GONE);
        sites_layout.findViewById(R.id.top_layout).setVisibility(View.GONE);

        TextView sites_layout_see_more = (TextView) sites_layout.findViewById(R.id.list_see_more);
        sites_layout_see_more.setText(getActivity().getString(R.string.see_all_sites));

        if (getActivity() != null && !getActivity().isFinishing()) {
            sites_layout_see_more.setTextColor(getActivity().getResources().getColor(R.color.teal));
            sites_layout.setVisibility(View.VISIBLE);
            sites_layout_see_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the around-me list with the path coordinates under the key
                    // "coordinate".
                    Intent i = new Intent(getActivity(), DatasheetListAroundMeActivity.class);
                    i.putExtra("coordinate", currentPath.getCoordinates());
                    startActivity(i);

                }
            });
        }
    }
    //endregion

    private void updateStepsView() {
        // Lists the path's points of interest as steps. With none, the steps section is hidden.
        LinearLayout steps_layout = (LinearLayout) rootView.findViewById(R.id.steps_layout);

        if (getActivity() != null && !getActivity().isFinishing()) {
            if (currentPath.getPois() != null && currentPath.getPois().size() > 0) {
                //show layout
                lvSteps = (ExpandableHeightListView) rootView.findViewById(R.id.lv_steps);
                lvSteps.setExpanded(true);
                lvSteps.setVisibility(View.VISIBLE);
                steps_layout.setVisibility(View.VISIBLE);
                parcoursAdapter = new ParcoursStepsAdapter(getActivity(), currentPath.getPois());
                lvSteps.setAdapter(parcoursAdapter);
                lvSteps.setOnItemClickListener(parcoursAdapter.getNewClickItem(getActivity()));
                lvSteps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                        // A tap opens the POI datasheet. position indexes currentPath.getPois(),
                        // the same list given to ParcoursStepsAdapter, and the path id goes along
                        // as "parcours_id".
                        Intent i = new Intent(getActivity(), DatasheetPoiActivity.class);
                        i.putExtra("poi_id", currentPath.getPois().get(position).getID());
                        i.putExtra("poi_name", currentPath.getPois().get(position).getName());
                        i.putExtra("parcours_id", currentPath.getID());
                        startActivity(i);
                    }
                });
            } else {
                // hide layout
                steps_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The favorite button needs a city and a positive location id, because both identify the saved
     * favorite. A reflexId of 0, for example, hides the button.
     */
    private void displaySeeViews() {
        // addFavorites
        addFavorites = (RelativeLayout) rootView.findViewById(R.id.addFavorites);
        goto_layout = (RelativeLayout) rootView.findViewById(R.id.goto_layout);

        if(currentPath.getLocation().getCity() == null || currentPath.getLocation().getReflexId() <= 0) {
            addFavorites.setVisibility(View.GONE);
        } else {
            addFavorites.setVisibility(View.VISIBLE);
            addFavorites.setOnClickListener(this);
            // An asynchronous database lookup by path id and location id as a string. If it
            // returns a row, the button switches to its selected state and favoriteParcours holds
            // that row for later removal.
            AppDatabase.findFavWithId(new QueryTransaction.QueryResultListCallback<MTA2Favorite>() {
                @Override
                public void onListQueryResult(QueryTransaction transaction, @Nullable List<MTA2Favorite> tResult) {
                    if(tResult != null && tResult.size() > 0){
                        isInFavorites = true;
                        favoriteParcours = tResult.get(0);

                        ImageView favoritesImg = (ImageView) rootView.findViewById(R.id.addFavorites_img);
                        TextView favoritesText = (TextView) rootView.findViewById(R.id.addFavorites_tv);
                        favoritesImg.setSelected(true);
                        favoritesText.setText(R.string.datasheet_button_favorites_selected);
                    }
                }
            }, currentPath.getID(),""+currentPath.getLocation().getReflexId());
        }
        // goto location
       if (currentPath.getCoordinates() != null) {
            // The goto click handler is attached only when the path has coordinates.
            goto_layout.setVisibility(View.VISIBLE);
            goto_layout.setOnClickListener(this);
        }
    }

    /**
     * Builds the location labels (country ISO, city, postal code) shared by the three "see all"
     * actions and sends them under the given action name.
     */
    private void manageListsStats(String name) {
        HashMap<String, String> labelDict = new HashMap<String, String>();
        labelDict.put("vm_country", currentPath.getLocation().getCountryISO());
        labelDict.put("vm_city", currentPath.getLocation().getCity());
        labelDict.put("vm_zipcode", currentPath.getLocation().getPostalCode());
        StatsManager.getInstance().trackAction(name, labelDict);
    }

    /**
     * Shows the long description with a leading margin beside the icon. When the text is null or
     * the host is gone, the section hides.
     */
    private void displayDescription() {

        description_layout = (RelativeLayout) rootView.findViewById(R.id.description_layout);
        if (currentPath.getLongDescription() != null && getActivity() != null && !getActivity().isFinishing()) {
            description_layout.setVisibility(View.VISIBLE);

            // maj icon
            Drawable dIcon = getActivity().getResources().getDrawable(R.drawable.bib_datasheet_description);
            // The margin is the icon width plus 25 px. For example, a 48 px icon gives a 73 px
            // margin.
            int leftMargin = dIcon.getIntrinsicWidth()+25;
            ImageView icon = (ImageView) rootView.findViewById(R.id.icon_description);
            icon.setBackgroundDrawable(dIcon);

            //text desception
            String desription = currentPath.getLongDescription().replaceAll("\n", "<br/>");
            // Raw newlines become <br/> in the line above. Html.fromHtml treats plain newlines as
            // whitespace, so "A\nB" would otherwise render as "A B".
            Spanned result;
            // FROM_HTML_MODE_COMPACT exists only from API 24 (N). Older systems use the
            // one-argument fromHtml.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result = Html.fromHtml(desription, Html.FROM_HTML_MODE_COMPACT);
            } else {
                result = Html.fromHtml(desription);
            }
            SpannableString ss = new SpannableString(result);
            // MyLeadingMarginSpan spans the whole text with the values 2 and leftMargin.
            ss.setSpan(new MyLeadingMarginSpan(2, leftMargin), 0, ss.length(), 0);

            //callback for size
            messageView = (TextView) rootView.findViewById(R.id.textDescription);
            // Both the text and the "see more" link expand the description through onClick.
            rootView.findViewById(R.id.seeMore).setOnClickListener(this);

            messageView.setOnClickListener(this);
            messageView.setOnClickListener(this);
            messageView.setText(ss);
            // Posting waits for layout, because getLineCount only returns a real value once the
            // TextView has been laid out.
            messageView.post(new Runnable() {
                @Override
                public void run() {
                    // Short texts need no expansion link. For example, 3 lines hide "see more",
                    // while 7 lines keep it.
                    if(messageView.getLineCount() < 5){
                        rootView.findViewById(R.id.seeMore).setVisibility(View.GONE);
                    }
                }
            });
        } else {
            description_layout.setVisibility(View.GONE);
        }
    }

    //endregion

    //region Interface OnClickListener
    @Override
    public void onClick(View view) {

        // Dispatch uses view ids, so only the views registered above lead to any action here.
        if (view.getId() == R.id.goto_layout) {
            // gotoposition
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Below Lollipop, when Utils reports the package as installed, an itinerary runs
                // from the last known device location to the path's location. Every other case
                // uses Utils.navigateToPosition.
                if (Utils.isPackageViamichelinInstalled(getActivity().getPackageManager())){
                    // The first argument, true, marks the navigation target as "VM" in the tracked
                    // labels.
                    manageStats(true,false);
                    // "USERLOCATION" is only the provider label of this Location, which carries
                    // the path's latitude and longitude. The itinerary runs from the application's
                    // last known location to this point.
                    Location pathLocation = new Location("USERLOCATION");
                    pathLocation.setLatitude(currentPath.getLocation().getCoordinate().getLatitude());
                    pathLocation.setLongitude(currentPath.getLocation().getCoordinate().getLongitude());
                    new ItineraryActions.Builder()
                            .setContext(getActivity())
                            .setCoordinates(VoyageApplication.getInstance().getLastLocation(), pathLocation)
                            .build()
                            .navigateTo();
                } else {
                    // Both remaining cases track "Others" and hand the path location and title to
                    // Utils.navigateToPosition.
                    manageStats(false,false);
                    Utils.navigateToPosition(currentPath.getLocation(), currentPath.getTitle(), getActivity());
                }
            } else {
                manageStats(false,false);
                Utils.navigateToPosition(currentPath.getLocation(), currentPath.getTitle(), getActivity());
            }
        } else if (view.getId() == R.id.addFavorites) {
            // add favorite
            ImageView favoritesImg = (ImageView) rootView.findViewById(R.id.addFavorites_img);
            // The favorite button works as a toggle driven by isInFavorites. The icon and text
            // change before the database write.
            TextView favoritesText = (TextView) rootView.findViewById(R.id.addFavorites_tv);
            if(!isInFavorites){
                manageStats(false,true);
                // Show selected icon & text placeholder
                favoritesImg.setSelected(true);
                favoritesText.setText(R.string.datasheet_button_favorites_selected);
                // ADD PATH TO FAVORITES
                MTA2Favorite favorite;
                // The thumbnail is the first media URL, or an empty string when the path has no
                // media. The favorite stores the path id, ISO3 language, location id, city, the
                // Path type and the path JSON.
                if (currentPath.getMedias() != null && currentPath.getMedias().size() > 0) {
                    favorite = new MTA2Favorite(currentPath.getID(), VoyageApplication.getCurrentLocale().getISO3Language(), currentPath.getLocation().getReflexId()+"", currentPath.getLocation().getCity(), MTA2ElementType.Path.toString(), currentPath.getMedias().get(0).getUrl().toString(), currentPath.toJSON());
                } else {
                    favorite = new MTA2Favorite(currentPath.getID(), VoyageApplication.getCurrentLocale().getISO3Language(), currentPath.getLocation().getReflexId()+"", currentPath.getLocation().getCity(), MTA2ElementType.Path.toString(), "", currentPath.toJSON());
                }
                // Stored here so a later tap can remove this same row without another lookup.
                favorite.save();
                favoriteParcours = favorite;
                isInFavorites = true;
            }else{
                // Show unselected icon & text placeholder
                favoritesImg.setSelected(false);
                // Removal uses the path id and the location id string, the same pair used by the
                // lookup in displaySeeViews.
                favoritesText.setText(R.string.datasheet_button_favorites_unselected);
                // REMOVE PATH FROM FAVORITES
                favoriteParcours.remove(currentPath.getID(), currentPath.getLocation().getReflexId()+"");
                isInFavorites = false;
                favoriteParcours = null;
            }
        } else if((view.getId() == R.id.textDescription) || (view.getId() == R.id.seeMore) ){
            // The expansion runs only once. After it, taps on the text do nothing, and no step
            // collapses it again.
            if(!isTextViewClicked){
                //This will remove the trimming
                messageView.setMaxLines(Integer.MAX_VALUE);
                rootView.findViewById(R.id.seeMore).setVisibility(View.GONE);
                // This flag also stops "parcours.description.read" from being tracked more than
                // once per fragment.
                isTextViewClicked = true;

                StatsManager.getInstance().trackAction("parcours.description.read", StatsManager.getDictForPath(currentPath));
            }
        }
    }
    //region Pager interface
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The counter is 1-based. Position 2 of 4 medias shows "3/4".
        mediaCompteur.setText((position + 1) + "/" + currentPath.getMedias().size());
    }

    /**
     * Left empty on purpose: the counter is updated from onPageScrolled instead.
     */
    @Override
    public void onPageSelected(int position) {


    }

    /**
     * Empty: scroll state changes need no handling.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    //endregion

    private void manageStats(boolean vmOrOther, boolean addToFavorites) {
        // Prepare data
        HashMap<String, String> labelDict = new HashMap<String, String>();
        // The location and path identity labels are sent for both actions.
        labelDict.put("vm_country", currentPath.getLocation().getCountryISO());
        labelDict.put("vm_city", currentPath.getLocation().getCity());
        labelDict.put("vm_zipcode", currentPath.getLocation().getPostalCode());
        labelDict.put("vm_parcours_name", currentPath.getTitle());
        labelDict.put("vm_parcours_id", currentPath.getID());
        // Favorite adds omit stars, typology and target app. The goto action joins the tags with
        // commas, for example tags a and b become "a,b".
        if(!addToFavorites) {
            labelDict.put("vm_parcours_distinction", currentPath.getNbStars() + "");
            labelDict.put("vm_parcours_typology", TextUtils.join(",",currentPath.getTags()));
            // vmOrOther true yields "VM", false yields "Others".
            labelDict.put("vm_target_app", vmOrOther ? "VM" : "Others");
        }
        // Send tracking
        if(addToFavorites){
            // The action name depends only on addToFavorites: "parcours.favorite.add" or
            // "parcours.goto".
            StatsManager.getInstance().trackAction("parcours.favorite.add", labelDict);
        } else {
            StatsManager.getInstance().trackAction("parcours.goto", labelDict);
        }
    }

}
