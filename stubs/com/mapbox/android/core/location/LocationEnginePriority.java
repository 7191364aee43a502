// Stand-in for the map SDK's location engine priorities.
package com.mapbox.android.core.location;

public enum LocationEnginePriority {
    HIGH_ACCURACY
}
