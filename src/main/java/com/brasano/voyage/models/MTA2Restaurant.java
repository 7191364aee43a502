/*
 * Holds one listing parsed from JSON by Gson, with JSON keys mapped to fields through
 * @SerializedName. The save, update and insert overrides all call updateMissingArgs before handing
 * off to DBFlow, so every write stamps dbUpdateDate and fills an empty language. writeToParcel and
 * the Parcel constructor flatten and rebuild every field in one fixed order, and CREATOR connects
 * them to Android's Parcelable machinery. toJSON and fromJSON convert a whole instance to and from
 * a JSON string.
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
 * A restaurant read from JSON through Gson, passed between components as a Parcelable
 * and partly stored with DBFlow. Only ID, type, display, language, dbUpdateDate, imageURL and
 * subtitle are stored. MTA2Restaurant_Table reads and writes those fields directly, so they must
 * stay package-visible.
 */
public class MTA2Restaurant extends BaseModel implements Parcelable{

    /**
     * Together with language this forms the composite primary key in MTA2Restaurant_Table, so one
     * ID can be stored once per language.
     */
    @SerializedName("id")
    String ID;
    @SerializedName("display")
    String display;
    @SerializedName("lang")
    String language;
    String dbUpdateDate;
    @SerializedName("media")
    String imageURL;

    @SerializedName("poi_id")
    private String poiID;
    @SerializedName("subtitle")
    String subtitle;
    @SerializedName("web")
    private String websiteURL;
    @SerializedName("millesime")
    private String restaurantVintage;
    @SerializedName("description")
    private String description;
    @SerializedName("address")
    private String address;
    @SerializedName("currency")
    private String currency;
    @SerializedName("type")
    MTA2ElementType type;
    @SerializedName("cooking_type")
    private String cookingType;
    @SerializedName("reflexId")
    private String reflexId;
    @SerializedName("city")
    private String city;
    /**
     * Primitive ints stay 0 when the JSON omits their key, while the boxed Double fields below
     * stay null.
     */
    @SerializedName("stars")
    private int nbStars;
    @SerializedName("nb_reviews")
    private int nbReviews;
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
     * Gson uses this no-arg constructor to create instances. MTA2Restaurant_Table.newInstance also
     * uses it before loadFromCursor fills the stored columns, and the other fields stay null or 0.
     */
    public MTA2Restaurant() {
        ;
    }

    /**
     * Returns the same list object as getmMedias, without a copy, so changes made by the caller
     * reach this model.
     */
    public List<MTA2ImageInfo> getMedias() {
        return mMedias;
    }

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

    public void setmMedias(List<MTA2ImageInfo> medias) {
        this.mMedias = medias;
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

    public String getCookingType() {
        return cookingType;
    }

    public void setCookingType(String cookingType) {
        this.cookingType = cookingType;
    }

    public String getReflexId() {
        return reflexId;
    }

    public void setReflexId(String reflexId) {
        this.reflexId = reflexId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Each of the six DBFlow write entry points calls updateMissingArgs first, because language is
     * part of the primary key and has to be set before the row is matched or bound.
     */
    @Override
    public void save(DatabaseWrapper database) {
        updateMissingArgs();
        super.save(database);
    }

    @Override
    public void update(DatabaseWrapper database) {
        updateMissingArgs();
        super.update(database);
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
    public void insert(DatabaseWrapper database) {
        updateMissingArgs();
        super.insert(database);
    }

    /**
     * Always overwrites dbUpdateDate with the current local time. Replaces language only when it
     * is null or empty, using getISO3Language on VoyageApplication.getCurrentLocale(). For
     * example, an empty language under a French locale becomes "fra", while a value parsed from
     * the lang key is kept.
     */
    private void updateMissingArgs() {
        // "HH" is the 24-hour field, so afternoon times sort after morning ones.
        dbUpdateDate = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()).toString();
        if (language == null || (language != null && language.length() == 0)) {
            language = VoyageApplication.getCurrentLocale().getISO3Language();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is a contract with the Parcel constructor: each value must be read back
     * at the same position. A new field has to be added to both at the same spot, or every later
     * read shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        // A missing type is written as null. Its toString() is read back through
        // MTA2ElementType.getDisplayFromString, so the two must round-trip.
        dest.writeString(type != null ? type.toString() : null);
        dest.writeString(cookingType);
        dest.writeString(reflexId);
        dest.writeString(city);
        dest.writeInt(nbStars);
        dest.writeInt(nbReviews);
        // Each nullable Double is written through writeValue with null swapped for 0.0. A listing
        // with no avg_rating therefore arrives on the other side with avgRating 0.0 rather than
        // null, and it can no longer be told apart from a real zero.
        if(avgRating != null)
            dest.writeValue(avgRating);
        else
            dest.writeValue(0.0);
        if(hotelMinPriceLoc != null)
            dest.writeValue(hotelMinPriceLoc);
        else
            dest.writeValue(0.0);
        if(hotelMaxPriceLoc != null)
            dest.writeValue(hotelMaxPriceLoc);
        else
            dest.writeValue(0.0);
        if(activityOriginalPrice != null)
            dest.writeValue(activityOriginalPrice);
        else
            dest.writeValue(0.0);
        if(activitySavingOnPrice != null)
            dest.writeValue(activitySavingOnPrice);
        else
            dest.writeValue(0.0);
        if(restaurantOrHotelMinPrice != null)
            dest.writeValue(restaurantOrHotelMinPrice);
        else
            dest.writeValue(0.0);
        if(restaurantOrHotelMaxPrice!= null)
            dest.writeValue(restaurantOrHotelMaxPrice);
        else
            dest.writeValue(0.0);
        // When coordinates is null, writeParcelable records that and readParcelable gives null
        // back. writeList passes each media element through writeValue, so every element must be a
        // type Parcel can write, such as a Parcelable.
        dest.writeParcelable(coordinates, flags);
        dest.writeList(mMedias);
    }

    private long getTimeFromUpdatedAt(String mUpdatedAt) {
        return 0;
    }



    /**
     * Reads each value in writeToParcel's order and assigns fields directly, so updateMissingArgs
     * does not run and dbUpdateDate keeps whatever value was parceled.
     */
    public MTA2Restaurant(Parcel in) {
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
        cookingType = in.readString();
        reflexId = in.readString();
        city = in.readString();
        nbStars = in.readInt();
        nbReviews = in.readInt();
        avgRating = (Double)in.readValue(Double.class.getClassLoader());
        hotelMinPriceLoc = (Double)in.readValue(Double.class.getClassLoader());
        hotelMaxPriceLoc = (Double)in.readValue(Double.class.getClassLoader());
        activityOriginalPrice = (Double)in.readValue(Double.class.getClassLoader());
        activitySavingOnPrice = (Double)in.readValue(Double.class.getClassLoader());
        restaurantOrHotelMinPrice = (Double)in.readValue(Double.class.getClassLoader());
        restaurantOrHotelMaxPrice = (Double)in.readValue(Double.class.getClassLoader());
        coordinates = in.readParcelable(MTA2Coordinate.class.getClassLoader());
        // readList adds into the list it is given, so a fresh ArrayList is created first. When the
        // writer's list was null, nothing is read and mMedias ends up empty rather than null.
        mMedias = new ArrayList<>();
        in.readList(mMedias, MTA2ImageInfo.class.getClassLoader());
    }

    /**
     * Android finds this public static CREATOR field by name to rebuild instances. newArray
     * supplies typed arrays when arrays of this class are parceled.
     */
    public static final Parcelable.Creator<MTA2Restaurant> CREATOR
            = new Parcelable.Creator<MTA2Restaurant>() {
        public MTA2Restaurant createFromParcel(Parcel in) {
            return new MTA2Restaurant(in);
        }

        public MTA2Restaurant[] newArray(int size) {
            return new MTA2Restaurant[size];
        }
    };

    public String toJSON() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Keys missing from the JSON leave fields at their defaults, and nothing here calls
     * updateMissingArgs, so language can stay null until the first DBFlow write. Malformed JSON
     * makes Gson throw a JsonSyntaxException.
     */
    public static MTA2Restaurant fromJSON(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, MTA2Restaurant.class);
    }
}
