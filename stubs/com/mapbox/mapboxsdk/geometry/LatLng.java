// Stand-in for the map SDK's geographic point (latitude/longitude in degrees).
package com.mapbox.mapboxsdk.geometry;

import android.location.Location;

public class LatLng {
    private double latitude;
    private double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LatLng(Location location) {
        this(location.getLatitude(), location.getLongitude());
    }

    public LatLng(LatLng other) {
        this(other.latitude, other.longitude);
    }

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    /**
     * This is unchecked here, while the real class rejects latitudes outside -90 to 90.
     */
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
}
