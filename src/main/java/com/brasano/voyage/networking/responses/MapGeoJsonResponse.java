/*
 * Keeps a map payload as its type string and its features left as a raw Gson JsonArray, not mapped
 * to models.
 */
package com.brasano.voyage.networking.responses;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

public class MapGeoJsonResponse {

    @SerializedName("type")
    private String type;

    @SerializedName("features")
    private JsonArray features;

    public String getType() {
        return type;
    }

    public JsonArray getFeatures() {
        return features;
    }
}
