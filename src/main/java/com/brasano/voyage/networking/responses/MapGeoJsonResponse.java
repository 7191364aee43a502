package com.brasano.voyage.networking.responses;

import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;

/**
 * Envelope holding a "type" string and a "features" array, both read only through getters.
 */
public class MapGeoJsonResponse {

    @SerializedName("type")
    private String type;

    @SerializedName("features")
    private JSONArray features;

    public String getType() {
        return type;
    }

    public JSONArray getFeatures() {
        return features;
    }
}
