/*
 * Stores a favorite record in AppDatabase and lets it be passed between Android components as a
 * Parcelable. Every save, update and insert overload first runs updateMissingArgs, which stamps
 * dbUpdateDate with the current time and fills an empty language from the current locale, so
 * callers may leave both unset. The record holds a JSON string in favoriteJSON beside a few plain
 * lookup fields. remove deletes rows through the generated MTA2Favorite_Table.
 */
package com.brasano.voyage.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.brasano.voyage.activities.VoyageApplication;
import com.brasano.voyage.database.AppDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Date;

/**
 * allFields = true maps every field below to a column, including the unannotated ones. The key is
 * the pair ID and language.
 */
@Table(database = AppDatabase.class, allFields = true, useBooleanGetterSetters = false)
public class MTA2Favorite extends BaseModel implements Parcelable{
    @PrimaryKey
    String ID;
    @PrimaryKey
    String language;
    String dbUpdateDate;

    String city;
    String reflexId;

    String type;
    String url;

    @Column(name="favoriteJSON")
    private String favoriteJSON;

    /**
     * No-argument constructor, which DBFlow uses to create instances when it loads rows.
     */
    public MTA2Favorite(){

    }
    /**
     * The argument order puts reflexId before city. dbUpdateDate is not set here; it is filled
     * when the object is saved or inserted.
     */
    public MTA2Favorite(String id, String language, String reflexId, String city, String type, String url, String json){
        this.ID = id;
        this.language = language;
        this.favoriteJSON = json;
        this.type = type;
        this.reflexId = reflexId;
        this.url = url;
        this.city = city;


    }

    public String getType() {
        return type;
    }
    public void setType(String type){
        this.type=type;
    }

    public String getUrl() {
        return url;
    }
    public void setUrl(String url){
        this.url = url;
    }
    public String getID() {
        return ID;
    }

    public String getLanguage() {
        return language;
    }

    public String getFavoriteJSON() {
        return favoriteJSON;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setFavoriteJSON(String favoriteJSON) {
        this.favoriteJSON = favoriteJSON;
    }

    public void setDbUpdateDate(String dbUpdateDate) {
        this.dbUpdateDate = dbUpdateDate;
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

    // region override Save & Insert
    @Override
    public void save(DatabaseWrapper databaseWrapper) {
        // Runs before the base call so the stamped date and default language are in the written
        // row. Because language is a key column, filling it first also decides which row is
        // matched.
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
    // endregion

    private void updateMissingArgs() {
        // Overwrites any earlier value on each write. The pattern pads month, day and time fields
        // to two digits on a 24-hour clock, so these strings sort in time order.
        this.dbUpdateDate = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()).toString();

        // A null or empty language is replaced with the three-letter ISO 639 code of the locale
        // from VoyageApplication.getCurrentLocale(); any non-empty value is kept.
        if (this.language == null || (this.language != null && this.language.length() == 0))
            this.language = VoyageApplication.getCurrentLocale().getISO3Language();
    }

    //region Création de la classe Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in MTA2Favorite(Parcel).
        dest.writeString(ID);
        dest.writeString(language);
        dest.writeString(dbUpdateDate);
        dest.writeString(city);
        dest.writeString(reflexId);
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(favoriteJSON);
    }

    /**
     * Restores all eight fields, including dbUpdateDate, so a favorite keeps its stamp when it is
     * passed between components.
     */
    public MTA2Favorite(Parcel in) {
        ID = in.readString();
        language = in.readString();
        dbUpdateDate = in.readString();

        city = in.readString();
        reflexId = in.readString();
        type = in.readString();
        url = in.readString();

        favoriteJSON = in.readString();

    }

    public static final Parcelable.Creator<MTA2Favorite> CREATOR = new Parcelable.Creator<MTA2Favorite>() {
        public MTA2Favorite createFromParcel(Parcel in) {
            return new MTA2Favorite(in);
        }

        public MTA2Favorite[] newArray(int size) {
            return new MTA2Favorite[size];
        }
    };

    //endregion

    public void remove(String id, String reflexId) {
        // Deletes every row with this ID and reflexId in any language, since language is not part
        // of the condition. The instance's own fields are not used, and query() runs the delete at
        // once.
        SQLite.delete(MTA2Favorite.class)
                .where(MTA2Favorite_Table.ID.eq(id))
                .and(MTA2Favorite_Table.reflexId.eq(reflexId))
                .query();
    }
}
