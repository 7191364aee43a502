/*
 * Represents one activity or place record that moves three ways: Gson parses it from JSON through
 * the SerializedName keys, Android passes it between components as a Parcel, and DBFlow stores it
 * through MTA2Activity_Table. Only the package-private fields are table columns, so the private
 * API fields survive JSON and Parcel copies but not a database load. Every insert, save and update
 * first runs updateMissingArgs, which stamps dbUpdateDate and fills an empty language, so both
 * parts of the (ID, language) key are present when a row is written. writeToParcel and the Parcel
 * constructor must keep the same field order.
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

public class MTA2Activity extends BaseModel implements Parcelable {
    @SerializedName("id")
    String ID;
    @SerializedName("type")
    MTA2ElementType type;
    @SerializedName("display")
    String display;
    @SerializedName("lang")
    String language;
    /**
     * Has no SerializedName, so Gson reads and writes it under its field name. updateMissingArgs
     * overwrites it on every database write.
     */
    String dbUpdateDate;
    @SerializedName("media")
    String imageURL;
    @SerializedName("subtitle")
    String subtitle;
    /** Additional API fields **/
    @SerializedName("poi_id")
    private String poiID;
    @SerializedName("web")
    private String websiteURL;
    @SerializedName("provider")
    private String provider;
    @SerializedName("description")
    private String description;
    @SerializedName("categories")
    private String categories;
    @SerializedName("currency")
    private String currency;
    @SerializedName("visit_duration")
    private int visitDuration;
    @SerializedName("bestseller")
    private boolean bestSeller;
    @SerializedName("nb_reviews")
    private int nbReviews;
    @SerializedName("distance")
    private Double distanceFromUser;
    @SerializedName("avg_rating")
    private Double avgRating;
    @SerializedName("price")
    private Double activityPrice;
    @SerializedName("original_price")
    private Double activityOriginalPrice;
    @SerializedName("savings")
    private Double activitySavingOnPrice;
    @SerializedName("coordinates")
    private MTA2Coordinate coordinates;
    @SerializedName("medias")
    private List<MTA2ImageInfo> mMedias;

    /**
     * Needed by MTA2Activity_Table.newInstance, which creates an empty object and then fills it
     * from a cursor.
     */
    public MTA2Activity() {}


    public int getVisitDuration() {
        return visitDuration;
    }

    public void setVisitDuration(int visitDuration) {
        this.visitDuration = visitDuration;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public Double getActivityPrice() {
        return activityPrice;
    }

    public void setActivityPrice(Double activityPrice) {
        this.activityPrice = activityPrice;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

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

    public MTA2Coordinate getCoordinates() {
        return coordinates;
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

    public String getWebsiteURL() {
        return websiteURL;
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

    /**
     * All six DBFlow write entry points are overridden in the same way, so whichever one the
     * caller uses, the timestamp and language are set before the row is bound.
     */
    @Override
    public void save(DatabaseWrapper databaseWrapper) {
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

    /**
     * The timestamp is a local-time string in yyyy-MM-dd HH:mm:ss form. A null or zero-length
     * language is replaced by the current locale's three-letter language code, because language is
     * half of the table's primary key.
     */
    private void updateMissingArgs() {
        dbUpdateDate = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()).toString();
        if (language == null || language != null && language.length() == 0 )
            language = VoyageApplication.getCurrentLocale().getISO3Language();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(display);
        dest.writeString(language);
        dest.writeString(dbUpdateDate);
        dest.writeString(imageURL);
        /** Additional API fields */
        dest.writeString(poiID);
        dest.writeString(subtitle);
        dest.writeString(websiteURL);
        dest.writeString(provider);
        dest.writeString(description);
        dest.writeString(categories);
        dest.writeString(currency);
        // The enum goes into the parcel as its toString text, or as null. The Parcel constructor
        // turns it back through MTA2ElementType.getDisplayFromString.
        dest.writeString(type != null ? type.toString() : null);

        dest.writeInt(visitDuration);
        dest.writeInt(nbReviews);
        // writeValue keeps null for these two Doubles. The three prices below are written as 0.0
        // when null, so a copy read from a Parcel has 0.0 in place of a missing price.
        dest.writeValue(distanceFromUser);
        dest.writeValue(avgRating);

        if (activityPrice != null)
            dest.writeValue(activityPrice);
        else
            dest.writeValue(0.0d);

        if (activityOriginalPrice != null)
            dest.writeValue(activityOriginalPrice);
        else
            dest.writeValue(0.0d);

        if (activitySavingOnPrice != null)
            dest.writeValue(activitySavingOnPrice);
        else
            dest.writeValue(0.0d);

        dest.writeParcelable(coordinates, flags);
        dest.writeList(mMedias);
    }

    @SuppressWarnings("ResourceType")
    private long getTimeFromUpdatedAt(String mUpdatedAt) {
        return 0;
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Adding, removing or
     * reordering a field on only one side shifts every value after it.
     */
    public MTA2Activity(Parcel in) {
        ID = in.readString();
        display = in.readString();
        language = in.readString();
        dbUpdateDate = in.readString();
        imageURL = in.readString();
        poiID = in.readString();
        subtitle = in.readString();
        websiteURL = in.readString();
        provider = in.readString();
        description = in.readString();
        categories = in.readString();
        currency = in.readString();
        type = MTA2ElementType.getDisplayFromString(in.readString());
        visitDuration = in.readInt();
        nbReviews = in.readInt();
        distanceFromUser = (Double) in.readValue(Double.class.getClassLoader());
        avgRating = (Double) in.readValue(Double.class.getClassLoader());
        activityPrice = (Double) in.readValue(Double.class.getClassLoader());
        activityOriginalPrice = (Double) in.readValue(Double.class.getClassLoader());
        activitySavingOnPrice = (Double) in.readValue(Double.class.getClassLoader());
        coordinates = in.readParcelable(MTA2Coordinate.class.getClassLoader());
        // readList adds into a list the caller supplies, so a new empty ArrayList is created
        // first.
        mMedias = new ArrayList<>();
        in.readList(mMedias, MTA2ImageInfo.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild MTA2Activity objects and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<MTA2Activity> CREATOR = new Parcelable.Creator<MTA2Activity>() {
        public MTA2Activity createFromParcel(Parcel in) {
            return new MTA2Activity(in);
        }

        public MTA2Activity[] newArray(int size) {
            return new MTA2Activity[size];
        }
    };

    public String toJSON() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Keys absent from the JSON leave their fields at the Java default, null or 0. For example, a
     * payload without "price" gives a null activityPrice.
     */
    public static MTA2Activity fromJSON(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, MTA2Activity.class);
    }
}
