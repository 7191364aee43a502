/*
 * Declares the app's HTTP endpoints as a Retrofit interface: each method maps to a GET path
 * relative to the Retrofit instance's base URL and returns a Call that the caller must execute or
 * enqueue. List endpoints take coordinates or an id plus offset/limit paging and come back wrapped
 * in DataArrayResponse, single lookups in DataObjectResponse, and the map endpoints in their own
 * response types. Several paths (home, destination, poi) are overloaded, so the parameter list
 * alone decides which query string is sent.
 */
package com.brasano.voyage.networking;

import com.google.gson.JsonObject;
import com.brasano.voyage.models.MTA2Activity;
import com.brasano.voyage.models.MTA2AroundMe;
import com.brasano.voyage.models.MTA2Destination;
import com.brasano.voyage.models.MTA2Element;
import com.brasano.voyage.models.MTA2HomeSection;
import com.brasano.voyage.models.MTA2Hotel;
import com.brasano.voyage.models.MTA2Path;
import com.brasano.voyage.models.MTA2PathLight;
import com.brasano.voyage.models.MTA2Poi;
import com.brasano.voyage.models.MTA2PoiLight;
import com.brasano.voyage.models.MTA2Restaurant;
import com.brasano.voyage.networking.responses.DataArrayResponse;
import com.brasano.voyage.networking.responses.DataObjectResponse;
import com.brasano.voyage.networking.responses.MapPartnersResponse;
import com.brasano.voyage.networking.responses.MapVoyageResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface VoyageAPI {

    /**
     * With no arguments, the home path is requested with no query parameters at all; the overload
     * below adds lat and lon.
     */
    @GET("home")
    Call<List<MTA2HomeSection>> getHome();

    @GET("home")
    Call<List<MTA2HomeSection>> getHome(@Query("lat") double latitude, @Query("lon") double longitude);

    /**
     * The homev2 path returns one section instead of a list, and offset is sent as a double in the
     * same way as the coordinates.
     */
    @GET("homev2")
    Call<MTA2HomeSection> getHome(@Query("lat") double latitude, @Query("lon") double longitude, @Query("offset") double offset);

    /**
     * @param destId Destination identifier
     */
    @GET("destination")
    Call<DataObjectResponse<MTA2Destination>> getDestination(@Query("id") String destId);

    /**
     * @param lat Destination Latitude
     * @param lon Destination Longitude
     */
    @GET("destination")
    Call<DataObjectResponse<MTA2Destination>> getDestination(@Query("lat") double lat, @Query("lon") double lon);

    /**
     * @param search Gps point (latitude and longitude) or address search by user
     * @param destId Destination identifier
     * @param tags   Destination type
     */
    @GET("destination")
    Call<DataObjectResponse<MTA2Destination>> getDestination(@Query("address") String search, @Query("id") String destId,
                                                             @Query("type") String tags);

    /**
     * Search results come back as a bare list with no total or paging wrapper.
     */
    @GET("search")
    Call<List<MTA2Element>> getSearch(@Query("q") String searchQuery);

    @GET("hotel_list")
    Call<DataArrayResponse<MTA2Hotel>> getListOfHotels(@Query("lat") double lat, @Query("lon") double lon,
                                                       @Query("offset") Integer offset, @Query("limit") Integer limit);

    @GET("restaurant_list")
    Call<DataArrayResponse<MTA2Restaurant>> getListOfRestaurants(@Query("lat") double lat, @Query("lon") double lon,
                                                                 @Query("offset") Integer offset, @Query("limit") Integer limit);

    @GET("activity_list")
    Call<DataArrayResponse<MTA2Activity>> getListOfActivities(@Query("lat") double lat, @Query("lon") double lon,
                                                              @Query("offset") Integer offset, @Query("limit") Integer limit);

    @GET
    Call<JsonObject> downloadFileWithDynamicUrlSync(@Url String fileUrl);


    /**
     * This four-argument destination overload adds duration, transport and tags filters; a null
     * filter is left out of the query.
     */
    @GET("destination")
    Call<DataObjectResponse<MTA2Destination>> getDestination(@Query("id") String idPath, @Query("filter[duration]") Integer duration,
                                                             @Query("filter[transport]") Integer transport, @Query("filter[tags]") String tags);

    /**
     * Map requests
     */
    @GET("mapdata")
    Call<MapPartnersResponse> getMapPartnersData(@Query("sw") String bottomLeft, @Query("ne") String topRight);

    /**
     * Takes the same two corner strings as mapdata but returns pois, paths and destinations
     * instead of partners.
     */
    @GET("mapsearch")
    Call<MapVoyageResponse> getMapVoyageData(@Query("sw") String bottomLeft, @Query("ne") String topRight);

    @GET("pois_list")
    Call<DataArrayResponse<MTA2PoiLight>> getListOfPois(@Query("id") String idPoi, @Query("offset") Integer offset,
                                                        @Query("limit") Integer limit);

    /**
     * Each map entry becomes one query parameter, so callers can combine any criteria the
     * pois_list path accepts.
     */
    @GET("pois_list")
    Call<DataArrayResponse<MTA2PoiLight>> getListOfPoisWithCriteria(@QueryMap Map<String, String> params);

    /**
     * A single poi still arrives inside a DataArrayResponse, so callers read it through getFirst.
     */
    @GET("poi")
    Call<DataArrayResponse<MTA2Poi>> getPoi(@Query("id") String id);

    /**
     * This overload adds parcours_id next to the poi id.
     */
    @GET("poi")
    Call<DataArrayResponse<MTA2Poi>> getPoi(@Query("id") String id, @Query("parcours_id") String parcoursId);

    @GET("parcours")
    Call<DataArrayResponse<MTA2Path>> getPath(@Query("id") String id);

    @GET("parcours_list")
    Call<DataArrayResponse<MTA2PathLight>> getListOfPaths(@Query("id") String idPoi, @Query("offset") Integer offset,
                                                          @Query("limit") Integer limit);

    /**
     * The around path answers with one MTA2AroundMe object rather than a list.
     */
    @GET("around")
    Call<MTA2AroundMe> getListOfAroundMe(@Query("lat") double lat, @Query("lon") double lon, @Query("offset") double offset);
}
