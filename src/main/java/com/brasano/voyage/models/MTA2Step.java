/*
 * Holds one trip step that Gson fills from JSON keys such as "title", "desc_guide" and
 * "visit_duration", and lets Android pass it between components as a Parcelable. writeToParcel and
 * the Parcel constructor handle the fields in the same order, so the two must always be changed
 * together. The getters only read the fields.
 */
package com.brasano.voyage.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MTA2Step implements Parcelable{

    //region Parcelable code
    public static final Creator<MTA2Step> CREATOR = new Creator<MTA2Step>()
    {
        // Hands the parcel to the Parcel constructor, so the order in which that constructor reads
        // decides how a step is rebuilt.
        @Override
        public MTA2Step createFromParcel(Parcel source)
        {
            return new MTA2Step(source);
        }

        @Override
        public MTA2Step[] newArray(int size)
        {
            return new MTA2Step[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The order of these writes is the parcel format. The constructor reads the same sequence, so
     * adding, removing or moving one write without the matching read shifts every field after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(mID);
        dest.writeString(mName);
        dest.writeString(mWebsite);
        dest.writeString(mImageURL);
        dest.writeString(mEmail);
        dest.writeString(mPhoneNumberDisplayFriendly);
        dest.writeString(mPhoneNumber);
        dest.writeString(mHoraires);
        dest.writeString(mTarif);
        dest.writeString(mAddress);
        dest.writeString(mDescriptionText);
        dest.writeString(mImageURL);
        dest.writeInt(mStars);
        dest.writeInt(mVisitDuration);
        // The coordinate uses its own Parcelable code. The tags go through writeList, which stores
        // each enum value with Parcel's generic value encoding.
        dest.writeParcelable(mLocation, flags);
        dest.writeList(mTags);
    }

    /**
     * Rebuilds a step from a parcel made by writeToParcel. A new ArrayList is created before
     * readList because readList only appends to the list it is given, so tags are never null after
     * this path.
     */
    public MTA2Step(Parcel in)
    {
        mID = in.readString();
        mName = in.readString();
        mWebsite = in.readString();
        mImageURL = in.readString();
        mEmail = in.readString();
        mPhoneNumberDisplayFriendly = in.readString();
        mPhoneNumber = in.readString();
        mHoraires = in.readString();
        mTarif = in.readString();
        mAddress = in.readString();
        mDescriptionText = in.readString();
        mImageURL = in.readString();
        mStars = in.readInt();
        mVisitDuration = in.readInt();
        // The class loaders let Parcel find MTA2Coordinate and the tag enum while it unmarshals
        // them.
        mLocation = in.readParcelable(MTA2Coordinate.class.getClassLoader());
        mTags = new ArrayList<>();
        in.readList(mTags, MTA2TagType.class.getClassLoader());
    }

    //endregion

    @SerializedName("id")
    private String mID;
    @SerializedName("title")
    private String mName;
    @SerializedName("web")
    private String mWebsite;

    @SerializedName("image")
    private String mImageURL;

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

    @SerializedName("address")
    private String mAddress;

    @SerializedName("desc_guide")
    private String mDescriptionText;

    @SerializedName("location")
    private MTA2Coordinate mLocation;

    @SerializedName("tags")
    private List<MTA2TagType> mTags;
    /**
     * These primitive fields stay 0 when the JSON leaves out stars or visit_duration, so callers
     * cannot tell a missing value from a real zero.
     */
    @SerializedName("stars")
    private int mStars;
    @SerializedName("visit_duration")
    private int mVisitDuration;

    public String getID()
    {
        return mID;
    }

    public String getWebsite()
    {
        return mWebsite;
    }

    public String getName()
    {
        return mName;
    }

    public String getEmail()
    {
        return mEmail;
    }

    public String getPhoneNumberDisplayFriendly()
    {
        return mPhoneNumberDisplayFriendly;
    }

    public String getPhoneNumber()
    {
        return mPhoneNumber;
    }

    public String getHoraires()
    {
        return mHoraires;
    }

    public String getTarif()
    {
        return mTarif;
    }

    public String getAddress()
    {
        return mAddress;
    }

    public String getDescriptionText()
    {
        return mDescriptionText;
    }

    /**
     * Returns an empty string instead of null when no image was given, so callers can use the
     * result without a null check.
     */
    public String getImageURL()
    {
        return mImageURL != null ? mImageURL : "";
    }

    public int getNbStars() { return mStars; }

    public MTA2Coordinate getLocation() {
        return mLocation;
    }

    public int getVisitDuration() {
        return mVisitDuration;
    }

    /**
     * Null when Gson parsed JSON without "tags", which a parcel round-trip turns into an empty list.
     */
    public List<MTA2TagType> getTags() {
        return mTags;
    }

    private long getTimeFromUpdatedAt(String mUpdatedAt)
    {
        return 0L;
    }
}
