/*
 * Callback that hands a listener the Mapbox Marker the user clicked.
 */
package com.brasano.voyage.map;

import com.mapbox.mapboxsdk.annotations.Marker;

public interface OnMarkerClickedOnMap {
    void onMarkerCliked(Marker marker);
}
