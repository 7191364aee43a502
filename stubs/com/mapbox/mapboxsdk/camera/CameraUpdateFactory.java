// Stand-in for the map SDK's camera update factory.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() { }

    /**
     * This stub's camera holds only target and zoom, while the SDK's newLatLng also keeps the
     * current bearing and tilt.
     */
    public static CameraUpdate newLatLng(LatLng latLng) {
        return map -> new CameraPosition(latLng, map.getCameraPosition().zoom);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, double zoom) {
        return map -> new CameraPosition(latLng, zoom);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBounds(bounds, padding, padding, padding, padding);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int left, int top, int right, int bottom) {
        return map -> map.getCameraForLatLngBounds(bounds, new int[]{left, top, right, bottom});
    }
}
