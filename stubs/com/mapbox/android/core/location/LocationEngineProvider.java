// Stand-in for the map SDK's location engine provider: the one engine it has reads the platform LocationManager.
package com.mapbox.android.core.location;

import android.content.Context;

public class LocationEngineProvider {
    private final Context context;

    public LocationEngineProvider(Context context) {
        this.context = context;
    }

    public LocationEngine obtainBestLocationEngineAvailable() {
        return new LocationEngine(context);
    }
}
