/*
 * Carries a destination's paging data, a list of MTA2Path under the JSON key "parcours" and an
 * MTA2PoisPaging under "pois". Gson or the setters fill it, and it moves between components as a
 * Parcelable.
 */
package com.brasano.voyage.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MTA2DestinationPaging implements Parcelable {

    @SerializedName("parcours")
    private List<MTA2Path> parcours;
    @SerializedName("pois")
    private MTA2PoisPaging pois_paging;

    /**
     * Gson uses this constructor, so fields missing from the JSON stay null.
     */
    public MTA2DestinationPaging()
    {
    }

    public List<MTA2Path> getParcours( ) { return parcours; }
    public void setParcours( List<MTA2Path> parcours ) { this.parcours = parcours; }

    public MTA2PoisPaging getPoisPaging() { return pois_paging; }
    public void setPoisPaging( MTA2PoisPaging pois) { pois_paging = pois; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // pois_paging goes first and parcours second; the Parcel constructor depends on this
        // order.
        dest.writeParcelable( pois_paging, flags );
        dest.writeList( parcours );
    }

    public MTA2DestinationPaging( Parcel in )
    {
        pois_paging = in.readParcelable( MTA2PoisPaging.class.getClassLoader() );
        // The list is created before readList fills it, so a null parcours list comes back empty,
        // not null.
        parcours = new ArrayList<>();
        in.readList( parcours, MTA2Path.class.getClassLoader() );
    }

    public static final Creator<MTA2DestinationPaging> CREATOR
            = new Creator<MTA2DestinationPaging>() {
        public MTA2DestinationPaging createFromParcel(Parcel in) {
            return new MTA2DestinationPaging(in);
        }

        public MTA2DestinationPaging[] newArray(int size) {
            return new MTA2DestinationPaging[size];
        }
    };
}
