// Stand-in for the map SDK's entry point; it keeps the access token it is given.
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {
    private static Mapbox instance;
    private final String accessToken;

    private Mapbox(String accessToken) {
        this.accessToken = accessToken;
    }

    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        if (instance == null) {
            instance = new Mapbox(accessToken);
        }
        return instance;
    }

    public static String getAccessToken() { return instance == null ? null : instance.accessToken; }
}
