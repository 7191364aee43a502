/*
 * Plain holder of a POI's id, name and type, filled through setters and sent between components
 * through a Parcel. The no-argument constructor leaves all three fields null until they are set.
 */
package com.brasano.voyage.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reduced POI handed to the map screen: only its id, name and type.
 */
public class MTA2MapPoi implements Parcelable {

    private String mID;
    private String mName;
    private MTA2ElementType mType;

    public MTA2MapPoi() {
    }

    public String getID() {
        return mID;
    }

    public void setID(String id) {
        mID = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public MTA2ElementType getType() {
        return mType;
    }

    public void setType(MTA2ElementType type) {
        mType = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The type travels as its toString() text, read back by getDisplayFromString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mID);
        dest.writeString(mName);
        // mType must be set before parcelling, since toString is called on it.
        dest.writeString(mType.toString());
    }

    public MTA2MapPoi(Parcel in) {
        mID = in.readString();
        mName = in.readString();
        // Reads in the same order writeToParcel writes: id, name, then the type text turned back
        // into an MTA2ElementType.
        mType = MTA2ElementType.getDisplayFromString(in.readString());
    }

    /**
     * Android looks this up to rebuild MTA2MapPoi objects and arrays from a parcel, for example
     * when they arrive as intent extras.
     */
    public static final Parcelable.Creator<MTA2MapPoi> CREATOR = new Parcelable.Creator<MTA2MapPoi>() {
        public MTA2MapPoi createFromParcel(Parcel in) {
            return new MTA2MapPoi(in);
        }

        public MTA2MapPoi[] newArray(int size) {
            return new MTA2MapPoi[size];
        }
    };
}
