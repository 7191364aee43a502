/*
 * Holds the full detail of a point of interest: contact data, opening text, prices, description,
 * ratings, media, location, and lists of nearby restaurants, hotels, activities, paths and
 * reviews. Gson fills it from JSON through the @SerializedName keys, and toJSON and fromJSON use
 * those same keys, so a toJSON result can be read back with fromJSON. The Parcelable side writes
 * the same fields, and the Parcel constructor reads them back in the identical order, so both
 * halves must change together. toString gives a multi-line summary for logging.
 */
package com.brasano.voyage.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MTA2Poi implements Parcelable {

    @SerializedName("id")
    private String mID;
    @SerializedName("web")
    private String mWebsite;
    @SerializedName("lg")
    private String mLanguage;
    @SerializedName("name")
    private String mName;
    @SerializedName("email")
    private String mEmail;
    @SerializedName("display_phone")
    private String mPhoneNumberDisplayFriendly;
    @SerializedName("phone")
    private String mPhoneNumber;
    @SerializedName("horaires")
    private String mHoraires;
    @SerializedName("tarif")
    private String mTarif;
    @SerializedName("description")
    private String mDescriptionText;
    /**
     * Primitive ints stay 0 when their JSON keys are absent, unlike the boxed Integer fields in
     * MTA2PoiLight.
     */
    @SerializedName("stars")
    private int mStars;
    @SerializedName("nb_activities")
    private int mNbTotalOtherActivities;
    @SerializedName("visit_duration")
    private int mVisitDuration;
    /**
     * The JSON key is "Rx"; this object supplies the review count and average that toString
     * prints.
     */
    @SerializedName("Rx")
    private MTA2ReviewsInfo mReviewsInfo;
    @SerializedName("location")
    private MTA2LocationInfo mLocation;
    @SerializedName("sw")
    private MTA2Coordinate mSW;
    @SerializedName("ne")
    private MTA2Coordinate mNE;
    @SerializedName("tags")
    private List<MTA2TagType> mTags;
    @SerializedName("medias")
    private List<MTA2ImageInfo> mMedias;

    @SerializedName("restaurants")
    private List<MTA2Restaurant> mRestaurants;
    @SerializedName("hotels")
    private List<MTA2Hotel> mHotels;
    @SerializedName("activities")
    private List<MTA2Activity> mActivities;
    /**
     * The JSON key is "best", and the list holds generic MTA2Element items, not a more specific
     * type.
     */
    @SerializedName("best")
    private List<MTA2Element> mGoForAWalkActivities;
    @SerializedName("parcours")
    private List<MTA2PathLight> mPaths;

    @SerializedName("reviews")
    private List<MTA2Review> mReviews;

    public String getID() {
        return mID;
    }

    public String getWebsite() {
        return mWebsite;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getName() {
        return mName;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getPhoneNumberDisplayFriendly() {
        return mPhoneNumberDisplayFriendly;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getHoraires() {
        return mHoraires;
    }

    public String getTarif() {
        return mTarif;
    }

    public String getDescriptionText() {
        return mDescriptionText;
    }

    public int getNbStars() {
        return mStars;
    }

    public MTA2ReviewsInfo getReviewsInfo() {
        return mReviewsInfo;
    }

    public List<MTA2Review> getReviews() {
        return mReviews;
    }

    public List<MTA2ImageInfo> getMedias() {
        return mMedias;
    }

    public MTA2LocationInfo getLocation() {
        return mLocation;
    }

    public List<MTA2PathLight> getPaths() {
        return mPaths;
    }

    public List<MTA2Element> getGoForAWalkActivities() {
        return mGoForAWalkActivities;
    }

    public List<MTA2Restaurant> getRestaurants() {
        return mRestaurants;
    }

    public List<MTA2Hotel> getHotels() {
        return mHotels;
    }

    public List<MTA2Activity> getActivities() {
        return mActivities;
    }

    public int getNbTotalOtherActivities() {
        return mNbTotalOtherActivities;
    }

    public MTA2Coordinate getSW() {
        return mSW;
    }

    public MTA2Coordinate getNE() {
        return mNE;
    }

    public int getVisitDuration() {
        return mVisitDuration;
    }

    public List<MTA2TagType> getTags() {
        return mTags;
    }

    /**
     * Builds one line per field, each starting with its label. Any null reviews info, media list
     * or tag list prints as "null" instead of being dereferenced. Media items are joined with
     * newlines and tags with ", ", each through its own toString. The description, restaurants,
     * hotels, activities, paths and reviews are left out of the summary.
     */
    @Override
    public String toString() {
        String result ="";
        result += "POI ID : "+getID() +
        "\nWebsite : "+getWebsite() +
        "\nLanguage : "+getLanguage() +
        "\nName : "+getName() +
        "\nEmail : "+getEmail() +
        "\nPhone nb pretty : "+getPhoneNumberDisplayFriendly() +
        "\nPhone nb  :"+getPhoneNumber() +
        "\nHoraires : "+getHoraires() +
        "\nTarif : "+getTarif() +
        "\nStars : "+getNbStars() +
        "\nNb Reviews : "+(getReviewsInfo() != null ? getReviewsInfo().getNbReviews() : null) +
        "\nAvg Reviews : "+(getReviewsInfo() != null ? getReviewsInfo().getAvgReviews() : null) +
        "\nMedias : "+ (getMedias() != null ? TextUtils.join("\n",getMedias()) : null) +
        "\nLocation : "+getLocation() +
        "\nNb other activities : "+getNbTotalOtherActivities() +
        "\nVisit duration : "+getVisitDuration() +
        "\nTags : " + (getTags() != null ? TextUtils.join(", ",getTags()) : null);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence is a contract with the Parcel constructor: ten strings, three ints, four
     * parcelables, then eight lists. Reordering or inserting a field on only one side would shift
     * every read after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mID);
        dest.writeString(mWebsite);
        dest.writeString(mLanguage);
        dest.writeString(mName);
        dest.writeString(mEmail);
        dest.writeString(mPhoneNumberDisplayFriendly);
        dest.writeString(mPhoneNumber);
        dest.writeString(mHoraires);
        dest.writeString(mTarif);
        dest.writeString(mDescriptionText);
        dest.writeInt(mStars);
        dest.writeInt(mNbTotalOtherActivities);
        dest.writeInt(mVisitDuration);
        // writeParcelable records the class name ahead of the content, which is why the
        // constructor passes a class loader for each of these reads.
        dest.writeParcelable(mReviewsInfo, flags);
        dest.writeParcelable(mLocation, flags);
        dest.writeParcelable(mSW, flags);
        dest.writeParcelable(mNE, flags);
        // Every nested list is written with writeList, so the restaurant, hotel, activity,
        // element, path and review items must each be writable to a Parcel. MTA2PathLight, for
        // one, is a Parcelable itself.
        dest.writeList(mTags);
        dest.writeList(mMedias);
        dest.writeList(mRestaurants);
        dest.writeList(mHotels);
        dest.writeList(mActivities);
        dest.writeList(mGoForAWalkActivities);
        dest.writeList(mPaths);
        dest.writeList(mReviews);
    }

    private long getTimeFromUpdatedAt(String mUpdatedAt){
        return 0;
    }

    /**
     * Android uses this static CREATOR field to rebuild instances and arrays from a Parcel; it
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<MTA2Poi> CREATOR = new Parcelable.Creator<MTA2Poi>() {
        public MTA2Poi createFromParcel(Parcel in) {
            return new MTA2Poi(in);
        }

        public MTA2Poi[] newArray(int size) {
            return new MTA2Poi[size];
        }
    };

    /**
     * Reads the fields in exactly the order that writeToParcel wrote them.
     */
    public MTA2Poi(Parcel in) {
        mID = in.readString();
        mWebsite = in.readString();
        mLanguage = in.readString();
        mName = in.readString();
        mEmail = in.readString();
        mPhoneNumberDisplayFriendly = in.readString();
        mPhoneNumber = in.readString();
        mHoraires = in.readString();
        mTarif = in.readString();
        mDescriptionText = in.readString();
        mStars = in.readInt();
        mNbTotalOtherActivities = in.readInt();
        mVisitDuration = in.readInt();

        mReviewsInfo = in.readParcelable(MTA2ReviewsInfo.class.getClassLoader());
        mLocation = in.readParcelable(MTA2LocationInfo.class.getClassLoader());
        mSW = in.readParcelable(MTA2Coordinate.class.getClassLoader());
        mNE = in.readParcelable(MTA2Coordinate.class.getClassLoader());

        // Each list is created empty before readList appends to it, so every list field is
        // non-null after unparcelling.
        mTags = new ArrayList<>();
        in.readList(mTags, MTA2TagType.class.getClassLoader());
        mMedias = new ArrayList<>();
        in.readList(mMedias, MTA2ImageInfo.class.getClassLoader());

        mRestaurants = new ArrayList<>();
        in.readList(mRestaurants, MTA2Restaurant.class.getClassLoader());
        mHotels = new ArrayList<>();
        in.readList(mHotels, MTA2Hotel.class.getClassLoader());
        mActivities = new ArrayList<>();
        in.readList(mActivities, MTA2Activity.class.getClassLoader());

        mGoForAWalkActivities = new ArrayList<>();
        in.readList(mGoForAWalkActivities, MTA2Element.class.getClassLoader());
        mPaths = new ArrayList<>();
        in.readList(mPaths, MTA2PathLight.class.getClassLoader());
        mReviews = new ArrayList<>();
        in.readList(mReviews, MTA2Review.class.getClassLoader());
    }

    public String toJSON() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * The inverse of toJSON. Gson maps the JSON keys back onto the annotated fields, and any
     * absent key leaves its field null or 0.
     */
    public static MTA2Poi fromJSON(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, MTA2Poi.class);
    }
}
