/*
 * Holds one destination decoded by Gson from JSON keys such as "nbRest" or "sw", and carries it
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * fields in exactly the same order, so a field added to one must be added to the other at the same
 * position. The paging field is filled only by Gson or setDestinationPaging, because the parcel
 * form leaves it out.
 */
package com.brasano.voyage.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MTA2Destination implements Parcelable {

    @SerializedName("id")
    private String mID;
    @SerializedName("type")
    private MTA2ElementType mType;
    @SerializedName("name")
    private String mName;
    @SerializedName("description")
    private String mLongDescription;
    @SerializedName("info_pratique")
    private String mInfoPratique;
    @SerializedName("country")
    private String mCountry;
    @SerializedName("stars")
    private int mStars;
    @SerializedName("nbPois")
    private int mnbPois;
    @SerializedName("nbParcours")
    private int mNbParcours;
    @SerializedName("nbRest")
    private int mNbRestaurants;
    @SerializedName("nbHotels")
    private int mNbHotels;
    @SerializedName("nbActivities")
    private int mNbActivities;
    @SerializedName("location")
    private MTA2Coordinate coordinate;
    @SerializedName("sw")
    private MTA2Coordinate mSW;
    @SerializedName("ne")
    private MTA2Coordinate mNE;
    @SerializedName("medias")
    private List<MTA2ImageInfo> mMedias;
    @SerializedName("parents")
    private List<MTA2DestinationParent> mDestinationParents;

    @SerializedName("paging")
    private MTA2DestinationPaging paging;

    /**
     * Gson builds instances through this no-argument constructor, so any field absent from the
     * JSON stays null or 0.
     */
    public MTA2Destination()
    {
    }

    public void setID( String ID )
    {
        mID = ID;
    }

    public String getID()
    {
        return mID;
    }

    public MTA2ElementType getType() {return mType;}

    public String getName() {return mName;}

    public List<MTA2ImageInfo> getMedias() {return  mMedias;}

    public int getNbStars(){return mStars;}
    public String getLongDescription(){return mLongDescription;}

    public List<MTA2DestinationParent> getDestinationParents(){return mDestinationParents;}

    public MTA2Coordinate getCoordinate() { return coordinate; }
    public MTA2Coordinate getSW() { return mSW; }
    public void setSW( MTA2Coordinate coordinate ) { mSW = coordinate; }
    public MTA2Coordinate getNE() { return mNE; }
    public void setNE( MTA2Coordinate coordinate ) { mNE = coordinate; }

    public  MTA2DestinationPaging getDestinationPaging() { return paging; }
    public void setDestinationPaging( MTA2DestinationPaging _paging ) { paging = _paging; }

    public String getInfoPratique() { return mInfoPratique; }

    public int getNbPois(){return mnbPois;}
    public int getNbParcours() { return mNbParcours; }
    public int getNbRestaurants() { return mNbRestaurants; }
    public int getNbHotels() { return mNbHotels; }
    public int getNbActivities() { return mNbActivities; }

    public String getCountryISO(){return mCountry;}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(mID);
        dest.writeString( mName );
        dest.writeString( mLongDescription );
        dest.writeString( mInfoPratique );
        dest.writeString( mCountry );
        // A null type is written as an empty string so the slot still exists; the reader passes
        // that string to MTA2ElementType.getDisplayFromString, which decides what an empty value
        // maps to.
        if (mType != null) {
            dest.writeString(mType.toString());
        } else {
            dest.writeString("");
        }
        dest.writeInt( mStars );
        dest.writeInt( mnbPois );
        dest.writeInt( mNbParcours );
        dest.writeInt( mNbRestaurants );
        dest.writeInt( mNbHotels );
        dest.writeInt( mNbActivities );
        // writeParcelable accepts null and readParcelable then returns null, so missing
        // coordinates come back as null.
        dest.writeParcelable( coordinate, flags );
        dest.writeParcelable( mSW, flags );
        dest.writeParcelable( mNE, flags );
        // writeList tags each element with its type; a null list is written as length -1.
        dest.writeList( mMedias );
        dest.writeList( mDestinationParents );
    }

    /**
     * Rebuilds a destination in the order writeToParcel used: five strings, the type, six ints,
     * three coordinates, then the two lists.
     */
    public MTA2Destination( Parcel in )
    {
        mID = in.readString();
        mName = in.readString();
        mLongDescription = in.readString();
        mInfoPratique = in.readString();
        mCountry = in.readString();
        mType = MTA2ElementType.getDisplayFromString(in.readString());
        mStars = in.readInt();
        mnbPois = in.readInt();
        mNbParcours = in.readInt();
        mNbRestaurants = in.readInt();
        mNbHotels = in.readInt();
        mNbActivities = in.readInt();
        coordinate = in.readParcelable( MTA2Coordinate.class.getClassLoader() );
        mSW = in.readParcelable( MTA2Coordinate.class.getClassLoader() );
        mNE = in.readParcelable( MTA2Coordinate.class.getClassLoader() );
        // Each list is created before readList fills it, so a list that was null when written
        // comes back empty rather than null.
        mMedias = new ArrayList<>();
        in.readList( mMedias, MTA2ImageInfo.class.getClassLoader() );
        mDestinationParents = new ArrayList<>();
        in.readList( mDestinationParents, MTA2DestinationParent.class.getClassLoader() );
    }

    /**
     * Used by Android to recreate destinations and arrays of them from a Parcel.
     */
    public static final Creator<MTA2Destination> CREATOR
            = new Creator<MTA2Destination>() {
        public MTA2Destination createFromParcel(Parcel in) {
            return new MTA2Destination(in);
        }

        public MTA2Destination[] newArray(int size) {
            return new MTA2Destination[size];
        }
    };
}
