/*
 * Defines the kinds of element, each tied to one uppercase wire string that appears in three
 * places: Gson's @SerializedName, toString and getDisplayFromString. A value added or renamed must
 * be changed in all three lists together. getDisplayString turns a value into user-facing text
 * from Android string resources via StringHelper.byId.
 */
package com.brasano.voyage.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.brasano.voyage.R;
import com.brasano.voyage.helpers.StringHelper;

@SuppressWarnings("All")
public enum MTA2ElementType {
    @SerializedName("CITY")
    City,
    @SerializedName("POI")
    Poi,
    @SerializedName("PARCOURS")
    Path,
    @SerializedName("ADMIN")
    Admin,
    @SerializedName("COUNTRY")
    Country,
    @SerializedName("GEOLOC")
    Geoloc,
    @SerializedName("ACTIVITY")
    Activity,
    @SerializedName("RESTAURANT")
    Restaurant,
    @SerializedName("HOTEL")
    Hotel;

    /**
     * Returns the wire string rather than the constant name, e.g. Path gives "PARCOURS" where
     * name() would give "Path". The switch has a case for every constant, so result is never left
     * null for a real value.
     */
    public String toString() {
        String result = null;

        switch (this) {
            case City:
                result = "CITY";
                break;
            case Poi:
                result = "POI";
                break;
            case Path:
                result = "PARCOURS";
                break;
            case Admin:
                result = "ADMIN";
                break;
            case Country:
                result = "COUNTRY";
                break;
            case Geoloc:
                result = "GEOLOC";
                break;
            case Activity:
                result = "ACTIVITY";
                break;
            case Restaurant:
                result = "RESTAURANT";
                break;
            case Hotel:
                result = "HOTEL";
                break;
        }

        return result;
    }

    /**
     * Looks up a localized label with the given Context for five kinds. Geoloc, Activity,
     * Restaurant and Hotel share one branch that yields an empty string, so callers get "" rather
     * than null for them.
     */
    public String getDisplayString(Context ctx) {
        String result = null;

        switch (this) {
            case City:
                result = StringHelper.byId(ctx, R.string.element_type_city);
                break;
            case Poi:
                result = StringHelper.byId(ctx, R.string.element_type_poi);
                break;
            case Path:
                result = StringHelper.byId(ctx, R.string.element_type_path);
                break;
            case Admin:
                result = StringHelper.byId(ctx, R.string.element_type_admin);
                break;
            case Country:
                result = StringHelper.byId(ctx, R.string.element_type_country);
                break;
            case Geoloc:
            case Activity:
            case Restaurant:
            case Hotel:
                result = "";
                break;
        }

        return result;
    }

    /**
     * Any unrecognized string maps to City rather than failing. A null value, as written for a
     * missing type, gives null.
     */
    public static MTA2ElementType getDisplayFromString(String value) {
        // The tests run in order, and the null check comes first because value.equals would throw
        // on null. Example: "HOTEL" fails eight tests and returns Hotel, while "hotel" matches
        // none, since equals is case-sensitive, and ends at City.
        return (value == null)
                ? null : (value.equals("CITY"))
                ? City : (value.equals("POI"))
                ? Poi : (value.equals("PARCOURS"))
                ? Path : (value.equals("ADMIN"))
                ? Admin : (value.equals("COUNTRY"))
                ? Country : (value.equals("GEOLOC"))
                ? Geoloc : (value.equals("ACTIVITY"))
                ? Activity : (value.equals("RESTAURANT"))
                ? Restaurant : (value.equals("HOTEL"))
                ? Hotel : City;
    }
}
