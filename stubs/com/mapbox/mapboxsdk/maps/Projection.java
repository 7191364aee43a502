// Stand-in for the map SDK's projection: the visible region follows from the camera centre, its zoom and the
// view size (512 dp per world width at zoom 0, latitude scaled by cos(latitude), as in Web Mercator).
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;

public final class Projection {
    private final MapboxMap map;

    Projection(MapboxMap map) {
        this.map = map;
    }

    public VisibleRegion getVisibleRegion() {
        CameraPosition camera = map.getCameraPosition();
        double lat = camera.target.getLatitude(), lon = camera.target.getLongitude();
        double degreesPerDp = 360 / (MapboxMap.TILE_SIZE * Math.pow(2, camera.zoom));
        double halfLon = map.widthDp() / 2 * degreesPerDp;
        double halfLat = map.heightDp() / 2 * degreesPerDp * Math.cos(Math.toRadians(lat));
        LatLng farLeft = new LatLng(lat + halfLat, lon - halfLon), farRight = new LatLng(lat + halfLat, lon + halfLon);
        LatLng nearLeft = new LatLng(lat - halfLat, lon - halfLon), nearRight = new LatLng(lat - halfLat, lon + halfLon);
        return new VisibleRegion(farLeft, farRight, nearLeft, nearRight, new LatLngBounds.Builder().include(farRight).include(nearLeft).build());
    }
}
