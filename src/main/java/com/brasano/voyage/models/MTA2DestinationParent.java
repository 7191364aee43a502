/*
 * Holds the id and label of one parent destination, with getters only, so both fields are set only
 * from JSON or from a parcel.
 */
package com.brasano.voyage.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A parent destination in a lineage (city, region, country), read by Gson and parcelled with its
 * owner.
 */
public class MTA2DestinationParent implements Parcelable {

    @SerializedName("id")
    private String mID;
    @SerializedName("label")
    private String mTitle;

    public String getId() {
        return mID;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the same two strings in this order, so adding a field means
        // changing both sides together.
        dest.writeString(mID);
        dest.writeString(mTitle);
    }

    public MTA2DestinationParent(Parcel in) {
        mID = in.readString();
        mTitle = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances, or arrays of them, from a
     * parcel.
     */
    public static final Parcelable.Creator<MTA2DestinationParent> CREATOR = new Parcelable.Creator<MTA2DestinationParent>() {
        public MTA2DestinationParent createFromParcel(Parcel in) {
            return new MTA2DestinationParent(in);
        }

        public MTA2DestinationParent[] newArray(int size) {
            return new MTA2DestinationParent[size];
        }
    };
}
