/*
 * Full-screen Mapbox map whose content is chosen by the intent extras. The content is a
 * destination, one POI, one partner element (hotel, restaurant or activity) given as JSON, or a
 * list of POIs, hotels, restaurants or walks. Once getMapAsync delivers the map, loadMap draws it.
 * A tapped marker replaces the fragment in the bottom sheet with the datasheet for its type.
 * displayParcoursOnMap draws a walk whose steps hide the POI markers with the same id, and
 * clearParcoursDataOnMap undoes this. onRefreshFinished draws the current walk again after a data
 * refresh. The filter button reloads markers with the FilterActivity result.
 */
package com.brasano.voyage.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.plugins.locationlayer.LocationLayerPlugin;
import com.brasano.voyage.R;
import com.brasano.voyage.fragments.DatasheetActivityFragment;
import com.brasano.voyage.fragments.DatasheetActivityHeaderFragment;
import com.brasano.voyage.fragments.DatasheetDestinationHeaderFragment;
import com.brasano.voyage.fragments.DatasheetDestinationMapFragment;
import com.brasano.voyage.fragments.DatasheetHotelFragment;
import com.brasano.voyage.fragments.DatasheetHotelHeaderFragment;
import com.brasano.voyage.fragments.DatasheetParcoursFragment;
import com.brasano.voyage.fragments.DatasheetParcoursHeaderFragment;
import com.brasano.voyage.fragments.DatasheetPoiFragment;
import com.brasano.voyage.fragments.DatasheetPoiHeaderFragment;
import com.brasano.voyage.fragments.DatasheetRestaurantFragment;
import com.brasano.voyage.fragments.DatasheetRestaurantHeaderFragment;
import com.brasano.voyage.map.MapboxManager;
import com.brasano.voyage.map.OnMarkerClickedOnMap;
import com.brasano.voyage.map.tasks.OnPolylineReadyToDisplayCallback;
import com.brasano.voyage.models.MTA2Coordinate;
import com.brasano.voyage.models.MTA2Destination;
import com.brasano.voyage.models.MTA2Duration;
import com.brasano.voyage.models.MTA2Element;
import com.brasano.voyage.models.MTA2ElementType;
import com.brasano.voyage.models.MTA2Hotel;
import com.brasano.voyage.models.MTA2MapPoi;
import com.brasano.voyage.models.MTA2Path;
import com.brasano.voyage.models.MTA2PathLight;
import com.brasano.voyage.models.MTA2Poi;
import com.brasano.voyage.models.MTA2PoiLight;
import com.brasano.voyage.models.MTA2Restaurant;
import com.brasano.voyage.models.MTA2Step;
import com.brasano.voyage.models.MTA2TagType;
import com.brasano.voyage.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen map: a destination ("map_extra"), one POI or partner element with its datasheet, or the
 * elements of a list. A tapped marker shows its datasheet in the bottom sheet.
 */
public class MapActivity extends CustomActivity implements OnMarkerClickedOnMap, MapboxManager.OnRefreshFinished,
        OnPolylineReadyToDisplayCallback, View.OnClickListener,
        DatasheetActivityHeaderFragment.Callback, DatasheetDestinationHeaderFragment.Callback, DatasheetHotelHeaderFragment.Callback,
        DatasheetParcoursHeaderFragment.Callback, DatasheetPoiHeaderFragment.Callback, DatasheetRestaurantHeaderFragment.Callback {

    /**
     * Request code of the filter screen, checked again in onActivityResult.
     */
    private static final int ITENT_FILTER_RESULT = 100;

    /**
     * Set in the getMapAsync callback and null before it, which onClick and onActivityResult
     * check. It is protected so the loadMap of DatasheetAroundMeActivity can draw on it.
     */
    protected MapboxMap map;
    private MapView mapView;
    private BottomSheetBehavior<View> behavior;
    private View parcours_layout_infos;

    /**
     * At most one content source is drawn. loadMap tries them in the order destination,
     * currentPoi, currentData, then the POI, hotel, restaurant and walk lists.
     */
    private MTA2Destination destination;
    private ArrayList<MTA2PoiLight> pois;
    private ArrayList<MTA2Hotel> hotels;
    private ArrayList<MTA2Restaurant> restaurants;
    private ArrayList<MTA2PathLight> paths;
    /**
     * Passed on to every POI, walk and partner datasheet this screen opens.
     */
    private boolean isFromDestination;

    /**
     * The walk whose steps are on the map. Step (Geoloc) markers open a datasheet only while it is
     * set, and onRefreshFinished draws it again.
     */
    private MTA2Path currentPath;
    /**
     * Step markers from the last OnMarkersReadyToDisplay; clearParcoursDataOnMap removes them.
     */
    private List<Marker> stepsMarkers;
    /**
     * POI markers hidden because a step has the same title; they are added back when the walk is
     * cleared.
     */
    private List<Marker> similarStepMarkers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_datasheet_around_me_activity);
        initToolbar();

        Intent intent = getIntent();
        // A missing extra gives null, and loadMap uses those nulls to pick what to draw.
        destination = intent.getParcelableExtra("map_extra");
        pois = intent.getParcelableArrayListExtra("pois_from_list");
        hotels = intent.getParcelableArrayListExtra("hotels_from_list");
        restaurants = intent.getParcelableArrayListExtra("restaurants_from_list");
        paths = intent.getParcelableArrayListExtra("parcours_from_list");
        isFromDestination = intent.getBooleanExtra("isFromDestination", false);
        if (destination != null) {
            setToolbarTitle(destination.getName());
        }

        // The filter applies to the POI and path markers of a destination or of a POI list.
        View filter = findViewById(R.id.mapView_filter);
        filter.setVisibility(destination != null || pois != null ? View.VISIBLE : View.GONE);
        filter.setOnClickListener(this);
        findViewById(R.id.mapView_around_me).setOnClickListener(this);
        parcours_layout_infos = findViewById(R.id.parcours_layout_infos);
        // The sheet's favourites pager is not used here.
        findViewById(R.id.pager_indicator).setVisibility(View.GONE);
        findViewById(R.id.fleche_previous_layout).setVisibility(View.GONE);
        findViewById(R.id.fleche_next_layout).setVisibility(View.GONE);

        View bottomSheet = findViewById(R.id.bottom_sheet);
        bottomSheet.setPadding(0, (int) Utils.getPaddingOfBottomSheetByResolution(this), 0, 0);
        behavior = BottomSheetBehavior.from(bottomSheet);
        // Hidden until a datasheet is shown; setBottomSheetHeight then opens it collapsed.
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        mapView = (MapView) findViewById(R.id.mapView);
        // The MapView needs its onCreate with the saved state before the map is used; the later
        // lifecycle calls are forwarded at the end of the class.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(mapboxMap -> {
            map = mapboxMap;
            // The location layer is added only if one of the location permissions is already
            // granted. Nothing asks for permission here, so without it the map shows no device
            // location. As a lifecycle observer, the plugin follows the activity's lifecycle.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                getLifecycle().addObserver(new LocationLayerPlugin(mapView, mapboxMap));
            }
            // Runs only once the map exists, so loadMap and its overrides can use map directly.
            loadMap();
        });
    }

    /**
     * Draws what the extras ask for. A POI or partner element also gets its datasheet, with its title.
     */
    protected void loadMap() {
        Intent intent = getIntent();
        if (destination != null) {
            // Sets the map up for the destination, then loads its data, with this activity passed
            // as the listener for the refresh.
            MapboxManager.setupMapboxForMap(this, map, destination, this);
            MapboxManager.refreshData(this, map, destination, this, null);
        } else if (intent.hasExtra("currentPoi")) {
            MTA2MapPoi poi = intent.getParcelableExtra("currentPoi");
            MTA2Coordinate coordinate = intent.getParcelableExtra("currentCoordinate");
            // Without a coordinate the camera waits for the loaded POI (updateMapWithPoi).
            if (coordinate != null) {
                MapboxManager.getInstance().setupMapboxForMap(this, map, poi, coordinate, this, null, this);
            }
            // The POI datasheet opens at once, with its title; the map was set up above only when
            // a coordinate came with it.
            showDatasheet(DatasheetPoiFragment.newInstance(poi.getID(), poi.getName(), true, null, null, isFromDestination, false),
                    MapboxManager.BOTTOM_SHEET_HEIGHT_STANDARD);
        } else if (intent.hasExtra("currentData")) {
            MTA2Element element = intent.getParcelableExtra("currentData");
            // The cast fixes the generic return type of getParcelableExtra for this argument. The
            // element itself reaches its datasheet as JSON.
            MapboxManager.getInstance().setupMapboxForMap(this, map, null, (MTA2Coordinate) intent.getParcelableExtra("currentCoordinate"), this, null, this);
            // Loads the markers inside the visible region right after setup.
            refreshAroundCamera();
            // showTitle is true, so the flag passed to the fragment as !showTitle is false.
            // isFromHome comes from the extras and defaults to false.
            showPartnerDatasheet(element.getType(), element.toJSON(), true, intent.getBooleanExtra("isFromHome", false));
        } else if (pois != null) {
            // Only the first non-null list is drawn.
            MapboxManager.setupMapboxForMapWithPois(this, map, pois, this);
        } else if (hotels != null) {
            MapboxManager.setupMapboxForMapWithHotels(this, map, hotels, this);
        } else if (restaurants != null) {
            MapboxManager.setupMapboxForMapWithRestaurants(this, map, restaurants, this);
        } else if (paths != null) {
            MapboxManager.setupMapboxForMapWithPaths(this, map, paths, this);
        }
    }

    private void refreshAroundCamera() {
        // Asks for the data of the region visible now, so it must run after any camera move it
        // depends on.
        MapboxManager.refreshDataForHome(this, map, map.getProjection().getVisibleRegion(), this, null, this, true);
    }

    @Override
    public void onMarkerCliked(Marker marker) {
        // Both the marker's type and its position in the list it was drawn from are read from its
        // snippet.
        MTA2ElementType type = MTA2ElementType.getDisplayFromString(MapboxManager.getTypeOfMarker(marker.getSnippet()));
        String position = MapboxManager.getPositionOfMarker(marker.getSnippet());

        // A step keeps its parcours drawn; any other marker takes it off the map.
        if (type != MTA2ElementType.Geoloc) {
            currentPath = null;
            clearParcoursDataOnMap();
            parcours_layout_infos.setVisibility(View.GONE);
        }

        // City markers open the destination datasheet from the marker title.
        if (type == MTA2ElementType.City) {
            showDatasheet(DatasheetDestinationMapFragment.newInstance(marker.getTitle(), false, true), MapboxManager.BOTTOM_SHEET_HEIGHT_STANDARD);
        } else if (type == MTA2ElementType.Poi) {
            showDatasheet(DatasheetPoiFragment.newInstance(marker.getTitle(), null, false, null, destination, isFromDestination, true),
                    MapboxManager.BOTTOM_SHEET_HEIGHT_STANDARD);
        } else if (type == MTA2ElementType.Geoloc) {
            // A step tapped with no current walk does nothing. When a walk is set, the POI
            // datasheet also gets the walk's id.
            if (currentPath != null) {
                showDatasheet(DatasheetPoiFragment.newInstance(marker.getTitle(), null, false, currentPath.getID(), destination, isFromDestination, true),
                        MapboxManager.BOTTOM_SHEET_HEIGHT_STANDARD);
            }
        } else if (type == MTA2ElementType.Path) {
            showDatasheet(DatasheetParcoursFragment.newInstance(marker.getTitle(), null, false, destination, isFromDestination, true),
                    MapboxManager.BOTTOM_SHEET_HEIGHT_STANDARD);
        } else {
            // Markers drawn from a list carry the id as title, the others the model JSON.
            String json = marker.getTitle();
            // With a hotel or restaurant list, the snippet position indexes that list: position
            // "2" gives hotels.get(2). Otherwise the title already holds the JSON. A hotel list is
            // checked before a restaurant list.
            if (hotels != null) {
                json = hotels.get(Integer.parseInt(position)).toJSON();
            } else if (restaurants != null) {
                json = restaurants.get(Integer.parseInt(position)).toJSON();
            }
            // Both flags are false, so there is no title and the datasheet is not marked as opened
            // from home.
            showPartnerDatasheet(type, json, false, false);
        }
    }

    /**
     * Any type other than hotel, restaurant or activity opens nothing. The fourth argument is
     * always the opposite of showTitle, and each type gets its own sheet height.
     */
    private void showPartnerDatasheet(MTA2ElementType type, String json, boolean showTitle, boolean fromHome) {
        if (type == MTA2ElementType.Hotel) {
            showDatasheet(DatasheetHotelFragment.newInstance(json, showTitle, destination, !showTitle, fromHome), MapboxManager.BOTTOM_SHEET_HEIGHT_HOTEL);
        } else if (type == MTA2ElementType.Restaurant) {
            showDatasheet(DatasheetRestaurantFragment.newInstance(json, showTitle, destination, !showTitle, fromHome), MapboxManager.BOTTOM_SHEET_HEIGHT_RESTAURANT);
        } else if (type == MTA2ElementType.Activity) {
            showDatasheet(DatasheetActivityFragment.newInstance(json, showTitle, destination, !showTitle, fromHome), MapboxManager.BOTTOM_SHEET_HEIGHT_STANDARD);
        }
    }

    private void showDatasheet(Fragment fragment, int height) {
        // commitAllowingStateLoss lets a tap or a late load replace the datasheet even after the
        // state has been saved, but that change is lost if the activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.datasheet_container, fragment).commitAllowingStateLoss();
        // Set after the replace, so the sheet opens with the new datasheet in it.
        setBottomSheetHeight(height);
    }

    /**
     * Peek height in dp; a hidden sheet opens collapsed.
     */
    public void setBottomSheetHeight(int height) {
        // dp to px: with a density of 2.0, a height of 150 gives 300 px.
        behavior.setPeekHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics()));
        // A collapsed or expanded sheet keeps its state; only a hidden one is opened.
        if (behavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    public void hideBottomSheet() {
        // The fragment stays in the container; the next showDatasheet replaces it.
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * A tap on a datasheet header opens the sheet, or closes it back to its peek height.
     */
    @Override
    public void onButtonClicked() {
        // Any state other than expanded, such as hidden, dragging or settling, leads to expanded.
        behavior.setState(behavior.getState() == BottomSheetBehavior.STATE_EXPANDED
                ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
    }

    public void moveToPosition(MTA2Coordinate coordinate) {
        // A null coordinate leaves the camera where it is. Otherwise only the centre moves, and
        // the zoom is kept.
        if (coordinate != null) {
            map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(coordinate.getLatitude(), coordinate.getLongitude())));
        }
    }

    /**
     * Centres the map on the POI of the datasheet and loads the markers around it.
     */
    public void updateMapWithPoi(MTA2Poi poi) {
        // Zooms to 16 only when the POI has a coordinate. The refresh below runs in any case, over
        // whatever region is visible.
        if (poi.getLocation() != null && poi.getLocation().getCoordinate() != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(poi.getLocation().getCoordinate().getLatitude(),
                    poi.getLocation().getCoordinate().getLongitude()), 16));
        }
        refreshAroundCamera();
    }

    public void setCurrentPath(MTA2Path path) {
        // Only stored here; displayParcoursOnMap and onRefreshFinished draw it.
        currentPath = path;
    }

    public void displayParcoursOnMap(Context ctx, List<MTA2Step> steps, String geoJson, int distance, MTA2Duration duration) {
        // Clears any earlier walk first, so two walks never mix; the hidden POI markers come back
        // before the new steps hide theirs.
        clearParcoursDataOnMap();
        // A null or empty GeoJSON draws no line, and a null or empty step list draws no markers;
        // the info strip is shown either way.
        if (geoJson != null && geoJson.length() > 0) {
            MapboxManager.getInstance().displayParcours(map, new String[]{geoJson}, this);
        }
        if (steps != null && steps.size() > 0) {
            MapboxManager.getInstance().displayParcoursSteps(ctx, map, steps, this);
        }

        showParcoursInfos(this, distance, duration);
    }

    /**
     * Fills the host's parcours_layout_infos strip (layout parcours_infos) and shows it. A walking duration of -1 is
     * unknown; the distance is in km.
     */
    static void showParcoursInfos(Activity host, int distance, MTA2Duration duration) {
        host.findViewById(R.id.parcours_layout_infos).setVisibility(View.VISIBLE);
        ((TextView) host.findViewById(R.id.parcours_duration)).setText(duration != null && duration.getByFoot() != -1
                ? Utils.getTimeStringFromDuration(duration.getByFoot()) : "-");
        TextView parcours_km = (TextView) host.findViewById(R.id.parcours_km);
        // The distance is in km and becomes metres for the formatter, so 3 km is passed as 3000. A
        // distance of 0 or less hides the value and its separator.
        parcours_km.setText(Utils.getDistanceFromMeters(distance * 1000));
        parcours_km.setVisibility(distance > 0 ? View.VISIBLE : View.GONE);
        host.findViewById(R.id.seperator).setVisibility(distance > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Removes the parcours line and steps, and puts back the POI markers the steps covered.
     */
    private void clearParcoursDataOnMap() {
        // Iterates a copy, so the removals do not change the list being walked.
        for (Polyline polyline : new ArrayList<>(map.getPolylines())) {
            map.removePolyline(polyline);
        }
        // Step markers are removed and forgotten, so a second call removes nothing more.
        if (stepsMarkers != null) {
            map.removeAnnotations(stepsMarkers);
            stepsMarkers = null;
        }
        if (similarStepMarkers != null) {
            // The POI markers hidden by OnMarkersReadyToDisplay are added back through
            // MapboxManager.
            MapboxManager.getInstance().addBackSimilarMarkers(this, map, similarStepMarkers);
            similarStepMarkers = null;
        }
    }

    @Override
    public void OnPolylineReadyToDisplay(Polyline polyline) {
        // The line is already on the map; clearParcoursDataOnMap removes every line.
    }

    /**
     * Steps replace the POI markers at the same place (same id as title).
     */
    @Override
    public void OnMarkersReadyToDisplay(List<Marker> markers, List<MTA2Step> steps) {
        // Kept so clearParcoursDataOnMap can remove them later.
        stepsMarkers = markers;
        List<String> ids = new ArrayList<>();
        for (Marker marker : markers) {
            ids.add(marker.getTitle());
        }
        similarStepMarkers = new ArrayList<>();
        // A marker with the same title as a step is hidden unless its snippet starts with the
        // Geoloc type name, which excludes the steps themselves. Example: steps titled "12" and
        // "40" hide the POI markers titled "12" and "40".
        for (Marker marker : map.getMarkers()) {
            if (ids.contains(marker.getTitle()) && !marker.getSnippet().startsWith(MTA2ElementType.Geoloc.toString())) {
                similarStepMarkers.add(marker);
            }
        }
        // Removed from the map but kept in the list, so they can be added back.
        map.removeAnnotations(similarStepMarkers);
    }

    /**
     * A refresh has cleared the map, so the current parcours is drawn again.
     */
    @Override
    public void onRefreshFinished() {
        // After the refresh these references would point at removed markers, so they are dropped
        // before the walk is drawn again.
        stepsMarkers = null;
        similarStepMarkers = null;
        if (currentPath != null) {
            // Draws the stored walk's line, steps and info strip again.
            displayParcoursOnMap(this, currentPath.getPois(), currentPath.getGeojsonURL(), currentPath.getDistance(), currentPath.getDuration());
        }
    }

    @Override
    public void onRefreshError() {
        // Generic error snackbar; the map keeps what it already showed.
        Utils.showSnackBarOnView(findViewById(R.id.coordinatorLayout), this, getString(R.string.err_unknow_answer));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mapView_filter) {
            Intent filterIntent = new Intent(this, FilterActivity.class);
            filterIntent.putExtra(FilterActivity.FILTER_DISPLAY_WANT_TO_SEE, true);
            // The result comes back in onActivityResult under ITENT_FILTER_RESULT.
            startActivityForResult(filterIntent, ITENT_FILTER_RESULT);
        } else if (view.getId() == R.id.mapView_around_me) {
            Location location = VoyageApplication.getInstance().getLastLocation();
            // Needs both the map and a last known location; otherwise the tap does nothing. Only
            // the centre moves, and the zoom is kept.
            if (map != null && location != null) {
                map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location)));
            }
        }
    }

    /**
     * New filters redraw the markers, and go back to a list that opened this map so it reloads too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignored before the map exists, or when the filter screen was left without RESULT_OK.
        if (requestCode == ITENT_FILTER_RESULT && resultCode == RESULT_OK && map != null) {
            // Passes RESULT_OK on to the screen that started this one for a result.
            setResult(RESULT_OK);
            if (destination != null) {
                // A destination reloads all marker types through MapboxManager's filtered refresh.
                MapboxManager.getInstance().refreshFIlteredData(this, map, destination, MapboxManager.RefreshType.All, this, null);
            } else {
                // Without a destination this branch reads pois, the only other case in which the
                // filter button is shown. It keeps the POIs whose tags and stars match the filter:
                // if two of five POIs match, two markers remain.
                List<MTA2PoiLight> shown = new ArrayList<>();
                for (MTA2PoiLight poi : pois) {
                    if (MTA2TagType.isPoiTagsMatchFilter(poi.getTags(), poi.getStars())) {
                        shown.add(poi);
                    }
                }
                // Removes every marker and line before the filtered POIs are drawn.
                map.clear();
                MapboxManager.setupMapboxForMapWithPois(this, map, shown, this);
            }
        }
    }

    /**
     * Each lifecycle call reaches the MapView after the activity's own, since the Mapbox MapView
     * needs every one of them.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
