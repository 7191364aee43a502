// Stand-in for the map SDK's visible region: the four corners of the screen and their bounds.
package com.mapbox.mapboxsdk.geometry;

public class VisibleRegion {
    public final LatLng farLeft, farRight, nearLeft, nearRight;
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLng farLeft, LatLng farRight, LatLng nearLeft, LatLng nearRight, LatLngBounds latLngBounds) {
        this.farLeft = farLeft;
        this.farRight = farRight;
        this.nearLeft = nearLeft;
        this.nearRight = nearRight;
        this.latLngBounds = latLngBounds;
    }
}
