/*
 * Wraps a single MTA2Poi that Gson reads from the JSON key "2". It passes that object through a
 * Parcel as one nested parcelable.
 */
package com.brasano.voyage.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MTA2PoisPaging implements Parcelable {

    @SerializedName("2")
    private MTA2Poi pois;

    /**
     * Creates an empty wrapper that setPois can fill later.
     */
    public MTA2PoisPaging() {
    }

    public MTA2Poi getPois() {
        return pois;
    }

    public void setPois(MTA2Poi pois) {
        this.pois = pois;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable also records the class name, so the constructor reads it back with MTA2Poi's
     * class loader.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(pois, flags);
    }

    public static final Parcelable.Creator<MTA2PoisPaging> CREATOR = new Parcelable.Creator<MTA2PoisPaging>() {
        public MTA2PoisPaging createFromParcel(Parcel in) {
            return new MTA2PoisPaging(in);
        }

        public MTA2PoisPaging[] newArray(int size) {
            return new MTA2PoisPaging[size];
        }
    };

    public MTA2PoisPaging(Parcel in) {
        this.pois = in.readParcelable(MTA2Poi.class.getClassLoader());
    }
}
