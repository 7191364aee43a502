/*
 * Holds a light summary of a point of interest for lists and maps: id, type, name, city, stars,
 * visit duration, selection flag, coordinates, picture, tags and destination lineage. Gson fills
 * it from JSON, and it crosses component boundaries as a Parcelable, with writeToParcel and the
 * Parcel constructor sharing one field order. getDistance combines the stored coordinates with the
 * application's last known location, and the two helpers match a map zone and pick the first tag.
 */
package com.brasano.voyage.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.brasano.voyage.activities.VoyageApplication;
import com.brasano.voyage.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MTA2PoiLight implements Parcelable {

    @SerializedName("id")
    private String mID;
    @SerializedName("type")
    private MTA2ElementType mtype;
    @SerializedName("name")
    private String mName;
    @SerializedName("city")
    private String mCity;
    /**
     * Boxed Integers, so both are null when their JSON keys are missing; the parcel code turns
     * null into 0.
     */
    @SerializedName("stars")
    private Integer mStars;
    @SerializedName("visit_duration")
    private Integer mpoiVisitDuration;
    @SerializedName("is_selection")
    private Boolean mIsSelection;
    @SerializedName("coordinates")
    private MTA2Coordinate mCoordinates;
    @SerializedName("picture")
    private String mImageURL;
    @SerializedName("tags")
    private List<MTA2TagType> mTags;
    @SerializedName("destiLineage")
    private List<MTA2DestinationParent> mDestinationParents;

    public String getID() {
        return mID;
    }

    public MTA2ElementType gettype() {
        return mtype;
    }

    public String getName() {
        return mName;
    }

    public String getCity() {
        return mCity;
    }

    public Integer getStars() {
        return mStars;
    }

    public Boolean getIsSelection() {
        return mIsSelection;
    }

    public List<MTA2TagType> getTags() {
        return mTags;
    }

    public Integer getpoiVisitDuration() {
        return mpoiVisitDuration;
    }

    public String getImageURL() {
        return mImageURL;
    }

    public MTA2Coordinate getCoordinates() { return mCoordinates; }

    /**
     * Returns 0 unless both the application's last location and this item's coordinates are
     * present. Otherwise it passes the item's position first and the device position second to
     * Utils.calculationByDistance.
     */
    public double getDistance() {
        double result = 0;
        if (VoyageApplication.getInstance().getLastLocation() != null && mCoordinates != null) {
            result = Utils.calculationByDistance(
                    new LatLng(mCoordinates.getLatitude(), mCoordinates.getLongitude()),
                    new LatLng(VoyageApplication.getInstance().getLastLocation().getLatitude(), VoyageApplication.getInstance().getLastLocation().getLongitude()));
        }

        return result;
    }

    public List<MTA2DestinationParent> getDestinationParents() {
        return mDestinationParents;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order differs from MTA2PathLight, but it must match this class's own Parcel
     * constructor: four strings, the type string, three ints, the coordinates, then two lists.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mID);
        dest.writeString(mName);
        dest.writeString(mCity);
        dest.writeString(mImageURL);
        // A missing type is written as an empty string here, while MTA2PathLight writes null. Both
        // are read back through MTA2ElementType.getDisplayFromString.
        if (mtype != null){
            dest.writeString(mtype.toString());
        }else{
            dest.writeString("");
        }
        // A null stars or visit duration is written as 0 and read back as 0, so after a round trip
        // the value is no longer null.
        if (mStars != null){
            dest.writeInt(mStars);
        }else{
            dest.writeInt(0);
        }
        if (mpoiVisitDuration != null){
            dest.writeInt(mpoiVisitDuration);
        }else{
            dest.writeInt(0);
        }

        // The null check comes first, so a missing flag is written as 0 without unboxing, and it
        // reads back as false.
        dest.writeInt(mIsSelection != null && mIsSelection ? 1 : 0);
        dest.writeParcelable(mCoordinates, flags);
        dest.writeList(mTags);
        dest.writeList(mDestinationParents);
    }

    public static final Parcelable.Creator<MTA2PoiLight> CREATOR = new Parcelable.Creator<MTA2PoiLight>() {
        public MTA2PoiLight createFromParcel(Parcel in) {
            return new MTA2PoiLight(in);
        }

        public MTA2PoiLight[] newArray(int size) {
            return new MTA2PoiLight[size];
        }
    };

    /**
     * Mirrors writeToParcel. Both list fields are always fresh non-null ArrayLists afterwards.
     */
    public MTA2PoiLight(Parcel in) {
        mID = in.readString();
        mName = in.readString();
        mCity = in.readString();
        mImageURL = in.readString();
        mtype = MTA2ElementType.getDisplayFromString(in.readString());
        mStars = in.readInt();
        mpoiVisitDuration = in.readInt();
        mIsSelection = in.readInt() == 1;
        mCoordinates = in.readParcelable(MTA2Coordinate.class.getClassLoader());
        mTags = new ArrayList<>();
        in.readList(mTags, MTA2TagType.class.getClassLoader());
        mDestinationParents = new ArrayList<>();
        in.readList(mDestinationParents, MTA2DestinationParent.class.getClassLoader());
    }

    /**
     * Returns true on the first lineage parent whose id equals mapZoneId, and false when the
     * lineage is null or empty or when nothing matches.
     */
    public boolean isMatchingMapZone(String mapZoneId) {
        if (this.mDestinationParents != null) {
            for (MTA2DestinationParent destinationParent : mDestinationParents) {
                if (destinationParent.getId().equals(mapZoneId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the first tag is used, because the loop returns at once. For example, a first tag with
     * numeric type 7 gives "7", and no tags gives "".
     */
    public String getPrimaryTag(){
        if (getTags() != null && getTags().size() > 0){
            for (MTA2TagType tag : getTags()) {
                return ""+tag.getNumericType();
            }
        }
        return "";
    }
}
