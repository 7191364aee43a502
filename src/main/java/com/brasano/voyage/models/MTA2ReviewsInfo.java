/*
 * Holds a review count and an average rating that Gson parses from count and avgRating. Sends them
 * through a Parcel as an int followed by a type-tagged Double.
 */
package com.brasano.voyage.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MTA2ReviewsInfo implements Parcelable {
    @SerializedName("count")
    private int mNbReviews;
    @SerializedName("avgRating")
    private Double mAvgReviews;

    public int getNbReviews() {
        return mNbReviews;
    }

    public Double getAvgReviews() {
        return mAvgReviews;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mNbReviews);
        // A null average is sent as 0.0, so the reader sees 0.0 rather than null after the round
        // trip.
        if(mAvgReviews != null)
            dest.writeValue(mAvgReviews);
        else
            dest.writeValue(0.0);
    }

    /**
     * Reads the int first and then the Double, matching writeToParcel's order.
     */
    public MTA2ReviewsInfo(Parcel in) {
        mNbReviews = in.readInt();
        mAvgReviews = (Double)in.readValue(Double.class.getClassLoader());
    }


    public static final Parcelable.Creator<MTA2ReviewsInfo> CREATOR
            = new Parcelable.Creator<MTA2ReviewsInfo>() {
        public MTA2ReviewsInfo createFromParcel(Parcel in) {
            return new MTA2ReviewsInfo(in);
        }

        public MTA2ReviewsInfo[] newArray(int size) {
            return new MTA2ReviewsInfo[size];
        }
    };

}
