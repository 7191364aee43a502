/*
 * Loads map content for a bounding box and draws it as Mapbox markers, keeping all data, callbacks
 * and pending requests in static fields that every caller shares. Each refresh starts two Retrofit
 * calls: one for destinations, points of interest and paths, and one for activities, hotels and
 * restaurants. Whichever call answers second clears the map, redraws every stored list through
 * displayAllMarkers and fires the completion callbacks. Marker snippets pack a type, an index and
 * a destination id as TYPE@@index$$id, and the three snippet parsers split them back apart. Setup
 * methods position the camera and send marker taps to one shared listener, and the home screen
 * also drives a device location layer.
 */
package com.brasano.voyage.map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEngineListener;
import com.mapbox.android.core.location.LocationEnginePriority;
import com.mapbox.android.core.location.LocationEngineProvider;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.plugins.locationlayer.LocationLayerPlugin;
import com.brasano.voyage.activities.MapActivity;
import com.brasano.voyage.map.tasks.MapDrawGeoJsonTask;
import com.brasano.voyage.map.tasks.OnPolylineReadyToDisplayCallback;
import com.brasano.voyage.models.MTA2Activity;
import com.brasano.voyage.models.MTA2Coordinate;
import com.brasano.voyage.models.MTA2Destination;
import com.brasano.voyage.models.MTA2Element;
import com.brasano.voyage.models.MTA2ElementType;
import com.brasano.voyage.models.MTA2Hotel;
import com.brasano.voyage.models.MTA2MapPoi;
import com.brasano.voyage.models.MTA2Path;
import com.brasano.voyage.models.MTA2PathLight;
import com.brasano.voyage.models.MTA2PoiLight;
import com.brasano.voyage.models.MTA2Restaurant;
import com.brasano.voyage.models.MTA2Step;
import com.brasano.voyage.models.MTA2TagType;
import com.brasano.voyage.networking.ApiClient;
import com.brasano.voyage.networking.responses.MapPartnersResponse;
import com.brasano.voyage.networking.responses.MapVoyageResponse;
import com.brasano.voyage.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every field is static, so the singleton returned by getInstance and direct static calls reach
 * the same lists, listeners and requests. A refresh started from one screen therefore replaces the
 * callbacks of any other screen using this class and cancels its pending requests.
 */
public class MapboxManager {

    // Bottom sheet heights

    public static int                                   BOTTOM_SHEET_HEIGHT_STANDARD = 177;
    /**
     * These heights are public and not final, so any code may reassign them; this class itself
     * never reads them.
     */
    public static int                                   BOTTOM_SHEET_HEIGHT_HOTEL = 220;
    public static int                                   BOTTOM_SHEET_HEIGHT_RESTAURANT = 190;
    // Singleton

    private static MapboxManager                        mInstance = null;

    // Interfaces

    public interface OnAllMarkersDisplayed              {
        /**
         * Called only after both requests of one refresh have answered with a body, and after the
         * map has been redrawn from the stored lists; it is never called on the error paths.
         */
        void onAllMarkersDisplayed();
    }
    public interface OnRefreshFinished                  {
        /**
         * Called when a request answers without a body or fails without being cancelled. Because a
         * refresh runs two requests, one refresh can report this up to twice, once per request.
         */
        void onRefreshError();
        /**
         * Called at most once per refresh, by whichever of the two response handlers runs second
         * with a body. If one request errors, its flag is never set, so this never fires for that
         * refresh.
         */
        void onRefreshFinished();
    }

    // GPS tracking

    private static LocationEngine                       locationEngine;
    /**
     * Rebuilt on every home setup that has location permission; disableLocationLayerForHome and
     * enableLocationLayerForHome do nothing while this or the engine is still null.
     */
    private static LocationLayerPlugin                  locationLayerPlugin;
    /**
     * Replaced on each home setup. Listeners from earlier setups stay registered on the engine
     * until each one receives a location and removes itself.
     */
    private static LocationEngineListener               locationEngineListener;

    // Callbacks & Listeners

    private static OnPolylineReadyToDisplayCallback     polylineReadyToDisplayCallback;
    /**
     * Each refresh or setup overwrites this field, so a response to an earlier request reports to
     * whichever screen refreshed last.
     */
    private static OnAllMarkersDisplayed                onAllMarkersDisplayedCallback;
    /**
     * The tap handlers read this field when a tap happens, not when they were installed, so the
     * most recent listener also receives taps from maps that were set up earlier.
     */
    private static OnMarkerClickedOnMap                 callbackMarkerClicked;
    /**
     * refreshData from the datasheet and home setup pass null here, which makes both success and
     * failure silent for those loads.
     */
    private static OnRefreshFinished                    onRefreshFinishedCallback;

    // Data

    private static List<MTA2Restaurant>                 restaurants = null;
    /**
     * In every data list, null means nothing of that kind is drawn. A response whose list is
     * missing or empty keeps the previous value, which clearData has usually already set to null.
     */
    private static List<MTA2Hotel>                      hotels = null;
    private static List<MTA2Activity>                   activities = null;
    private static List<MTA2Destination>                destinations = null;
    /**
     * Filled by displayPoisMarkers with the pois that passed the tag filter. Unlike the other
     * lists, clearData leaves it alone, and once created it is only emptied in place and never set
     * back to null.
     */
    private static List<MTA2PoiLight>                   visiblePois = null;
    /**
     * Set only from a non-empty voyage response. clearData and the PATH, HOTEL and RESTAURANTS
     * refresh types reset it to null.
     */
    private static List<MTA2PoiLight>                   pois = null;
    /**
     * Survives clearData(false), so a home refresh with clearParcours false keeps drawing the
     * previous paths. The HOTEL and RESTAURANTS types null it during the redraw.
     */
    private static List<MTA2PathLight>                  paths = null;

    // Requests

    static Call                                         currentMapVoyageDataRequest;
    /**
     * Each slot holds the latest call of its kind. Starting a new call of that kind, or calling
     * clearData, cancels the one stored here, and a cancelled call reports no error.
     */
    static Call                                         currentMapVoyageOtherDataRequest;
    /**
     * The voyage handler sets mainDataAreDisplayed and the partner handler sets
     * otherDataAreDisplayed; every refresh resets both to false before its requests start. The
     * handler that sets its own flag while the other flag is already true performs the single
     * redraw.
     */
    static boolean                                      otherDataAreDisplayed = false;
    static boolean                                      mainDataAreDisplayed = false;

    /**
     * Null until clearType or refreshFIlteredData runs, and displayAllMarkers treats null like
     * All. refreshData resets it to All, while refreshDataForHome and refreshDataWithPath leave it
     * unchanged, so a filter stays in force across those refreshes.
     */
    private static RefreshType                          refreshType;

    /**
     * Selects which stored lists survive the next redraw. All keeps every list, PATH keeps only
     * paths, HOTEL only hotels and RESTAURANTS only restaurants.
     */
    public enum RefreshType {

        All,
        PATH,
        RESTAURANTS,
        HOTEL
    }

    /**
     * The getters return the live static list itself, which may be null, and a later response or
     * clearData can replace it.
     */
    public static List<MTA2Destination> getDestinations() {
        return destinations;
    }
    public static List<MTA2Activity> getActivities() {
        return activities;
    }
    public static List<MTA2Restaurant> getRestaurants() {
        return restaurants;
    }
    public static List<MTA2Hotel> getHotels() {
        return hotels;
    }
    public static List<MTA2PoiLight> getPois() {
        return pois;
    }
    /**
     * Null until displayPoisMarkers has run once.
     */
    public static List<MTA2PoiLight> getVisiblePois() {
        return visiblePois;
    }
    /**
     * Empties the list in place, so a caller still holding the list from getVisiblePois also sees
     * it empty.
     */
    public static void clearVisiblePois() {
        if (visiblePois != null)
            visiblePois.clear();
    }

    public static List<MTA2PathLight> getPaths() {
        return paths;
    }

    private MapboxManager() { }
    /**
     * Created lazily on first call. All state is static, so the instance only serves as the
     * receiver for the non-static methods.
     */
    public static MapboxManager getInstance() {

        if (mInstance == null) {

            mInstance = new MapboxManager();
        }
        return mInstance;
    }

    /**
     * After this, the next redraw keeps and draws every stored list.
     */
    public static void clearType() {

        refreshType = RefreshType.All;
    }

    /**
     * Shows a destination as a fixed preview. The camera fits the destination's NE/SW box with 16
     * px padding, data is loaded without callbacks, gestures and the compass are turned off, and
     * any tap on a marker or on the map opens MapActivity with the destination as an extra.
     */
    public static void setupMapboxForDatasheet(final Activity ctx, MapboxMap mapboxMap, final MTA2Destination currentDestination, LatLng position) {

        mapboxMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                new LatLngBounds.Builder()
                        .include(new LatLng(currentDestination.getNE().getLatitude(), currentDestination.getNE().getLongitude()))
                        .include(new LatLng(currentDestination.getSW().getLatitude(), currentDestination.getSW().getLongitude()))
                        .build(),
                16));

        // Passes null listeners, so this load reports neither success nor failure; refreshData
        // also clears all stored data and resets the filter to All.
        refreshData(ctx, mapboxMap, currentDestination, null, null);

        mapboxMap.getUiSettings().setAllGesturesEnabled(false);
        mapboxMap.getUiSettings().setCompassEnabled(false);

        // Returning true marks the tap as handled, so the default marker behaviour does not run.
        mapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(@NonNull Marker marker) {

                Intent mapIntent = new Intent(ctx, MapActivity.class);
                mapIntent.putExtra("map_extra", currentDestination);
                ctx.startActivity(mapIntent);
                return true;
            }
        });

        // A tap anywhere else on the map opens the same full map screen with the same extra.
        mapboxMap.addOnMapClickListener(point -> {

            Intent mapIntent = new Intent(ctx, MapActivity.class);
            mapIntent.putExtra("map_extra", currentDestination);
            ctx.startActivity(mapIntent);
        });
    }

    /**
     * When either the fine or the coarse location permission is granted, starts a high-accuracy
     * engine and attaches a location layer to the given MapView. The data refresh for the visible
     * region runs whether or not permission exists.
     */
    public void setupMapboxForHome(final Activity ctx, final MapboxMap mapboxMap, MapView mapView, VisibleRegion region) {

        if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) ==  PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) ==  PackageManager.PERMISSION_GRANTED) {

            // Asks for updates once the engine connects, then detaches after the first location it
            // receives, provided permission is still granted.
            locationEngineListener = new LocationEngineListener() {

                @SuppressLint("MissingPermission")
                @Override
                public void onConnected() {
                    // Permission sanity check.
                    if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) ==  PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) ==  PackageManager.PERMISSION_GRANTED) {
                        locationEngine.requestLocationUpdates();
                    }
                }

                @Override
                public void onLocationChanged(Location location) {
                    // Permission sanity check.
                    if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) ==  PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) ==  PackageManager.PERMISSION_GRANTED) {
                        // Only this listener is removed here; the engine stays active and keeps
                        // any other listeners.
                        locationEngine.removeLocationEngineListener(this);
                    }
                }
            };
            // The engine is static, created once and then reused. The location layer is built on
            // each MapView given, so a recreated home shows it on its new map.
            if (locationEngine == null) {
                locationEngine = new LocationEngineProvider(ctx).obtainBestLocationEngineAvailable();
            }
            locationEngine.setPriority(LocationEnginePriority.HIGH_ACCURACY);
            // Location updates arrive no more often than once every 1000 ms.
            locationEngine.setFastestInterval(1000);
            // A new listener is added on every home setup, so repeated setups can leave several
            // listeners attached until each one gets its first location.
            locationEngine.addLocationEngineListener(locationEngineListener);
            locationEngine.activate();

            locationLayerPlugin = new LocationLayerPlugin(mapView, mapboxMap, locationEngine);

            locationLayerPlugin.setCameraMode(24);
        }

        // Passes null listeners and true, so stored paths are cleared along with the other lists
        // before the reload.
        refreshDataForHome(ctx, mapboxMap, region, null, null, null, true);
    }

    /**
     * Stops updates, deactivates the engine and stops the layer. It does nothing if home setup
     * never ran with permission, because both objects are still null.
     */
    public void disableLocationLayerForHome() {

        if (locationLayerPlugin != null && locationEngine != null) {

            locationEngine.removeLocationUpdates();
            locationEngine.deactivate();
            locationLayerPlugin.onStop();
        }
    }

    /**
     * Checks permission again before restarting. The engine is activated before the layer starts
     * and before updates are requested.
     */
    public void enableLocationLayerForHome(Context context) {

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==  PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==  PackageManager.PERMISSION_GRANTED) {

            if (locationLayerPlugin != null && locationEngine != null) {

                locationEngine.activate();
                locationLayerPlugin.onStart();
                locationEngine.requestLocationUpdates();
            }
        }
    }

    /**
     * Refreshes whatever region the camera currently shows, using farRight as the north-east
     * corner and nearLeft as the south-west corner. Each corner is turned into an MTA2Coordinate
     * with longitude passed first.
     */
    public static void refreshDataForHome(final Activity ctx, MapboxMap mapboxMap, VisibleRegion region, OnMarkerClickedOnMap clicklistener, OnAllMarkersDisplayed listener, OnRefreshFinished refreshFinished, boolean clearParcours) {

        onAllMarkersDisplayedCallback = listener;
        onRefreshFinishedCallback = refreshFinished;
        otherDataAreDisplayed = false;
        mainDataAreDisplayed = false;

        // Cancels both pending requests before new ones start. With clearParcours false, the
        // stored paths survive and are drawn again after the reload unless a new non-empty path
        // list replaces them.
        clearData(clearParcours);

        mapboxMap.getUiSettings().setCompassEnabled(false);

        // Stored before the new tap handler is installed. A null listener makes taps do nothing,
        // yet they are still reported as handled.
        callbackMarkerClicked = clicklistener;
        mapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(@NonNull Marker marker) {

                if (callbackMarkerClicked != null) {

                    callbackMarkerClicked.onMarkerCliked(marker);
                }
                return true;
            }
        });

        // Put all the Markers onto the Map

        getMapPoisData(ctx, mapboxMap, null, new MTA2Coordinate(region.farRight.getLongitude(), region.farRight.getLatitude()), new MTA2Coordinate(region.nearLeft.getLongitude(), region.nearLeft.getLatitude()));
        // Both requests pass a null destination id, so poi and path markers from this refresh have
        // snippets ending in $$null, because string concatenation writes null as text.
        getMapOtherData(ctx, mapboxMap, null, new MTA2Coordinate(region.farRight.getLongitude(), region.farRight.getLatitude()), new MTA2Coordinate(region.nearLeft.getLongitude(), region.nearLeft.getLatitude()));
    }

    /**
     * Sets every data list except visiblePois (and paths when clearParcours is false) to null, and
     * cancels both requests; the cancelled calls reach onFailure but report no error there. The
     * map is not touched, so drawn markers stay until the next redraw clears it.
     */
    public static void clearData(boolean clearParcours) {

        destinations = null;
        activities = null;
        restaurants = null;
        hotels = null;
        pois = null;

        if (clearParcours) {

            paths = null;
        }

        if (currentMapVoyageDataRequest != null) {

            currentMapVoyageDataRequest.cancel();
        }
        if (currentMapVoyageOtherDataRequest != null) {

            currentMapVoyageOtherDataRequest.cancel();
        }
    }

    /**
     * Reloads a destination's box under a filter without clearing the stored data first.
     * displayAllMarkers applies the filter later by nulling the lists it excludes, so after a
     * HOTEL refresh the other lists stay null until a new non-empty response refills them.
     */
    public void refreshFIlteredData(final Activity ctx, MapboxMap mapboxMap, MTA2Destination currentDestination, RefreshType type, OnRefreshFinished listener, OnAllMarkersDisplayed allMarkersDisplayed) {

        refreshType = type;
        onRefreshFinishedCallback = listener;
        onAllMarkersDisplayedCallback = allMarkersDisplayed;
        otherDataAreDisplayed = false;
        mainDataAreDisplayed = false;

        // Put all the Markers onto the Map

        getMapPoisData(ctx, mapboxMap, currentDestination.getID(), currentDestination.getNE(), currentDestination.getSW());
        getMapOtherData(ctx, mapboxMap, currentDestination.getID(), currentDestination.getNE(), currentDestination.getSW());
    }

    /**
     * Performs a full reset: all lists and paths are cleared, both requests are cancelled and the
     * filter returns to All. It then loads the destination's box with its id, so poi and path
     * markers carry that id after $$.
     */
    public static void refreshData(final Activity ctx, MapboxMap mapboxMap, MTA2Destination currentDestination, OnRefreshFinished listener, OnAllMarkersDisplayed allMarkersDisplayed) {

        clearData(true);
        clearType();

        onRefreshFinishedCallback = listener;
        onAllMarkersDisplayedCallback = allMarkersDisplayed;
        otherDataAreDisplayed = false;
        mainDataAreDisplayed = false;

        // Put all the Markers onto the Map

        getMapPoisData(ctx, mapboxMap, currentDestination.getID(), currentDestination.getNE(), currentDestination.getSW());
        getMapOtherData(ctx, mapboxMap, currentDestination.getID(), currentDestination.getNE(), currentDestination.getSW());
    }

    /**
     * Loads the box around a path with no destination id. The filter and the all-markers callback
     * stay as earlier calls set them. With a null path the data is still cleared, but nothing is
     * requested and no callback fires.
     */
    public static void refreshDataWithPath(Activity ctx, final MapboxMap mapboxMap, MTA2Path path, OnRefreshFinished listener) {

        clearData(true);

        onRefreshFinishedCallback = listener;
        otherDataAreDisplayed = false;
        mainDataAreDisplayed = false;

        // Put all the Markers onto the Map

        if (path != null) {

            getMapPoisData(ctx, mapboxMap, null, path.getNE(), path.getSW());
            getMapOtherData(ctx, mapboxMap, null, path.getNE(), path.getSW());
        }
    }

    /**
     * Sends each corner as a latitude:longitude string; for example, latitude 48.85 and longitude
     * 2.35 become 48.85:2.35.
     */
    private static void getMapPoisData(Activity ctx, MapboxMap mapboxMap, String destinationId, MTA2Coordinate ne, MTA2Coordinate sw) {

        String ne_str = ne.getLatitude() + ":" + ne.getLongitude();
        String sw_str = sw.getLatitude() + ":" + sw.getLongitude();

        // Cancelling first means only the latest voyage request can reach the onResponse branch
        // that writes the shared lists.
        if (currentMapVoyageDataRequest != null) {

            currentMapVoyageDataRequest.cancel();
        }

        currentMapVoyageDataRequest = ApiClient.VoyageAPI().getMapVoyageData(ne_str, sw_str);
        currentMapVoyageDataRequest.enqueue(new Callback<MapVoyageResponse>() {
            @Override
            public void onResponse(Call<MapVoyageResponse> call, Response<MapVoyageResponse> response) {

                // Once the activity is finishing, the response is dropped, so neither the lists
                // nor the callbacks are touched for a closed screen.
                if (ctx != null && !ctx.isFinishing()) {

                    if (response.body() != null ) {

                        // A missing or empty list keeps the stored value instead of replacing it
                        // with nothing.
                        if (response.body().getDestinations() != null && response.body().getDestinations().size() > 0) {

                            destinations = response.body().getDestinations();
                        }

                        if (response.body().getPois() != null && response.body().getPois().size() > 0) {

                            pois = response.body().getPois();
                        }

                        if (response.body().getPaths() != null && response.body().getPaths().size() > 0) {

                            paths = response.body().getPaths();
                        }

                        // Marks the voyage half as arrived; the redraw waits until the partner
                        // half has also arrived.
                        mainDataAreDisplayed = true;

                        if (otherDataAreDisplayed) {

                            // clear() removes every annotation on the map, so the full redraw does
                            // not duplicate markers from the previous load.
                            mapboxMap.clear();
                            displayAllMarkers(ctx, mapboxMap, destinationId);
                        }
                        // Both callbacks fire only when both halves are in, and only after the
                        // redraw above.
                        if (otherDataAreDisplayed && onAllMarkersDisplayedCallback != null) {

                            onAllMarkersDisplayedCallback.onAllMarkersDisplayed();
                        }

                        if (otherDataAreDisplayed && onRefreshFinishedCallback != null) {

                            onRefreshFinishedCallback.onRefreshFinished();
                        }
                    } else if (onRefreshFinishedCallback != null) {

                        // An error status comes without a body.
                        onRefreshFinishedCallback.onRefreshError();
                    }
                }
            }

            @Override
            public void onFailure(Call<MapVoyageResponse> call, Throwable t) {

                // Retrofit also reports a cancelled call here; a superseded request is no error.
                // This path makes no isFinishing check.
                if (onRefreshFinishedCallback != null && !call.isCanceled()) {

                    onRefreshFinishedCallback.onRefreshError();
                }
            }
        });
    }

    /**
     * Moves the camera to the coordinate at zoom 16, hides the compass and logo, and stores the
     * three callbacks for the refreshes that follow. It loads and draws nothing itself.
     */
    public void setupMapboxForMap(Activity mapActivity, com.mapbox.mapboxsdk.maps.MapboxMap mapboxMap, MTA2MapPoi element, MTA2Coordinate coordinate, OnMarkerClickedOnMap listener, OnAllMarkersDisplayed allMarkersDisplayed, OnRefreshFinished refreshFinished) {

        mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(coordinate.getLatitude(), coordinate.getLongitude()), 16.0));
        mapboxMap.getUiSettings().setCompassEnabled(false);
        mapboxMap.getUiSettings().setLogoEnabled(false);
        otherDataAreDisplayed = false;
        mainDataAreDisplayed = false;
        onRefreshFinishedCallback = refreshFinished;
        onAllMarkersDisplayedCallback = allMarkersDisplayed;
        callbackMarkerClicked = listener;
        mapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(@NonNull Marker marker) {

                if (callbackMarkerClicked != null) {

                    callbackMarkerClicked.onMarkerCliked(marker);
                }
                return true;
            }
        });
    }

    public static void displayElementsForMap(Activity ctx, com.mapbox.mapboxsdk.maps.MapboxMap mapboxMap, List<MTA2Element> elements) {

        IconFactory iconFactory;
        String destinationId;
        Icon icon;
        int iconDrawable;

        destinationId = null;
        int cpt = 0;
        for (int i = 0; i < elements.size(); i++) {
            iconFactory = IconFactory.getInstance(ctx);
            MTA2Element element = elements.get(i);
            if (element.getType() == MTA2ElementType.Poi) {

                if (element.getLocation() != null && element.getLocation().getCoordinate() != null) {

                    iconDrawable = Utils.getMapIconForPoiWithoutDestination(element, false);
                    icon = iconFactory.fromResource(iconDrawable);

                    mapboxMap.addMarker(new MarkerOptions()
                            .position(new LatLng(element.getLocation().getCoordinate().getLatitude(), element.getLocation().getCoordinate().getLongitude()))
                            .title(element.getID())
                            .snippet(MTA2ElementType.Poi + "@@" + cpt + "$$" + destinationId)
                            .icon(icon));
                    cpt++;
                }
            }
        }
        mapboxMap.getUiSettings().setCompassEnabled(false);
        centerOnCurrentMarkers(mapboxMap);
    }

    /**
     * Draws the stored lists as they stand, on top of what the map already holds, so this shows
     * data only after a refresh has filled them.
     */
    public static void setupMapboxForMap(Activity ctx, com.mapbox.mapboxsdk.maps.MapboxMap mapboxMap, Location location, OnMarkerClickedOnMap listener) {

        mapboxMap.getUiSettings().setCompassEnabled(false);
        displayAllMarkers(ctx, mapboxMap, null);
        callbackMarkerClicked = listener;
        mapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(@NonNull Marker marker) {

                if (callbackMarkerClicked != null) {

                    callbackMarkerClicked.onMarkerCliked(marker);
                }
                return true;
            }
        });
    }

    /**
     * With a destination, draws the stored lists tagged with its id and then fits its box with 16
     * px padding. Without one, draws them with a null id and leaves the camera where it is.
     */
    public static void setupMapboxForMap(Activity ctx, com.mapbox.mapboxsdk.maps.MapboxMap mapboxMap, MTA2Destination destination, OnMarkerClickedOnMap listener) {

        if (destination != null) {

            LatLngBounds latLngBounds = new LatLngBounds.Builder()
                    .include(new LatLng(destination.getNE().getLatitude(), destination.getNE().getLongitude()))
                    .include(new LatLng(destination.getSW().getLatitude(), destination.getSW().getLongitude()))
                    .build();

            displayAllMarkers(ctx, mapboxMap, destination.getID());
            mapboxMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 16));
        } else {

            displayAllMarkers(ctx, mapboxMap, null);
        }

        callbackMarkerClicked = listener;
        mapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(@NonNull Marker marker) {

                if (callbackMarkerClicked != null) {

                    callbackMarkerClicked.onMarkerCliked(marker);
                }
                return true;
            }
        });
    }

    /**
     * Only fits the camera to the path's box with 14 px padding and wires the tap handler; no
     * markers are drawn here.
     */
    public static void setupMapboxForMap(Activity ctx, com.mapbox.mapboxsdk.maps.MapboxMap mapboxMap, MTA2Path path, OnMarkerClickedOnMap listener) {

        mapboxMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                new LatLngBounds.Builder()
                        .include(new LatLng(path.getNE().getLatitude(), path.getNE().getLongitude()))
                        .include(new LatLng(path.getSW().getLatitude(), path.getSW().getLongitude()))
                        .build(),
                14));
        mapboxMap.getUiSettings().setCompassEnabled(false);
        callbackMarkerClicked = listener;
        mapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(@NonNull Marker marker) {

                if (callbackMarkerClicked != null) {

                    callbackMarkerClicked.onMarkerCliked(marker);
                }
                return true;
            }
        });
    }

    /**
     * Draws every given poi without the tag filter that displayPoisMarkers applies, then fits the
     * camera to all markers. Here the counter equals the list index, and every snippet ends in
     * $$null.
     */
    public static void setupMapboxForMapWithPois(Activity ctx, com.mapbox.mapboxsdk.maps.MapboxMap mapboxMap, List<MTA2PoiLight> pois, OnMarkerClickedOnMap listener) {

        IconFactory iconFactory;
        String destinationId;
        Icon icon;
        int iconDrawable;

        destinationId = null;
        int cpt = 0;
        for (int i = 0; i < pois.size(); i++) {
            iconFactory = IconFactory.getInstance(ctx);
            iconDrawable = Utils.getMapIconForPoi(pois.get(i), destinationId, false, true);
            icon = iconFactory.fromResource(iconDrawable);

            mapboxMap.addMarker(new MarkerOptions()
                    .position(new LatLng(pois.get(i).getCoordinates().getLatitude(), pois.get(i).getCoordinates().getLongitude()))
                    .title(pois.get(i).getID())
                    .snippet(MTA2ElementType.Poi + "@@" + cpt + "$$" + destinationId)
                    .icon(icon));
            cpt++;
        }
        mapboxMap.getUiSettings().setCompassEnabled(false);
        centerOnCurrentMarkers(mapboxMap);
        callbackMarkerClicked = listener;
        mapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(@NonNull Marker marker) {

                if (callbackMarkerClicked != null) {

                    callbackMarkerClicked.onMarkerCliked(marker);
                }
                return true;
            }
        });
    }

    /**
     * Unlike displayHotelsMarkers, titles here carry the hotel's id rather than its JSON, and
     * snippets end in $$null instead of an empty id. Every hotel is drawn, with no coordinate
     * check.
     */
    public static void setupMapboxForMapWithHotels(Activity ctx, com.mapbox.mapboxsdk.maps.MapboxMap mapboxMap, List<MTA2Hotel> hotels, OnMarkerClickedOnMap listener) {

        IconFactory iconFactory;
        String destinationId;
        Icon icon;
        int iconDrawable;

        destinationId = null;
        int cpt = 0;
        for (int i = 0; i < hotels.size(); i++) {
            iconFactory = IconFactory.getInstance(ctx);
            iconDrawable = Utils.getMapIconForHotel(false);
            icon = iconFactory.fromResource(iconDrawable);

            mapboxMap.addMarker(new MarkerOptions()
                    .position(new LatLng(hotels.get(i).getCoordinates().getLatitude(), hotels.get(i).getCoordinates().getLongitude()))
                    .title(hotels.get(i).getID())
                    .snippet(MTA2ElementType.Hotel + "@@" + cpt + "$$" + destinationId)
                    .icon(icon));
            cpt++;
        }
        mapboxMap.getUiSettings().setCompassEnabled(false);
        centerOnCurrentMarkers(mapboxMap);
        callbackMarkerClicked = listener;
        mapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(@NonNull Marker marker) {

                if (callbackMarkerClicked != null) {

                    callbackMarkerClicked.onMarkerCliked(marker);
                }
                return true;
            }
        });
    }

    /**
     * Mirrors the hotel variant: titles carry the restaurant id, the snippet index equals the list
     * position, and there is no coordinate check.
     */
    public static void setupMapboxForMapWithRestaurants(Activity ctx, com.mapbox.mapboxsdk.maps.MapboxMap mapboxMap, List<MTA2Restaurant> restaurants, OnMarkerClickedOnMap listener) {

        IconFactory iconFactory;
        String destinationId;
        Icon icon;
        int iconDrawable;

        destinationId = null;
        int cpt = 0;
        for (int i = 0; i < restaurants.size(); i++) {
            iconFactory = IconFactory.getInstance(ctx);
            iconDrawable = Utils.getMapIconForRestaurant(false);
            icon = iconFactory.fromResource(iconDrawable);

            mapboxMap.addMarker(new MarkerOptions()
                    .position(new LatLng(restaurants.get(i).getCoordinates().getLatitude(), restaurants.get(i).getCoordinates().getLongitude()))
                    .title(restaurants.get(i).getID())
                    .snippet(MTA2ElementType.Restaurant + "@@" + cpt + "$$" + destinationId)
                    .icon(icon));
            cpt++;
        }
        mapboxMap.getUiSettings().setCompassEnabled(false);
        centerOnCurrentMarkers(mapboxMap);
        callbackMarkerClicked = listener;
        mapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(@NonNull Marker marker) {

                if (callbackMarkerClicked != null) {

                    callbackMarkerClicked.onMarkerCliked(marker);
                }
                return true;
            }
        });
    }

    /**
     * Places each marker at the path's own coordinates, while displayPathMarkers uses the location
     * coordinate. The last icon argument here is 0, where displayPathMarkers passes 1.
     */
    public static void setupMapboxForMapWithPaths(Activity ctx, com.mapbox.mapboxsdk.maps.MapboxMap mapboxMap, List<MTA2PathLight> parcours, OnMarkerClickedOnMap listener) {

        IconFactory iconFactory;
        String destinationId;
        Icon icon;
        int iconDrawable;

        destinationId = null;
        int cpt = 0;
        for (int i = 0; i < parcours.size(); i++) {
            iconFactory = IconFactory.getInstance(ctx);
            iconDrawable = Utils.getMapIconForPath(parcours.get(i), null, false, 0);
            icon = iconFactory.fromResource(iconDrawable);

            mapboxMap.addMarker(new MarkerOptions()
                    .position(new LatLng(parcours.get(i).getCoordinates().getLatitude(), parcours.get(i).getCoordinates().getLongitude()))
                    .title(parcours.get(i).getID())
                    .snippet(MTA2ElementType.Path + "@@" + cpt + "$$" + destinationId)
                    .icon(icon));
            cpt++;
        }
        mapboxMap.getUiSettings().setCompassEnabled(false);
        centerOnCurrentMarkers(mapboxMap);
        callbackMarkerClicked = listener;
        mapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(@NonNull Marker marker) {

                if (callbackMarkerClicked != null) {

                    callbackMarkerClicked.onMarkerCliked(marker);
                }
                return true;
            }
        });
    }

    /**
     * Applies the refresh filter by setting the excluded lists in shared state to null rather than
     * just skipping them, so the excluded data is gone for later calls too. With HOTEL, for
     * example, only hotels remain and only hotel markers are drawn.
     */
    public static void displayAllMarkers(Activity ctx, MapboxMap mapboxMap, String id) {

        if (refreshType != null) {

            switch (refreshType) {
                case PATH:
                    destinations = null;
                    pois = null;
                    activities = null;
                    hotels = null;
                    restaurants = null;
                    break;
                case HOTEL:
                    destinations = null;
                    pois = null;
                    paths = null;
                    activities = null;
                    restaurants = null;
                    break;
                case RESTAURANTS:
                    destinations = null;
                    pois = null;
                    paths = null;
                    activities = null;
                    hotels = null;
                    break;
                case All:
                default:
                    break;
            }
        }

        // Each non-null list is drawn in a fixed order: destinations, pois, paths, activities,
        // hotels, then restaurants.
        if (destinations != null) {

            displayDestinationMarkers(ctx, mapboxMap, destinations);
        }
        if (pois != null) {

            displayPoisMarkers(ctx, mapboxMap, id, pois);
        }
        if (paths != null) {

            displayPathMarkers(ctx, mapboxMap, id, paths);
        }
        if (activities != null) {

            displayActivitiesMarkers(ctx, mapboxMap, activities);
        }
        if (hotels != null) {

            displayHotelsMarkers(ctx, mapboxMap, hotels);
        }
        if (restaurants != null) {

            displayRestaurantsMarkers(ctx, mapboxMap, restaurants);
        }
    }

    public static String getTypeOfMarker (String snippet) {

        String type = null;
        int iend = snippet.indexOf("@@");
        if (iend != -1)
        {
            type = snippet.substring(0 , iend);
        }
        return type;
    }

    public static String getPositionOfMarker (String snippet) {

        String position = null;
        int istart = snippet.indexOf("@@") + 2;
        int iend = snippet.indexOf("$$");
        if (istart != -1)
        {
            position = snippet.substring(istart , iend);
        }
        return position;
    }

    public static String getDestinationIdOfMarker (String snippet) {

        String destinationId = null;
        int istart = snippet.indexOf("$$") + 2;
        if (istart != -1)
        {
            destinationId = snippet.substring(istart , snippet.length());
        }
        return destinationId;
    }

    /**
     * Destination snippets put the name where other markers put an index and leave the id empty,
     * so getPositionOfMarker returns the name for them.
     */
    private static void displayDestinationMarkers(Context ctx, MapboxMap mapboxMap, List<MTA2Destination> destinations) {

        IconFactory iconFactory;
        Icon icon;
        int iconDrawable;

        if (mapboxMap != null) {

            for (MTA2Destination dest : destinations) {

                iconFactory = IconFactory.getInstance(ctx);
                iconDrawable = Utils.getMapIconForDestination(ctx, dest);
                icon = iconFactory.fromResource(iconDrawable);

                mapboxMap.addMarker(new MarkerOptions()
                        .position(new LatLng(dest.getCoordinate().getLatitude(), dest.getCoordinate().getLongitude()))
                        .title(dest.getID())
                        .snippet(MTA2ElementType.City + "@@" + dest.getName() + "$$")
                        .icon(icon));
            }
        }
    }

    /**
     * Paths that fail the tag and star filter are skipped and not counted. Paths that pass but
     * lack a location coordinate are counted yet get no marker, so the indices in snippets can
     * have gaps.
     */
    private static void displayPathMarkers(Context ctx, MapboxMap mapboxMap, String destinationId, List<MTA2PathLight> paths) {

        IconFactory iconFactory;
        Icon icon;
        int iconDrawable;

        if (mapboxMap != null) {

            int cpt = 0;
            for (int i = 0; i < paths.size(); i++) {

                if (MTA2TagType.isPathTagsMatchFilter(paths.get(i).getTags(), paths.get(i).getStars())) {

                    iconFactory = IconFactory.getInstance(ctx);
                    iconDrawable = Utils.getMapIconForPath(paths.get(i), destinationId, false, 1);
                    icon = iconFactory.fromResource(iconDrawable);

                    if (paths.get(i).getLocation().getCoordinate() != null) {

                        mapboxMap.addMarker(new MarkerOptions()
                                .position(new LatLng(paths.get(i).getLocation().getCoordinate().getLatitude(), paths.get(i).getLocation().getCoordinate().getLongitude()))
                                .title(paths.get(i).getID())
                                .snippet(MTA2ElementType.Path + "@@" + cpt + "$$" + destinationId)
                                .icon(icon));
                    }
                    cpt++;
                }
            }
        }
    }

    /**
     * visiblePois is rebuilt as the full list, and then each poi that fails the filter is removed,
     * which leaves exactly the pois that get a marker, in list order. The counter counts only
     * drawn pois, so for pois A, B and C where B fails, A gets index 0 and C gets index 1.
     */
    private static void displayPoisMarkers(Context ctx, MapboxMap mapboxMap, String destinationId, List<MTA2PoiLight> pois) {

        IconFactory iconFactory;
        Icon icon;
        int iconDrawable;

        if (mapboxMap != null) {

            if (visiblePois == null) {

                visiblePois = new ArrayList<>();
            }

            visiblePois.clear();
            visiblePois.addAll(pois);

            int cpt = 0;
            for (int i = 0; i < pois.size(); i++) {

                if (MTA2TagType.isPoiTagsMatchFilter(pois.get(i).getTags(), pois.get(i).getStars())) {

                    iconFactory = IconFactory.getInstance(ctx);
                    iconDrawable = Utils.getMapIconForPoi(pois.get(i), destinationId, false, true);
                    icon = iconFactory.fromResource(iconDrawable);

                    mapboxMap.addMarker(new MarkerOptions()
                            .position(new LatLng(pois.get(i).getCoordinates().getLatitude(), pois.get(i).getCoordinates().getLongitude()))
                            .title(pois.get(i).getID())
                            .snippet(MTA2ElementType.Poi + "@@" + cpt + "$$" + destinationId)
                            .icon(icon));
                    cpt++;
                } else {

                    visiblePois.remove(pois.get(i));
                }
            }
        }
    }

    /**
     * Mirrors getMapPoisData for activities, hotels and restaurants, sharing its
     * cancel-then-enqueue step and its two-flag handshake.
     */
    private static void getMapOtherData(final Activity ctx, final MapboxMap mapboxMap, final String destinationId, MTA2Coordinate ne, MTA2Coordinate sw) {

        String ne_str = ne.getLatitude() + ":" + ne.getLongitude();
        String sw_str = sw.getLatitude() + ":" + sw.getLongitude();

        if (currentMapVoyageOtherDataRequest != null) {

            currentMapVoyageOtherDataRequest.cancel();
        }

        currentMapVoyageOtherDataRequest = ApiClient.VoyageAPI().getMapPartnersData(ne_str, sw_str);
        currentMapVoyageOtherDataRequest.enqueue(new Callback<MapPartnersResponse>() {
            @Override
            public void onResponse(Call<MapPartnersResponse> call, Response<MapPartnersResponse> response) {

                if (ctx != null && !ctx.isFinishing()) {

                    if (response.body() != null) {

                        if (response.body().getActivities() != null && response.body().getActivities().size() > 0) {

                            activities = response.body().getActivities();
                        }

                        if (response.body().getHotels() != null && response.body().getHotels().size() > 0) {

                            hotels = response.body().getHotels();
                        }

                        if (response.body().getRestaurants() != null && response.body().getRestaurants().size() > 0) {

                            restaurants = response.body().getRestaurants();
                        }

                        otherDataAreDisplayed = true;

                        // This side also checks the map for null before the redraw, while the
                        // callbacks below fire even when the map is null.
                        if (mainDataAreDisplayed && mapboxMap != null) {

                            mapboxMap.clear();
                            displayAllMarkers(ctx, mapboxMap, destinationId);
                        }
                        if (mainDataAreDisplayed && onAllMarkersDisplayedCallback != null) {

                            onAllMarkersDisplayedCallback.onAllMarkersDisplayed();
                        }

                        if (mainDataAreDisplayed && onRefreshFinishedCallback != null) {

                            onRefreshFinishedCallback.onRefreshFinished();
                        }
                    } else if (onRefreshFinishedCallback != null) {

                        // An error status comes without a body.
                        onRefreshFinishedCallback.onRefreshError();
                    }
                }
            }

            @Override
            public void onFailure(Call<MapPartnersResponse> call, Throwable t) {

                // As on the voyage side, cancelled calls are skipped, and there is no isFinishing
                // check on this path.
                if (onRefreshFinishedCallback != null && !call.isCanceled()) {

                    onRefreshFinishedCallback.onRefreshError();
                }
            }
        });
    }

    /**
     * Titles hold the activity's full JSON rather than its id, and snippets have nothing after $$.
     * The counter skips activities without coordinates.
     */
    private static void displayActivitiesMarkers(Context ctx, MapboxMap mapboxMap, List<MTA2Activity> activities) {

        IconFactory iconFactory;
        Icon icon;
        int iconDrawable;

        if (mapboxMap != null) {

            int cpt = 0;
            for (MTA2Activity element : activities) {

                if (element.getCoordinates() != null) {

                    iconFactory = IconFactory.getInstance(ctx);
                    iconDrawable = Utils.getMapIconForActivity(false);
                    icon = iconFactory.fromResource(iconDrawable);

                    mapboxMap.addMarker(new MarkerOptions()
                            .position(new LatLng(element.getCoordinates().getLatitude(), element.getCoordinates().getLongitude()))
                            .title(element.toJSON())
                            .snippet(MTA2ElementType.Activity + "@@" + cpt + "$$")
                            .icon(icon));
                    cpt++;
                }
            }
        }
    }

    /**
     * Same scheme as the activity markers: the JSON goes in the title, the id after $$ is empty,
     * and only hotels with coordinates are counted.
     */
    private static void displayHotelsMarkers(Context ctx, MapboxMap mapboxMap, List<MTA2Hotel> hotels) {

        IconFactory iconFactory;
        Icon icon;
        int iconDrawable;

        if (mapboxMap != null) {

            int cpt = 0;
            for (MTA2Hotel element : hotels) {

                if (element.getCoordinates() != null) {

                    iconFactory = IconFactory.getInstance(ctx);
                    iconDrawable = Utils.getMapIconForHotel(false);
                    icon = iconFactory.fromResource(iconDrawable);

                    mapboxMap.addMarker(new MarkerOptions()
                            .position(new LatLng(element.getCoordinates().getLatitude(), element.getCoordinates().getLongitude()))
                            .title(element.toJSON())
                            .snippet(MTA2ElementType.Hotel + "@@" + cpt + "$$")
                            .icon(icon));
                    cpt++;
                }
            }
        }
    }

    /**
     * Same scheme again for restaurants: the JSON goes in the title, the id is empty, and only
     * restaurants with coordinates are counted.
     */
    private static void displayRestaurantsMarkers(Context ctx, MapboxMap mapboxMap, List<MTA2Restaurant> restaurants) {

        IconFactory iconFactory;
        Icon icon;
        int iconDrawable;

        if (mapboxMap != null) {

            int cpt = 0;
            for (MTA2Restaurant element : restaurants) {

                if (element.getCoordinates() != null) {

                    iconFactory = IconFactory.getInstance(ctx);
                    iconDrawable = Utils.getMapIconForRestaurant(false);
                    icon = iconFactory.fromResource(iconDrawable);

                    mapboxMap.addMarker(new MarkerOptions()
                            .position(new LatLng(element.getCoordinates().getLatitude(), element.getCoordinates().getLongitude()))
                            .title(element.toJSON())
                            .snippet(MTA2ElementType.Restaurant + "@@" + cpt + "$$")
                            .icon(icon));
                    cpt++;
                }
            }
        }
    }

    /**
     * Hands the GeoJSON strings to MapDrawGeoJsonTask together with the map and the callback.
     * Unlike displayParcoursSteps, it does not store the callback in the shared field.
     */
    public void displayParcours(MapboxMap map, String[] geojson, OnPolylineReadyToDisplayCallback _polylineReadyToDisplayCallback) {

        new MapDrawGeoJsonTask(map, _polylineReadyToDisplayCallback).execute(geojson);
    }

    /**
     * Stores the callback in the shared field, adds the step markers, then passes the markers and
     * the steps to the callback. The callback must not be null, and with a null map it receives
     * null markers.
     */
    public void displayParcoursSteps(Context ctx, MapboxMap map, List<MTA2Step> pois, OnPolylineReadyToDisplayCallback _polylineReadyToDisplayCallback) {

        polylineReadyToDisplayCallback = _polylineReadyToDisplayCallback;
        ArrayList<Marker> step_markers = addStepsMarkers(ctx, pois, map);
        polylineReadyToDisplayCallback.OnMarkersReadyToDisplay(step_markers, pois);
    }

    /**
     * Numbers steps from 1 and advances the number only when a marker is added. Steps A, B and C
     * where B has no location give marker 1 for A and marker 2 for C. Once getStepIconFromValue
     * returns 0 for a number, every later step is skipped too, because the number no longer
     * advances. A null map yields null.
     */
    public ArrayList<Marker> addStepsMarkers(Context ctx, List<MTA2Step> pois, MapboxMap map) {

        IconFactory iconFactory;
        Icon icon;
        int iconDrawable;

        ArrayList<Marker> step_markers = null;
        if (map == null) {
            step_markers = null;
        }
        else
        {
            step_markers = new ArrayList<Marker>();
            MTA2Step step;
            Marker step_marker;
            int iter = 1;
            for(int idx=0; idx<pois.size(); idx++){

                step = pois.get(idx);
                iconFactory = IconFactory.getInstance(ctx);
                if (Utils.getStepIconFromValue(ctx, iter, false) != 0) {

                    iconDrawable = Utils.getStepIconFromValue(ctx, iter, false);
                    icon = iconFactory.fromResource(iconDrawable);
                    if (step.getLocation() != null && step.getLocation() != null ) {
                        step_marker = map.addMarker(new MarkerOptions()
                                .position(new LatLng(step.getLocation().getLatitude(), step.getLocation().getLongitude()))
                                .title(step.getID())
                                .snippet(MTA2ElementType.Geoloc + "@@" + iter + "$$")
                                .icon(icon));
                        iter++;
                        step_markers.add(step_marker);
                    }
                }
            }
        }
        return step_markers;
    }

    /**
     * Reads each marker's index from its snippet and looks up that poi in the stored pois. It then
     * adds a new marker at the same place with the same title and snippet but a poi icon; the
     * given markers are neither removed nor changed. Snippets must hold a number between @@ and
     * $$, or parseInt throws; out-of-range indices or null pois are skipped.
     */
    public void addBackSimilarMarkers(Context ctx, MapboxMap map, List<Marker> similar_step_markers) {

        int iconDrawable;
        IconFactory iconFactory;
        Icon icon;

        if (map != null) {
            for(int i=0; i<similar_step_markers.size(); i++){

                int position = Integer.parseInt(MapboxManager.getPositionOfMarker(similar_step_markers.get(i).getSnippet()));
                if (MapboxManager.getInstance().getPois() != null && position != -1 && position < MapboxManager.getInstance().getPois().size())
                {
                    MTA2PoiLight selected_poi = MapboxManager.getInstance().getPois().get(position);
                    iconDrawable = Utils.getMapIconForPoi(selected_poi, MapboxManager.getDestinationIdOfMarker(similar_step_markers.get(i).getSnippet()),false, false);
                    iconFactory = IconFactory.getInstance(ctx);
                    icon = iconFactory.fromResource(iconDrawable);
                    map.addMarker(new MarkerOptions()
                            .position(new LatLng(similar_step_markers.get(i).getPosition().getLatitude(), similar_step_markers.get(i).getPosition().getLongitude()))
                            .title(similar_step_markers.get(i).getTitle())
                            .snippet(similar_step_markers.get(i).getSnippet())
                            .icon(icon));
                }
            }
        }
    }

    /**
     * With one marker, centres on it at zoom 16. With several, builds the smallest
     * latitude/longitude box around them and fits it with 100 px padding; for example, markers at
     * (10, 20) and (12, 18) give lower (10, 18) and upper (12, 20). A null or empty marker list
     * leaves the camera unchanged.
     */
    private static void centerOnCurrentMarkers(MapboxMap map)
    {
        List<Marker> markers = map.getMarkers();
        if (markers != null && !markers.isEmpty()) {
            if (markers.size() == 1) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(markers.get(0).getPosition().getLatitude(), markers.get(0).getPosition().getLongitude()), 16.0));

            } else {

                // New LatLng objects are used so that the setters below change only these bounds
                // and never the first marker's position.
                LatLng upper = new LatLng(markers.get(0).getPosition());
                LatLng lower = new LatLng(markers.get(0).getPosition());

                for (Marker marker : markers) {

                    if (marker.getPosition().getLatitude() > upper.getLatitude()) {

                        upper.setLatitude(marker.getPosition().getLatitude());
                    }
                    if (marker.getPosition().getLatitude() < lower.getLatitude()) {

                        lower.setLatitude(marker.getPosition().getLatitude());
                    }
                    if (marker.getPosition().getLongitude() > upper.getLongitude()) {

                        upper.setLongitude(marker.getPosition().getLongitude());
                    }
                    if (marker.getPosition().getLongitude() < lower.getLongitude()) {

                        lower.setLongitude(marker.getPosition().getLongitude());
                    }
                }

                map.moveCamera(CameraUpdateFactory.newLatLngBounds(
                        new LatLngBounds.Builder()
                                .include(new LatLng(lower.getLatitude(), lower.getLongitude()))
                                .include(new LatLng(upper.getLatitude(), upper.getLongitude()))
                                .build(),
                        100));
            }
        }
    }

}
