/*
 * Holds one review that Gson parses from the keys rating, pseudo, goodPoints and creation, and
 * passes it between components as a Parcelable.
 */
package com.brasano.voyage.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MTA2Review implements Parcelable {
    @SerializedName("rating")
    private String mRating;
    @SerializedName("pseudo")
    private String mPseudo;
    @SerializedName("goodPoints")
    private String mReviewText;
    @SerializedName("creation")
    private String mCreationDate;

    public String getPseudo() {
        return mPseudo;
    }

    public String getReviewText() {
        return mReviewText;
    }

    public String getCreationDate() {
        return mCreationDate;
    }

    public String getRating() {
        return mRating;
    }

    @Override
    public String toString() {
        // Any null field prints as the word null.
        return "PSEUDO: "+getPseudo() +" "+getReviewText();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order pseudo, text, date, rating, which is not the declaration order. The
     * Parcel constructor must read in this same order or the values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPseudo);
        dest.writeString(mReviewText);
        dest.writeString(mCreationDate);
        dest.writeString(mRating);
    }

    public MTA2Review(Parcel in) {
        mPseudo = in.readString();
        mReviewText = in.readString();
        mCreationDate = in.readString();
        mRating = in.readString();
    }

    public static final Parcelable.Creator<MTA2Review> CREATOR
            = new Parcelable.Creator<MTA2Review>() {
        public MTA2Review createFromParcel(Parcel in) {
            return new MTA2Review(in);
        }

        public MTA2Review[] newArray(int size) {
            return new MTA2Review[size];
        }
    };
}
