/*
 * Holds what the mapsearch endpoint returns for a map area: light pois, light paths and
 * destinations, each under its own JSON key. radius is filled from JSON when present but has no
 * getter.
 */
package com.brasano.voyage.networking.responses;

import com.google.gson.annotations.SerializedName;
import com.brasano.voyage.models.MTA2Destination;
import com.brasano.voyage.models.MTA2PathLight;
import com.brasano.voyage.models.MTA2PoiLight;

import java.util.List;

public class MapVoyageResponse {

    @SerializedName("pois")
    private List<MTA2PoiLight> mPois;

    @SerializedName("parcours")
    private List<MTA2PathLight> mPaths;

    @SerializedName("destinations")
    private List<MTA2Destination> mDestinations;

    double radius;

    public List<MTA2PoiLight> getPois() {
        return mPois;
    }

    public List<MTA2PathLight> getPaths() {
        return mPaths;
    }

    public List<MTA2Destination> getDestinations() {
        return mDestinations;
    }
}
