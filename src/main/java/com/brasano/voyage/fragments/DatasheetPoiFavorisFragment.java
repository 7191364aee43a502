/*
 * Shows the datasheet of one point of interest (POI), built from a JSON string passed as an
 * argument or fetched from the server by step id and parcours id. Both paths set currentPoi and
 * then call managePoiResponse, which places the header and info child screens in the host activity
 * and fills every section of the inflated layout: favourite and route buttons, description, image
 * pager, walk, activity, restaurant and hotel lists, and a link to nearby sites. rootView must be
 * set by onCreateView before onActivityCreated, and most section methods read currentPoi without a
 * null check, so they run only after it is loaded. Favourite state lives in isInFavorites and
 * favoritePoi, which an asynchronous database lookup and the click handler both write.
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
import com.brasano.voyage.models.MTA2ElementType;
import com.brasano.voyage.models.MTA2Favorite;
import com.brasano.voyage.models.MTA2Poi;
import com.brasano.voyage.networking.ApiClient;
import com.brasano.voyage.networking.responses.DataArrayResponse;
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
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own listener: clicks on the route, favourite and description views go to onClick,
 * and page changes of the media pager update the image counter.
 */
public class DatasheetPoiFavorisFragment extends Fragment implements View.OnClickListener, ExpandableTextView.OnReadMoreListener, ViewPager.OnPageChangeListener {
    /**
     * The key is the string "destination", but the value stored under it is a whole POI as JSON,
     * read back by onCreate and parsed with MTA2Poi.fromJSON.
     */
    private static final String ARG1 = "destination";
    /**
     * ARG2 and ARG3 are always written together by the two-argument factory and read together in
     * onCreate.
     */
    private static final String ARG2 = "idStep";
    private static final String ARG3 = "parcoursId";
    /**
     * Set only in updateImageGallery, and only when the POI has at least one media.
     */
    PoisImageViewPagerAdapter adapter;
    /**
     * Becomes true on the first tap on the description or its "see more" link. Nothing in this
     * class sets it back, so the text stays expanded for the life of the fragment.
     */
    boolean isTextViewClicked;
    ImageView leftArrow;
    ImageView rightArrow;
    /**
     * Holds the pending POI request so onDestroy can cancel it; it stays null on the JSON path.
     */
    private Call currentRequest = null;
    /**
     * Null until the JSON is parsed or the response arrives. The section methods and listeners
     * dereference it directly.
     */
    private MTA2Poi currentPoi = null;
    ProgressBar pb_loading = null;
    private View rootView = null;
    private String poiData = null;
    private String idStep = null;
    private String parcoursId = null;
    /**
     * Kept in step with favoritePoi: the database lookup in displaySeeViews and each favourite
     * click set both.
     */
    private boolean isInFavorites = false;
    /**
     * The stored favourite row, needed by onClick to call remove(); it is null whenever
     * isInFavorites is false.
     */
    private MTA2Favorite favoritePoi = null;
    /**
     * Shows "current/total" for the media pager, for example "2/4".
     */
    private TextView mediaCompteur;
    private ViewPager mediasPager;
    TextView messageView;

    /**
     * Stores the JSON under ARG1. onCreate tests ARG1 first, so this form takes priority if both
     * kinds of argument were present.
     */
    public static DatasheetPoiFavorisFragment newInstance(String poiData) {
        DatasheetPoiFavorisFragment fragment = new DatasheetPoiFavorisFragment();
        Bundle args = new Bundle();
        args.putString(DatasheetPoiFavorisFragment.ARG1, poiData);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the variant that loads the POI from the server in onActivityCreated.
     */
    public static Fragment newInstance(String idStep, String parcoursId) {
        DatasheetPoiFavorisFragment fragment = new DatasheetPoiFavorisFragment();
        Bundle args = new Bundle();
        args.putString(DatasheetPoiFavorisFragment.ARG2, idStep);
        args.putString(DatasheetPoiFavorisFragment.ARG3, parcoursId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Picks the data source from the arguments. If neither key is present, poiData and parcoursId
     * stay null and onActivityCreated loads nothing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey(DatasheetPoiFavorisFragment.ARG1)) {
                poiData = getArguments().getString(DatasheetPoiFavorisFragment.ARG1);
            } else if (getArguments().containsKey(DatasheetPoiFavorisFragment.ARG2)) {
                idStep = getArguments().getString(DatasheetPoiFavorisFragment.ARG2);
                parcoursId = getArguments().getString(DatasheetPoiFavorisFragment.ARG3);
            }
        }

        // on vire les filtres pour les POIS
        FilterRequestManager.getInstance().clearFilters();
    }

    /**
     * The inflated view is kept in rootView because every later lookup goes through it, and
     * onActivityCreated does nothing while it is null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.datasheet_poi, container, false);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling here keeps a late response from updating views of a destroyed fragment; a
        // stopped one still receives it.
        if (currentRequest != null) {
            currentRequest.cancel();
        }
    }

    /**
     * Starts loading only after the host activity exists, because it reads the activity's
     * bottom-sheet progress bar and may finish the activity.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (rootView != null) {
            pb_loading = (ProgressBar) rootView.findViewById(R.id.pb_loading);

            //get loading bottom drawer
            ProgressBar pb_bottomSheetloading = (ProgressBar) getActivity().findViewById(R.id.pb_bottomSheetloading);

            if (pb_bottomSheetloading != null) {
                pb_bottomSheetloading.setVisibility(View.VISIBLE);
                if (pb_bottomSheetloading.getIndeterminateDrawable() != null) {
                    // SRC_IN keeps only the spinner's shape and paints it in the black_10 colour.
                    pb_bottomSheetloading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.black_10), PorterDuff.Mode.SRC_IN);
                }
            }

            if (poiData != null) {
                // The JSON path is synchronous, so the screen is filled within this same call.
                currentPoi = MTA2Poi.fromJSON(poiData);
                managePoiResponse();
            } else if (parcoursId != null) {
                // Only parcoursId is tested here; idStep is passed along as given, possibly null.
                // The call is kept in currentRequest so onDestroy can cancel it.
                currentRequest = ApiClient.VoyageAPI().getPoi(idStep, parcoursId);

                // Retrofit on Android delivers both callbacks on the main thread, so they can
                // touch views directly.
                currentRequest.enqueue(new Callback<DataArrayResponse<MTA2Poi>>() {
                    @Override
                    public void onResponse(Call<DataArrayResponse<MTA2Poi>> call, Response<DataArrayResponse<MTA2Poi>> response) {
                        // A missing body or a missing or empty data array closes the whole screen.
                        // When getFirst() yields null, managePoiResponse skips the UI but still
                        // adjusts the bottom sheet height.
                        if (response.body() != null && response.body().getData() != null && response.body().getData().size() > 0) {
                            // getFirst() takes the first POI of the data array; any further
                            // entries are ignored.
                            currentPoi = response.body().getFirst();

                            managePoiResponse();
                        } else if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<DataArrayResponse<MTA2Poi>> call, Throwable t) {
                        Log.i("TAG", "onFailure   " + t.getLocalizedMessage());
                        if (getActivity() != null && !getActivity().isFinishing()) {

                            // Both spinners are hidden before finishing so no loader stays visible
                            // in the map host while it closes its bottom sheet.
                            pb_loading.setVisibility(View.GONE);
                            if (pb_bottomSheetloading != null) {
                                pb_bottomSheetloading.setVisibility(View.GONE);
                            }
                            // Only a MapActivity host has a bottom sheet to close here; other
                            // hosts are just finished.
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
     * Fills the screen from currentPoi. Nothing is drawn when the POI is null or the activity is
     * finishing, but the bottom-sheet height step at the end runs in every case.
     */
    private void managePoiResponse() {
        FragmentManager frgManager = getActivity().getSupportFragmentManager();

        if (currentPoi != null && getActivity() != null && !getActivity().isFinishing()) {
            DatasheetPoiHeaderFragment headerFragment = DatasheetPoiHeaderFragment.newInstance(currentPoi);
            // The header and info fragments go into the activity's fragment manager.
            // commitAllowingStateLoss lets the commit pass even if the activity state was already
            // saved, which can happen when the network response arrives late.
            frgManager.beginTransaction().replace(R.id.header_container, headerFragment).commitAllowingStateLoss();


            DatasheetPoiInfosFragment poiInfosFragment = DatasheetPoiInfosFragment.newInstance(currentPoi);
            frgManager.beginTransaction().replace(R.id.poi_infos_container, poiInfosFragment).commitAllowingStateLoss();

            // Each update method looks up its own views in rootView and reads currentPoi, so their
            // order only sets the order of the view changes.
            manageStats();
            displaySeeViews();
            displayDescription();
            updateImageGallery();
            updateWalksView();
            updateGoForAWalkView();
            updateActivitiesView();
            updateRestaurantsView();
            updateHotelsView();
            updateSitesView();

            // Only null is tested here, so an empty hotel, restaurant or activity list still shows
            // the banner, while the list sections themselves need at least one item.
            if (currentPoi.getHotels() != null || currentPoi.getRestaurants() != null || currentPoi.getActivities() != null) {
                showBandeauDecouverte();
            }


            // The shared loader is hidden only once the content is built; on the failure path
            // onFailure hides it instead.
            ProgressBar pb_bottomSheetloading = (ProgressBar) getActivity().findViewById(R.id.pb_bottomSheetloading);
            if (pb_bottomSheetloading != null) {
                pb_bottomSheetloading.setVisibility(View.GONE);
            }

            pb_loading.setVisibility(View.GONE);
        }

        // Only a DatasheetFavoritesActivity host has its bottom sheet reset to the standard
        // height.
        if (getActivity() instanceof DatasheetFavoritesActivity) {
            ((DatasheetFavoritesActivity) getActivity()).setBottomSheetHeight(MapboxManager.BOTTOM_SHEET_HEIGHT_STANDARD);
        }
    }

    /**
     * Makes the banner visible. Its text is formatted with the city only when the POI has a
     * location; otherwise the text from the layout stays.
     */
    private void showBandeauDecouverte() {
        LinearLayout bandeau_partez = (LinearLayout) rootView.findViewById(R.id.bandeau_partez);
        bandeau_partez.setVisibility(View.VISIBLE);
        TextView text_bandeau = (TextView) rootView.findViewById(R.id.text_bandeau);

        if (currentPoi != null && currentPoi.getLocation() != null) {
            text_bandeau.setText(String.format(getString(R.string.partez_a_la_decouverte), currentPoi.getLocation().getCity()));
        }
    }

    /**
     * Wires the media pager, its arrows and its counter. Any medias show the pager; no medias hide
     * it.
     */
    private void updateImageGallery() {

        if (getActivity() != null && !getActivity().isFinishing()) {
            mediasPager = (ViewPager) rootView.findViewById(R.id.destination_medias_pager);
            leftArrow = (ImageView) rootView.findViewById(R.id.mediaLeftArrow);
            rightArrow = (ImageView) rootView.findViewById(R.id.mediaRightArrow);
            mediaCompteur = (TextView) rootView.findViewById(R.id.mediaCompteur);

            // Steps back one page. At page 0 the index becomes -1, and ViewPager itself clamps it
            // into the adapter's range.
            leftArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tab = mediasPager.getCurrentItem();
                    tab--;
                    mediasPager.setCurrentItem(tab);
                }
            });


            // Steps forward one page, clamped in the same way at the last page.
            rightArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tab = mediasPager.getCurrentItem();
                    tab++;
                    mediasPager.setCurrentItem(tab);
                }
            });


            if (currentPoi.getMedias() != null && currentPoi.getMedias().size() > 0) {
                mediasPager.requestFocus();

                // swap the pager's scroller for one with a decelerating animation
                try {
                    Field mScroller;
                    // mScroller is a private field of ViewPager, reached by reflection. If it is
                    // missing or not writable, the exception is printed and the pager keeps its
                    // default scroller.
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

                if (getActivity() != null && !getActivity().isFinishing()) {
                    adapter = new PoisImageViewPagerAdapter(getActivity(), currentPoi.getMedias(), getActivity().getSupportFragmentManager(), currentPoi);
                    mediasPager.setAdapter(adapter);
                }
                // Registering this fragment as page listener is what makes onPageScrolled update
                // the counter.
                mediasPager.setCurrentItem(0);
                mediasPager.addOnPageChangeListener(this);
                // With more than one media the counter starts at "1/N", for example "1/3". With
                // exactly one media it is made visible with whatever text the layout holds.
                if (currentPoi.getMedias().size() > 1) {
                    mediaCompteur.setText(1 + "/" + currentPoi.getMedias().size());
                }
                mediaCompteur.setVisibility(View.VISIBLE);
            } else {
                // Only the pager is hidden; the arrows and counter keep their layout visibility.
                mediasPager.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Each list section is an included layout that reuses the same child ids, so lookups are
     * scoped to the section's LinearLayout. The section is shown only when the POI has at least
     * one activity; otherwise the whole block is hidden.
     */
    private void updateActivitiesView() {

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

            if (currentPoi.getActivities() != null && currentPoi.getActivities().size() > 0) {
                ExpandableHeightListView lv_activities = (ExpandableHeightListView) activities_layout.findViewById(R.id.list);
                lv_activities.setVisibility(View.VISIBLE);
                activities_layout.setVisibility(View.VISIBLE);

                ActivitiesAdapter adapter = new ActivitiesAdapter(getActivity(), currentPoi.getActivities());
                lv_activities.setAdapter(adapter);
                lv_activities.setExpanded(true);
                adapter.notifyDataSetChanged();

                // The adapter supplies the item click handler, so what a tap opens is decided
                // there.
                lv_activities.setOnItemClickListener(adapter.getNewClickItem(getActivity()));

                // The coordinate is read when the link is clicked, not when the listener is
                // created.
                activities_see_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
     * Walks get no title icon and no "see more" link. Only the title text, its colour and the list
     * are set.
     */
    private void updateWalksView() {

        LinearLayout walks_layout = (LinearLayout) rootView.findViewById(R.id.list_walks);
        ImageView walks_layout_title_img = (ImageView) walks_layout.findViewById(R.id.list_title_image);
        TextView walks_layout_title_title = (TextView) walks_layout.findViewById(R.id.list_title_tv);
        TextView walks_layout_see_more = (TextView) walks_layout.findViewById(R.id.list_see_more);

        if (getActivity() != null && !getActivity().isFinishing()) {
            walks_layout_title_img.setVisibility(View.GONE);
            walks_layout_title_title.setText(getActivity().getString(R.string.datasheet_walks));
            walks_layout_title_title.setTextColor(getActivity().getResources().getColor(R.color.teal));
            walks_layout_see_more.setVisibility(View.GONE);

            if (currentPoi.getPaths() != null && currentPoi.getPaths().size() > 0) {
                ExpandableHeightListView lv_walks = (ExpandableHeightListView) walks_layout.findViewById(R.id.list);
                lv_walks.setVisibility(View.VISIBLE);
                walks_layout.setVisibility(View.VISIBLE);

                BaladesAdapter adapter = new BaladesAdapter(getActivity(), currentPoi.getPaths());
                lv_walks.setAdapter(adapter);
                lv_walks.setExpanded(true);
                adapter.notifyDataSetChanged();

                lv_walks.setOnItemClickListener(adapter.getNewClickItem(getActivity()));
            } else {
                walks_layout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Lists the POI's "go for a walk" entries with a flag icon. Its "see more" link is hidden, and
     * a click on it would open ListParcoursActivity.
     */
    private void updateGoForAWalkView() {
        LinearLayout go_walk_layout = (LinearLayout) rootView.findViewById(R.id.list_go_walk);
        ImageView go_walk_layout_title_img = (ImageView) go_walk_layout.findViewById(R.id.list_title_image);
        TextView go_walk_layout_title_title = (TextView) go_walk_layout.findViewById(R.id.list_title_tv);
        TextView go_walk_layout_see_more = (TextView) go_walk_layout.findViewById(R.id.list_see_more);

        if (getActivity() != null && !getActivity().isFinishing()) {
            go_walk_layout_title_img.setImageResource(R.drawable.pic_liste_flag);
            go_walk_layout_title_title.setText(getActivity().getString(R.string.datasheet_go_walk));
            go_walk_layout_title_title.setTextColor(getActivity().getResources().getColor(R.color.teal));
            go_walk_layout_see_more.setVisibility(View.GONE);

            if (currentPoi.getGoForAWalkActivities() != null && currentPoi.getGoForAWalkActivities().size() > 0) {
                ExpandableHeightListView lv_go_walk = (ExpandableHeightListView) go_walk_layout.findViewById(R.id.list);
                lv_go_walk.setVisibility(View.VISIBLE);
                go_walk_layout.setVisibility(View.VISIBLE);

                GoForAWalkAdapter adapter = new GoForAWalkAdapter(getActivity(), currentPoi.getGoForAWalkActivities());
                lv_go_walk.setAdapter(adapter);
                lv_go_walk.setExpanded(true);
                adapter.notifyDataSetChanged();

                lv_go_walk.setOnItemClickListener(adapter.getNewClickItem(getActivity()));

                go_walk_layout_see_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(getActivity(), ListParcoursActivity.class);

                        i.putExtra("coordinates", currentPoi.getLocation().getCoordinate());

                        startActivity(i);
                    }
                });
            } else {
                go_walk_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same pattern as the activities section, with the restaurant icon, title and colour.
     */
    private void updateRestaurantsView() {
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

            if (currentPoi.getRestaurants() != null && currentPoi.getRestaurants().size() > 0) {
                ExpandableHeightListView lv_restaurants = (ExpandableHeightListView) restaurants_layout.findViewById(R.id.list);
                lv_restaurants.setVisibility(View.VISIBLE);
                restaurants_layout.setVisibility(View.VISIBLE);

                RestaurantsAdapter adapter = new RestaurantsAdapter(getActivity(), currentPoi.getRestaurants());
                lv_restaurants.setAdapter(adapter);
                lv_restaurants.setExpanded(true);
                adapter.notifyDataSetChanged();

                lv_restaurants.setOnItemClickListener(adapter.getNewClickItem(getActivity()));

                restaurants_layout_see_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
     * Same pattern again for hotels. The adapter takes an extra boolean, passed here as true.
     */
    private void updateHotelsView() {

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

            if (currentPoi.getHotels() != null && currentPoi.getHotels().size() > 0) {
                ExpandableHeightListView lv_hotels = (ExpandableHeightListView) hotels_layout.findViewById(R.id.list);
                lv_hotels.setVisibility(View.VISIBLE);
                hotels_layout.setVisibility(View.VISIBLE);

                HotelsAdapter adapter = new HotelsAdapter(getActivity(), currentPoi.getHotels(), true);
                lv_hotels.setAdapter(adapter);
                lv_hotels.setExpanded(true);
                adapter.notifyDataSetChanged();
                lv_hotels.setOnItemClickListener(adapter.getNewClickItem(getActivity()));

                hotels_layout_see_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
     * Uses the section layout only for its "see more" link: icon, title, list and top row are
     * hidden. The block is always visible while the activity is alive.
     */
    private void updateSitesView() {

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
                    Intent i = new Intent(getActivity(), DatasheetListAroundMeActivity.class);
                    // The extra key here is "coordinate", singular, while the list sections use
                    // "coordinates"; the key must match what DatasheetListAroundMeActivity reads.
                    i.putExtra("coordinate", currentPoi.getLocation().getCoordinate());
                    startActivity(i);
                }
            });
        }
    }

    /**
     * The favourite button needs a location with a city and a reflex id above 0. The route button
     * needs a coordinate and otherwise keeps its layout visibility.
     */
    private void displaySeeViews() {
        RelativeLayout addFavorites = (RelativeLayout) rootView.findViewById(R.id.addFavorites);
        RelativeLayout goto_layout = (RelativeLayout) rootView.findViewById(R.id.goto_layout);

        if (currentPoi.getLocation() != null && currentPoi.getLocation().getCity() != null && currentPoi.getLocation().getReflexId() > 0) {
            addFavorites.setVisibility(View.VISIBLE);
            addFavorites.setOnClickListener(this);

            // Looks up a stored favourite by POI id and reflex id (as a string); the result
            // arrives asynchronously in the callback below.
            AppDatabase.findFavWithId(new QueryTransaction.QueryResultListCallback<MTA2Favorite>() {

                @Override
                public void onListQueryResult(QueryTransaction transaction, @Nullable List<MTA2Favorite> tResult) {

                    // Only a match changes state. With no match the button keeps its unselected
                    // look and isInFavorites stays false.
                    if (tResult != null && tResult.size() > 0) {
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
            addFavorites.setVisibility(View.GONE);
        }

        if (currentPoi.getLocation() != null && currentPoi.getLocation().getCoordinate() != null) {
            goto_layout.setVisibility(View.VISIBLE);
            goto_layout.setOnClickListener(this);
        }
    }

    /**
     * Renders the description as HTML indented around an icon, then hides "see more" when the text
     * is short. It also runs from onResume, so each call rebuilds the text.
     */
    private void displayDescription() {
        RelativeLayout description_layout = (RelativeLayout) rootView.findViewById(R.id.description_layout);
        if (currentPoi.getDescriptionText() != null && getActivity() != null && !getActivity().isFinishing()) {
            description_layout.setVisibility(View.VISIBLE);

            Drawable dIcon = getActivity().getResources().getDrawable(R.drawable.bib_datasheet_description);
            // The indent is the icon's intrinsic width plus 25 pixels; an icon 60 px wide gives an
            // 85 px margin.
            int leftMargin = dIcon.getIntrinsicWidth() + 25;
            ImageView icon = (ImageView) rootView.findViewById(R.id.icon_description);
            icon.setBackgroundDrawable(dIcon);


            // HTML parsing treats raw newlines as spaces, so each one becomes <br/> to keep the
            // line breaks.
            String desription = currentPoi.getDescriptionText().replaceAll("\n", "<br/>");
            Spanned result;

            // On N and later the flags overload is used in legacy mode; older versions only have
            // the one-argument form.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                result = Html.fromHtml(desription, Html.FROM_HTML_MODE_LEGACY);
            } else {
                result = Html.fromHtml(desription);
            }

            // indent the first lines so the text flows around the icon
            SpannableString ss = new SpannableString(result);
            ss.setSpan(new MyLeadingMarginSpan(2, leftMargin), 0, ss.length(), 0);

            messageView = (TextView) rootView.findViewById(R.id.textDescription);
            rootView.findViewById(R.id.seeMore).setOnClickListener(this);
            messageView.setOnClickListener(this);
            messageView.setText(ss);
            // Posting waits until the text view has been laid out; before that getLineCount() is
            // not reliable. With 4 lines or fewer, "see more" is hidden.
            messageView.post(new Runnable() {
                @Override
                public void run() {
                    if (messageView.getLineCount() < 5) {
                        rootView.findViewById(R.id.seeMore).setVisibility(View.GONE);
                    }
                }
            });

        } else {
            description_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Routes clicks by view id; any other id does nothing.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.goto_layout) {

            // Below Lollipop, when the package tested by Utils is installed, the route goes
            // through ItineraryActions from the user's last known location. Every other case uses
            // Utils.navigateToPosition.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (Utils.isPackageViamichelinInstalled(getActivity().getPackageManager())) {

                    // destination
                    Location poiLocation = new Location("USERLOCATION");
                    poiLocation.setLatitude(currentPoi.getLocation().getCoordinate().getLatitude());
                    poiLocation.setLongitude(currentPoi.getLocation().getCoordinate().getLongitude());

                    new ItineraryActions.Builder()
                            .setContext(getActivity())
                            .setCoordinates(VoyageApplication.getInstance().getLastLocation(), poiLocation)
                            .build()
                            .navigateTo();

                } else {
                    Utils.navigateToPosition(currentPoi.getLocation(), currentPoi.getName(), getActivity());
                }

            } else {
                Utils.navigateToPosition(currentPoi.getLocation(), currentPoi.getName(), getActivity());
            }
        } else if (view.getId() == R.id.addFavorites) {
            ImageView favoritesImg = (ImageView) rootView.findViewById(R.id.addFavorites_img);
            TextView favoritesText = (TextView) rootView.findViewById(R.id.addFavorites_tv);
            // The button look is switched first, then the favourite is built, saved and stored in
            // the fields, so the next click takes the removal branch.
            if (!isInFavorites) {
                // on l'ajoute
                favoritesImg.setSelected(true);
                favoritesText.setText(R.string.datasheet_button_favorites_selected);

                MTA2Favorite favorite;
                if (currentPoi.getMedias() != null && currentPoi.getMedias().size() > 0) {
                    // The first media's URL is kept as the thumbnail. Without medias an empty string
                    // is stored. The full POI JSON is saved with the favourite.
                    favorite = new MTA2Favorite(currentPoi.getID(), currentPoi.getLanguage(), (currentPoi.getLocation().getReflexId() + ""), currentPoi.getLocation().getCity(), MTA2ElementType.Poi.toString(), currentPoi.getMedias().get(0).getUrl().toString(), currentPoi.toJSON());
                } else {
                    favorite = new MTA2Favorite(currentPoi.getID(), currentPoi.getLanguage(), (currentPoi.getLocation().getReflexId() + ""), currentPoi.getLocation().getCity(), MTA2ElementType.Poi.toString(), "", currentPoi.toJSON());
                }

                // favoritePoi is set to the saved object, which the removal branch needs.
                favorite.save();
                favoritePoi = favorite;
                isInFavorites = true;


            } else {
                // on veut l'enlever
                favoritesImg.setSelected(false);
                favoritesText.setText(R.string.datasheet_button_favorites_unselected);
                // Removes by POI id and reflex id through the favourite object kept from the
                // lookup or from the add.
                favoritePoi.remove(currentPoi.getID(), (currentPoi.getLocation().getReflexId() + ""));

                isInFavorites = false;
                favoritePoi = null;
                // This second lookup only logs whether the row is gone; it changes no state.
                AppDatabase.findFavWithId(new QueryTransaction.QueryResultListCallback<MTA2Favorite>() {

                    @Override
                    public void onListQueryResult(QueryTransaction transaction, @Nullable List<MTA2Favorite> tResult) {

                        if (tResult != null && tResult.size() > 0) {
                            Log.i("TAG", "FAVORITE NOT REMOVED");
                        } else {
                            Log.i("TAG", " OK   FAVORITE  REMOVED");

                        }
                    }
                }, currentPoi.getID(), (currentPoi.getLocation().getReflexId() + ""));
            }
        } else if (view.getId() == R.id.seePracticalInfos) {

            // listener sur la div des infos pratiques
        } else if (view.getId() == R.id.textDescription || view.getId() == R.id.seeMore) {

            // Expansion is one-way: after the first tap, later taps do nothing.
            if (!isTextViewClicked) {
                // expand the description to its full length
                messageView.setMaxLines(Integer.MAX_VALUE);
                rootView.findViewById(R.id.seeMore).setVisibility(View.GONE);
                isTextViewClicked = true;
            }
        }
    }


    /**
     * With JSON arguments currentPoi is already set here, so the description is rebuilt. With the
     * network path it stays null until the response, and this step is skipped.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (currentPoi != null) {
            displayDescription();
        }


    }

    /**
     * Sends a screen-view event with country, city, name and id. It reads the location without a
     * null check, so it needs a POI that has one.
     */
    private void manageStats() {
        HashMap<String, String> labelDict = new HashMap<>();

        labelDict.put("vm_country", currentPoi.getLocation().getCountryISO());
        labelDict.put("vm_city", currentPoi.getLocation().getCity());
        labelDict.put("vm_place_name", currentPoi.getName());
        labelDict.put("vm_place_id", currentPoi.getID());

        StatsManager.getInstance().trackState("favorite.datasheet.place", labelDict);
    }

    /**
     * Tracks the description read action with the labels StatsManager builds from the POI.
     */
    @Override
    public void onReadMore() {

        StatsManager.getInstance().trackAction("place.description.read", StatsManager.getDictForPoi(currentPoi));
    }


    /**
     * Runs many times during a drag. position is the leftmost visible page, so on page 3 of 5 the
     * counter shows "3/5". It also overwrites the counter with one media, giving "1/1".
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mediaCompteur.setText((position + 1) + "/" + currentPoi.getMedias().size());


    }

    /**
     * Empty; present because ViewPager.OnPageChangeListener requires it.
     */
    @Override
    public void onPageSelected(int position) {

    }

    /**
     * Empty; present because ViewPager.OnPageChangeListener requires it.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }


}
