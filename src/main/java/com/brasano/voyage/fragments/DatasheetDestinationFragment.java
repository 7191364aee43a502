/*
 * Loads one destination from the API and shows its datasheet: link rows to lists, an HTML
 * description, an auto-advancing image gallery, a static map preview and a header fragment.
 * onCreate reads the arguments, either a parcelled element or an id with a title flag, and
 * onActivityCreated sends the request. The success callback stores currentDestination, which the
 * click handlers, stats methods and page counter read afterwards. The fragment forwards its own
 * lifecycle calls to the MapView, and onDestroyView cancels the pending request.
 */
package com.brasano.voyage.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.brasano.voyage.R;
import com.brasano.voyage.activities.CustomActivity;
import com.brasano.voyage.activities.DatasheetDestinationActivity;
import com.brasano.voyage.activities.ListActivitesActivity;
import com.brasano.voyage.activities.ListHotelsActivity;
import com.brasano.voyage.activities.ListParcoursActivity;
import com.brasano.voyage.activities.ListPoisActivity;
import com.brasano.voyage.activities.ListRestaurantsActivity;
import com.brasano.voyage.activities.MapActivity;
import com.brasano.voyage.activities.PracticalInfosActivity;
import com.brasano.voyage.adapters.DestinationImageViewPagerAdapter;
import com.brasano.voyage.managers.FilterRequestManager;
import com.brasano.voyage.managers.StatsManager;
import com.brasano.voyage.map.MapboxManager;
import com.brasano.voyage.models.MTA2Destination;
import com.brasano.voyage.models.MTA2Element;
import com.brasano.voyage.models.MTA2ElementType;
import com.brasano.voyage.networking.ApiClient;
import com.brasano.voyage.networking.responses.DataObjectResponse;
import com.brasano.voyage.utils.ui.MyLeadingMarginSpan;
import com.brasano.voyage.utils.ui.ViewPagerScrollerHelper;

import java.lang.reflect.Field;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the link rows and the description, and as the page listener
 * that keeps the media counter in step with the pager.
 */
public class DatasheetDestinationFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Bundle keys. The element factory sets only ARG1, and the id factory sets ARG2 and ARG3.
     */
    private static final String ARG1 = "destination";
    private static final String ARG2 = "poi_id";
    private static final String ARG3 = "showTitle";

    private ViewPager mediasPager;
    private TextView mediaCompteur;
    private MapView mapView;
    /**
     * Index of the page that the autoplay runnable last moved to. It is written only by the
     * runnable; onPageScrolled has a parameter of the same name that hides it.
     */
    private int position = 0;
    private MapboxMap map;
    /**
     * Holds the getDestination call so onDestroyView can cancel it.
     */
    private Call currentRequest = null;
    DestinationImageViewPagerAdapter adapter;
    ImageView leftArrow, rightArrow;
    /**
     * Stays null until a response with data arrives; onResume checks it before redrawing the
     * description.
     */
    private MTA2Destination currentDestination = null;
    ProgressBar pb_loading = null;
    private View rootView = null;
    private MTA2Element extra_destination = null ;
    private String extra_destination_id = null ;
    /**
     * Starts true, but once arguments exist it is overwritten by getBoolean(ARG3). The element
     * factory never puts ARG3, so Bundle returns false there and filters are not cleared.
     */
    private boolean showTitle = true ;
    TextView messageView ;

    /**
     * The element's search value, ID and type later build the request, and its display text
     * becomes the first toolbar title.
     */
    public static DatasheetDestinationFragment newInstance(MTA2Element currentDestination) {
        DatasheetDestinationFragment fragment = new DatasheetDestinationFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG1, currentDestination);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used when only a destination id is known; _showTitle decides in onCreate whether the shared
     * filters are reset.
     */
    public static DatasheetDestinationFragment newInstance(String poi_id, boolean _showTitle) {
        DatasheetDestinationFragment fragment = new DatasheetDestinationFragment();
        Bundle args = new Bundle();
        args.putString(ARG2, poi_id);
        args.putBoolean(ARG3, _showTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            extra_destination = getArguments().getParcelable(ARG1);
            extra_destination_id = getArguments().getString(ARG2);
            showTitle = getArguments().getBoolean(ARG3);
        }
        // Resets the app-wide FilterRequestManager, so list screens opened from this datasheet
        // start without filters left from earlier searches.
        if (showTitle)
            FilterRequestManager.getInstance().clearFilters();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated here and kept in rootView, because every display method looks up its views
        // through it after the response arrives.
        rootView = inflater.inflate(R.layout.datasheet_destination, container, false);

        mapView = (MapView) rootView.findViewById(R.id.destination_mapView);
        // A Mapbox MapView must get onCreate with the saved state before the onStart, onResume and
        // similar calls forwarded below.
        mapView.onCreate(savedInstanceState);


        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Guards against onCreateView having returned no view; with a null rootView no request is
        // sent at all.
        if (rootView != null) {
            pb_loading = (ProgressBar) rootView.findViewById(R.id.pb_loading);
            // Captured as final for use inside the callback. This is the activity's manager, not
            // the child manager, so the header goes into the activity's header_container.
            final FragmentManager frgManager = getActivity().getSupportFragmentManager();
            if (extra_destination != null) {
                // Gives an early title from the element's display text; the success callback later
                // replaces it with the loaded destination's name.
                if (getActivity() instanceof CustomActivity)
                    ((CustomActivity)getActivity()).setToolbarTitle(extra_destination.getDisplay());

                // An element argument sends its search value, ID and type; otherwise only the id
                // string is sent.
                currentRequest = ApiClient.VoyageAPI().getDestination(extra_destination.getSearch(),
                        extra_destination.getID(), extra_destination.getType().toString());
            }
            else
                currentRequest = ApiClient.VoyageAPI().getDestination(extra_destination_id);
            // The request runs asynchronously. Retrofit on Android delivers these callbacks on the
            // main thread, so the views can be touched directly.
            currentRequest.enqueue(new Callback<DataObjectResponse<MTA2Destination>>() {
                @Override
                public void onResponse(Call<DataObjectResponse<MTA2Destination>> call, Response<DataObjectResponse<MTA2Destination>> response) {
                    // The response can arrive after the fragment is detached or the host is
                    // closing; in that case it is ignored.
                    if (getActivity() != null && !getActivity().isFinishing()) {

                        // A response without a body or without data closes the host activity and
                        // leaves the spinner running.
                        if (response.body() != null && response.body().getData()!=null) {

                            currentDestination = response.body().getData();
                            // Each of these methods reads currentDestination, so they must run
                            // after the assignment. manageStats records one datasheet view for
                            // each successful load.
                            displaySeeViews();
                            displayDescription();
                            updateImageGallery();
                            initMapView();
                            manageStats();
                            if (getActivity() instanceof  CustomActivity)
                                ((CustomActivity)getActivity()).setToolbarTitle( currentDestination.getName());
                            DatasheetDestinationHeaderFragment headerFragment = DatasheetDestinationHeaderFragment.newInstance(currentDestination);
                            // commitAllowingStateLoss avoids the IllegalStateException that commit
                            // throws when the response lands after the activity has saved its
                            // state.
                            frgManager.beginTransaction().replace(R.id.header_container, headerFragment).commitAllowingStateLoss();

                            // The spinner is hidden only here and in onFailure.
                            pb_loading.setVisibility(View.GONE);
                        }
                        else
                            getActivity().finish();
                    }
                }

                // A failed load hides a MapActivity bottom sheet, or closes a
                // DatasheetDestinationActivity host, unless the host is already finishing.
                @Override
                public void onFailure(Call<DataObjectResponse<MTA2Destination>> call, Throwable t) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        pb_loading.setVisibility(View.GONE);
                        if (getActivity() instanceof MapActivity)
                            ((MapActivity)getActivity()).hideBottomSheet();
                        if (getActivity()instanceof DatasheetDestinationActivity)
                            getActivity().finish();
                    }
                }
            });
        }
    }

    /**
     * Wires the gallery after the data loads. The arrows move the pager one page back or forward,
     * and ViewPager clamps the index, so pressing left on page 0 stays on page 0.
     */
    private void updateImageGallery() {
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
        // Builds the gallery only when there is at least one media; otherwise the whole pager is
        // hidden.
        if (currentDestination.getMedias()!=null && currentDestination.getMedias().size() > 0) {
            mediasPager.requestFocus();
            // Swap the pager's private scroller for one with a decelerating animation
            try {
                Field mScroller;
                // Reaches ViewPager's private mScroller by reflection. If that fails, the error is
                // only printed and the pager keeps its default scroller and animation.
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
            // Creates the adapter only while the host is alive, and starts autoplay with its first
            // tick 5 seconds later.
            if (!getActivity().isFinishing()) {
                adapter = new DestinationImageViewPagerAdapter(getActivity(), currentDestination.getMedias(), getActivity().getSupportFragmentManager(), currentDestination);
                mediasPager.setAdapter(adapter);
                handler.postDelayed(runnable, 5000);
            }
            mediasPager.setCurrentItem(0);
            mediasPager.addOnPageChangeListener(this);
            // With 3 medias the counter first reads "1/3", and onPageScrolled rewrites it as pages
            // move. With a single media this text is not set, but the view is still made visible.
            if (currentDestination.getMedias().size() > 1)
                mediaCompteur.setText("1/"+currentDestination.getMedias().size());
            mediaCompteur.setVisibility(View.VISIBLE);
        } else
            mediasPager.setVisibility(View.GONE);
    }

    /**
     * Shows a row, and registers this fragment as its click listener, for each destination count
     * above zero and hides it otherwise. The practical info row is only shown when present and is
     * never hidden here.
     */
    private void displaySeeViews() {
        RelativeLayout seeAllPoisPushed = (RelativeLayout) rootView.findViewById(R.id.seeAllPoisPushed);
        RelativeLayout seeAllWalks = (RelativeLayout) rootView.findViewById(R.id.seeAllWalks);
        RelativeLayout seeAllRestaurants = (RelativeLayout) rootView.findViewById(R.id.seeAllRestaurants);
        RelativeLayout seeAllHotels = (RelativeLayout) rootView.findViewById(R.id.seeAllHotels);
        RelativeLayout seeAllActivities = (RelativeLayout) rootView.findViewById(R.id.seeAllActivities);
        RelativeLayout seePracticalInfos = (RelativeLayout) rootView.findViewById(R.id.seePracticalInfos);
        if (currentDestination.getInfoPratique() != null) {
            seePracticalInfos.setVisibility(View.VISIBLE);
            seePracticalInfos.setOnClickListener(this);
        }

        if (currentDestination.getNbPois() > 0) {
            seeAllPoisPushed.setVisibility(View.VISIBLE);
            seeAllPoisPushed.setOnClickListener(this);
        } else
            seeAllPoisPushed.setVisibility(View.GONE);
        if (currentDestination.getNbParcours() > 0) {
            seeAllWalks.setVisibility(View.VISIBLE);
            seeAllWalks.setOnClickListener(this);
        } else
            seeAllWalks.setVisibility(View.GONE);
        if (currentDestination.getNbRestaurants() > 0) {
            seeAllRestaurants.setVisibility(View.VISIBLE);
            seeAllRestaurants.setOnClickListener(this);
        } else
            seeAllRestaurants.setVisibility(View.GONE);
        if (currentDestination.getNbHotels() > 0) {
            seeAllHotels.setVisibility(View.VISIBLE);
            seeAllHotels.setOnClickListener(this);
        } else
            seeAllHotels.setVisibility(View.GONE);
        if (currentDestination.getNbActivities() > 0) {
            seeAllActivities.setVisibility(View.VISIBLE);
            seeAllActivities.setOnClickListener(this);
        } else
            seeAllActivities.setVisibility(View.GONE);

    }

    /**
     * Builds the description as styled text with an indent that leaves room for the icon. onResume
     * calls it again, which rebuilds the span and repeats the "see more" check.
     */
    private void displayDescription() {
        RelativeLayout description_layout = (RelativeLayout) rootView.findViewById(R.id.description_layout);
        if (currentDestination.getLongDescription() != null) {
            description_layout.setVisibility(View.VISIBLE);
            Drawable dIcon = getResources().getDrawable(R.drawable.bib_datasheet_description);
            // The indent is the icon's width plus 25 pixels; a 48 pixel wide icon gives a 73 pixel
            // margin.
            final int leftMargin = dIcon.getIntrinsicWidth() + 25;
            ImageView icon = (ImageView) rootView.findViewById(R.id.icon_description);
            icon.setBackgroundDrawable(dIcon);
            // HTML parsing folds plain newlines into spaces, so they become <br/> tags to keep the
            // line breaks.
            final String desription = currentDestination.getLongDescription().replaceAll("\n", "<br/>");
            Spanned result;
            // Html.fromHtml with a flags argument exists only from API 24; older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= 24) {
                result = Html.fromHtml(desription, Html.FROM_HTML_MODE_COMPACT);
            } else
                result = Html.fromHtml(desription);
            SpannableString ss = new SpannableString(result);
            // Covers the whole text with MyLeadingMarginSpan built from 2 and the computed margin.
            ss.setSpan(new MyLeadingMarginSpan(2, leftMargin), 0, ss.length(), 0);

            messageView = (TextView) rootView.findViewById(R.id.textDescription);
            // Tapping either the text or the "see more" view expands the description through
            // onClick.
            rootView.findViewById(R.id.seeMore).setOnClickListener(this);
            messageView.setOnClickListener(this);
            messageView.setText(ss);
            // Hide "see more" once laid out if the text is short enough
            messageView.post(new Runnable() {
                @Override
                public void run() {
                    // The line count is only known after layout, which is why this check is
                    // posted. Text shorter than 5 lines needs no "see more" view.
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
     * Makes the map a non-interactive preview fitted to the destination's NE and SW corners; any
     * tap opens the full MapActivity for this destination.
     */
    private void initMapView() {
        LatLngBounds latLngBounds = new LatLngBounds.Builder().include(new LatLng(currentDestination.getNE().getLatitude(), currentDestination.getNE().getLongitude())).include(new LatLng(currentDestination.getSW().getLatitude(), currentDestination.getSW().getLongitude())).build();
        if (mapView != null) {

            mapView.getMapAsync(mapboxMap -> {
                map = mapboxMap;
                mapView.setVisibility(View.VISIBLE);
                // With gestures off, the user cannot pan or zoom the preview; taps still reach the
                // listeners below.
                mapboxMap.getUiSettings().setAllGesturesEnabled(false);
                mapboxMap.getUiSettings().setCompassEnabled(false);
                mapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(@NonNull Marker marker) {
                        Intent mapIntent = new Intent(getActivity(), MapActivity.class);
                        mapIntent.putExtra("map_extra", currentDestination);
                        getActivity().startActivity(mapIntent);
                        // Returning true consumes the marker tap, so Mapbox does not open its
                        // default info window as well.
                        return true;
                    }
                });
                mapboxMap.addOnMapClickListener(point -> {
                    Intent mapIntent = new Intent(getActivity(), MapActivity.class);
                    mapIntent.putExtra("map_extra", currentDestination);
                    getActivity().startActivity(mapIntent);
                });
                // Fits the camera to the corner bounds with 16 pixels of padding before
                // MapboxManager draws the destination's data on this map.
                mapboxMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 16));
                MapboxManager.getInstance();
                MapboxManager.refreshData(getActivity(), map, currentDestination, null, null);
            });
        }
    }

    /**
     * Routes clicks by view id. Every list row sends a stats event and starts its screen with the
     * destination's values as extras, and the description branch expands the text in place.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.seeAllPoisPushed) {
            HashMap<String, String> labelDict = new HashMap<String, String>();
            // The "" + concatenation turns a null getter result into the text "null" instead of
            // storing null in the label map.
            labelDict.put("vm_dest_id", "" + currentDestination.getID());
            labelDict.put("vm_dest_name", currentDestination.getName());
            labelDict.put("vm_country", "" + currentDestination.getCountryISO());
            if (currentDestination.getType() == MTA2ElementType.City)
                labelDict.put("vm_city", "" + currentDestination.getName());
            StatsManager.getInstance().trackState("place.result", labelDict);
            Intent i = new Intent(getActivity(), ListPoisActivity.class);
            i.putExtra("nb_pois", currentDestination.getNbPois());
            i.putExtra("destination_name", currentDestination.getName());
            i.putExtra("id_destination", currentDestination.getID());
            manageStats("Bouton.liste.touristique");
            startActivity(i);
        } else if (view.getId() == R.id.seeAllWalks) {
            Intent i = new Intent(getActivity(), ListParcoursActivity.class);
            i.putExtra("nb_pois", currentDestination.getNbPois());
            i.putExtra("destination_name", currentDestination.getName());
            i.putExtra("destination_country", currentDestination.getCountryISO());
            i.putExtra("id_destination", currentDestination.getID());
            manageStats("Bouton.liste.balades");
            startActivity(i);
        } else if (view.getId() == R.id.seeAllRestaurants) {
            Intent i = new Intent(getActivity(), ListRestaurantsActivity.class);
            // Restaurants, hotels and activities are looked up by coordinates alone, so only these
            // branches also send an affiliate event.
            i.putExtra("coordinates", currentDestination.getCoordinate());
            manageStats("Bouton.liste.restaurants");
            manageAffiliateStats("affiliate.restaurant.result");
            startActivity(i);
        } else if (view.getId() == R.id.seeAllHotels) {
            Intent i = new Intent(getActivity(), ListHotelsActivity.class);
            i.putExtra("coordinates", currentDestination.getCoordinate());
            manageStats("Bouton.liste.hotels");
            manageAffiliateStats("affiliate.hotel.result");
            startActivity(i);
        } else if (view.getId() == R.id.seeAllActivities) {
            Intent i = new Intent(getActivity(), ListActivitesActivity.class);
            i.putExtra("coordinates", currentDestination.getCoordinate());
            manageStats("Bouton.liste.activites");
            manageAffiliateStats("affiliate.activity.result");
            startActivity(i);
        } else if (view.getId() == R.id.seePracticalInfos) {
            Intent i = new Intent(getActivity(), PracticalInfosActivity.class);
            HashMap<String, String> labelDict = new HashMap<String, String>();
            labelDict.put("vm_dest_id", "" + currentDestination.getID());
            labelDict.put("vm_dest_name", currentDestination.getName());
            labelDict.put("vm_country", "" + currentDestination.getCountryISO());
            if (currentDestination.getType() == MTA2ElementType.City)
                labelDict.put("vm_city", "" + currentDestination.getName());
            StatsManager.getInstance().trackState("destination.infopratique", labelDict);
            i.putExtra("name", currentDestination.getName());
            // Passes the practical info content to PracticalInfosActivity under the webview_html
            // key.
            i.putExtra("webview_html", currentDestination.getInfoPratique());
            startActivity(i);
        }
        else if ((view.getId() == R.id.textDescription || view.getId() == R.id.seeMore) && !isTextViewClicked) {
            // Removes the line limit so the full text shows, then hides the "see more" view
            // because nothing is left to reveal.
            messageView.setMaxLines(Integer.MAX_VALUE);
            rootView.findViewById(R.id.seeMore).setVisibility(View.GONE);
            isTextViewClicked = true ;
        }
    }

    /**
     * Set by onClick and never reset, so the description stays expanded for this fragment
     * instance, including after the redraw in onResume.
     */
    boolean isTextViewClicked = false ;

    /**
     * Records a user action for a list button, tagged with the datasheet page and the destination.
     * A vm_city label is added only for City destinations. Values go in directly, so a null getter
     * result stays null.
     */
    private void manageStats(String name) {
        HashMap<String, String> labelDict = new HashMap<String, String>();
        labelDict.put("vm_page", "datasheet");
        labelDict.put("vm_country", currentDestination.getCountryISO());
        labelDict.put("vm_dest_id", currentDestination.getID());
        labelDict.put("vm_dest_name", currentDestination.getName());
        if (currentDestination.getType() == MTA2ElementType.City)
            labelDict.put("vm_city", currentDestination.getName());
        StatsManager.getInstance().trackAction(name, labelDict);
    }

    /**
     * Records an affiliate result view with only the country, plus the city name for City
     * destinations.
     */
    private void manageAffiliateStats(String name) {
        HashMap<String, String> labelDict = new HashMap<String, String>();
        labelDict.put("vm_country", currentDestination.getCountryISO());
        if (currentDestination.getType() == MTA2ElementType.City)
            labelDict.put("vm_city", currentDestination.getName());

        StatsManager.getInstance().trackState(name, labelDict);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null)
            mapView.onResume();
        if (currentDestination != null)
            displayDescription();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null)
            mapView.onPause();

    }

    /**
     * Clears the shared MapboxManager data as well as the map view's own caches.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        MapboxManager.getInstance();
        MapboxManager.clearData(true);
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null)
            mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null)
            mapView.onStop();
    }

    /**
     * Destroys the map view, cancels the request, then removes the drawn annotations from the map
     * object kept from getMapAsync.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapView != null)
            mapView.onDestroy();
        // A stopped fragment still receives its pending response; only a destroyed one drops it.
        if (currentRequest != null)
            currentRequest.cancel();
        // map is set only once getMapAsync has returned, so this cleanup is skipped if the map
        // never became ready.
        if (map != null) {
            map.removeAnnotations();
            map.clear();
        }

    }

    /**
     * Records the datasheet view state once per successful load, using the same labels as the pois
     * and practical info events in onClick.
     */
    private void manageStats() {
        HashMap<String, String> labelDict = new HashMap<String, String>();
        labelDict.put("vm_dest_id", "" + currentDestination.getID());
        labelDict.put("vm_dest_name", currentDestination.getName());
        labelDict.put("vm_country", "" + currentDestination.getCountryISO());
        if (currentDestination.getType() == MTA2ElementType.City)
            labelDict.put("vm_city", "" + currentDestination.getName());
        StatsManager.getInstance().trackState("destination.datasheet", labelDict);
    }

    /**
     * Created when the fragment is constructed, so it posts to the looper of the thread that
     * builds the fragment.
     */
    private Handler handler = new Handler();
    // Advances the media pager every 5 seconds, wrapping back to the first page
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mediasPager != null && adapter != null) {
                // Trace with 3 pages: the ticks set position to 1, then 2, then 3. ViewPager
                // clamps 3 to page 2, and on the next tick position 3 is at least 3, so the pager
                // jumps back to page 0 without animation. The last page therefore shows for two
                // intervals.
                if (position >= adapter.getCount()) {
                    position = 0;
                    mediasPager.setCurrentItem(position, false);
                } else {
                    position = mediasPager.getCurrentItem() + 1;
                    mediasPager.setCurrentItem(position, true);
                }
                // Reschedules itself only while the pager and adapter exist, so the loop never
                // starts before updateImageGallery sets them.
                handler.postDelayed(runnable, 5000);
            }
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Fires repeatedly during a drag with the page at the left edge, so the counter changes as
        // soon as the next page is fully in view. The position used here is the method's
        // parameter, not the field.
        mediaCompteur.setText(position+1+"/"+currentDestination.getMedias().size()) ;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
