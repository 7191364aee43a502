/*
 * Holds an address and coordinate record read by Gson, builds a one-line address from the street,
 * postal code and city, and carries all ten fields across Android parcels. fullAddress and
 * hasFullAddress check the same three fields for being non-null and non-empty. writeToParcel and
 * the Parcel constructor must keep one field order: eight strings, the int, then the coordinate.
 */
package com.brasano.voyage.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Represents location-related information.
 *
 */
public class MTA2LocationInfo implements Parcelable {

    @SerializedName("city")
    private String mCity;

    @SerializedName("formattedCityLine")
    private String mFormattedCityLine;

    @SerializedName("countryISO")
    private String mCountryISO;

    @SerializedName("formattedAddressLine")
    private String mFormattedAddressLine;

    @SerializedName("countryOfficial")
    private String mCountryOfficial;

    @SerializedName("postalCode")
    private String mPostalCode;

    @SerializedName("countryLabel")
    private String mCountryLabel;

    @SerializedName("streetLabel")
    private String mStreetLabel;

    /**
     * Stored as a primitive int, so JSON without a reflexId key leaves 0 rather than null.
     */
    @SerializedName("reflexId")
    private int mReflexId;

    @SerializedName("coords")
    private MTA2Coordinate mCoordinate;

    /**
     * Name of the city.
     *
     * @return String
     */
    public String getCity() {
        return mCity;
    }

    /**
     * formatted city line.
     *
     * @return String
     */
    public String getFormattedCityLine() {
        return mFormattedCityLine;
    }

    /**
     * Country ISO of the destination.
     *
     * @return String
     */
    public String getCountryISO() {
        return mCountryISO;
    }

    /**
     * Formatted address line.
     *
     * @return String
     */
    public String getFormattedAddressLine() {
        return mFormattedAddressLine;
    }

    /**
     * get Country Official.
     *
     * @return String
     */
    public String getCountryOfficial() {
        return mCountryOfficial;
    }

    /**
     * get Postal Code.
     *
     * @return String
     */
    public String getPostalCode() {
        return mPostalCode;
    }

    /**
     * get Reflex Id.
     *
     * @return int
     */
    public int getReflexId() {
        return mReflexId;
    }

    /**
     * get Country Label.
     *
     * @return String
     */
    public String getCountryLabel() {
        return mCountryLabel;
    }

    /**
     * get Street Label.
     *
     * @return String
     */
    public String getStreetLabel() {
        return mStreetLabel;
    }

    /**
     * get the coordinates of the place.
     *
     * @return MTA2Coordinate
     */
    public MTA2Coordinate getCoordinate() {
        return mCoordinate;
    }

    @Override
    public String toString() {
        return "Address : " + fullAddress() + "\n Coordinates: (" + getCoordinate().getLatitude() + ","+ getCoordinate().getLongitude()+")";
    }

    /**
     * Starts with the street, then adds either the postal code and city, the postal code alone, or
     * the city alone. A comma goes in only when a street came first, and a period always ends the
     * result. For example, street 12 Quai Sud, postal code 75001 and an empty city give "12 Quai
     * Sud, 75001.", while all three empty give just ".".
     */
    public String fullAddress() {
        StringBuilder strBuilder = new StringBuilder();
        if (getStreetLabel() != null && getStreetLabel().length() > 0)
            strBuilder.append(getStreetLabel());
        // The postal code and city appear together, separated by a space, only when both are
        // non-empty. Otherwise the later branches add whichever one is present.
        if (getPostalCode() != null && getCity() != null && getPostalCode().length() > 0 && getCity().length() > 0){
            if (getStreetLabel() != null && getStreetLabel().length() > 0)
                strBuilder.append(", ");
            strBuilder.append(getPostalCode());
            strBuilder.append(" ");
            strBuilder.append(getCity());
        }
        else
        if (getPostalCode() != null && getPostalCode().length() > 0){
            if (getStreetLabel() != null && getStreetLabel().length() > 0)
                strBuilder.append(", ");
            strBuilder.append(getPostalCode());
        }
        else
        if (getCity() != null && getCity().length() > 0){
            if (getStreetLabel() != null && getStreetLabel().length() > 0)
                strBuilder.append(", ");
            strBuilder.append(getCity());
        }
        // The period is added even when nothing else was, so the result is never an empty string.
        strBuilder.append(".");
        return strBuilder.toString();
    }

    /**
     * True when any of the three parts used by fullAddress is non-empty, which is exactly when
     * fullAddress returns more than a lone period. The boxed Boolean it returns is never null.
     */
    public Boolean hasFullAddress() {
        return ((getStreetLabel() != null && getStreetLabel().length() > 0)
                || (getPostalCode() != null && getPostalCode().length() > 0)
                || (getCity() != null && getCity().length() > 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field for field, since the reader
        // relies only on position.
        dest.writeString(mCity);
        dest.writeString(mFormattedCityLine);
        dest.writeString(mCountryISO);
        dest.writeString(mFormattedAddressLine);
        dest.writeString(mCountryOfficial);
        dest.writeString(mPostalCode);
        dest.writeString(mCountryLabel);
        dest.writeString(mStreetLabel);
        dest.writeInt(mReflexId);
        dest.writeParcelable(mCoordinate, flags);
    }

    public static final Parcelable.Creator<MTA2LocationInfo> CREATOR
            = new Parcelable.Creator<MTA2LocationInfo>() {
        @Override
        public MTA2LocationInfo createFromParcel(Parcel in) {
            return new MTA2LocationInfo(in);
        }

        @Override
        public MTA2LocationInfo[] newArray(int size) {
            return new MTA2LocationInfo[size];
        }
    };

    public MTA2LocationInfo(Parcel in) {
        mCity = in.readString();
        mFormattedCityLine = in.readString();
        mCountryISO = in.readString();
        mFormattedAddressLine = in.readString();
        mCountryOfficial = in.readString();
        mPostalCode = in.readString();
        mCountryLabel = in.readString();
        mStreetLabel = in.readString();
        mReflexId = in.readInt();
        // The coordinate is read with MTA2Coordinate's class loader, and a null coordinate written
        // by writeParcelable comes back as null.
        mCoordinate = in.readParcelable(MTA2Coordinate.class.getClassLoader());
    }
}
