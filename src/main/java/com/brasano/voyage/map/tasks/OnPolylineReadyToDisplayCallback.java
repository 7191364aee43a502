/*
 * Callback with two separate deliveries: a built Polyline to draw, and a list of Markers together
 * with a list of MTA2Step.
 */
package com.brasano.voyage.map.tasks;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.brasano.voyage.models.MTA2Step;

import java.util.List;

public interface OnPolylineReadyToDisplayCallback {
    void OnPolylineReadyToDisplay(Polyline polyline);

    void OnMarkersReadyToDisplay(List<Marker> markers, List<MTA2Step> steps);
}
