// Stand-in for the map SDK's location engine, backed by android.location.LocationManager: activate() reports the
// engine connected, and updates come from the GPS provider.
package com.mapbox.android.core.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("MissingPermission")
public class LocationEngine {
    private final LocationManager locationManager;
    private final List<LocationEngineListener> listeners = new ArrayList<>();
    private final LocationListener updates = location -> {
        for (LocationEngineListener listener : new ArrayList<>(listeners)) {
            listener.onLocationChanged(location);
        }
    };
    private LocationEnginePriority priority;
    private long fastestInterval;

    LocationEngine(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setPriority(LocationEnginePriority priority) { this.priority = priority; }
    public void setFastestInterval(int fastestInterval) { this.fastestInterval = fastestInterval; }

    public void addLocationEngineListener(LocationEngineListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeLocationEngineListener(LocationEngineListener listener) {
        listeners.remove(listener);
    }

    public void activate() {
        for (LocationEngineListener listener : new ArrayList<>(listeners)) {
            listener.onConnected();
        }
    }

    public void deactivate() {
        removeLocationUpdates();
    }

    public void requestLocationUpdates() {
        // The priority is never read, so updates always come from GPS with no minimum distance, at
        // most once per fastestInterval; the real engine picks its source by priority.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, fastestInterval, 0, updates, Looper.getMainLooper());
    }

    public void removeLocationUpdates() {
        locationManager.removeUpdates(updates);
    }
}
