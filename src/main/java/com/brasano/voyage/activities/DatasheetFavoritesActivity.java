/*
 * Shows a city's saved favorites on a Mapbox map and opens a datasheet fragment in a bottom sheet
 * for the selected one. Once the map is ready, the favorites for the city and reflexId from the
 * launching intent are fetched asynchronously. They are decoded from their stored JSON into five
 * static per-type lists and drawn as markers whose title is the element JSON and whose snippet
 * encodes the type, the per-type index and the marker index. The camera then fits all markers or,
 * with at most one, centers on the city's last favorite and selects it. Marker clicks swap icons,
 * the datasheet fragment and the peek height, and drop any parcours route, which MapboxManager
 * draws and reports back through this activity's callback methods.
 */
package com.brasano.voyage.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.plugins.locationlayer.LocationLayerPlugin;
import com.brasano.voyage.R;
import com.brasano.voyage.database.AppDatabase;
import com.brasano.voyage.fragments.DatasheetActivityFragment;
import com.brasano.voyage.fragments.DatasheetHotelFragment;
import com.brasano.voyage.fragments.DatasheetParcoursFavorisFragment;
import com.brasano.voyage.fragments.DatasheetPoiFavorisFragment;
import com.brasano.voyage.fragments.DatasheetRestaurantFragment;
import com.brasano.voyage.map.MapboxManager;
import com.brasano.voyage.map.tasks.OnPolylineReadyToDisplayCallback;
import com.brasano.voyage.models.MTA2Activity;
import com.brasano.voyage.models.MTA2Duration;
import com.brasano.voyage.models.MTA2ElementType;
import com.brasano.voyage.models.MTA2Favorite;
import com.brasano.voyage.models.MTA2Hotel;
import com.brasano.voyage.models.MTA2Path;
import com.brasano.voyage.models.MTA2Poi;
import com.brasano.voyage.models.MTA2Restaurant;
import com.brasano.voyage.models.MTA2Step;
import com.brasano.voyage.utils.Utils;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Map activity used to display the favorites (Pois/Restaurants/Hotels/Activities,Parcour) of a city given by intent parameters
 *
 */
public class DatasheetFavoritesActivity extends CustomActivity
        implements View.OnClickListener, OnPolylineReadyToDisplayCallback, MapboxManager.OnRefreshFinished,
            MapboxMap.OnMarkerClickListener {


    /**
     * Intent extra holding the city name. It is the query key for both database lookups and,
     * passed through Utils.capitalize, part of the toolbar title; without it
     * getFavoritesPoisToDisplay fetches nothing.
     */
    public static final String FAVORITES_CITY_SEARCH_EXTRAS = "favorite_city";
    /**
     * Intent extra passed alongside the city to both database queries; Bundle.getString yields
     * null when it is absent, and that null is passed on.
     */
    public static final String FAVORITES_REFLEXID_SEARCH_EXTRAS = "favorite_reflexId";
    /**
     * Request code for the filter screen; onActivityResult only reacts to results carrying this
     * code.
     */
    private static final int ITENT_FILTER_RESULT = 100;

    /**
     * Per-type favorites decoded from JSON. They are static, so they outlive a single activity
     * instance, and clearData resets all five to null. Each list is created only when a favorite
     * of its type arrives, so null means none of that type.
     */
    private static List<MTA2Activity> activities = null;
    private static List<MTA2Restaurant> restaurants = null;
    private static List<MTA2Hotel> hotels = null;
    private static List<MTA2Poi> pois = null;
    private static List<MTA2Path> paths = null;
    /**
     * Parcours whose route onRefreshFinished redraws and whose ID is attached to step datasheets;
     * set from outside through setCurrentPath.
     */
    private MTA2Path currentPath = null;

    private MapView mapView;
    private List<MTA2Favorite> favoris;
    private MapboxMap map;
    /**
     * Route polyline reported through OnPolylineReadyToDisplay; removed when a marker other than a
     * step is clicked.
     */
    private Polyline displayPolyline = null;
    /**
     * Marker currently highlighted; its icon is reset to the unselected variant before another
     * marker takes its place.
     */
    private Marker lastSelectedMarker = null;
    /**
     * Step markers of the displayed parcours, received in OnMarkersReadyToDisplay.
     */
    private List<Marker> stepsMarkers = null;
    /**
     * Favorite markers whose title equals a step marker's title; they are taken off the map while
     * the parcours is shown so the same place is not drawn twice.
     */
    private List<Marker> similar_step_markers = null;
    private ImageView mapView_center_position;
    private LinearLayout parcours_layout_infos = null;
    private TextView parcours_duration = null;
    private TextView parcours_km = null;
    private String parcoursId = null;
    private BottomSheetBehavior<View> behavior;
    /**
     * Peek height applied to the bottom sheet. On each marker selection it is recomputed in pixels
     * from a dp constant: restaurants get their own height and every other type gets the hotel
     * height.
     */
    private int bottom_sheet_height = MapboxManager.BOTTOM_SHEET_HEIGHT_STANDARD;

    private ImageView fleche_previous;
    private ImageView fleche_next;
    private View bottomSheet;

    private boolean firstLaunch = true;
    private Location lastLocation;
    private String currentParcourGeoJson = null;
    private LocationLayerPlugin locationLayerPlugin;

    /**
     * Index read from the part after "&&" in the selected marker's snippet, that is the number of
     * markers on the map when it was added; the previous and next arrows step it by one.
     */
    private int favoritePositon;

    /**
     * Steps of the displayed parcours; while non-null, onRefreshFinished removes the step and
     * duplicate markers.
     */
    private List<MTA2Step> stepsPois = null;

    /**
     * Position of every favorite marker added by displayFavorites, used to choose between fitting
     * all markers and centering on one.
     */
    private ArrayList<LatLng> markersPositionList = null;
    /**
     * Padding in pixels applied on all four sides when the camera fits the bounds of all markers.
     */
    private int mapBoundsPadding = 100;

    /**
     * Injected by ButterKnife.bind in onCreate; initBottomSheet reads it, so binding must happen
     * before that call.
     */
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;


   /**
    * Builds the screen in a fixed order. Views are bound before initBottomSheet uses
    * coordinatorLayout, and MapView.onCreate receives the saved state before getMapAsync.
    * Favorites are fetched only inside onMapReady, because every drawing step needs the map.
    */
   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.map_datasheet_around_me_activity);

        initToolbar();

       MapboxManager.getInstance().clearData(true);

       ButterKnife.bind(this);
       markersPositionList = new ArrayList<>();

       parcours_layout_infos = (LinearLayout)findViewById(R.id.parcours_layout_infos);
       parcours_duration = (TextView)findViewById(R.id.parcours_duration);
       parcours_km = (TextView)findViewById(R.id.parcours_km);
       parcours_layout_infos = (LinearLayout)findViewById(R.id.parcours_layout_infos);

       ImageView filter = (ImageView) findViewById(R.id.mapView_filter);
       filter.setVisibility(View.GONE);

       mapView_center_position = (ImageView) findViewById(R.id.mapView_around_me);
       mapView_center_position.setOnClickListener(this);

       // Init Bottom sheet
       initBottomSheet();

       mapView = (MapView) findViewById(R.id.mapView);
       // MapView needs its lifecycle forwarded, starting with onCreate and the saved state; the
       // matching calls are in onStart, onResume, onPause, onStop, onLowMemory and onDestroy.
       mapView.onCreate(savedInstanceState);

       // The favorite lists are static, so data from an earlier instance is cleared before the map
       // loads; onMapReady clears them again right before fetching.
       clearData();

       mapView.getMapAsync(new OnMapReadyCallback() {
           @Override
           public void onMapReady(MapboxMap mapboxMap) {
               mapboxMap.getUiSettings().setCompassEnabled(false);
               mapboxMap.getUiSettings().setLogoEnabled(false);

               mapboxMap.getUiSettings().setAttributionGravity(Gravity.BOTTOM | Gravity.RIGHT);
               mapboxMap.getUiSettings().setAttributionTintColor(ContextCompat.getColor(DatasheetFavoritesActivity.this, R.color.teal));

               // The location layer is set up only when fine or coarse location is already
               // granted. An existing plugin is reused, and registering it as a lifecycle observer
               // ties it to this activity's lifecycle.
               if (ActivityCompat.checkSelfPermission(DatasheetFavoritesActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                       PackageManager.PERMISSION_GRANTED
                       || ActivityCompat.checkSelfPermission(DatasheetFavoritesActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                       PackageManager.PERMISSION_GRANTED) {
                   if (locationLayerPlugin == null) {
                       locationLayerPlugin = new LocationLayerPlugin(mapView, mapboxMap);
                   }
                   locationLayerPlugin.setCameraMode(0);

                   // Add the location layer to the lifecycle
                   getLifecycle().addObserver(locationLayerPlugin);
               }

               // The map reference must be set before fetching, since displayFavorites and the
               // camera methods work on it and displayFavorites does nothing while it is null.
               map = mapboxMap;

               // Clear the lists of displayed elements before retrieving the favorites to display.
               clearData();
               getFavoritesPoisToDisplay();
           }
        });
    }

    /**
     * Loads the city's favorites asynchronously, sorts them by type string into the static lists,
     * then draws them. Nothing happens if the intent has no city extra.
     */
    private void getFavoritesPoisToDisplay() {

        if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(FAVORITES_CITY_SEARCH_EXTRAS)) {
            AppDatabase.fetchAsyncFavoritesFromCity(new QueryTransaction.QueryResultListCallback<MTA2Favorite>() {
                @Override
                public void onListQueryResult(QueryTransaction transaction, @Nullable List<MTA2Favorite> tResult) {

                    // Kept for the bound check of the next arrow in manageNextFav.
                    favoris = tResult;

                    // The title fills the favorites_title format with the capitalized city and the
                    // result count; for example, a city extra "lyon" with 3 results fills it with
                    // Utils.capitalize("lyon") and 3.
                    setToolbarTitle(String.format(getString(R.string.favorites_title),
                            Utils.capitalize(getIntent().getExtras().getString(FAVORITES_CITY_SEARCH_EXTRAS)),
                            tResult.size()));

                    // Each favorite's type string is compared with the enum's string form, and a
                    // favorite matching none of the five types is skipped. Its stored JSON is
                    // decoded into the matching model and appended, so list order follows query
                    // order, which fixes the per-type index written into each marker snippet.
                    for(MTA2Favorite fav:favoris) {
                        if(fav.getType().equals(MTA2ElementType.Poi.toString())) {
                            if(pois == null) {
                                pois = new ArrayList<MTA2Poi>();
                            }
                            pois.add(MTA2Poi.fromJSON(fav.getFavoriteJSON()));
                        }
                        else if(fav.getType().equals(MTA2ElementType.Path.toString())) {
                            if(paths == null) {
                                paths = new ArrayList<MTA2Path>();
                            }
                            paths.add(MTA2Path.fromJSON(fav.getFavoriteJSON()));
                        }
                        else if(fav.getType().equals(MTA2ElementType.Restaurant.toString())) {
                            if(restaurants == null) {
                                restaurants = new ArrayList<MTA2Restaurant>();
                            }
                            restaurants.add(MTA2Restaurant.fromJSON(fav.getFavoriteJSON()));
                        }
                        else if(fav.getType().equals(MTA2ElementType.Hotel.toString())) {
                            if(hotels == null) {
                                hotels = new ArrayList<MTA2Hotel>();
                            }
                            hotels.add(MTA2Hotel.fromJSON(fav.getFavoriteJSON()));
                        }
                        else if(fav.getType().equals(MTA2ElementType.Activity.toString())) {
                            if(activities == null) {
                                activities = new ArrayList<MTA2Activity>();
                            }
                            activities.add(MTA2Activity.fromJSON(fav.getFavoriteJSON()));
                        }
                    }
                    // Drawing happens inside the callback because the lists are only filled once
                    // the query returns.
                    displayFavorites();

                }
            }, getIntent().getExtras().getString(FAVORITES_CITY_SEARCH_EXTRAS), getIntent().getExtras().getString(FAVORITES_REFLEXID_SEARCH_EXTRAS));
        }
    }

    /**
     * Redraws every favorite from the static lists and then moves the camera. Clearing the map
     * first matters: each snippet records the marker count at the moment its marker is added, so
     * the first marker gets index 0. Markers go in the order POIs, paths, activities, hotels,
     * restaurants, so with 2 POIs and 1 hotel the hotel's snippet ends in "&&2". Without a map
     * nothing is drawn.
     */
    private void displayFavorites() {

        if(map != null) {

            markersPositionList.clear();
            map.clear();
            // Marker clicks go to onMarkerClick; the listener is set again on every redraw.
            map.setOnMarkerClickListener(this);

            // Display all markers
            if(pois != null && pois.size() > 0) {
                displayPoisMarkers(DatasheetFavoritesActivity.this, map, null, pois);
            }

            if(paths != null && paths.size() > 0) {
                displayPathMarkers(DatasheetFavoritesActivity.this, map, null, paths);
            }

            if(activities != null && activities.size() > 0) {
                displayActivitiesMarkers(DatasheetFavoritesActivity.this, map, activities);
            }

            if(hotels != null && hotels.size() > 0) {
                displayHotelsMarkers(DatasheetFavoritesActivity.this, map, hotels);
            }

            if(restaurants != null && restaurants.size() > 0) {
                displayRestaurantsMarkers(DatasheetFavoritesActivity.this, map, restaurants);
            }

            // With two or more positions all are fitted. With zero or one, the camera centers on
            // the city's last favorite and selects it, which also opens its datasheet.
            if (markersPositionList.size() > 1) {
                moveToAllMarkers();
            } else {
                moveToFirstMarker();
            }
        }
    }

    /**
     * Moves the camera without animation. A single position is centered at the current zoom, and
     * two or more are fitted inside a bounds box with mapBoundsPadding pixels on every side. A
     * null or empty list leaves the camera where it is.
     */
    private void moveToAllMarkers() {
        if (markersPositionList != null && !markersPositionList.isEmpty()) {
            if (markersPositionList.size() < 2) {
                map.moveCamera(CameraUpdateFactory.newLatLng(markersPositionList.get(0)));
            } else {
                LatLngBounds latLngBounds = new LatLngBounds.Builder()
                        .includes(markersPositionList)
                        .build();
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, mapBoundsPadding, mapBoundsPadding, mapBoundsPadding, mapBoundsPadding));
            }
        }
    }

    /**
     * Centers the map on the last favorite of the city, opens its datasheet and selects its marker
     */
    private void moveToFirstMarker() {

        // The query uses the same city and reflexId extras as the favorites fetch, and only the
        // first result is used.
        AppDatabase.findLastFavForCity(new QueryTransaction.QueryResultListCallback<MTA2Favorite>() {
            @Override
            public void onListQueryResult(QueryTransaction transaction, @Nullable List<MTA2Favorite> tResult) {

                if(tResult != null && tResult.size() > 0) {
                    // Default peek height, converted from dp to pixels with the display metrics;
                    // for example, a constant of 150 dp at density 2.0 would give 300 px. Only the
                    // restaurant branch picks a different constant.
                    bottom_sheet_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MapboxManager.BOTTOM_SHEET_HEIGHT_HOTEL, getResources().getDisplayMetrics());

                    // The stored type string selects the model the JSON is decoded into. Each
                    // branch centers the map on that element at zoom level 16, puts its datasheet
                    // in the container, then looks up its marker by ID so it is highlighted as if
                    // clicked.
                    MTA2ElementType type = MTA2ElementType.getDisplayFromString(tResult.get(0).getType());

                    if(type == MTA2ElementType.Poi) {
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(MTA2Poi.fromJSON(tResult.get(0).getFavoriteJSON()).getLocation().getCoordinate().getLatitude(),
                                MTA2Poi.fromJSON(tResult.get(0).getFavoriteJSON()).getLocation().getCoordinate().getLongitude()), 16));
                        // commitAllowingStateLoss lets the transaction run even if the callback
                        // arrives after the activity state was saved; the fragment change may then
                        // be lost on restore.
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.datasheet_container, DatasheetPoiFavorisFragment.newInstance(MTA2Poi.fromJSON(tResult.get(0).getFavoriteJSON()).toJSON()))
                                .commitAllowingStateLoss();
                        findLastMarkerDisplayed(MTA2Poi.fromJSON(tResult.get(0).getFavoriteJSON()).getID(), type);
                    } else if (type == MTA2ElementType.Path) {
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(MTA2Path.fromJSON(tResult.get(0).getFavoriteJSON()).getLocation().getCoordinate().getLatitude(),
                                MTA2Path.fromJSON(tResult.get(0).getFavoriteJSON()).getLocation().getCoordinate().getLongitude()), 16));
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.datasheet_container, DatasheetParcoursFavorisFragment.newInstance(MTA2Path.fromJSON(tResult.get(0).getFavoriteJSON()).toJSON()))
                                .commitAllowingStateLoss();
                        findLastMarkerDisplayed(MTA2Path.fromJSON(tResult.get(0).getFavoriteJSON()).getID(), type);
                    } else if (type == MTA2ElementType.Restaurant) {
                        bottom_sheet_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MapboxManager.BOTTOM_SHEET_HEIGHT_RESTAURANT, getResources().getDisplayMetrics());
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(MTA2Restaurant.fromJSON(tResult.get(0).getFavoriteJSON()).getCoordinates().getLatitude(),
                                MTA2Restaurant.fromJSON(tResult.get(0).getFavoriteJSON()).getCoordinates().getLongitude()), 16));
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.datasheet_container, DatasheetRestaurantFragment.newInstance(MTA2Restaurant.fromJSON(tResult.get(0).getFavoriteJSON()).toJSON(), false, null, false, false))
                                .commitAllowingStateLoss();
                        // Restaurants, hotels and activities are matched on getPoiID, the same
                        // field findLastMarkerDisplayed compares for these types.
                        findLastMarkerDisplayed(MTA2Restaurant.fromJSON(tResult.get(0).getFavoriteJSON()).getPoiID(), type);
                    } else if (type == MTA2ElementType.Hotel) {
                        bottom_sheet_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MapboxManager.BOTTOM_SHEET_HEIGHT_HOTEL, getResources().getDisplayMetrics());
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(MTA2Hotel.fromJSON(tResult.get(0).getFavoriteJSON()).getCoordinates().getLatitude(),
                                MTA2Hotel.fromJSON(tResult.get(0).getFavoriteJSON()).getCoordinates().getLongitude()), 16));
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.datasheet_container, DatasheetHotelFragment.newInstance(MTA2Hotel.fromJSON(tResult.get(0).getFavoriteJSON()).toJSON(), false, null, false, false))
                                .commitAllowingStateLoss();
                        findLastMarkerDisplayed(MTA2Hotel.fromJSON(tResult.get(0).getFavoriteJSON()).getPoiID(), type);
                    } else if (type == MTA2ElementType.Activity) {
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(MTA2Activity.fromJSON(tResult.get(0).getFavoriteJSON()).getCoordinates().getLatitude(),
                                MTA2Activity.fromJSON(tResult.get(0).getFavoriteJSON()).getCoordinates().getLongitude()), 16));
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.datasheet_container, DatasheetActivityFragment.newInstance(MTA2Activity.fromJSON(tResult.get(0).getFavoriteJSON()).toJSON(), false, null, false, false))
                                .commitAllowingStateLoss();
                        findLastMarkerDisplayed(MTA2Activity.fromJSON(tResult.get(0).getFavoriteJSON()).getPoiID(), type);
                    }
                }
                // Runs even when the city has no favorite, so the sheet always leaves its hidden
                // state and peeks at bottom_sheet_height. When a marker was found, onMarkerClick
                // has already updated bottom_sheet_height, so its value is the one applied here.
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                behavior.setPeekHeight(bottom_sheet_height);
            }
        }, getIntent().getExtras().getString(FAVORITES_CITY_SEARCH_EXTRAS), getIntent().getExtras().getString(FAVORITES_REFLEXID_SEARCH_EXTRAS));
    }

    private void displayPathMarkers(Context ctx, MapboxMap mapboxMap, String destinationId, List<MTA2Path> paths) {

        IconFactory iconFactory;
        Icon icon;
        int iconDrawable;
        int cpt = 0;
        for (int i = 0; i < paths.size(); i++) {
            iconFactory = IconFactory.getInstance(ctx);
            iconDrawable = Utils.getMapIconForPath(paths.get(i), false);
            icon = iconFactory.fromResource(iconDrawable);
            LatLng latLng = new LatLng(paths.get(i).getLocation().getCoordinate().getLatitude(), paths.get(i).getLocation().getCoordinate().getLongitude());
            mapboxMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(paths.get(i).toJSON())
                    .snippet(MTA2ElementType.Path + "@@" + cpt + "$$" + destinationId + "&&" + map.getMarkers().size())
                    .icon(icon));
            cpt ++;
            // Each added position is recorded so displayFavorites can choose how to frame the
            // camera.
            markersPositionList.add(latLng);
        }
    }


    /**
     * Same layout as displayPathMarkers, with the POI type and icon. displayStatIconForLastMarker
     * looks the POI up in pois by a position read from this snippet, because the POI icon depends
     * on the element itself.
     */
    private void displayPoisMarkers(Context ctx, MapboxMap mapboxMap, String destinationId, List<MTA2Poi> pois) {

        IconFactory iconFactory;
        Icon icon;
        int iconDrawable;

        int cpt = 0;
        for (int i = 0; i < pois.size(); i++) {
            iconFactory = IconFactory.getInstance(ctx);
            iconDrawable = Utils.getMapIconForPoi(pois.get(i), false);
            icon = iconFactory.fromResource(iconDrawable);

            LatLng latLng = new LatLng(pois.get(i).getLocation().getCoordinate().getLatitude(), pois.get(i).getLocation().getCoordinate().getLongitude());
            mapboxMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(pois.get(i).toJSON())
                    .snippet(MTA2ElementType.Poi + "@@" + cpt + "$$" + destinationId + "&&" + map.getMarkers().size())
                    .icon(icon));
            cpt ++;
            markersPositionList.add(latLng);
        }
    }

    private void displayActivitiesMarkers(Context ctx, MapboxMap mapboxMap, List<MTA2Activity> activities) {

        IconFactory iconFactory;
        Icon icon;
        int iconDrawable;
        int cpt = 0;
        for (MTA2Activity element: activities) {
            iconFactory = IconFactory.getInstance(ctx);
            iconDrawable = Utils.getMapIconForActivity(false);
            icon = iconFactory.fromResource(iconDrawable);
            LatLng latLng = new LatLng(element.getCoordinates().getLatitude(), element.getCoordinates().getLongitude());
            mapboxMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(element.toJSON())
                    .snippet(MTA2ElementType.Activity + "@@" + cpt + "$$&&" + mapboxMap.getMarkers().size())
                    .icon(icon));
            cpt ++;
            markersPositionList.add(latLng);
        }
    }

    /**
     * Same as the activity markers, with the hotel type string and icon.
     */
    private void displayHotelsMarkers(Context ctx, MapboxMap mapboxMap, List<MTA2Hotel> hotels) {

        IconFactory iconFactory;
        Icon icon;
        int iconDrawable;
        int cpt = 0;
        for (MTA2Hotel element: hotels) {
            iconFactory = IconFactory.getInstance(ctx);
            iconDrawable = Utils.getMapIconForHotel(false);
            icon = iconFactory.fromResource(iconDrawable);
            LatLng latLng = new LatLng(element.getCoordinates().getLatitude(), element.getCoordinates().getLongitude());
            mapboxMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(element.toJSON())
                    .snippet(MTA2ElementType.Hotel + "@@" + cpt + "$$&&" + mapboxMap.getMarkers().size())
                    .icon(icon));
            cpt ++;
            markersPositionList.add(latLng);
        }
    }

    /**
     * Same as the activity markers, with the restaurant type string and icon. Restaurants are
     * added last, so their marker indexes are the highest.
     */
    private void displayRestaurantsMarkers(Context ctx, MapboxMap mapboxMap, List<MTA2Restaurant> restaurants) {

        IconFactory iconFactory;
        Icon icon;
        int iconDrawable;
        int cpt = 0;
        for (MTA2Restaurant element: restaurants) {
            iconFactory = IconFactory.getInstance(ctx);
            iconDrawable = Utils.getMapIconForRestaurant(false);
            icon = iconFactory.fromResource(iconDrawable);
            LatLng latLng = new LatLng(element.getCoordinates().getLatitude(), element.getCoordinates().getLongitude());
            mapboxMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(element.toJSON())
                    .snippet(MTA2ElementType.Restaurant + "@@" + cpt + "$$&&" + mapboxMap.getMarkers().size())
                    .icon(icon));
            cpt ++;
            markersPositionList.add(latLng);
        }
    }

    /**
     * Adds the top padding of the bottomSheet dynamically, depending on the screen resolution, then hides it
     */
    private void initBottomSheet() {

        //get the bottomSheet view
        bottomSheet = coordinatorLayout.findViewById(R.id.bottom_sheet);
        // Handling top padding of bottomSheet
        int paddingDp = (int) Utils.getPaddingOfBottomSheetByResolution(this);
        // Only the top padding is set; the value from Utils is cast to int, dropping any fraction.
        bottomSheet.setPadding(0, paddingDp, 0, 0);

        behavior = BottomSheetBehavior.from(bottomSheet);
        // Starts hidden; moveToFirstMarker or a marker click first shows it collapsed.
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        findViewById(R.id.pager_indicator).setVisibility(View.GONE);
    }


    /**
     * Display Parcour on map
     */
    public void displayParcoursOnMap(Context ctx, String id, List<MTA2Step> pois, String geoJson, int distance, MTA2Duration duration) {

        parcoursId = id;

        // Clear the existing parcours data first
        clearParcoursDataOnMap();

        // A null or empty geoJson draws no route. A non-empty one is wrapped in a one-element
        // array for MapboxManager, with this activity as callback.
        if(geoJson != null && geoJson.length() > 0) {
            String[] geoJsons = {geoJson};
            MapboxManager.getInstance().displayParcours(map, geoJsons, this);
        }
        if(pois != null && pois.size() > 0) {
            // Steps are drawn with this activity as callback; OnMarkersReadyToDisplay then removes
            // the favorite markers that duplicate them.
            MapboxManager.getInstance().displayParcoursSteps(ctx, map, pois, this);
        }

        parcours_layout_infos.setVisibility(View.VISIBLE);

        // A by-foot duration of -1 is treated as unknown and shown as "-", the same as a missing
        // duration.
        if(duration != null && duration.getByFoot().intValue() != -1) {
            parcours_duration.setText(Utils.getTimeStringFromDuration(duration.getByFoot().intValue()));
        }
        else {
            parcours_duration.setText("-");
        }

        // The distance is multiplied by 1000 before formatting, so 3 becomes 3000. Zero or a
        // negative value hides the distance text and its separator instead.
        if(distance > 0) {
            parcours_km.setText(Utils.getDistanceFromMeters(distance * 1000));
        }
        else {
            parcours_km.setVisibility(View.GONE);
            findViewById(R.id.seperator).setVisibility(View.GONE);
        }
    }

    /**
     * Removes every polyline on the map, not only displayPolyline, plus the step and duplicate
     * markers. The references are nulled so later removals skip them. The map must be ready before
     * this is called.
     */
    public void clearParcoursDataOnMap() {

        if(map.getPolylines() != null) {
            for(Polyline polyline:map.getPolylines()){
                map.removePolyline(polyline);
            }
            displayPolyline = null;
        }

        if(stepsMarkers != null) {
            map.removeAnnotations(stepsMarkers);
            stepsMarkers = null;
        }

        if(similar_step_markers != null) {
            map.removeAnnotations(similar_step_markers);
            similar_step_markers = null;
        }
    }

    /**
     * Remembers the route so a later click on a marker other than a step can remove it.
     */
    @Override
    public void OnPolylineReadyToDisplay(Polyline polyline) {
        displayPolyline = polyline;
    }

    /**
     * Keeps the step markers of the parcours and removes from the map the markers that duplicate them
     */
    @Override
    public void OnMarkersReadyToDisplay(List<Marker> _stepsMarkers, List<MTA2Step> pois) {

        // Clear the existing parcours data first
        clearParcoursDataOnMap();

        stepsMarkers = _stepsMarkers;
        stepsPois = pois;

        // Computed after the clear above has nulled the previous lists, so only duplicates of the
        // new steps are collected and removed.
        similar_step_markers = findSimilarPois(_stepsMarkers);

        map.removeAnnotations(similar_step_markers);
    }

    /**
     * Get all similar pois ( parcour-User around ) depending on steps pois and currentMap displayed pois
     */
    private List<Marker> findSimilarPois(List<Marker> stepsMarkers) {

        List<String> ids_pois = findAllPoisIdsOfSteps(stepsMarkers);
        List<Marker> similarMarkers = new ArrayList<>();

        // Retrieving all markers displayed in the map
        for(Marker marker:map.getMarkers()) {
            // Titles are element JSON, so a favorite matches a step only when the whole string is
            // identical. Markers whose snippet begins with the Geoloc type string, which
            // onMarkerClick treats as parcours steps, are never collected here.
            if(ids_pois.contains(marker.getTitle()) && !marker.getSnippet().startsWith(MTA2ElementType.Geoloc.toString())) {
                similarMarkers.add(marker);
            }
        }

        return similarMarkers;
    }


    /**
     * Collects the titles of the step markers
     */
    private List<String> findAllPoisIdsOfSteps(List<Marker> stepsMarkers) {

        List<String> ids = new ArrayList<>();

        for(Marker m:stepsMarkers) {
            ids.add(m.getTitle());
        }

        return ids;
    }



    /**
     * Click manager for the filter button and the favorite arrows
     *
     * @param view clicked view belonging to layout
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.mapView_filter) {
            Intent filterIntent = new Intent(this, FilterActivity.class);
            // Started for a result so onActivityResult can redraw when the filter screen returns
            // RESULT_OK.
            filterIntent.putExtra("display_want_to_see", true);
            startActivityForResult(filterIntent, ITENT_FILTER_RESULT);
        } else if (view.getId() == R.id.fleche_next_layout) {
            manageNextFav();
        } else if (view.getId() == R.id.fleche_previous_layout) {
            managePreviousFav();
        }
    }

    /**
     * Selects the marker one index further in the map's marker list and centers on it at zoom 16.
     * The bound check uses the number of fetched favorites: with 4 favorites, positions 0 to 2 can
     * move forward and position 3 cannot.
     */
    private void manageNextFav() {
        if(favoritePositon < favoris.size()-1) {
            onMarkerClick(map.getMarkers().get(favoritePositon+1));
            // lastSelectedMarker is the marker just passed to onMarkerClick, so the camera follows
            // the new selection.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastSelectedMarker.getPosition()), 16));
        }
    }

    /**
     * Mirror of manageNextFav: position 0 cannot go back.
     */
    private void managePreviousFav() {
        if(favoritePositon > 0) {
            onMarkerClick(map.getMarkers().get(favoritePositon - 1));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastSelectedMarker.getPosition()), 16));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if(mapView != null) {
            mapView.onResume();
        }

        // The location layer restarts only when a location permission is granted and onMapReady
        // has created the plugin.
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            if (locationLayerPlugin != null) {
                locationLayerPlugin.onStart();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if(mapView != null) {
            mapView.onPause();
        }

        // Stopped whenever the plugin exists, without the permission check used in onResume.
        if (locationLayerPlugin != null) {
            locationLayerPlugin.onStop();
        }
    }

    /**
     * Drops the static lists and all map annotations before forwarding the low-memory signal to
     * the MapView.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();

        clearData();
        if(map != null) {
            map.clear();
        }
        if(mapView != null) {
            mapView.onLowMemory();
        }
    }

    /**
     * Resets only the static per-type lists. Markers already on the map stay, so callers that need
     * an empty map also call map.clear().
     */
    public void clearData() {
        activities = null;
        restaurants = null;
        hotels = null;
        pois = null;
        paths = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mapView != null) {
            mapView.onStop();
        }
    }

    /**
     * super.onDestroy runs first. The map is then cleared, the static lists reset and the MapView
     * destroyed, and the remaining references are nulled so the map, views and markers are not
     * held after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        locationLayerPlugin = null;

        if(map != null) {
            map.clear();
        }

        clearData();

        if(mapView != null) {
            mapView.onDestroy();
        }

        currentPath = null;
        mapView = null;
        map = null;
        displayPolyline = null;
        currentParcourGeoJson = null;
        lastSelectedMarker = null;

        if(stepsMarkers != null) {
            stepsMarkers.clear();
        }
        stepsMarkers = null;

        if(similar_step_markers != null) {
            similar_step_markers.clear();
        }
        similar_step_markers = null;
        mapView_center_position = null;
        parcours_layout_infos = null;

        if(stepsPois != null) {
            stepsPois.clear();
        }
        stepsPois = null;
    }


    /**
     * Returns true for every item, so each is reported as handled; only the home arrow does
     * something, finishing the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Swaps a marker's icon for its selected or unselected variant, chosen by the type in its
     * snippet. Path and POI icons depend on the element, which is looked up in paths or pois by
     * the snippet position; a missing list or out-of-range position leaves the icon as is.
     * Activity, hotel and restaurant icons depend on type only, and a Geoloc step icon uses the
     * position as its step value.
     */
    private void displayStatIconForLastMarker(Marker marker, boolean selected) {

        if(marker != null) {
            MTA2ElementType lastMarkertype = MTA2ElementType.getDisplayFromString(MapboxManager.getTypeOfMarker(marker.getSnippet()));

            IconFactory iconFactory = IconFactory.getInstance(DatasheetFavoritesActivity.this);
            int iconDrawable = 0;

            if (lastMarkertype == MTA2ElementType.Path) {
                MTA2Path selected_path;

                int position = Integer.parseInt(MapboxManager.getPositionOfMarker(marker.getSnippet()));

                if (paths != null && position != -1 && position < paths.size()) {
                    selected_path = paths.get(position);
                    iconDrawable = Utils.getMapIconForPath(selected_path, selected);
                }
            } else if (lastMarkertype == MTA2ElementType.Poi) {
                MTA2Poi selected_poi;

                int position = Integer.parseInt(MapboxManager.getPositionOfMarker(marker.getSnippet()));

                if (pois != null && position != -1 && position < pois.size()) {
                    selected_poi = pois.get(position);
                    iconDrawable = Utils.getMapIconForPoi(selected_poi, selected);
                }
            } else if (lastMarkertype == MTA2ElementType.Activity) {
                iconDrawable = Utils.getMapIconForActivity(selected);
            } else if (lastMarkertype == MTA2ElementType.Restaurant) {
                iconDrawable = Utils.getMapIconForRestaurant(selected);
            } else if (lastMarkertype == MTA2ElementType.Hotel) {
                iconDrawable = Utils.getMapIconForHotel(selected);
            } else if (lastMarkertype == MTA2ElementType.Geoloc) {
                iconDrawable = Utils.getStepIconFromValue(this, Integer.parseInt(MapboxManager.getPositionOfMarker(marker.getSnippet())), selected);
            }

            // iconDrawable stays 0 when no branch produced a resource, and 0 means the icon is not
            // changed.
            if (iconDrawable > 0) {
                Icon icon = iconFactory.fromResource(iconDrawable);
                marker.setIcon(icon);
            }
        }
    }

    /**
     * Returns the first marker on the map whose title equals the given marker's title, that is the
     * one carrying the same element JSON, or null when the map is gone or nothing matches.
     */
    private Marker findLastMarkerDisplayed(Marker marker) {

        if(map != null) {
            for (Marker m : map.getMarkers()) {
                if (m.getTitle().equals(marker.getTitle())) {
                    return m;
                }
            }
        }

        return null;
    }


    /**
     * Called through MapboxManager.OnRefreshFinished. While a parcours is shown, its step and
     * duplicate markers are removed. Then, if a current path was set, the whole parcours is drawn
     * again; displayParcoursOnMap clears first, so routes do not stack.
     */
    @Override
    public void onRefreshFinished() {

        Log.i("TAG","  ********** ALL MARKERS ARE DISPLAYED ***************");

        // Remove the step markers once all markers are displayed
        if(stepsPois != null) {

            if(stepsMarkers != null) {
                map.removeAnnotations(stepsMarkers);
                stepsMarkers = null;
            }


            if(similar_step_markers != null) {
                map.removeAnnotations(similar_step_markers);
                similar_step_markers = null;
            }
        }

        if(currentPath != null) {
            displayParcoursOnMap(this, currentPath.getID(), currentPath.getPois(), currentPath.getGeojsonURL(), currentPath.getDistance(), currentPath.getDuration());
        }
    }

    /**
     * Errors from a refresh are ignored on this screen.
     */
    @Override
    public void onRefreshError() {

    }

    /**
     * Redraws from the static lists already in memory, without querying the database again. Any
     * other request or result code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the Filter activity: display the favorites again
        if(requestCode == ITENT_FILTER_RESULT) {
            if(resultCode == RESULT_OK) {
                map.clear();
                displayFavorites();
            }
        }
    }


    /**
     * Set current path to be able to retrieve geojson bullets when displaying parcours
     */
    public void setCurrentPath(MTA2Path _currentPath) {
        currentPath = _currentPath;
    }

    /**
     * Used to set the size of the bottom sheet for hotels
     */
    public void setBottomSheetHeight(int height) {

        // Does nothing until initBottomSheet has created the behavior. The peek height is the
        // hotel dp constant converted to pixels.
        if(behavior != null) {
            behavior.setPeekHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MapboxManager.BOTTOM_SHEET_HEIGHT_HOTEL, getResources().getDisplayMetrics()));
        }
    }

    /**
     * Selects a marker. It restores the previous marker's icon, records the new one, shows the
     * datasheet fragment for its type built from the title JSON, sets the peek height, collapses
     * the sheet and highlights the marker. Returning true consumes the click, so Mapbox skips its
     * default marker handling such as the info window.
     */
    @Override
    public boolean onMarkerClick(@NonNull Marker marker) {

        if(lastSelectedMarker != null) {
            displayStatIconForLastMarker(lastSelectedMarker, false);
        }
        lastSelectedMarker = null;
        lastSelectedMarker = marker;

        // Favorite markers carry their position after "&&" in their snippet
        if(marker.getSnippet().contains("&&")) {
            // Reads the index after "&&"; for example, a snippet ending "$$&&4" gives 4, and the
            // arrows then move from that position.
            favoritePositon = getPositionOfPoi(lastSelectedMarker.getSnippet());
            updateFavoritePager();
        }

        MTA2ElementType type = MTA2ElementType.getDisplayFromString(MapboxManager.getTypeOfMarker(marker.getSnippet()));

        // Reset to the hotel height on every click; only the restaurant branch overrides it.
        bottom_sheet_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MapboxManager.BOTTOM_SHEET_HEIGHT_HOTEL, getResources().getDisplayMetrics());

        // City is tested on its own, and the chain below has no City branch, so only this POI
        // datasheet is set for it.
        if(type == MTA2ElementType.City) {

            // Update Fragment_Container layout
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.datasheet_container, DatasheetPoiFavorisFragment.newInstance(marker.getTitle()))
                    .commitAllowingStateLoss();
        }

        if(type == MTA2ElementType.Path) {

            // Update Fragment_Container layout
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.datasheet_container, DatasheetParcoursFavorisFragment.newInstance(marker.getTitle()))
                    .commitAllowingStateLoss();
        }
        else if(type == MTA2ElementType.Poi) {

            // Update Fragment_Container layout
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.datasheet_container, DatasheetPoiFavorisFragment.newInstance(marker.getTitle()))
                    .commitAllowingStateLoss();
        }
        else if(type == MTA2ElementType.Geoloc) {

            // Step of the current parcours
            if(currentPath != null && Utils.isConnectedToInternet(this)) {
                // A step datasheet is shown only with a current path and an internet connection;
                // otherwise the previous datasheet stays in the container.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.datasheet_container, DatasheetPoiFavorisFragment.newInstance(marker.getTitle(),currentPath.getID()))
                        .commitAllowingStateLoss();
            }
        }
        else if(type == MTA2ElementType.Hotel) {

            // Update Fragment_Container layout
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.datasheet_container, DatasheetHotelFragment.newInstance(marker.getTitle(), false, null, true, false))
                    .commitAllowingStateLoss();
            bottom_sheet_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MapboxManager.BOTTOM_SHEET_HEIGHT_HOTEL, getResources().getDisplayMetrics());
        }
        else if(type == MTA2ElementType.Activity) {

            // Update Fragment_Container layout
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.datasheet_container, DatasheetActivityFragment.newInstance(marker.getTitle(), false, null, true, false))
                    .commitAllowingStateLoss();
        }
        else if(type == MTA2ElementType.Restaurant) {

            // Update Fragment_Container layout
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.datasheet_container, DatasheetRestaurantFragment.newInstance(marker.getTitle(), false, null, true, false))
                    .commitAllowingStateLoss();
            bottom_sheet_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MapboxManager.BOTTOM_SHEET_HEIGHT_RESTAURANT, getResources().getDisplayMetrics());
        }


        behavior.setPeekHeight(bottom_sheet_height);
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // Clicking anything but a step leaves the parcours, so its route and step markers are
        // removed.
        if(type != MTA2ElementType.Geoloc) {
            if (displayPolyline != null) {
                map.removePolyline(displayPolyline);
                displayPolyline = null;
            }

            if (stepsMarkers != null) {
                map.removeAnnotations(stepsMarkers);
                stepsMarkers = null;
            }

            if (similar_step_markers != null) {
                map.removeAnnotations(similar_step_markers);
                similar_step_markers = null;
            }
        }

         // INVISIBLE keeps the layout space. This runs on every click, steps included, and
         // displayParcoursOnMap makes the layout visible again.
         if(parcours_layout_infos != null) {
             parcours_layout_infos.setVisibility(View.INVISIBLE);
        }

        // Highlighting runs last so it applies to the marker that is now lastSelectedMarker.
        displayStatIconForLastMarker(marker,true);
        return true;
    }

    private void updateFavoritePager() {

    }

    /**
     * Finds the marker for an element ID and selects it through onMarkerClick, stopping at the
     * first match. Only titles starting with "{" are parsed, so other titles are skipped. The ID
     * compared is getPoiID for hotels, restaurants and activities and getID for POIs and paths.
     * With no match, the selection stays unchanged.
     */
    private void findLastMarkerDisplayed(String id, MTA2ElementType lastMarkertype) {

        if(map != null) {
            for (Marker m : map.getMarkers()) {
                if(m.getTitle().startsWith("{")) {
                    if(lastMarkertype == MTA2ElementType.Hotel) {
                        if(MTA2Hotel.fromJSON(m.getTitle()) != null && MTA2Hotel.fromJSON(m.getTitle()).getID() != null && MTA2Hotel.fromJSON(m.getTitle()).getPoiID().equals(id)) {
                            // Assigned before onMarkerClick, which then treats this marker as the
                            // previous one as well: it resets the icon, then highlights the marker
                            // again.
                            lastSelectedMarker = m;
                            onMarkerClick(m);
                            return;
                        }
                    }
                    else if(lastMarkertype == MTA2ElementType.Restaurant) {
                        if(MTA2Restaurant.fromJSON(m.getTitle()) != null && MTA2Restaurant.fromJSON(m.getTitle()).getID() != null && MTA2Restaurant.fromJSON(m.getTitle()).getPoiID().equals(id)) {
                            lastSelectedMarker = m;
                            onMarkerClick(m);
                            return;
                        }
                    }
                    else if(lastMarkertype == MTA2ElementType.Activity) {
                        if(MTA2Activity.fromJSON(m.getTitle()) != null && MTA2Activity.fromJSON(m.getTitle()).getID() != null && MTA2Activity.fromJSON(m.getTitle()).getPoiID().equals(id)){
                            lastSelectedMarker = m;
                            onMarkerClick(m);
                            return;
                        }
                    }
                    else if(lastMarkertype == MTA2ElementType.Poi) {
                        if(MTA2Poi.fromJSON(m.getTitle()) != null && MTA2Poi.fromJSON(m.getTitle()).getID() != null && MTA2Poi.fromJSON(m.getTitle()).getID().equals(id)) {
                            lastSelectedMarker = m;
                            onMarkerClick(m);
                            return;
                        }
                    }
                    else if(lastMarkertype == MTA2ElementType.Path) {
                        if(MTA2Path.fromJSON(m.getTitle()) != null && MTA2Path.fromJSON(m.getTitle()).getID() != null && MTA2Path.fromJSON(m.getTitle()).getID().equals(id)) {
                            lastSelectedMarker = m;
                            onMarkerClick(m);
                            return;
                        }
                    }
                }
            }
        }
    }



    /**
     * Reads the integer after the first "&&" in a snippet; for example, a snippet ending
     * "$$null&&7" gives 7. A snippet without "&&", or with a tail that is not a number, gives 0.
     */
    public static int getPositionOfPoi(String snippet) {
        int position = 0;
        int index = snippet.indexOf("&&");
        if(index != -1) {
            try {
                position = Integer.parseInt(snippet.substring(index + 2, snippet.length()));
            }catch (Exception e) {
                // Not a number: position stays 0
            }
        }
        return position;
    }
}
