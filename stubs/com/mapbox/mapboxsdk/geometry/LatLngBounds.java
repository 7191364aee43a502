// Stand-in for the map SDK's latitude/longitude box, built from the points it must include.
package com.mapbox.mapboxsdk.geometry;

import java.util.List;

public class LatLngBounds {
    private final double north, east, south, west;

    LatLngBounds(double north, double east, double south, double west) {
        this.north = north;
        this.east = east;
        this.south = south;
        this.west = west;
    }

    public LatLng getNorthEast() { return new LatLng(north, east); }
    public LatLng getSouthWest() { return new LatLng(south, west); }
    public LatLng getCenter() { return new LatLng((north + south) / 2, (east + west) / 2); }

    public static final class Builder {
        private double north = -90, east = -180, south = 90, west = 180;

        public Builder include(LatLng p) {
            north = Math.max(north, p.getLatitude());
            south = Math.min(south, p.getLatitude());
            east = Math.max(east, p.getLongitude());
            west = Math.min(west, p.getLongitude());
            return this;
        }

        public Builder includes(List<LatLng> points) {
            for (LatLng p : points) {
                include(p);
            }
            return this;
        }

        /**
         * With no points this gives north -90 and south 90, while the real builder throws with
         * fewer than two points.
         */
        public LatLngBounds build() { return new LatLngBounds(north, east, south, west); }
    }
}
