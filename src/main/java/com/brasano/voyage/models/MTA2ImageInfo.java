package com.brasano.voyage.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Represents an image of the response.
 *
 */
public class MTA2ImageInfo implements Parcelable {

    /**
     * Gson builds a java.net.URL from the url key; if the key is absent, the field stays null.
     */
    @SerializedName("url")
    private URL mUrl;

    @SerializedName("type")
    private String mType;

    @SerializedName("copyright")
    private String mCopyright;

    /**
     * URL of the image.
     *
     * @return URL of the image
     */
    public URL getUrl() {
        return mUrl;
    }

    /**
     * Type of the image.
     *
     * @return type of the image
     */
    public String getType() {
        return mType;
    }

    /**
     * Get the copyright information for the image.
     *
     * @return String for copyright
     */
    public String getCopyright() {
        return mCopyright;
    }

    @Override
    public String toString() {
        return getUrl().toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null URL is written as an empty string, so the reader always finds three strings in
        // the same order.
        if (mUrl != null)
            dest.writeString(mUrl.toString());
        else
            dest.writeString("");
        dest.writeString(mType);
        dest.writeString(mCopyright);
    }

    public static final Parcelable.Creator<MTA2ImageInfo> CREATOR
            = new Parcelable.Creator<MTA2ImageInfo>() {
        @Override
        public MTA2ImageInfo createFromParcel(Parcel in) {
            return new MTA2ImageInfo(in);
        }

        @Override
        public MTA2ImageInfo[] newArray(int size) {
            return new MTA2ImageInfo[size];
        }
    };

    public MTA2ImageInfo(Parcel in) {
        try {
            // new URL rejects the empty string with MalformedURLException, so a null URL comes
            // back null after the round trip. Any other text that is not a valid URL also ends up
            // null.
            mUrl = new URL(in.readString());
        } catch (MalformedURLException e) {
            mUrl = null;
        }
        mType = in.readString();
        mCopyright = in.readString();
    }
}
