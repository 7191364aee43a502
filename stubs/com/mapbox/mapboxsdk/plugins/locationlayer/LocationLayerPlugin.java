// Stand-in for the map SDK's location layer plug-in, which draws the user's position on the map. Nothing is
// drawn here; it keeps its state: started or not (it follows the lifecycle it observes) and the camera mode.
package com.mapbox.mapboxsdk.plugins.locationlayer;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

public final class LocationLayerPlugin implements LifecycleObserver {
    private boolean started;
    private int cameraMode;

    public LocationLayerPlugin(MapView mapView, MapboxMap mapboxMap) { }

    public LocationLayerPlugin(MapView mapView, MapboxMap mapboxMap, LocationEngine locationEngine) { }

    public void setCameraMode(int cameraMode) { this.cameraMode = cameraMode; }
    public int getCameraMode() { return cameraMode; }
    public boolean isStarted() { return started; }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        started = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        started = false;
    }
}
