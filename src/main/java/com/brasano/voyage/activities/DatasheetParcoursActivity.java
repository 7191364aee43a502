/*
 * Shows a walk's datasheet in a bottom sheet over a Mapbox map of its route. The map and the
 * fragment load independently. Whichever of getMapAsync and setCurrentPath runs last calls
 * displayPath, so the route is drawn once both the map and the path exist. Until the path arrives,
 * the map only centres on the optional "currentCoordinate". Each activity lifecycle callback is
 * forwarded to the MapView.
 */
package com.brasano.voyage.activities;

import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.util.TypedValue;
import android.view.View;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.brasano.voyage.R;
import com.brasano.voyage.fragments.DatasheetParcoursFragment;
import com.brasano.voyage.fragments.DatasheetParcoursHeaderFragment;
import com.brasano.voyage.map.MapboxManager;
import com.brasano.voyage.map.tasks.OnPolylineReadyToDisplayCallback;
import com.brasano.voyage.models.MTA2Coordinate;
import com.brasano.voyage.models.MTA2Path;
import com.brasano.voyage.models.MTA2Step;
import com.brasano.voyage.utils.Utils;

import java.util.List;

/**
 * Datasheet of a walk in a bottom sheet over a map of its route, with its duration and length. The map starts on
 * "currentCoordinate" and frames the walk once the fragment has loaded it.
 */
public class DatasheetParcoursActivity extends CustomActivity
        implements DatasheetParcoursHeaderFragment.Callback, OnPolylineReadyToDisplayCallback {

    private MapView mapView;
    private MapboxMap map;
    /**
     * Set through setCurrentPath. It is null until then, and the getMapAsync callback checks this
     * before drawing.
     */
    private MTA2Path currentPath;
    private BottomSheetBehavior<View> behavior;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datasheet_parcours);
        initToolbar();

        Bundle extras = getIntent().getExtras();
        // Optional; used only to place the camera before the walk is known.
        final MTA2Coordinate coordinate = extras.getParcelable("currentCoordinate");
        behavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));

        mapView = (MapView) findViewById(R.id.mapView);
        // The MapView needs its onCreate with the saved state before the map is used; the other
        // lifecycle calls are forwarded at the end of the class.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(mapboxMap -> {
            map = mapboxMap;
            // The path may already be there if setCurrentPath ran before the map was ready; in
            // that case it is drawn now.
            if (currentPath != null) {
                displayPath();
            } else if (coordinate != null) {
                // Zoom 14 on the given point, until displayPath sets the map up for the walk.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(coordinate.getLatitude(), coordinate.getLongitude()), 14));
            }
        });

        getSupportFragmentManager().beginTransaction().replace(R.id.datasheet_container,
                DatasheetParcoursFragment.newInstance(extras.getString("parcours_id"), extras.getString("parcours_name"), true,
                        null, extras.getBoolean("isFromDestination"), false)).commit();
    }

    /**
     * Fills the duration and length strip through MapActivity's static helper, which finds its
     * views by id in this activity's layout. It then draws the route at once if the map is ready;
     * otherwise the getMapAsync callback draws it later.
     */
    public void setCurrentPath(MTA2Path path) {
        currentPath = path;
        MapActivity.showParcoursInfos(this, path.getDistance(), path.getDuration());
        if (map != null) {
            displayPath();
        }
    }

    /**
     * Needs both map and currentPath to be non-null; each caller checks the one it did not just
     * set. The line is drawn only when there is a GeoJSON URL and the steps only when there is a
     * POI list, so a walk may show either, both or neither.
     */
    private void displayPath() {
        MapboxManager.setupMapboxForMap(this, map, currentPath, null);
        if (currentPath.getGeojsonURL() != null) {
            MapboxManager.getInstance().displayParcours(map, new String[]{currentPath.getGeojsonURL()}, this);
        }
        if (currentPath.getPois() != null) {
            MapboxManager.getInstance().displayParcoursSteps(this, map, currentPath.getPois(), this);
        }
    }

    /**
     * Raises the sheet from its loading height to the standard height once a datasheet is loaded.
     */
    public void setBottomSheetHeight() {
        // The height constant is in dp and is converted to pixels for this screen. For example, a
        // value of 100 at density 3.0 gives 300 px.
        behavior.setPeekHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                MapboxManager.BOTTOM_SHEET_HEIGHT_STANDARD, getResources().getDisplayMetrics()));
        // Collapsed shows the sheet at the new peek height, even if it was expanded.
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Shows the generic error snackbar; nothing is retried.
     */
    public void onRefreshError() {
        Utils.showSnackBarOnView(findViewById(R.id.coordinatorLayout), this, getString(R.string.err_unknow_answer));
    }

    /**
     * A tap on the header opens the sheet, or closes it when open.
     */
    @Override
    public void onButtonClicked() {
        // Any state other than expanded, such as collapsed, dragging or settling, leads to
        // expanded.
        behavior.setState(behavior.getState() == BottomSheetBehavior.STATE_EXPANDED
                ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * The line and step markers stay on the map only; this screen keeps no reference to them.
     */
    @Override
    public void OnPolylineReadyToDisplay(Polyline polyline) {
    }

    @Override
    public void OnMarkersReadyToDisplay(List<Marker> markers, List<MTA2Step> list) {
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
