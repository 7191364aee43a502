/*
 * Models one element returned by search or point-of-interest queries: Gson decodes it from JSON,
 * DBFlow stores it through BaseModel, and Android passes it between components as a Parcelable.
 * Every DBFlow write path (the save, update and insert overloads) first calls updateMissingArgs,
 * which stamps dbUpdateDate and fills an empty language from the locale. The parcel form writes
 * every field in a fixed order that the Parcel constructor reads back, turning some nulls into
 * defaults on the way. toJSON and fromJSON give a plain Gson round trip of the same fields.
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
 * MTA2Element
 *
 * Generic element model, serializable to JSON, the database and Parcel.
 */
public class MTA2Element extends BaseModel implements Parcelable
{
    @SerializedName( "id" )
    String ID;

    /* Content of the search field */
    @SerializedName( "search" )
    String search;

    /* Content of the display field */
    @SerializedName( "display" )
    String display;

    /* Language of the element, defaults to the current locale when saved */
    @SerializedName( "lang" )
    String language;

    /* Country of query */
    @SerializedName( "country" )
    private String country;

    /* Date Updated in DB */
    String dbUpdateDate;

    /* Image URL */
    @SerializedName( "media")
    String imageURL;

    /**** Pois *****/
    @SerializedName( "poi_id" )
    private  String poiID;

    @SerializedName( "subtitle" )
    String subtitle;

    @SerializedName( "location" )
    private MTA2LocationInfo mLocation;

    @SerializedName( "categories" )
    private String activityLocalizedCategories;

    @SerializedName ( "cooking_type" )
    private String restaurantCookingTypesLocalized;

    @SerializedName("web")
    private String websiteURL;

    @SerializedName("millesime")
    private String restaurantVintage;

    @SerializedName("city")
    private String city;

    @SerializedName("address")
    private String address;

    @SerializedName( "description")
    private String description;

    @SerializedName("reflexId")
    private String reflexId;

    /**
     * Decoded by Gson from the "type" key; in a Parcel it is stored as its toString value and
     * rebuilt with MTA2ElementType.getDisplayFromString.
     */
    @SerializedName( "type" )
    MTA2ElementType type;

    /**
     * Primitive counts default to 0 when the JSON lacks the key, which cannot be told apart from a
     * real zero.
     */
    @SerializedName( "nbParcours")
    private int nbPaths;

    @SerializedName( "nbPois" )
    private int nbPois;

    @SerializedName( "stars" )
    private int nbStars;

    @SerializedName( "points" )
    private double nbPoints;

    @SerializedName( "visit_duration" )
    private int poiVisitDuration;

    @SerializedName( "nb_reviews" )
    private int nbReviews;

    /**
     * The Boolean flags stay null when the JSON omits them, but only until a Parcel round trip,
     * which turns null into false.
     */
    @SerializedName( "extended_search" )
    private Boolean isExtendedSearch;

    @SerializedName( "is_nearest" )
    private Boolean isHighlightedPathNearby;

    @SerializedName( "michelin_guide_selection_hotel")
    private Boolean isMichelinGuideSelectionHotel;

    /* This is used for Activity POIs */
    @SerializedName( "bestseller")
    private Boolean isBestSeller;

    /**
     * distanceFromUser and avgRating are the only nullable Doubles here that keep null across a
     * Parcel; the price fields below come back as 0.0.
     */
    @SerializedName("distance")
    private Double distanceFromUser;

    @SerializedName("avg_rating")
    private Double avgRating;

    /* This is used for Activity POIs */
    @SerializedName ( "price" )
    private Double activityPrice;

    /* This is used for Activity POIs */
    @SerializedName ( "original_price" )
    private Double activityOriginalPrice;

    /* This is used for Activity POIs */
    @SerializedName ( "savings" )
    private Double activitySavingOnPrice;

    @SerializedName ( "price_min" )
    private Double restaurantOrHotelMinPrice;

    @SerializedName ( "price_max" )
    private Double restaurantOrHotelMaxPrice;

    @SerializedName("coordinates")
    private MTA2Coordinate coordinates;

    @SerializedName( "tags" )
    private List<MTA2TagType> tags;

    @SerializedName( "transport" )
    private List<MTA2TransportType> transportTypes;

    /**
     * A single MTA2Duration, unlike durationTypes below, which is a list of MTA2DurationType
     * values from the "horaires" key.
     */
    @SerializedName( "duration" )
    private MTA2Duration durationTimes;

    @SerializedName( "horaires" )
    private List<MTA2DurationType> durationTypes;

    @SerializedName("medias")
    private List<MTA2ImageInfo> mMedias;

    /**
     * Gson builds instances through this no-argument constructor, leaving fields absent from the
     * JSON at null or 0.
     */
    public MTA2Element()
    {
    }

    public MTA2LocationInfo getLocation() { return mLocation; }

    public String getAddress() { return address; }
    public void setAddress(String address ) { this.address = address; }

    public String getID() {return ID;}
    public void setID(String id) {this.ID = id; }

    public int getNbPaths( ) {
        return this.nbPaths;
    }

    public int getNbPois() {return nbPois;}

    public MTA2ElementType getType() {return type;}

    public String getSearch() {return search;}

    public String getDisplay() {return display;}
    public void setDisplay(String _display) {this.display = _display; }

    public String getLanguage() { return  language; }

    public String getCountry(){return country;}

    public String getImageURL() {return this.imageURL; }

    public List<MTA2TagType> getTags() { return this.tags; }

    public List<MTA2TransportType> getTransportTypes() { return this.transportTypes; }

    public List<MTA2DurationType> getDurationTypes() { return this.durationTypes; }

    public Boolean getExtendedSearch( ) { return isExtendedSearch; }

    public MTA2Coordinate getCoordinates() { return coordinates; }

    public int getNbStars() { return nbStars; }

    public Boolean getHighlightedPathNearby() { return isHighlightedPathNearby; }

    public double getNbPoints() { return nbPoints; }

    public Double getDistanceFromUser() { return distanceFromUser; }

    public String getPoiID() {return poiID; }
    public void setPoiID( String id ) { poiID = id; }

    public String getSubtitle() { return subtitle; }

    public int getPoiVisitDuration() { return poiVisitDuration; }

    public Boolean getMichelinGuideSelectionHotel() { return isMichelinGuideSelectionHotel; }

    public Boolean getBestSeller() { return isBestSeller; }

    public String getActivityLocalizedCategories( ) { return activityLocalizedCategories; }

    public int getNbReviews() { return nbReviews; }

    public Double getAvgRating() { return avgRating; }

    public Double getActivityPrice( ) { return activityPrice; }

    public Double getActivityOriginalPrice( ) {return activityOriginalPrice; }

    public Double getActivitySavingOnPrice() { return activitySavingOnPrice; }

    public Double getRestaurantOrHotelMinPrice() { return restaurantOrHotelMinPrice; }

    public Double getRestaurantOrHotelMaxPrice() { return restaurantOrHotelMaxPrice; }

    public String getRestaurantCookingTypesLocalized( ) { return restaurantCookingTypesLocalized; }

    public String getWebsiteURL() { return websiteURL; }

    public String getRestaurantVintage() {return restaurantVintage; }

    public String getCity() { return city; }

    /**
     * Each of the six persistence overrides calls updateMissingArgs before delegating to
     * BaseModel, so every stored row gets a fresh timestamp and a language; any further write
     * method overridden here needs the same call.
     */
    @Override
    public void save( DatabaseWrapper databaseWrapper )
    {
        updateMissingArgs();
        super.save(databaseWrapper);
    }

    @Override
    public void update( DatabaseWrapper databaseWrapper )
    {
        updateMissingArgs();
        super.update(databaseWrapper);
    }

    @Override
    public void save()
    {
        updateMissingArgs();
        super.save();
    }

    @Override
    public void update()
    {
        updateMissingArgs();
        super.update();
    }

    @Override
    public long insert()
    {
        updateMissingArgs();
        return super.insert();
    }

    @Override
    public void insert( DatabaseWrapper databaseWrapper )
    {
        updateMissingArgs();
        super.insert(databaseWrapper);
    }



    /**
     * Runs before every DBFlow write. dbUpdateDate is always overwritten with the current time in
     * 24-hour "yyyy-MM-dd HH:mm:ss" form, even if it was already set, while language is replaced
     * only when it is null or empty.
     */
    private void updateMissingArgs()
    {
        dbUpdateDate = DateFormat.format("yyyy-MM-dd HH:mm:ss",new java.util.Date()).toString();
        // Example: with language "" and getCurrentLocale returning a French locale,
        // getISO3Language gives "fra", and that is what gets saved; a non-empty value such as
        // "eng" is kept.
        if( null == language || language != null && 0 == language.length() )
        {
            // if language is not defined when saving, then automatically use current android locale
            language = VoyageApplication.getCurrentLocale().getISO3Language();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes here is the wire format; the Parcel constructor reads the same sequence,
     * so fields must be added, removed or reordered in both places together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(ID);
        dest.writeString( search );
        dest.writeString( display );
        dest.writeString( language );
        dest.writeString( country );
        dest.writeString( dbUpdateDate );
        dest.writeString( imageURL );
        dest.writeString( poiID );
        dest.writeString( subtitle );
        dest.writeString( activityLocalizedCategories );
        dest.writeString( restaurantCookingTypesLocalized );
        dest.writeString( websiteURL );
        dest.writeString( restaurantVintage );
        dest.writeString( city );
        dest.writeString( address );
        dest.writeString( description );
        dest.writeString( reflexId );
        // A null type is written as a null string, and the reader hands that to
        // MTA2ElementType.getDisplayFromString.
        dest.writeString( type != null ? type.toString() : null );
        dest.writeInt(nbPaths);
        dest.writeInt(nbPois);
        dest.writeInt( nbStars );
        dest.writeDouble( nbPoints );
        dest.writeInt( poiVisitDuration );
        dest.writeInt( nbReviews );
        // Each Boolean becomes one int, 1 for true and 0 for both false and null, so the reader
        // cannot restore null: a flag missing from the JSON reads back as false.
        if( isExtendedSearch != null )
            dest.writeInt( isExtendedSearch ? 1 : 0);
        else
            dest.writeInt(0);
        if( isHighlightedPathNearby != null )
            dest.writeInt( isHighlightedPathNearby ? 1 : 0);
        else
            dest.writeInt(0);
        if( isMichelinGuideSelectionHotel != null )
            dest.writeInt( isMichelinGuideSelectionHotel ? 1 : 0);
        else
            dest.writeInt(0);
        if( isBestSeller != null )
            dest.writeInt( isBestSeller ? 1 : 0);
        else
            dest.writeInt(0);
        // writeValue tags its value, so a null distance or rating is stored as null and readValue
        // returns null for it.
        dest.writeValue( distanceFromUser );
        dest.writeValue( avgRating );
        // The five price fields replace null with 0.0 before writing, so after a round trip a
        // price that was never given reads as 0.0, the same as a real zero price.
        if ( activityPrice != null)
            dest.writeValue(activityPrice);
        else
            dest.writeValue( 0.0 );
        if ( activityOriginalPrice != null)
            dest.writeValue(activityOriginalPrice);
        else
            dest.writeValue( 0.0 );
        if ( activitySavingOnPrice != null)
            dest.writeValue(activitySavingOnPrice);
        else
            dest.writeValue( 0.0 );
        if ( restaurantOrHotelMinPrice != null)
            dest.writeValue(restaurantOrHotelMinPrice);
        else
            dest.writeValue( 0.0 );
        if ( restaurantOrHotelMaxPrice != null)
            dest.writeValue(restaurantOrHotelMaxPrice);
        else
            dest.writeValue( 0.0 );
        dest.writeParcelable(coordinates, flags);
        dest.writeParcelable( durationTimes, flags );
        // Lists are written with their element types tagged; a null list is written as length -1.
        dest.writeList(tags);
        dest.writeList(transportTypes);
        dest.writeList(durationTypes);
        dest.writeList(mMedias);
    }

    private long getTimeFromUpdatedAt(String mUpdatedAt)
    {
        return 0L;
    }

    /**
     * Mirrors writeToParcel step by step: the strings, the type, the counts and points, the four
     * flags, the seven Doubles, the two parcelables, then the four lists.
     */
    public MTA2Element( Parcel in )
    {
        ID = in.readString();
        search = in.readString();
        display = in.readString();
        language = in.readString();
        country = in.readString();
        dbUpdateDate = in.readString();
        imageURL = in.readString();
        poiID = in.readString();
        subtitle = in.readString();
        activityLocalizedCategories = in.readString();
        restaurantCookingTypesLocalized = in.readString();
        websiteURL = in.readString();
        restaurantVintage = in.readString();
        city = in.readString();
        address = in.readString();
        description = in.readString();
        reflexId = in.readString();
        type = MTA2ElementType.getDisplayFromString(in.readString());
        nbPaths = in.readInt();
        nbPois = in.readInt();
        nbStars = in.readInt();
        nbPoints = in.readDouble();
        poiVisitDuration = in.readInt();
        nbReviews = in.readInt();
        // Any stored int other than 1 reads as false, so these four fields are never null after
        // unparcelling.
        isExtendedSearch = in.readInt() == 1;
        isHighlightedPathNearby = in.readInt() == 1;
        isMichelinGuideSelectionHotel = in.readInt() == 1;
        isBestSeller = in.readInt() == 1;
        // The casts hold because writeToParcel wrote each of these slots with writeValue of a
        // Double or null.
        distanceFromUser = (Double) in.readValue( Double.class.getClassLoader() );
        avgRating = (Double) in.readValue( Double.class.getClassLoader() );
        activityPrice = (Double) in.readValue( Double.class.getClassLoader() );
        activityOriginalPrice = (Double) in.readValue( Double.class.getClassLoader() );
        activitySavingOnPrice = (Double) in.readValue( Double.class.getClassLoader() );
        restaurantOrHotelMinPrice = (Double) in.readValue( Double.class.getClassLoader() );
        restaurantOrHotelMaxPrice = (Double) in.readValue( Double.class.getClassLoader() );
        coordinates = in.readParcelable(MTA2Coordinate.class.getClassLoader());
        durationTimes = in.readParcelable( MTA2Duration.class.getClassLoader() );
        // Each list is created before readList fills it, so a list that was null when written
        // comes back empty, never null.
        tags = new ArrayList<>();
        in.readList(tags, MTA2TagType.class.getClassLoader());
        transportTypes = new ArrayList<>();
        in.readList(transportTypes, MTA2TransportType.class.getClassLoader());
        durationTypes = new ArrayList<>();
        in.readList( durationTypes, MTA2DurationType.class.getClassLoader() );
        mMedias = new ArrayList<>();
        in.readList(mMedias, MTA2ImageInfo.class.getClassLoader());
    }

    /**
     * Returns the numeric type of the first tag as a string, or "" when tags is null or empty. The
     * loop returns on its first pass, so with tags [A, B] where A's numeric type is 5, the result
     * is "5" and B is ignored.
     */
    public String getPrimaryTag()
    {
        if( getTags() != null && getTags().size() > 0 )
        {
            for ( MTA2TagType tagType : getTags() )
            {
                // Only the first tag is used
                return "" + tagType.getNumericType();
            }
        }
        return "";
    }

    public MTA2Duration getDurationTimes() { return this.durationTimes; }

    /**
     * Lets Android rebuild elements and arrays of them from a Parcel through the Parcel
     * constructor.
     */
    public static final Creator<MTA2Element> CREATOR
            = new Creator<MTA2Element>() {
        public MTA2Element createFromParcel(Parcel in) {
            return new MTA2Element(in);
        }

        public MTA2Element[] newArray(int size) {
            return new MTA2Element[size];
        }
    };

    public String toJSON( )
    {
        Gson gson = new Gson();
        return gson.toJson( this );
    }

    /**
     * Decodes with a fresh Gson into a new element, so keys missing from the JSON leave fields at
     * their defaults. Nothing here runs updateMissingArgs, so language stays as given until the
     * element is saved.
     */
    public static MTA2Element fromJSON( String json )
    {
        Gson gson = new Gson();
        return gson.fromJson( json, MTA2Element.class );
    }
}
