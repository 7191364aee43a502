/*
 * Holds one section of home-screen content: an optional numeric offset and a list of MTA2Element
 * items, filled from JSON by Gson through the serialized names. It can be passed between Android
 * components as a Parcelable. The constructor must read the offset, then the list, in the same
 * order that writeToParcel wrote them.
 */
package com.brasano.voyage.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MTA2HomeSection implements Parcelable {
    private static final String DESTINATIONS_MOMENT = "destinations_moment";
    private static final String BEST_PARCOURS = "best_parcours";

    @SerializedName("offset")
    Double offset;
    @SerializedName("data")
    List<MTA2Element> data;

    public List<MTA2Element> getData() {
        return data;
    }

    public void setData(List<MTA2Element> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Double getOffset() {
        return offset;
    }

    public void setOffset(Double offset) {
        this.offset = offset;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null offset is written as 0, so after a parcel round trip it comes back as 0.0 rather
        // than null.
        if(offset != null) {
            dest.writeDouble(offset);
        } else {
            dest.writeDouble(0);
        }


        dest.writeList(data);

    }


    public static final Parcelable.Creator<MTA2HomeSection> CREATOR = new Parcelable.Creator<MTA2HomeSection>() {
        public MTA2HomeSection createFromParcel(Parcel in) {
            return new MTA2HomeSection(in);
        }

        public MTA2HomeSection[] newArray(int size) {
            return new MTA2HomeSection[size];
        }
    };

    public MTA2HomeSection(Parcel in) {
        offset = in.readDouble();

        data = new ArrayList<>();

        // Uses MTA2Element's class loader so the list items can be unparcelled.
        in.readList(data, MTA2Element.class.getClassLoader());

    }

}
