// Stand-in for the map SDK's marker icon; it keeps the drawable resource it was made from.
package com.mapbox.mapboxsdk.annotations;

public class Icon {
    private final int resourceId;

    Icon(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() { return resourceId; }
}
