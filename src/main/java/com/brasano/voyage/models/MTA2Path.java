/*
 * Models a path record that Gson reads from API JSON: scalar fields, nested location, duration,
 * review and coordinate objects, and lists of steps, media, tags, restaurants, hotels and
 * activities. The record can be converted to and from JSON with Gson. It is also moved between
 * Android components as a Parcelable, whose writeToParcel and Parcel constructor share one field
 * order: ten scalars, two flags, six nested parcelables, then nine lists. getPrimaryTag reads the
 * numeric type of the first tag.
 */
package com.brasano.voyage.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MTA2Path implements Parcelable {
    @SerializedName("id")
    private String mID;

    @SerializedName("title")
    private String mtitle;

    @SerializedName("description")
    private String mLongDescription;

    @SerializedName("picture")
    private String mImageURL;

    @SerializedName("geojson")
    private String mGeojsonURL;

    @SerializedName("updated_at")
    private String mUpdatedAt;

    /**
     * Gson maps the type key directly to the enum; in a parcel the value travels as its toString
     * text.
     */
    @SerializedName("type")
    private MTA2ElementType mType;

    @SerializedName("stars")
    private int mStars;

    @SerializedName("distance")
    private int mDistance;

    /**
     * Filled from the nb_activities key, independently of how many entries mOtherActivities holds.
     */
    @SerializedName("nb_activities")
    private int mNbTotalOtherActivities;

    /**
     * These are boxed Booleans, so JSON without loop or is_selection leaves them null.
     */
    @SerializedName("loop")
    private Boolean mIsLoop;

    @SerializedName("is_selection")
    private Boolean mIsSelection;

    @SerializedName("Rx")
    private MTA2ReviewsInfo mReviewsInfo;

    @SerializedName("duration")
    private MTA2Duration mDuration;

    @SerializedName("location")
    private MTA2LocationInfo mLocation;

    @SerializedName("coordinates")
    private MTA2Coordinate mCoordinates;

    @SerializedName("sw")
    private MTA2Coordinate mSW;

    @SerializedName("ne")
    private MTA2Coordinate mNE;

    @SerializedName("tags")
    private List<MTA2TagType> mTags;

    @SerializedName("reviews")
    private List<MTA2Review> mReviews;

    @SerializedName("transport")
    private List<MTA2TransportType> mTransportTypes;

    @SerializedName("pois")
    private List<MTA2Step> mPois;

    @SerializedName("destiLineage")
    private List<MTA2DestinationParent> mDestinationParents;

    @SerializedName("medias")
    private List<MTA2ImageInfo> mMedias;

    @SerializedName("restaurants")
    private List<MTA2Restaurant> mRestaurants;

    @SerializedName("hotels")
    private List<MTA2Hotel> mHotels;

    @SerializedName("activities")
    private List<MTA2Activity> mOtherActivities;

    public String getID(){
        return mID;
    }
    public String getTitle() {return mtitle;}
    public List<MTA2TagType> getTags() {return mTags;}
    public MTA2ReviewsInfo getReviewsInfo() {return mReviewsInfo;}
    public List<MTA2Review> getReviews() {return mReviews;}
    public String getLongDescription(){return mLongDescription;}
    public Boolean getIsLoop(){return mIsLoop;}
    public Boolean getIsSelection() {return mIsSelection;}
    public List<MTA2TransportType> getTransportTypes(){return mTransportTypes;}
    public MTA2Duration getDuration() { return mDuration;}
    public MTA2LocationInfo getLocation() { return mLocation;}
    public int getNbStars(){return mStars;}
    public List<MTA2Step> getPois() {return mPois;}
    public List<MTA2DestinationParent> getDestinationParents() { return mDestinationParents;}
    public String getUpdatedAt(){ return mUpdatedAt; }
    public List<MTA2ImageInfo> getMedias() {return mMedias;}
    public int getDistance() {return mDistance;}
    public MTA2ElementType getType() {return mType;}
    public MTA2Coordinate getCoordinates(){ return mCoordinates; }
    public String getImageURL() { return mImageURL;}
    public String getGeojsonURL() {return mGeojsonURL;}
    public MTA2Coordinate getSW(){ return mSW;}
    public MTA2Coordinate getNE(){ return mNE;}
    public List<MTA2Restaurant> getRestaurants(){return mRestaurants;}
    public List<MTA2Hotel> getHotels(){return mHotels;}
    public List<MTA2Activity> getOtherActivities(){return mOtherActivities;}
    public int getNbTotalOtherActivities(){return mNbTotalOtherActivities;}

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mID);
        dest.writeString(mtitle);
        dest.writeString(mLongDescription);
        dest.writeString(mImageURL);
        dest.writeString(mGeojsonURL);
        dest.writeString(mUpdatedAt);
        // A null type is written as a null string. The constructor passes whatever string it reads
        // to MTA2ElementType.getDisplayFromString.
        dest.writeString(mType != null ? mType.toString() : null);
        dest.writeInt(mStars);
        dest.writeInt(mDistance);
        dest.writeInt(mNbTotalOtherActivities);

        // Booleans travel as int 1 or 0, null as 0, and are read back as "== 1".
        dest.writeInt(mIsLoop != null && mIsLoop ? 1 : 0);
        dest.writeInt(mIsSelection != null && mIsSelection ? 1 : 0);

        // writeParcelable also records each object's class name, so null nested objects are
        // allowed and come back as null.
        dest.writeParcelable(mReviewsInfo, flags);
        dest.writeParcelable(mDuration, flags);
        dest.writeParcelable(mLocation, flags);
        dest.writeParcelable(mCoordinates, flags);
        dest.writeParcelable(mSW, flags);
        dest.writeParcelable(mNE, flags);

        // writeList writes each element with writeValue, so every element must be a type a Parcel
        // can write, such as a Parcelable. The nine lists must be read back in this order.
        dest.writeList(mTags);
        dest.writeList(mReviews);
        dest.writeList(mTransportTypes);
        dest.writeList(mPois);
        dest.writeList(mDestinationParents);
        dest.writeList(mMedias);
        dest.writeList(mRestaurants);
        dest.writeList(mHotels);
        dest.writeList(mOtherActivities);

    }


    private long getTimeFromUpdatedAt(String mUpdatedAt) {
        return 0;
    }

    public static final Parcelable.Creator<MTA2Path> CREATOR
            = new Parcelable.Creator<MTA2Path>() {
        public MTA2Path createFromParcel(Parcel in) {
            return new MTA2Path(in);
        }

        public MTA2Path[] newArray(int size) {
            return new MTA2Path[size];
        }
    };

    public MTA2Path(Parcel in) {
        mID = in.readString();
        mtitle = in.readString();
        mLongDescription = in.readString();
        mImageURL = in.readString();
        mGeojsonURL = in.readString();
        mUpdatedAt = in.readString();
        // Reverses the toString written above; what a null or unknown string produces is up to
        // getDisplayFromString.
        mType = MTA2ElementType.getDisplayFromString(in.readString());
        mStars = in.readInt();
        mDistance = in.readInt();
        mNbTotalOtherActivities = in.readInt();

        // After unparceling these are never null: a null flag comes back as false.
        mIsLoop = in.readInt() == 1;
        mIsSelection = in.readInt() == 1;

        mReviewsInfo = in.readParcelable(MTA2ReviewsInfo.class.getClassLoader());
        mDuration = in.readParcelable(MTA2Duration.class.getClassLoader());
        mLocation = in.readParcelable(MTA2LocationInfo.class.getClassLoader());
        mCoordinates = in.readParcelable(MTA2Coordinate.class.getClassLoader());
        mSW = in.readParcelable(MTA2Coordinate.class.getClassLoader());
        mNE = in.readParcelable(MTA2Coordinate.class.getClassLoader());

        // Each list is allocated before readList fills it, so all nine lists are non-null after
        // unparceling, and a list that was null when written comes back empty.
        mTags = new ArrayList<MTA2TagType>();
        in.readList(mTags, MTA2TagType.class.getClassLoader());
        mReviews = new ArrayList<MTA2Review>();
        in.readList(mReviews, MTA2Review.class.getClassLoader());
        mTransportTypes = new ArrayList<MTA2TransportType>();
        in.readList(mTransportTypes, MTA2TransportType.class.getClassLoader());
        mPois = new ArrayList<MTA2Step>();
        in.readList(mPois, MTA2Step.class.getClassLoader());
        mDestinationParents = new ArrayList<MTA2DestinationParent>();
        in.readList(mDestinationParents, MTA2DestinationParent.class.getClassLoader());
        mMedias = new ArrayList<MTA2ImageInfo>();
        in.readList(mMedias, MTA2ImageInfo.class.getClassLoader());
        mRestaurants = new ArrayList<MTA2Restaurant>();
        in.readList(mRestaurants, MTA2Restaurant.class.getClassLoader());
        mHotels = new ArrayList<MTA2Hotel>();
        in.readList(mHotels, MTA2Hotel.class.getClassLoader());
        mOtherActivities = new ArrayList<MTA2Activity>();
        in.readList(mOtherActivities, MTA2Activity.class.getClassLoader());

    }

    /**
     * Gson names each field by its SerializedName, so the output uses the API keys, such as title
     * and stars. A new Gson is built on every call.
     */
    public String toJSON() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Reverses toJSON. Keys missing from the JSON leave references null and ints 0, whereas
     * unparceling always yields non-null lists and flags.
     */
    public static MTA2Path fromJSON(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, MTA2Path.class);
    }

    public String getPrimaryTag() {
        // The loop returns on its first pass. For example, tags with numeric types 3 and then 7
        // give "3", and a null or empty tag list gives the empty string.
        if (getTags() != null && getTags().size() > 0) {
            // Only the first tag is used
            for (MTA2TagType tag : getTags()) {
                return "" + tag.getNumericType();
            }
        }
        return "";
    }
}
