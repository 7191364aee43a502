/*
 * Gson target for a response with a "data" list of MTA2Element and a numeric "offset"; either
 * field stays null when its key is absent.
 */
package com.brasano.voyage.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MTA2AroundMe {
    @SerializedName("data")
    List<MTA2Element> data;

    @SerializedName("offset")
    Double offset;

    public List<MTA2Element> getData() {
        return data;
    }

    public Double getOffset() {
        return offset;
    }
}
