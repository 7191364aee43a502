// Stand-in for the Play-services fused location API, backed by android.location.LocationManager: the last
// location is the GPS provider's last known one (else the network provider's), updates come from the GPS provider.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("MissingPermission")
public final class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

    static Location lastLocation(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return gps != null ? gps : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    public Location getLastLocation(GoogleApiClient client) {
        return lastLocation(client.getContext());
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        removeLocationUpdates(client, listener);
        android.location.LocationListener platform = listener::onLocationChanged;
        listeners.put(listener, platform);
        // Only the GPS provider is used and request.interval is ignored, with fastestInterval as
        // the minimum time, while the real fused provider combines sources and honours both
        // intervals.
        locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.fastestInterval,
                request.smallestDisplacement, platform, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener platform = listeners.remove(listener);
        if (platform != null) {
            locationManager(client).removeUpdates(platform);
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
