/*
 * Immutable longitude/latitude pair that Gson fills from "lon" and "lat" keys, that can be passed
 * through a Parcel, and that compares by exact value. equals and hashCode are kept consistent so
 * coordinates can serve as map or set keys.
 */
package com.brasano.voyage.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MTA2Coordinate implements Parcelable{

    @SerializedName("lon")
    private double mLon;

    @SerializedName("lat")
    private double mLat;

    public double getLatitude() {
        return mLat;
    }

    public double getLongitude() {
        return mLon;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Latitude is written before longitude, and the Parcel constructor reads them in the same
        // order.
        dest.writeDouble(mLat);
        dest.writeDouble(mLon);
    }

    public MTA2Coordinate (Parcel in) {
        mLat = in.readDouble();
        mLon = in.readDouble();
    }

    public static final Parcelable.Creator<MTA2Coordinate> CREATOR = new Parcelable.Creator<MTA2Coordinate>() {
        public MTA2Coordinate createFromParcel(Parcel in) {
            return new MTA2Coordinate(in);
        }

        public MTA2Coordinate[] newArray(int size) {
            return new MTA2Coordinate[size];
        }
    };

    /**
     * Takes longitude first, not latitude; swapping the arguments silently swaps the axes.
     */
    public MTA2Coordinate(double longitude, double latitude) {
        mLon = longitude;
        mLat = latitude;
    }

    public static MTA2Coordinate fromCoordinates( double longitude, double latitude) {
        return new MTA2Coordinate(longitude, latitude);
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual =  false;
        if (obj instanceof MTA2Coordinate) {
            if (obj == this) {
                isEqual = true;
            }
            else {
                MTA2Coordinate position = (MTA2Coordinate) obj;
                // Exact == comparison: 0.0 equals -0.0, and a NaN coordinate equals only the same
                // instance.
                if (position.getLatitude() == this.mLat && position.getLongitude() == this.mLon){
                    isEqual = true;
                }
            }
        }
        return isEqual;
    }

    /**
     * Agrees with equals: adding 0.0 turns -0.0 into 0.0, so both hash alike.
     */
    @Override
    public int hashCode() {
        return 31 * Double.valueOf(mLat + 0.0).hashCode() + Double.valueOf(mLon + 0.0).hashCode();
    }

    @Override
    public String toString() {
        return "Position [longitude=" + mLon + ", latitude=" + mLat + "]";
    }
}
