/*
 * Describes a hotel-style listing item that Gson fills from JSON through its serialized names. It
 * is stored with DBFlow through BaseModel and passed between Android components as a Parcelable.
 * Every save, update and insert first stamps dbUpdateDate with the current local time and fills in
 * an empty language from the app's current locale. The parcel constructor reads fields in exactly
 * the order writeToParcel writes them, and toJSON and fromJSON give a Gson round trip of the same
 * fields.
 */
package com.brasano.voyage.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.brasano.voyage.activities.VoyageApplication;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Hotels
 */
public class MTA2Hotel extends BaseModel implements Parcelable {

    @SerializedName("id")
    String ID;

    @SerializedName("display")
    String display; // could be null

    @SerializedName("lang")
    String language;

    /**
     * Has no serialized name and is not set from the server. updateMissingArgs sets it before each
     * database write.
     */
    String dbUpdateDate;

    @SuppressWarnings("unused")
    @SerializedName("media")
    String imageURL; // can be null

    @SerializedName("poi_id")
    private String poiID;

    @SerializedName("subtitle")
    String subtitle;

    @SerializedName("web")
    private String websiteURL; // may be null

    @SerializedName("millesime")
    private String restaurantVintage; // may be null

    @SerializedName("description")
    private String description;

    @SerializedName("address")
    private String address;

    @SerializedName("currency")
    private String currency;

    @SuppressWarnings("unused")
    @SerializedName("type")
    MTA2ElementType type;

    @SerializedName("reflexId")
    private String reflexId;

    @SerializedName("city")
    private String city;

    /**
     * These are primitive ints, so a JSON object without stars or nb_reviews leaves them at 0.
     */
    @SerializedName("stars")
    private int nbStars;

    @SerializedName("nb_reviews")
    private int nbReviews;

    @SerializedName("distance")
    private Double distanceFromUser;

    @SerializedName("avg_rating")
    private Double avgRating;

    @SerializedName("price_min_loc")
    private Double hotelMinPriceLoc;

    @SerializedName("price_max_loc")
    private Double hotelMaxPriceLoc;

    @SerializedName("original_price")
    private Double activityOriginalPrice;

    @SerializedName("savings")
    private Double activitySavingOnPrice;

    @SerializedName("price_min")
    private Double restaurantOrHotelMinPrice;

    @SerializedName("price_max")
    private Double restaurantOrHotelMaxPrice;

    @SerializedName("coordinates")
    private MTA2Coordinate coordinates;

    @SerializedName("medias")
    private List<MTA2ImageInfo> mMedias;


    /**
     * Constructors
     */
    public MTA2Hotel() {
    }

    public List<MTA2ImageInfo> getMedias() {
        return mMedias;
    }

    /**
     * Accessors
     */
    public String getID() {
        return ID;
    }

    public MTA2ElementType getType() {
        return type;
    }

    public String getDisplay() {
        return display;
    }

    public String getLanguage() {
        return language;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public MTA2Coordinate getCoordinates() {
        return coordinates;
    }

    public int getNbStars() {
        return nbStars;
    }

    public Double getDistanceFromUser() {
        return distanceFromUser;
    }

    public String getPoiID() {
        return poiID;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getNbReviews() {
        return nbReviews;
    }

    public Double getAvgRating() {
        return avgRating;
    }

    public Double getActivityOriginalPrice() {
        return activityOriginalPrice;
    }

    public Double getActivitySavingOnPrice() {
        return activitySavingOnPrice;
    }

    public Double getRestaurantOrHotelMinPrice() {
        return restaurantOrHotelMinPrice;
    }

    public Double getRestaurantOrHotelMaxPrice() {
        return restaurantOrHotelMaxPrice;
    }

    public String getWebsiteURL() {
        return websiteURL;
    }

    public String getRestaurantVintage() {
        return restaurantVintage;
    }

    public Double getHotelMinPriceLoc() {
        return hotelMinPriceLoc;
    }

    public void setHotelMinPriceLoc(Double hotelMinPriceLoc) {
        this.hotelMinPriceLoc = hotelMinPriceLoc;
    }

    public Double getHotelMaxPriceLoc() {
        return hotelMaxPriceLoc;
    }

    public void setHotelMaxPriceLoc(Double hotelMaxPriceLoc) {
        this.hotelMaxPriceLoc = hotelMaxPriceLoc;
    }

    public List<MTA2ImageInfo> getmMedias() {
        return mMedias;
    }

    public void setmMedias(List<MTA2ImageInfo> mMedias) {
        this.mMedias = mMedias;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getReflexId() {
        return reflexId;
    }

    public void setReflexId(String reflexId) {
        this.reflexId = reflexId;
    }

    @Override
    public void save(DatabaseWrapper databaseWrapper) {
        // Each persistence override, with or without an explicit wrapper, runs updateMissingArgs
        // before delegating, so no write path skips the timestamp or the language default.
        updateMissingArgs();
        super.save(databaseWrapper);
    }

    @Override
    public void update(DatabaseWrapper databaseWrapper) {
        updateMissingArgs();
        super.update(databaseWrapper);
    }


    @Override
    public void save() {
        updateMissingArgs();
        super.save();
    }

    @Override
    public void update() {
        updateMissingArgs();
        super.update();
    }

    @Override
    public long insert() {
        updateMissingArgs();
        return super.insert();
    }

    @Override
    public void insert(DatabaseWrapper databaseWrapper) {
        updateMissingArgs();
        super.insert(databaseWrapper);
    }

    private void updateMissingArgs() {
        // Formatted as year-month-day then 24-hour time with seconds, in the device's local time
        // zone. The field is overwritten on every write, not only when it is missing.
        dbUpdateDate = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()).toString();
        // A null or zero-length language is replaced by the three-letter ISO 639-2 code of the
        // current locale. For example, a locale with language "fr" gives "fra". A non-empty value
        // is kept as it is.
        if(language == null || (language != null && language.length() == 0)) {
            language = VoyageApplication.getCurrentLocale().getISO3Language();
        }
    }


    /**
     * Parcelable Implementation
     */
    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in MTA2Hotel(Parcel). Adding or moving a field
        // means changing both in step.
        dest.writeString(ID);
        dest.writeString(display);
        dest.writeString(language);
        dest.writeString(dbUpdateDate);

        dest.writeString(imageURL);

        dest.writeString(poiID);
        dest.writeString(subtitle);

        dest.writeString(websiteURL);
        dest.writeString(restaurantVintage);
        dest.writeString(description);
        dest.writeString(address);

        dest.writeString(currency);

        // The enum is sent as its toString form, or as null when absent, and the reading side
        // turns it back through MTA2ElementType.getDisplayFromString.
        dest.writeString(type != null ? type.toString() : null);

        dest.writeString(reflexId);
        dest.writeString(city);


        dest.writeInt(nbStars);
        dest.writeInt(nbReviews);

        // writeValue keeps null, so a missing distance comes back as null.
        dest.writeValue(distanceFromUser);

        // From here on, a null Double is written as 0.0, so after unparcelling these fields are
        // never null. A missing price or rating reads back as 0.0.
        if (avgRating != null) {
            dest.writeValue(avgRating);
        } else {
            dest.writeValue(0.0);
        }
        if (hotelMinPriceLoc != null) {
            dest.writeValue(hotelMinPriceLoc);
        } else {
            dest.writeValue(0.0);
        }
        if (hotelMaxPriceLoc != null) {
            dest.writeValue(hotelMaxPriceLoc);
        } else {
            dest.writeValue(0.0);
        }
        if (activityOriginalPrice != null) {
            dest.writeValue(activityOriginalPrice);
        } else {
            dest.writeValue(0.0);
        }
        if (activitySavingOnPrice != null) {
            dest.writeValue(activitySavingOnPrice);
        } else {
            dest.writeValue(0.0);
        }
        if (restaurantOrHotelMinPrice != null) {
            dest.writeValue(restaurantOrHotelMinPrice);
        } else {
            dest.writeValue(0.0);
        }
        if (restaurantOrHotelMaxPrice != null) {
            dest.writeValue(restaurantOrHotelMaxPrice);
        } else {
            dest.writeValue(0.0);
        }

        // coordinates must itself be Parcelable, and it is restored with MTA2Coordinate's class
        // loader.
        dest.writeParcelable(coordinates, flags);

        dest.writeList(mMedias);
    }

    public static final Parcelable.Creator<MTA2Hotel> CREATOR = new Parcelable.Creator<MTA2Hotel>() {
        public MTA2Hotel createFromParcel(Parcel in) {
            return new MTA2Hotel(in);
        }

        public MTA2Hotel[] newArray(int size) {
            return new MTA2Hotel[size];
        }
    };

    private long getTimeFromUpdatedAt(String mUpdatedAt) {
        return 0;
    }

    /**
     * Reads must follow writeToParcel's order exactly, since Parcel fields are positional and
     * carry no names.
     */
    public MTA2Hotel(Parcel in) {
        ID = in.readString();
        display = in.readString();
        language = in.readString();
        dbUpdateDate = in.readString();

        imageURL = in.readString();

        poiID = in.readString();
        subtitle = in.readString();

        websiteURL = in.readString();
        restaurantVintage = in.readString();
        description = in.readString();
        address = in.readString();
        currency = in.readString();
        type = MTA2ElementType.getDisplayFromString(in.readString());

        reflexId = in.readString();
        city = in.readString();

        nbStars = in.readInt();
        nbReviews = in.readInt();


        // readValue gives back a boxed Double, or null only where null was written, which here can
        // only be distanceFromUser.
        distanceFromUser = (Double) in.readValue(Double.class.getClassLoader());
        avgRating = (Double) in.readValue(Double.class.getClassLoader());
        hotelMinPriceLoc = (Double) in.readValue(Double.class.getClassLoader());
        hotelMaxPriceLoc = (Double) in.readValue(Double.class.getClassLoader());
        activityOriginalPrice = (Double) in.readValue(Double.class.getClassLoader());
        activitySavingOnPrice = (Double) in.readValue(Double.class.getClassLoader());
        restaurantOrHotelMinPrice = (Double) in.readValue(Double.class.getClassLoader());
        restaurantOrHotelMaxPrice = (Double) in.readValue(Double.class.getClassLoader());

        coordinates = in.readParcelable(MTA2Coordinate.class.getClassLoader());

        // The list is always created new, so an unparcelled hotel has a non-null mMedias even when
        // the original list was null.
        mMedias = new ArrayList<>();
        in.readList(mMedias, MTA2ImageInfo.class.getClassLoader());
    }

    /**
     * Gson writes each field under its serialized name. dbUpdateDate has no annotation, so it
     * appears under its field name.
     */
    public String toJSON() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Gson uses the public no-argument constructor, so fields absent from the JSON stay null, or 0
     * for the int fields.
     */
    public static MTA2Hotel fromJSON(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, MTA2Hotel.class);
    }
}
