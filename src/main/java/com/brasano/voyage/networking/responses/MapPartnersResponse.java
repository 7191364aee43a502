/*
 * Holds the partners found inside a map area, as returned by the mapdata endpoint: hotels,
 * restaurants and activities, each read from its own JSON key. A key missing from the payload
 * leaves its list null.
 */
package com.brasano.voyage.networking.responses;

import com.google.gson.annotations.SerializedName;
import com.brasano.voyage.models.MTA2Activity;
import com.brasano.voyage.models.MTA2Hotel;
import com.brasano.voyage.models.MTA2Restaurant;

import java.util.List;

public class MapPartnersResponse {

    @SerializedName("hotels")
    private List<MTA2Hotel> mHotels;

    @SerializedName("restaurants")
    private List<MTA2Restaurant> mRestaurants;

    @SerializedName("activities")
    private List<MTA2Activity> mActivities;

    public List<MTA2Restaurant> getRestaurants() {
        return mRestaurants;
    }

    public List<MTA2Hotel> getHotels() {
        return mHotels;
    }

    public List<MTA2Activity> getActivities() {
        return mActivities;
    }
}
