/*
 * Holds travel durations for three modes (on foot, by bicycle and by car) as nullable Integers
 * decoded by Gson, and carries them across a Parcel.
 */
package com.brasano.voyage.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MTA2Duration implements Parcelable {

    @SerializedName("by_foot")
    private Integer byFoot;

    @SerializedName("bicycle")
    private Integer byBicycle;

    @SerializedName("car")
    private Integer byCar;

    public Integer getByFoot() { return byFoot; }
    public Integer getByBicycle() { return byBicycle; }
    public Integer getByCar() {return byCar; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as foot, bicycle, car; the Parcel constructor reads them back in this order. A
        // missing mode is written as -1, which callers read as no duration.
        dest.writeInt( byFoot != null ? byFoot : -1 );
        dest.writeInt( byBicycle != null ? byBicycle : -1 );
        dest.writeInt( byCar != null ? byCar : -1 );
    }

    /**
     * Reads the three values in the order they were written. Because readInt always yields a
     * number, a mode that was null before parcelling comes back as -1, so after a round trip the
     * getters return -1 instead of null.
     */
    public MTA2Duration( Parcel in )
    {
        byFoot = in.readInt();
        byBicycle = in.readInt();
        byCar = in.readInt();
    }

    public static final Creator<MTA2Duration> CREATOR
            = new Creator<MTA2Duration>() {
        public MTA2Duration createFromParcel(Parcel in) {
            return new MTA2Duration(in);
        }

        public MTA2Duration[] newArray(int size) {
            return new MTA2Duration[size];
        }
    };
}
