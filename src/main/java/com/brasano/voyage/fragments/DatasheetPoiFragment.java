/*
 * Shows the datasheet of one point of interest, fetched from the network by id. newInstance packs
 * the id, display flags, parcoursId and destination into the arguments; onCreate reads them back,
 * and onActivityCreated starts the request. A response with data stores its first element in
 * currentPoi and calls managePoiResponse, which fills the header and info child fragments, the
 * description, the image gallery, the favorites and go-to buttons, and the list sections. An empty
 * response or a failure finishes the host activity. The click, page and resume callbacks all read
 * currentPoi, so they depend on that response having arrived. The favorite state lives in
 * isInFavorites and favoritePoi, which a database lookup preloads and onClick toggles.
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
import com.brasano.voyage.activities.ListActivitesActivity;
import com.brasano.voyage.activities.ListHotelsActivity;
import com.brasano.voyage.activities.ListParcoursActivity;
import com.brasano.voyage.activities.ListRestaurantsActivity;
import com.brasano.voyage.activities.MapActivity;
import com.brasano.voyage.activities.VoyageApplication;
import com.brasano.voyage.adapters.ActivitiesAdapter;
import com.brasano.voyage.adapters.BaladesAdapter;
import com.brasano.voyage.adapters.GoForAWalkAdapter;
import com.brasano.voyage.adapters.HotelsAdapter;
import com.brasano.voyage.adapters.PoisImageViewPagerAdapter;
import com.brasano.voyage.adapters.RestaurantsAdapter;
import com.brasano.voyage.database.AppDatabase;
import com.brasano.voyage.managers.FilterRequestManager;
import com.brasano.voyage.managers.StatsManager;
import com.brasano.voyage.map.MapboxManager;
import com.brasano.voyage.models.MTA2Destination;
import com.brasano.voyage.models.MTA2ElementType;
import com.brasano.voyage.models.MTA2Favorite;
import com.brasano.voyage.models.MTA2Poi;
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
 * Registers itself as the click listener for the favorites, go-to and description views. It also
 * listens to the media pager's page changes so it can keep the image counter current.
 */
public class DatasheetPoiFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Keys of the argument bundle built by newInstance. DESTINATION_ID_KEY carries the POI id and
     * IS_STEP_KEY carries parcoursId. IS_FROM_DESTINATION_KEY is also reused as an Intent extra
     * name when the go-walk list is opened.
     */
    private static final String DESTINATION_ID_KEY = "destination_id";
    private static final String SHOW_TITLE_KEY = "showTitle";
    private static final String DESTINATION_NAME_KEY = "destination_name";
    private static final String IS_STEP_KEY = "isStep";
    private static final String DESTINATION_KEY = "destination";
    private static final String IS_FROM_DESTINATION_KEY = "isFromDestination";
    private static final String CLICK_FROM_MAP_KEY = "clickFromMap";

    //Map
    private boolean clickFromMap = false;

    //Network
    private Call currentRequest = null;
    /**
     * Null until a successful response arrives and null again after onDestroy. The update methods,
     * click handlers and page callback all dereference it without their own check, so they are
     * reached only after managePoiResponse has set it.
     */
    private MTA2Poi currentPoi = null;
    /**
     * Progress bar inside this fragment's layout. It is looked up in onActivityCreated and hidden
     * once the POI is shown or the request fails.
     */
    ProgressBar pb_loading = null;

    //UI
    private View rootView = null;
    /**
     * Id sent to getPoi. It comes from the DESTINATION_ID_KEY argument and stays null when the
     * arguments lack that key.
     */
    private String currentPoiId = null;

    /**
     * When true, the toolbar gets the POI's name, the shared filters are cleared, map hosts are
     * moved to the POI, and the destination stats state may be chosen.
     */
    private boolean showTitle = false;

    /**
     * When non-null, the request uses the two-argument getPoi with this value; otherwise it uses
     * the one-argument form.
     */
    private String parcoursId = null;

    PoisImageViewPagerAdapter adapter;

    /**
     * True once the database lookup finds a saved favorite or the user adds one, and false after
     * removal. onClick uses it to choose between adding and removing.
     */
    private boolean isInFavorites = false;

    /**
     * Favorite record used for removal. It is set by the lookup in displaySeeViews or by a new
     * save, and cleared on removal.
     */
    private MTA2Favorite favoritePoi = null;

    private MTA2Destination destination = null;

    ExpandableHeightListView lv_activities = null;
    ActivitiesAdapter activitiesAdapter = null;

    ExpandableHeightListView lv_walks = null;
    BaladesAdapter baladesAdapter = null;

    ExpandableHeightListView lv_go_walk = null;
    GoForAWalkAdapter goForAWalkAdapter = null;

    ExpandableHeightListView lv_restaurants = null;
    RestaurantsAdapter resto_adapter = null;

    ExpandableHeightListView lv_hotels = null;
    HotelsAdapter hotels_Adapter = null;

    RelativeLayout goto_layout = null;

    RelativeLayout addFavorites = null;

    RelativeLayout description_layout;
    TextView messageView;
    ImageView leftArrow;
    ImageView rightArrow;

    /**
     * Child fragments created from currentPoi and placed into the header and info containers by
     * managePoiResponse.
     */
    DatasheetPoiHeaderFragment headerFragment = null;
    DatasheetPoiInfosFragment poiInfosFragment = null;

    /**
     * Custom scroller put into the media pager by reflection in updateImageGallery.
     */
    ViewPagerScrollerHelper scroller = null;

    FragmentManager frgManager = null;

    /**
     * Combined with showTitle to choose the stats state name. It is also forwarded to
     * ListParcoursActivity as an extra.
     */
    private boolean isFromDestination = false;

    //Build Newinstance
    public static DatasheetPoiFragment newInstance(String currentPoiId, String currentPoiName,
                                                   boolean _showTitle, String parcoursId, MTA2Destination destination,
                                                   boolean _isFromDestination, boolean clickFromMap) {
        // Every parameter goes into the arguments bundle rather than into fields, so the values
        // survive the fragment being recreated from its arguments. currentPoiName is used only for
        // the early toolbar title in onCreate.
        DatasheetPoiFragment fragment = new DatasheetPoiFragment();
        Bundle args = new Bundle();
        args.putString(DESTINATION_ID_KEY, currentPoiId);
        args.putBoolean(SHOW_TITLE_KEY, _showTitle);
        args.putString(DESTINATION_NAME_KEY, currentPoiName);
        args.putString(IS_STEP_KEY, parcoursId);
        args.putParcelable(DESTINATION_KEY, destination);
        args.putBoolean(IS_FROM_DESTINATION_KEY, _isFromDestination);
        args.putBoolean(CLICK_FROM_MAP_KEY, clickFromMap);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only when the id key is present. Otherwise currentPoiId stays null
        // and every flag keeps its false default.
        if (getArguments() != null && getArguments().containsKey(DESTINATION_ID_KEY)) {
            this.currentPoiId = getArguments().getString(DESTINATION_ID_KEY);
            this.showTitle = getArguments().getBoolean(SHOW_TITLE_KEY);
            this.parcoursId = getArguments().getString(IS_STEP_KEY);
            this.destination = getArguments().getParcelable(DESTINATION_KEY);
            this.isFromDestination = getArguments().getBoolean(IS_FROM_DESTINATION_KEY);
            this.clickFromMap = getArguments().getBoolean(CLICK_FROM_MAP_KEY);

            // A provisional toolbar title taken from the name argument, applied only for a
            // CustomActivity host with showTitle set. managePoiResponse later replaces it with the
            // loaded POI's name.
            if (getActivity() instanceof CustomActivity && getArguments().containsKey(DESTINATION_NAME_KEY) && getArguments().getString(DESTINATION_NAME_KEY) != null && showTitle) {
                ((CustomActivity) getActivity()).setToolbarTitle(getArguments().getString(DESTINATION_NAME_KEY));
            }
        }
        // The filter singleton is shared, so clearing it here affects any later screen that reads
        // filters. This runs only when showTitle was read as true.
        if (showTitle) FilterRequestManager.getInstance().clearFilters();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the container attaches the returned view. rootView
        // is kept for every later lookup by the update methods.
        this.rootView = inflater.inflate(R.layout.datasheet_poi, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees drawables of the pager, the five list sections and then the whole tree, before the
        // references below are dropped.
        if (mediasPager != null)
            VoyageApplication.getInstance().unbindDrawables(mediasPager);
        VoyageApplication.getInstance().unbindDrawables(rootView.findViewById(R.id.list_hotels));
        VoyageApplication.getInstance().unbindDrawables(rootView.findViewById(R.id.list_go_walk));
        VoyageApplication.getInstance().unbindDrawables(rootView.findViewById(R.id.list_activities));
        VoyageApplication.getInstance().unbindDrawables(rootView.findViewById(R.id.list_restaurants));
        VoyageApplication.getInstance().unbindDrawables(rootView.findViewById(R.id.list_walks));
        if (this.rootView != null)
            VoyageApplication.getInstance().unbindDrawables(this.rootView);

        // Drops every view, adapter and model reference. A callback that runs after this sees null
        // fields, which is why the favorite lookup and the posted description check test rootView
        // first.
        this.headerFragment = null;
        this.poiInfosFragment = null;
        this.lv_activities = null;
        this.activitiesAdapter = null;
        this.lv_walks = null;
        this.baladesAdapter = null;
        this.lv_go_walk = null;
        this.goForAWalkAdapter = null;
        this.lv_restaurants = null;
        this.resto_adapter = null;
        this.lv_hotels = null;
        this.hotels_Adapter = null;
        this.goto_layout = null;
        this.addFavorites = null;
        this.scroller = null;
        this.adapter = null;
        // A pending POI load is dropped only here; a stopped screen still receives it.
        if (currentRequest != null) currentRequest.cancel();
        this.currentRequest = null;
        // With currentPoi null, onResume will not re-render the description.
        this.currentPoi = null;
        this.mediasPager = null;
        this.pb_loading = null;
        this.rootView = null;
        this.favoritePoi = null;
        this.destination = null;
        this.frgManager = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // All work depends on the inflated view, so nothing is requested when onCreateView
        // produced none.
        if (this.rootView != null) {
            pb_loading = (ProgressBar) rootView.findViewById(R.id.pb_loading);
            // The bottom-sheet progress bar belongs to the host activity and is only present in
            // some hosts, hence the null checks wherever it is used. It is declared final so both
            // callbacks can hide it.
            final ProgressBar pb_bottomSheetloading = (ProgressBar) getActivity().findViewById(R.id.pb_bottomSheetloading);

            if (pb_bottomSheetloading != null) {
                pb_bottomSheetloading.setVisibility(View.VISIBLE);
                if (pb_bottomSheetloading.getIndeterminateDrawable() != null) {
                    // Tints the spinning drawable with the black_10 colour; SRC_IN keeps the
                    // drawable's shape and replaces its colour.
                    pb_bottomSheetloading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.black_10), PorterDuff.Mode.SRC_IN);
                }
            }

            // Cancels any earlier call, so only the newest request delivers a result to this
            // fragment.
            if (currentRequest != null) currentRequest.cancel();
            // parcoursId selects which getPoi overload is called. The two callbacks handle
            // responses the same way.
            if (parcoursId != null) {
                currentRequest = ApiClient.VoyageAPI().getPoi(currentPoiId, parcoursId);
                currentRequest.enqueue(new Callback<DataArrayResponse<MTA2Poi>>() {
                    @Override
                    public void onResponse(Call<DataArrayResponse<MTA2Poi>> call,
                                           Response<DataArrayResponse<MTA2Poi>> response) {
                        // A body with a data list uses its first element. A missing body or
                        // missing or empty data closes the host activity.
                        if (response.body() != null && response.body().getData() != null && response.body().getData().size() > 0) {
                            // getFirst takes the first element of the data list; any other
                            // elements are ignored.
                            currentPoi = response.body().getFirst();
                            managePoiResponse();
                        } else if (getActivity() != null && !getActivity().isFinishing())
                            getActivity().finish();
                    }

                    @Override
                    public void onFailure(Call<DataArrayResponse<MTA2Poi>> call, Throwable t) {
                        // On a network failure both loaders are hidden, a MapActivity host also
                        // hides its bottom sheet, and the host is finished. The activity checks
                        // skip all of this once the host is gone or already finishing.
                        Log.i("TAG", "onFailure   " + t.getLocalizedMessage());
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            pb_loading.setVisibility(View.GONE);
                            if (pb_bottomSheetloading != null) {
                                pb_bottomSheetloading.setVisibility(View.GONE);
                            }
                            if (getActivity() instanceof MapActivity) {
                                ((MapActivity) getActivity()).hideBottomSheet();
                            }
                            getActivity().finish();
                        }
                    }
                });
            } else {
                currentRequest = ApiClient.VoyageAPI().getPoi(currentPoiId);
                currentRequest.enqueue(new Callback<DataArrayResponse<MTA2Poi>>() {
                    @Override
                    public void onResponse(Call<DataArrayResponse<MTA2Poi>> call,
                                           Response<DataArrayResponse<MTA2Poi>> response) {
                        // Same outcome as the other branch, written as nested checks: a null body,
                        // null data or an empty list each finish the host.
                        if (response.body() != null && response.body().getData() != null) {
                            if (response.body().getData().size() > 0) {
                                currentPoi = response.body().getFirst();
                                managePoiResponse();
                            } else if (getActivity() != null && !getActivity().isFinishing())
                                getActivity().finish();
                        } else if (getActivity() != null && !getActivity().isFinishing())
                            getActivity().finish();
                    }

                    @Override
                    public void onFailure(Call<DataArrayResponse<MTA2Poi>> call, Throwable t) {
                        Log.i("TAG", "onFailure   " + t.getLocalizedMessage());
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            pb_loading.setVisibility(View.GONE);
                            if (pb_bottomSheetloading != null) {
                                pb_bottomSheetloading.setVisibility(View.GONE);
                            }
                            if (getActivity() instanceof MapActivity) {
                                ((MapActivity) getActivity()).hideBottomSheet();
                            }
                            getActivity().finish();
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds the whole screen from currentPoi. It returns without doing anything when the host is
     * gone or finishing, so a late response never touches a closing screen.
     */
    private void managePoiResponse() {
        if (getActivity() != null) {
            // Uses the activity's fragment manager, not a child manager, to place the header and
            // info fragments into containers of this fragment's layout.
            frgManager = getActivity().getSupportFragmentManager();
            if (this.currentPoi != null && getActivity() != null && !getActivity().isFinishing()) {
                // A callout stat is sent only when the datasheet was opened from the map. The
                // typology label uses the list's toString form here.
                if (this.clickFromMap) {
                    HashMap<String, String> rLabelDict = new HashMap<>();
                    rLabelDict.put("vm_place_name", this.currentPoi.getName());
                    rLabelDict.put("vm_place_id", this.currentPoi.getID());
                    rLabelDict.put("vm_place_distinction", String.valueOf(this.currentPoi.getNbStars()));
                    rLabelDict.put("vm_place_typology", this.currentPoi.getTags().toString());
                    StatsManager.getInstance().trackAction("map.callout.place", rLabelDict);
                }

                headerFragment = DatasheetPoiHeaderFragment.newInstance(this.currentPoi);
                // commitAllowingStateLoss is used because the response can arrive after the host
                // has saved its state, when a plain commit would throw IllegalStateException.
                frgManager.beginTransaction().replace(R.id.header_container, headerFragment).commitAllowingStateLoss();

                poiInfosFragment = DatasheetPoiInfosFragment.newInstance(this.currentPoi);
                frgManager.beginTransaction().replace(R.id.poi_infos_container, poiInfosFragment).commitAllowingStateLoss();

                // The destination state, with the destination attached, is recorded only when both
                // showTitle and isFromDestination are true. Every other case records the plain
                // place state without a destination.
                if (this.showTitle && this.isFromDestination) {
                    StatsManager.getInstance().trackState("destination.datasheet.place", StatsManager.getInstance().getDictWithPoi(this.currentPoi, this.destination));
                } else {
                    StatsManager.getInstance().trackState("place.datasheet", StatsManager.getInstance().getDictWithPoi(this.currentPoi, null));
                }

                // These calls all read rootView and currentPoi. Each one hides its own section
                // when the POI has no data for it.
                displaySeeViews();
                displayDescription();
                updateImageGallery();

                updateWalksView();
                updateGoForAWalkView();
                updateActivitiesView();
                updateRestaurantsView();
                updateHotelsView();
                updateSitesView();

                // The banner is shown when any of the three lists is non-null, even if it is
                // empty. For example, an empty but non-null hotel list still shows the banner.
                if ((currentPoi.getHotels() != null) || (currentPoi.getRestaurants() != null) || (currentPoi.getActivities() != null)) {
                    showBandeauDecouverte();
                }

                // The loaders are hidden only after every section has been filled.
                ProgressBar pb_bottomSheetloading = (ProgressBar) getActivity().findViewById(R.id.pb_bottomSheetloading);
                if (pb_bottomSheetloading != null) {
                    pb_bottomSheetloading.setVisibility(View.GONE);
                }

                this.pb_loading.setVisibility(View.GONE);

                if (getActivity() instanceof CustomActivity && this.showTitle) {
                    ((CustomActivity) getActivity()).setToolbarTitle(this.currentPoi.getName());
                }

                // A MapActivity host gets the standard bottom-sheet height. When showTitle is set,
                // its map is also updated with the POI.
                if (getActivity() instanceof MapActivity) {
                    ((MapActivity) getActivity()).setBottomSheetHeight(MapboxManager.BOTTOM_SHEET_HEIGHT_STANDARD);
                    if (this.showTitle) {
                        ((MapActivity) getActivity()).updateMapWithPoi(this.currentPoi);
                    }
                }

                // These checks are separate from the MapActivity check above. An around-me host
                // behaves like a map host, while a favorites host only gets the sheet height.
                if (getActivity() instanceof DatasheetAroundMeActivity) {
                    ((DatasheetAroundMeActivity) getActivity()).setBottomSheetHeight(MapboxManager.BOTTOM_SHEET_HEIGHT_STANDARD);
                    if (this.showTitle) {
                        ((DatasheetAroundMeActivity) getActivity()).updateMapWithPoi(this.currentPoi);
                    }
                } else if (getActivity() instanceof DatasheetFavoritesActivity) {
                    ((DatasheetFavoritesActivity) getActivity()).setBottomSheetHeight(MapboxManager.BOTTOM_SHEET_HEIGHT_STANDARD);
                }
            }
        }
    }

    /**
     * Reveals the bandeau_partez layout. The city is formatted into the partez_a_la_decouverte
     * string only when the POI has a location; otherwise the text keeps what the layout gives it.
     */
    private void showBandeauDecouverte() {
        LinearLayout bandeau_partez =  (LinearLayout)this.rootView.findViewById(R.id.bandeau_partez);
        bandeau_partez.setVisibility(View.VISIBLE);
        TextView text_bandeau =  (TextView)this.rootView.findViewById(R.id.text_bandeau);
        if (currentPoi != null && currentPoi.getLocation() != null) {
            text_bandeau.setText(String.format(getString(R.string.partez_a_la_decouverte), currentPoi.getLocation().getCity()));
        }
    }

    /**
     * Set in updateImageGallery. onDestroy checks it for null because the gallery is never built
     * when no response arrived.
     */
    private ViewPager mediasPager;

    /**
     * Shows the "current/total" image position. It is updated by onPageScrolled.
     */
    private TextView mediaCompteur;

    /**
     * Wires the arrows and builds the media pager when the POI has media; otherwise the pager is
     * hidden.
     */
    private void updateImageGallery(){
        if (getActivity() != null && !getActivity().isFinishing()) {
            this.mediasPager = (ViewPager) this.rootView.findViewById(R.id.destination_medias_pager);
            this.leftArrow = (ImageView) this.rootView
                    .findViewById(R.id.mediaLeftArrow);
            this.rightArrow = (ImageView) this.rootView
                    .findViewById(R.id.mediaRightArrow);
            this.mediaCompteur = (TextView) this.rootView
                    .findViewById(R.id.mediaCompteur);
            this.leftArrow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // ViewPager clamps the requested index to the valid range, so pressing left on
                    // the first image or right on the last one leaves the page unchanged.
                    int tab = mediasPager.getCurrentItem();
                    tab--;
                    mediasPager.setCurrentItem(tab);
                }
            });
            this.rightArrow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int tab = mediasPager.getCurrentItem();
                    tab++;
                    mediasPager.setCurrentItem(tab);
                }
            });

            // The custom scroller, adapter, page listener and counter are set up only for a
            // non-empty media list.
            if (currentPoi.getMedias() != null && currentPoi.getMedias().size() > 0) {
                this.mediasPager.requestFocus();
                // set up the scroller helper
                try {
                    // Replaces ViewPager's private mScroller field with a ViewPagerScrollerHelper
                    // that uses a DecelerateInterpolator. If the field cannot be found or set, the
                    // stack trace is printed and the pager keeps its own scroller.
                    Field mScroller;
                    mScroller = ViewPager.class.getDeclaredField("mScroller");
                    mScroller.setAccessible(true);
                    scroller = new ViewPagerScrollerHelper(this.mediasPager.getContext(),
                            new DecelerateInterpolator());
                    mScroller.set(this.mediasPager, scroller);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // The adapter receives the media list, the activity's fragment manager and the
                    // whole POI.
                    adapter = new PoisImageViewPagerAdapter(getActivity(), currentPoi
                            .getMedias(), getActivity().getSupportFragmentManager(), this.currentPoi);
                    this.mediasPager.setAdapter(this.adapter);
                }
                this.mediasPager.setCurrentItem(0);
                // The listener is added after setCurrentItem(0), so the initial position does not
                // go through onPageScrolled. For that reason the first counter text is set just
                // below.
                this.mediasPager.addOnPageChangeListener(this);
                // With two or more images the counter starts at "1/n", for example "1/4". With
                // exactly one image the text is left as the layout gives it, but the view is still
                // made visible.
                if (currentPoi.getMedias().size() > 1) {
                    this.mediaCompteur.setText("1/" + currentPoi.getMedias().size());
                }
                this.mediaCompteur.setVisibility(View.VISIBLE);
            } else {
                // Only the pager is hidden; the arrows and counter keep their layout visibility.
                this.mediasPager.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every list section shares the same inner layout: list_title_image, list_title_tv,
     * list_see_more and list. The section is shown only when its POI list is non-null and
     * non-empty, and is hidden otherwise.
     */
    private void updateActivitiesView() {
        LinearLayout activities_layout = (LinearLayout) this.rootView.findViewById(R.id.list_activities);

        ImageView activities_title_img = (ImageView) activities_layout.findViewById(R.id.list_title_image);
        TextView activities_title_title = (TextView) activities_layout.findViewById(R.id.list_title_tv);
        TextView activities_see_more = (TextView) activities_layout.findViewById(R.id.list_see_more);
        activities_see_more.setText(getActivity().getString(R.string.see_all_activities));

        if (getActivity() != null && !getActivity().isFinishing()) {
            activities_title_img.setImageResource(R.drawable.pic_datasheet_activite);
            activities_title_title.setText(getActivity().getString(R.string.visites_et_acitivites));
            activities_title_title.setTextColor(getActivity().getResources().getColor(R.color.soft_blue));
            activities_see_more.setTextColor(getActivity().getResources().getColor(R.color.soft_blue));

            if (currentPoi.getActivities() != null && currentPoi.getActivities().size() > 0) {

                this.lv_activities = (ExpandableHeightListView) activities_layout.findViewById(R.id.list);
                lv_activities.setVisibility(View.VISIBLE);
                activities_layout.setVisibility(View.VISIBLE);

                this.activitiesAdapter = new ActivitiesAdapter(getActivity(), currentPoi.getActivities());
                this.lv_activities.setAdapter(this.activitiesAdapter);
                this.lv_activities.setExpanded(true);
                this.activitiesAdapter.notifyDataSetChanged();
                // Item clicks are handled by the listener the adapter builds for this activity.
                this.lv_activities.setOnItemClickListener(activitiesAdapter.getNewClickItem(getActivity()));

                activities_see_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The see-more click records location stats first, then opens the full
                        // activity list with the POI coordinate under the "coordinates" extra. It
                        // dereferences the location without checking it.
                        manageListsStats("affiliate.activities.result");
                        Intent i = new Intent(getActivity(), ListActivitesActivity.class);
                        i.putExtra("coordinates", currentPoi.getLocation().getCoordinate());
                        startActivity(i);
                    }
                });
            } else {
                activities_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The walks section shows the POI's paths. Its title image and see-more link are hidden, so
     * only the title and the list appear.
     */
    private void updateWalksView() {
        LinearLayout walks_layout = (LinearLayout) this.rootView.findViewById(R.id.list_walks);

        ImageView walks_layout_title_img = (ImageView) walks_layout.findViewById(R.id.list_title_image);
        TextView walks_layout_title_title = (TextView) walks_layout.findViewById(R.id.list_title_tv);
        TextView walks_layout_see_more = (TextView) walks_layout.findViewById(R.id.list_see_more);

        if (getActivity() != null && !getActivity().isFinishing()) {
            walks_layout_title_img.setVisibility(View.GONE);
            walks_layout_title_title.setText(getActivity().getString(R.string.datasheet_walks));
            walks_layout_title_title.setTextColor(getActivity().getResources().getColor(R.color.teal));
            walks_layout_see_more.setVisibility(View.GONE);

            if (currentPoi.getPaths() != null && currentPoi.getPaths().size() > 0) {

                this.lv_walks = (ExpandableHeightListView) walks_layout.findViewById(R.id.list);
                lv_walks.setVisibility(View.VISIBLE);
                walks_layout.setVisibility(View.VISIBLE);

                this.baladesAdapter = new BaladesAdapter(getActivity(), currentPoi.getPaths());
                this.lv_walks.setAdapter(this.baladesAdapter);
                this.lv_walks.setExpanded(true);
                this.baladesAdapter.notifyDataSetChanged();
                this.lv_walks.setOnItemClickListener(baladesAdapter.getNewClickItem(getActivity()));
            } else {
                walks_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the list_go_walk section, separate from the walks section above.
     */
    private void updateGoForAWalkView() {
        // Uses the flag icon and the teal title. The see-more listener opens ListParcoursActivity
        // with the POI coordinate and isFromDestination.
        LinearLayout go_walk_layout = (LinearLayout) this.rootView.findViewById(R.id.list_go_walk);

        ImageView go_walk_layout_title_img = (ImageView) go_walk_layout.findViewById(R.id.list_title_image);
        TextView go_walk_layout_title_title = (TextView) go_walk_layout.findViewById(R.id.list_title_tv);
        TextView go_walk_layout_see_more = (TextView) go_walk_layout.findViewById(R.id.list_see_more);

        if (getActivity() != null && !getActivity().isFinishing()) {
            go_walk_layout_title_img.setImageResource(R.drawable.pic_liste_flag);
            go_walk_layout_title_title.setText(getActivity().getString(R.string.datasheet_go_walk));
            go_walk_layout_title_title.setTextColor(getActivity().getResources().getColor(R.color.teal));
            go_walk_layout_see_more.setVisibility(View.GONE);

            if (currentPoi.getGoForAWalkActivities() != null && currentPoi.getGoForAWalkActivities().size() > 0) {

                this.lv_go_walk = (ExpandableHeightListView) go_walk_layout.findViewById(R.id.list);
                lv_go_walk.setVisibility(View.VISIBLE);
                go_walk_layout.setVisibility(View.VISIBLE);

                this.goForAWalkAdapter = new GoForAWalkAdapter(getActivity(), currentPoi.getGoForAWalkActivities());
                this.lv_go_walk.setAdapter(this.goForAWalkAdapter);
                this.lv_go_walk.setExpanded(true);
                this.goForAWalkAdapter.notifyDataSetChanged();
                this.lv_go_walk.setOnItemClickListener(goForAWalkAdapter.getNewClickItem(getActivity()));

                go_walk_layout_see_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(getActivity(), ListParcoursActivity.class);
                        i.putExtra("coordinates", currentPoi.getLocation().getCoordinate());
                        i.putExtra(IS_FROM_DESTINATION_KEY, isFromDestination);
                        startActivity(i);
                    }
                });
            } else {
                go_walk_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same section pattern as the activities section, using the POI's restaurants and red_pink
     * colours. Its stats name is affiliate.restaurant.result.
     */
    private void updateRestaurantsView() {
        LinearLayout restaurants_layout = (LinearLayout) this.rootView.findViewById(R.id.list_restaurants);

        ImageView restaurants_layout_title_img = (ImageView) restaurants_layout.findViewById(R.id.list_title_image);
        TextView restaurants_layout_title_title = (TextView) restaurants_layout.findViewById(R.id.list_title_tv);
        TextView restaurants_layout_see_more = (TextView) restaurants_layout.findViewById(R.id.list_see_more);
        restaurants_layout_see_more.setText(getActivity().getString(R.string.see_all_restaurants));

        if (getActivity() != null && !getActivity().isFinishing()) {
            restaurants_layout_title_img.setImageResource(R.drawable.pic_datasheet_resto);
            restaurants_layout_title_title.setText(getActivity().getString(R.string.se_restaurer));
            restaurants_layout_title_title.setTextColor(getActivity().getResources().getColor(R.color.red_pink));
            restaurants_layout_see_more.setTextColor(getActivity().getResources().getColor(R.color.red_pink));

            if (currentPoi.getRestaurants() != null && currentPoi.getRestaurants().size() > 0) {

                this.lv_restaurants = (ExpandableHeightListView) restaurants_layout.findViewById(R.id.list);
                lv_restaurants.setVisibility(View.VISIBLE);
                restaurants_layout.setVisibility(View.VISIBLE);

                this.resto_adapter = new RestaurantsAdapter(getActivity(), currentPoi.getRestaurants());
                this.lv_restaurants.setAdapter(this.resto_adapter);
                this.lv_restaurants.setExpanded(true);
                this.resto_adapter.notifyDataSetChanged();
                this.lv_restaurants.setOnItemClickListener(resto_adapter.getNewClickItem(getActivity()));

                restaurants_layout_see_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        manageListsStats("affiliate.restaurant.result");
                        Intent i = new Intent(getActivity(), ListRestaurantsActivity.class);
                        i.putExtra("coordinates", currentPoi.getLocation().getCoordinate());
                        startActivity(i);
                    }
                });
            } else {
                restaurants_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same section pattern, using the POI's hotels and squash colours. HotelsAdapter receives true
     * as its third argument.
     */
    private void updateHotelsView() {
        LinearLayout hotels_layout = (LinearLayout) this.rootView.findViewById(R.id.list_hotels);

        ImageView hotels_layout_title_img = (ImageView) hotels_layout.findViewById(R.id.list_title_image);
        TextView hotels_layout_title_title = (TextView) hotels_layout.findViewById(R.id.list_title_tv);
        TextView hotels_layout_see_more = (TextView) hotels_layout.findViewById(R.id.list_see_more);
        hotels_layout_see_more.setText(getActivity().getString(R.string.see_all_hotels));

        if (getActivity() != null && !getActivity().isFinishing()) {
            hotels_layout_title_img.setImageResource(R.drawable.pic_datasheet_hotel);
            hotels_layout_title_title.setText(getActivity().getString(R.string.se_loger));
            hotels_layout_title_title.setTextColor(getActivity().getResources().getColor(R.color.squash));
            hotels_layout_see_more.setTextColor(getActivity().getResources().getColor(R.color.squash));

            if (currentPoi.getHotels() != null && currentPoi.getHotels().size() > 0) {
                this.lv_hotels = (ExpandableHeightListView) hotels_layout.findViewById(R.id.list);
                lv_hotels.setVisibility(View.VISIBLE);
                hotels_layout.setVisibility(View.VISIBLE);

                this.hotels_Adapter = new HotelsAdapter(getActivity(), currentPoi.getHotels(), true);
                this.lv_hotels.setAdapter(this.hotels_Adapter);
                this.lv_hotels.setExpanded(true);
                this.hotels_Adapter.notifyDataSetChanged();
                this.lv_hotels.setOnItemClickListener(hotels_Adapter.getNewClickItem(getActivity()));

                hotels_layout_see_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        manageListsStats("affiliate.hotel.result");
                        Intent i = new Intent(getActivity(), ListHotelsActivity.class);
                        i.putExtra("coordinates", currentPoi.getLocation().getCoordinate());
                        startActivity(i);
                    }
                });
            } else {
                hotels_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The sites block does not depend on POI data. Its title, list and top layout are hidden,
     * leaving only the see-more link, which is shown whenever the host is alive.
     */
    private void updateSitesView() {
        LinearLayout sites_layout = (LinearLayout) this.rootView.findViewById(R.id.block_sites);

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
                    Intent i = new Intent(getActivity(), DatasheetListAroundMeActivity.class);
                    // This extra is named "coordinate", singular, while the other list activities
                    // receive "coordinates". DatasheetListAroundMeActivity has to read this exact
                    // key.
                    i.putExtra("coordinate", currentPoi.getLocation().getCoordinate());
                    startActivity(i);
                }
            });
        }
    }

    /**
     * Tracks a state with the POI's country ISO code, city and postal code. It requires a non-null
     * location.
     */
    private void manageListsStats(String name) {
        HashMap<String, String> labelDict = new HashMap<>();
        labelDict.put("vm_country", currentPoi.getLocation().getCountryISO());
        labelDict.put("vm_city", currentPoi.getLocation().getCity());
        labelDict.put("vm_zipcode", currentPoi.getLocation().getPostalCode());

        StatsManager.getInstance().trackState(name, labelDict);
    }

    /**
     * Sets up the favorites and go-to buttons from the POI's location.
     */
    private void displaySeeViews() {

        this.addFavorites = (RelativeLayout) this.rootView.findViewById(R.id.addFavorites);
        this.goto_layout = (RelativeLayout) this.rootView.findViewById(R.id.goto_layout);

        // The favorites button needs a location with a city and a positive reflexId. For example,
        // reflexId 0 hides it, because that id forms half of the favorite's key.
        if (this.currentPoi.getLocation() != null && this.currentPoi.getLocation().getCity() != null && this.currentPoi.getLocation().getReflexId() > 0) {
            this.addFavorites.setVisibility(View.VISIBLE);
            this.addFavorites.setOnClickListener(this);

            // The lookup is asynchronous and keyed by the POI id plus the reflexId as a string (42
            // becomes "42"). A match marks the button as selected and stores the record for later
            // removal.
            AppDatabase.findFavWithId(new QueryTransaction.QueryResultListCallback<MTA2Favorite>() {
                @Override
                public void onListQueryResult(QueryTransaction transaction, @Nullable List<MTA2Favorite> tResult) {

                    // rootView is checked because the query can complete after onDestroy has
                    // cleared it.
                    if (rootView != null && tResult != null && tResult.size() > 0) {
                        isInFavorites = true;
                        favoritePoi = tResult.get(0);

                        ImageView favoritesImg = (ImageView) rootView.findViewById(R.id.addFavorites_img);
                        TextView favoritesText = (TextView) rootView.findViewById(R.id.addFavorites_tv);
                        favoritesImg.setSelected(true);
                        favoritesText.setText(R.string.datasheet_button_favorites_selected);

                    }
                }
            }, currentPoi.getID(), "" + currentPoi.getLocation().getReflexId());
        } else {
            this.addFavorites.setVisibility(View.GONE);
        }

        // Go-to is made visible only when a coordinate exists. There is no else branch, so
        // otherwise the button keeps the layout's visibility.
        if (this.currentPoi.getLocation() != null && this.currentPoi.getLocation().getCoordinate() != null) {
            this.goto_layout.setVisibility(View.VISIBLE);
            this.goto_layout.setOnClickListener(this);
        }
    }

    /**
     * Renders the description as HTML with a leading-margin span. It is called again from
     * onResume, so it rebuilds the text each time.
     */
    private void displayDescription() {
        this.description_layout = (RelativeLayout) rootView.findViewById(R.id.description_layout);
        Spanned result;

        if (this.currentPoi.getDescriptionText() != null && getActivity() != null && !getActivity().isFinishing()) {
            description_layout.setVisibility(View.VISIBLE);
            Drawable dIcon = getActivity().getResources().getDrawable(R.drawable.bib_datasheet_description);
            // The text is indented by the icon's intrinsic width plus 25 pixels. For example, a
            // 48-pixel icon gives a margin of 73. The margin is passed with 2 to
            // MyLeadingMarginSpan over the whole text.
            int leftMargin = dIcon.getIntrinsicWidth() + 25;
            ImageView icon = (ImageView) this.rootView.findViewById(R.id.icon_description);
            icon.setBackgroundDrawable(dIcon);

            // HTML parsing treats a newline as plain whitespace, so each one becomes a br tag to
            // keep line breaks. For example, "a\nb" becomes "a<br/>b" and renders on two lines.
            String desription = this.currentPoi.getDescriptionText().replaceAll("\n", "<br/>");
            // FROM_HTML_MODE_COMPACT is passed on API 24 and above, where the one-argument
            // fromHtml is deprecated. Older versions use the legacy call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result = Html.fromHtml(desription, Html.FROM_HTML_MODE_COMPACT);
            } else {
                result = Html.fromHtml(desription);
            }
            SpannableString ss = new SpannableString(result);
            ss.setSpan(new MyLeadingMarginSpan(2, leftMargin), 0, ss.length(), 0);

            messageView = (TextView) this.rootView.findViewById(R.id.textDescription);
            rootView.findViewById(R.id.seeMore).setOnClickListener(this);
            messageView.setOnClickListener(this);
            messageView.setText(ss);
            // getLineCount is only meaningful after layout, so the check is posted to run after
            // the text has been measured.
            messageView.post(new Runnable() {

                @Override
                public void run() {
                    // Short descriptions need no "see more" link.
                    if (messageView.getLineCount() < 5) {
                        if (rootView != null && rootView.findViewById(R.id.seeMore) != null)
                            rootView.findViewById(R.id.seeMore).setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // Without description text, or when the host is finishing, the whole block is hidden.
            description_layout.setVisibility(View.GONE);
        }
    }

    /**
     * After the first load, each return to the screen renders the description again. Before the
     * response arrives, currentPoi is null and nothing happens here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (currentPoi != null) displayDescription();
    }

    /**
     * Dispatches on the clicked view's id: go-to, favorites, practical infos, or the description
     * text and its see-more link.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.goto_layout) {
            // Below Lollipop, when Utils' package check succeeds, the route is handed to
            // ItineraryActions and the stat's target app is "VM". In every other case
            // Utils.navigateToPosition is used and the target app is "Others".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (Utils.isPackageViamichelinInstalled(getActivity().getPackageManager())) {
                    manageStats(true, false);

                    // This Location holds the POI's coordinates and is the destination. The origin
                    // is the application's last known location.
                    Location poiLocation = new Location("USERLOCATION");
                    poiLocation.setLatitude(currentPoi.getLocation().getCoordinate().getLatitude());
                    poiLocation.setLongitude(currentPoi.getLocation().getCoordinate().getLongitude());

                    // The route goes from the application's last known location to the POI.
                    new ItineraryActions.Builder()
                            .setContext(getActivity())
                            .setCoordinates(VoyageApplication.getInstance().getLastLocation(), poiLocation)
                            .build()
                            .navigateTo();
                } else {
                    manageStats(false, false);
                    Utils.navigateToPosition(this.currentPoi.getLocation(), this.currentPoi.getName(), getActivity());
                }
            } else {
                manageStats(false, false);
                Utils.navigateToPosition(this.currentPoi.getLocation(), this.currentPoi.getName(), getActivity());
            }
        } else if (view.getId() == R.id.addFavorites) {
            // The button's image and text change immediately; storage is updated afterwards.
            ImageView favoritesImg = (ImageView) rootView.findViewById(R.id.addFavorites_img);
            TextView favoritesText = (TextView) rootView.findViewById(R.id.addFavorites_tv);

            if (!isInFavorites) {
                manageStats(false, true);
                favoritesImg.setSelected(true);
                favoritesText.setText(R.string.datasheet_button_favorites_selected);

                MTA2Favorite favorite;
                // The first media's URL is the favorite's image. Without media the image is an
                // empty string.
                if (this.currentPoi.getMedias() != null && this.currentPoi.getMedias().size() > 0) {
                    favorite = new MTA2Favorite(this.currentPoi.getID(),
                            this.currentPoi.getLanguage(),
                            "" + this.currentPoi.getLocation().getReflexId(),
                            this.currentPoi.getLocation().getCity(),
                            MTA2ElementType.Poi.toString(),
                            this.currentPoi.getMedias().get(0).getUrl().toString(),
                            this.currentPoi.toJSON());
                } else {
                    favorite = new MTA2Favorite(this.currentPoi.getID(),
                            this.currentPoi.getLanguage(),
                            "" + this.currentPoi.getLocation().getReflexId(),
                            this.currentPoi.getLocation().getCity(),
                            MTA2ElementType.Poi.toString(),
                            "",
                            this.currentPoi.toJSON());
                }
                // favoritePoi and the flag are set after the save, so the next tap takes the
                // removal branch.
                favorite.save();
                favoritePoi = favorite;
                isInFavorites = true;
            } else {
                favoritesImg.setSelected(false);
                favoritesText.setText(R.string.datasheet_button_favorites_unselected);

                // Removal uses the same id and reflexId key as the lookup. The query that follows
                // only logs whether a matching row remains.
                this.favoritePoi.remove(this.currentPoi.getID(), "" + this.currentPoi.getLocation().getReflexId());
                this.isInFavorites = false;
                this.favoritePoi = null;

                AppDatabase.findFavWithId(new QueryTransaction.QueryResultListCallback<MTA2Favorite>() {
                    @Override
                    public void onListQueryResult(QueryTransaction transaction, @Nullable List<MTA2Favorite> tResult) {

                        if (tResult != null && tResult.size() > 0) {
                            Log.i("TAG", "FAVORITE NOT REMOVED");
                        } else {
                            Log.i("TAG", " OK   FAVORITE  REMOVED");
                        }
                    }
                }, currentPoi.getID(), "" + currentPoi.getLocation().getReflexId());

            }
        } else if (view.getId() == R.id.seePracticalInfos) {
            // Nothing to do for the practical infos button.
        } else if (view.getId() == R.id.textDescription || view.getId() == R.id.seeMore) {
            // isTextViewClicked makes the expansion one-way: the first tap on the text or the link
            // expands it, hides the link and sends one stat, and later taps do nothing.
            if (!isTextViewClicked) {
                // Expand the description to its full length.
                messageView.setMaxLines(Integer.MAX_VALUE);
                rootView.findViewById(R.id.seeMore).setVisibility(View.GONE);
                isTextViewClicked = true;
                StatsManager.getInstance().trackAction("place.description.read", StatsManager.getInstance().getDictForPoi(this.currentPoi));
            }
        }
    }

    /**
     * Set once the description has been expanded. It is never reset while the fragment lives.
     */
    boolean isTextViewClicked = false;

    /**
     * Builds the labels for either the favorite-add action or the go-to action. The "name" label
     * matches the tracked action name.
     */
    private void manageStats(boolean vmOrOther, boolean addToFavorites) {
        HashMap<String, String> labelDict = new HashMap<>();
        if (addToFavorites)
            labelDict.put("name", "place.favorite.add");
        else
            labelDict.put("name", "place.goto");
        labelDict.put("vm_country", currentPoi.getLocation().getCountryISO());
        labelDict.put("vm_city", currentPoi.getLocation().getCity());
        labelDict.put("vm_place_name", currentPoi.getName());
        labelDict.put("vm_place_id", currentPoi.getID());

        // Only go-to adds distinction, typology and target app. Typology joins the tags with
        // commas, for example tags "a" and "b" give "a,b". This differs from the toString form
        // used for the map callout.
        if (!addToFavorites) {
            labelDict.put("vm_place_distinction", "" + this.currentPoi.getNbStars());
            labelDict.put("vm_place_typology", TextUtils.join(",", this.currentPoi.getTags()));

            if (vmOrOther) {
                labelDict.put("vm_target_app", "VM");
            } else {
                labelDict.put("vm_target_app", "Others");
            }
        }

        if (addToFavorites)
            StatsManager.getInstance().trackAction("place.favorite.add", labelDict);
        else
            StatsManager.getInstance().trackAction("place.goto", labelDict);
    }

    /**
     * ViewPager calls this repeatedly during a scroll with the leftmost visible page. The counter
     * shows that page plus one over the total: position 2 of 5 images reads "3/5".
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.mediaCompteur.setText((position + 1) + "/" + currentPoi.getMedias().size());
    }

    /**
     * The counter is kept in onPageScrolled, so page selection needs no handling.
     */
    @Override
    public void onPageSelected(int position) {

    }

    /**
     * Scroll state changes need no handling; the counter depends only on position.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
