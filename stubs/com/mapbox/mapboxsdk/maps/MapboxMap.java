// Stand-in for the map SDK's map controller: it keeps the markers, polylines, selection and camera that the
// code sets, and clickMarker/clickMap let a run tap the map as a user would.
package com.mapbox.mapboxsdk.maps;

import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;

import com.mapbox.mapboxsdk.annotations.Annotation;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public final class MapboxMap {
    static final double TILE_SIZE = 512;
    private static final double MAX_ZOOM = 25.5;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(@NonNull Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(@NonNull LatLng point);
    }

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Marker> selected = new ArrayList<>();
    private final List<OnMapClickListener> mapClickListeners = new ArrayList<>();
    private OnMarkerClickListener markerClickListener;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0);

    MapboxMap(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() { return uiSettings; }
    public Projection getProjection() { return projection; }
    public CameraPosition getCameraPosition() { return camera; }

    public void moveCamera(CameraUpdate update) {
        camera = update.getCameraPosition(this);
    }

    /** The camera that shows the bounds inside the view less the padding (left, top, right, bottom, in px). */
    public CameraPosition getCameraForLatLngBounds(LatLngBounds bounds, int[] padding) {
        float density = metrics().density;
        double width = Math.max(1, widthPx() - padding[0] - padding[2]) / density;
        double height = Math.max(1, heightPx() - padding[1] - padding[3]) / density;
        LatLng ne = bounds.getNorthEast(), sw = bounds.getSouthWest(), center = bounds.getCenter();
        double lonSpan = ne.getLongitude() - sw.getLongitude();
        double latSpan = (ne.getLatitude() - sw.getLatitude()) / Math.cos(Math.toRadians(center.getLatitude()));
        double zoom = Math.log(360 * Math.min(width / lonSpan, height / latSpan) / TILE_SIZE) / Math.log(2);
        return new CameraPosition(center, Math.max(0, Math.min(MAX_ZOOM, zoom)));
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public List<Marker> getMarkers() { return new ArrayList<>(markers); }
    public List<Polyline> getPolylines() { return new ArrayList<>(polylines); }

    public void removePolyline(Polyline polyline) {
        removeAnnotation(polyline);
    }

    public void removeAnnotation(Annotation annotation) {
        markers.remove(annotation);
        polylines.remove(annotation);
        selected.remove(annotation);
    }

    public void removeAnnotations(List<? extends Annotation> annotations) {
        for (Annotation annotation : annotations) {
            removeAnnotation(annotation);
        }
    }

    public void removeAnnotations() {
        markers.clear();
        polylines.clear();
        selected.clear();
    }

    public void clear() {
        removeAnnotations();
    }

    public void selectMarker(Marker marker) {
        selected.clear();
        selected.add(marker);
    }

    public List<Marker> getSelectedMarkers() { return new ArrayList<>(selected); }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        mapClickListeners.add(listener);
    }

    /** A tap on the marker: the click listener gets it, and the marker is selected unless the listener consumes it. */
    public void clickMarker(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            selectMarker(marker);
        }
    }

    /** A tap on the map away from any marker. */
    public void clickMap(LatLng point) {
        // A map tap here leaves the selected markers selected, while the SDK by default deselects
        // them on such a tap before calling the map click listeners.
        for (OnMapClickListener listener : new ArrayList<>(mapClickListeners)) {
            listener.onMapClick(point);
        }
    }

    private DisplayMetrics metrics() { return view.getResources().getDisplayMetrics(); }
    private int widthPx() { return view.getWidth() > 0 ? view.getWidth() : metrics().widthPixels; }
    private int heightPx() { return view.getHeight() > 0 ? view.getHeight() : metrics().heightPixels; }
    double widthDp() { return widthPx() / metrics().density; }
    double heightDp() { return heightPx() / metrics().density; }
}
