/*
 * Parcel-only holder of three package-private strings (id, label, encodedLabel). writeToParcel and
 * the Parcel constructor keep them in the same order, and the only constructor shown reads from a
 * Parcel.
 */
package com.brasano.voyage.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MTA2DestinationLineageParent implements Parcelable {

    String id;
    String label;
    String encodedLabel;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString( id );
        dest.writeString( label );
        dest.writeString( encodedLabel );
    }

    /**
     * Reads id, label and encodedLabel back in the order writeToParcel wrote them; a null string
     * stays null.
     */
    public MTA2DestinationLineageParent( Parcel in )
    {
        id = in.readString();
        label = in.readString();
        encodedLabel = in.readString();
    }

    public static final Creator<MTA2DestinationLineageParent> CREATOR
            = new Creator<MTA2DestinationLineageParent>() {
        public MTA2DestinationLineageParent createFromParcel(Parcel in) {
            return new MTA2DestinationLineageParent(in);
        }

        public MTA2DestinationLineageParent[] newArray(int size) {
            return new MTA2DestinationLineageParent[size];
        }
    };
}
