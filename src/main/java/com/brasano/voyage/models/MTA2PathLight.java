/*
 * Holds a summary of a path (title, city, picture, tags, media, transport types, points of
 * interest and destination lineage) that Gson fills from JSON through the @SerializedName keys,
 * and that Android can pass between components as a Parcelable. A Parcel is read back by position,
 * so writeToParcel and the Parcel constructor must handle the fields in exactly the same order and
 * with the same kinds of value. Two helpers work on the loaded data: one checks the destination
 * lineage for a zone id, and the other turns the first tag into a string key.
 */
package com.brasano.voyage.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MTA2PathLight implements Parcelable {

    @SerializedName("id")
    private String mID;
    @SerializedName("title")
    private String title;
    @SerializedName("city")
    private String city;
    @SerializedName("coordinates")
    private MTA2Coordinate mCoordinates ;
    @SerializedName("tags")
    private List<MTA2TagType> mTags;
    @SerializedName("medias")
    private List<MTA2ImageInfo> mMedias;
    @SerializedName("picture")
    private String mImageURL;
    @SerializedName("stars")
    private int mStars;
    @SerializedName("transport")
    private List<MTA2TransportType> mTransportTypes;
    @SerializedName("location")
    private MTA2LocationInfo mLocation;
    @SerializedName("pois")
    private List<MTA2Step> mPois;
    @SerializedName("destiLineage")
    private List<MTA2DestinationParent> mDestinationParents;
    /**
     * A boxed Boolean, so it is null when the JSON has no is_selection key; the parcel code has to
     * handle that case.
     */
    @SerializedName("is_selection")
    private Boolean mIsSelection;
    @SerializedName("type")
    private MTA2ElementType mType;
    @SerializedName("updated_at")
    private String mUpdatedAt;
    @SerializedName("geojson")
    private String mGeojsonURL;

    public String getID() {
        return mID;
    }

    public String getTitle() {
        return title;
    }

    public String getCity() {
        return city;
    }

    public List<MTA2TagType> getTags() {
        return mTags;
    }

    public String getGeojsonURL() {
        return mGeojsonURL;
    }

    public Boolean getIsSelection() {
        return mIsSelection;
    }

    public List<MTA2TransportType> getTransportTypes() {
        return mTransportTypes;
    }

    public MTA2LocationInfo getLocation() {
        return mLocation;
    }

    public int getStars() {
        return mStars;
    }

    public List<MTA2Step> getPois() {
        return mPois;
    }

    public List<MTA2DestinationParent> getDestinationParents() {
        return mDestinationParents;
    }

    public List<MTA2ImageInfo> getMedias() {
        return mMedias;
    }

    public MTA2ElementType getType() {
        return mType;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    public MTA2Coordinate getCoordinates() {
        return mCoordinates;
    }

    public String getImageURL() {
        return mImageURL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order here is a contract with the Parcel constructor: six strings, then title-free strings
     * for type and picture, two ints, two parcelables, then five lists. Adding a field means
     * adding it at the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mID);
        dest.writeString(title);
        dest.writeString(city);
        dest.writeString(mGeojsonURL);
        dest.writeString(mUpdatedAt);
        // The enum goes through the parcel as its toString text and is rebuilt in the constructor
        // by MTA2ElementType.getDisplayFromString. A missing type is written as a null string.
        dest.writeString(mType != null ? mType.toString() : null);
        dest.writeString(mImageURL);
        dest.writeInt(mStars);
        // A null selection flag is written as 0, so after a parcel round trip it comes back as
        // false rather than null.
        if (mIsSelection != null){
            dest.writeInt(mIsSelection ? 1 : 0);
        }else{
            dest.writeInt(0);
        }

        dest.writeParcelable(mLocation, flags);
        dest.writeParcelable(mCoordinates, flags);
        // Each list is written with writeList, which records every element's type, so the element
        // classes must themselves be writable to a Parcel.
        dest.writeList(mTags);
        dest.writeList(mMedias);
        dest.writeList(mTransportTypes);
        dest.writeList(mPois);

        dest.writeList(mDestinationParents);
    }

    public static final Parcelable.Creator<MTA2PathLight> CREATOR = new Parcelable.Creator<MTA2PathLight>() {
        public MTA2PathLight createFromParcel(Parcel in) {
            return new MTA2PathLight(in);
        }

        public MTA2PathLight[] newArray(int size) {
            return new MTA2PathLight[size];
        }
    };

    /**
     * Mirrors writeToParcel step by step. Each list field gets a fresh ArrayList before readList
     * fills it, so every list field is non-null after unparcelling, even when it was null before
     * writing.
     */
    public MTA2PathLight(Parcel in) {
        mID = in.readString();
        title = in.readString();
        city = in.readString();
        mGeojsonURL = in.readString();
        mUpdatedAt = in.readString();
        mType = MTA2ElementType.getDisplayFromString(in.readString());
        mImageURL = in.readString();
        mStars = in.readInt();
        // Only the value 1 gives true, which matches the 1 or 0 that writeToParcel writes.
        mIsSelection = in.readInt() == 1;
        mLocation = in.readParcelable(MTA2LocationInfo.class.getClassLoader());
        mCoordinates = in.readParcelable(MTA2Coordinate.class.getClassLoader());
        mTags = new ArrayList<>();
        in.readList(mTags, MTA2TagType.class.getClassLoader());
        mMedias = new ArrayList<>();
        in.readList(mMedias, MTA2ImageInfo.class.getClassLoader());
        mTransportTypes = new ArrayList<>();
        in.readList(mTransportTypes, MTA2Element.class.getClassLoader());
        mPois = new ArrayList<>();
        in.readList(mPois, MTA2Step.class.getClassLoader());
        mDestinationParents = new ArrayList<>();
        in.readList(mDestinationParents, MTA2DestinationParent.class.getClassLoader());
    }

    /**
     * Returns true as soon as one parent in the destination lineage has an id equal to mapZoneId.
     * It returns false when the lineage is null or empty or when no parent matches.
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
     * The loop returns on its first pass, so only the first tag counts. For example, if the first
     * tag's numeric type is 3, the result is "3". A null or empty tag list gives "".
     */
    public String getPrimaryTag() {
        if (getTags() != null && getTags().size() > 0) {
            for (MTA2TagType tag : getTags()) {
                return "" + tag.getNumericType();
            }
        }
        return "";
    }
}
