/*
 * Static helpers for an Android app, with no state of their own. Many of them turn star counts or
 * ratings into drawable or string resource ids, either from fixed tables or by building a resource
 * name and resolving it through Resources.getIdentifier. Others pick map marker icons for
 * destinations, points of interest and paths, format durations and distances as short text, and
 * wrap platform services such as connectivity, location providers, package lookup, external
 * intents and snackbars. For a path without tags, the marker depends on the filter selections held
 * in the FilterRequestManager singleton at call time. The methods chain only a little:
 * getDistanceFromMeters uses formatDec, getMapIconForDestination uses getStarsFromNumber, and
 * getDeviceName uses capitalize.
 */
package com.brasano.voyage.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.brasano.voyage.R;
import com.brasano.voyage.activities.VoyageApplication;
import com.brasano.voyage.managers.FilterRequestManager;
import com.brasano.voyage.models.MTA2Destination;
import com.brasano.voyage.models.MTA2Element;
import com.brasano.voyage.models.MTA2LocationInfo;
import com.brasano.voyage.models.MTA2Path;
import com.brasano.voyage.models.MTA2PathLight;
import com.brasano.voyage.models.MTA2Poi;
import com.brasano.voyage.models.MTA2PoiLight;
import com.brasano.voyage.models.MTA2TagType;
import com.mtp.android.crossapp.ItineraryActions;

import java.util.Calendar;

public class Utils {

    /**
     * @param mContext context
     * @param nbStars nbstars of destination
     */
    public static int getStarsFromNumber(Context mContext, Integer nbStars) {
        // Builds a drawable name such as "pic_datasheet_star2" and resolves it. getIdentifier
        // returns 0 when no drawable has that name, and a null nbStars produces the name
        // "pic_datasheet_starnull". A null context also yields 0.
        return mContext != null ? mContext.getResources().getIdentifier("pic_datasheet_star" + nbStars, "drawable", mContext.getApplicationInfo().packageName) : 0;
    }


    public static int getHotelStarsFromNumber(Context mContext, Integer nbStars) {
        // The case for 1 is handled on its own because the singular drawable name does not follow
        // the plural pattern; 3 builds "pic_hotel_3etoiles". The check nbStars == 1 unboxes the
        // Integer, so nbStars must not be null.
        return mContext != null ? nbStars == 1 ?
                                    R.drawable.pic_hotel_1etoile :
                                    mContext.getResources().getIdentifier("pic_hotel_" + nbStars + "etoiles", "drawable", mContext.getApplicationInfo().packageName) : 0;
    }


    public static int getHomeStarsFromNumber(Context mContext, Integer nbStars) {
        // Same shape as the hotel variant, with the home set of drawables: 1 maps directly, and 2
        // builds "home_mv_2stars". A null nbStars throws on unboxing.
        return mContext != null ? nbStars == 1 ?
                                    R.drawable.home_mv_1star :
                                    mContext.getResources().getIdentifier("home_mv_" + nbStars + "stars", "drawable", mContext.getApplicationInfo().packageName) : 0;
    }


    /**
     * @param mContext context
     * @param nbStars nbstars of destination
     */
    public static int getHomeStarsTextFromNumber(Context mContext, Integer nbStars) {
       // Returns a string resource id, not a drawable, for names like "filter_star3". The result
       // is 0 when the name is unknown or the context is null.
       return mContext != null ? mContext.getResources().getIdentifier("filter_star" + nbStars, "string", mContext.getApplicationInfo().packageName) : 0;
    }

    /**
     * @param mContext context
     * @param avgRating nbrating of hotel
     */
    public static String getHotelNoteFromAverageRating(Context mContext, Double avgRating) {
        // The thresholds are checked from the highest down, so the first bound reached wins. For
        // example, 8.7 fails 9.5 and 9.0 but passes 8.5 and gives the "superbe" label, while any
        // value under 6.0 gives an empty string. avgRating is unboxed and mContext is used without
        // a check, so neither may be null.
        return avgRating >= 9.5 ? mContext.getString(R.string.exceptionnel) :
                avgRating >= 9.0 ? mContext.getString(R.string.fabuleux) :
                        avgRating >= 8.5 ? mContext.getString(R.string.superbe) :
                                avgRating >= 8.0 ? mContext.getString(R.string.tres_bien) :
                                        avgRating >= 7.0 ? mContext.getString(R.string.bien) :
                                                avgRating >= 6.0 ? mContext.getString(R.string.agreable) : "";
    }

    /**
     * @param mContext context
     * @param stars number of stars of restaurant or {@link MTA2Element#getTags()} of value with code = (star)
     * @return resource id of icon
     */
    public static int getRestaurantIconFromStars(Context mContext, int stars) {
        // The codes 1 to 3 are star counts, 4 is the bib and 5 is the plate, the same coding that
        // getFormattedDistinctionsForStats uses. Any other value returns 0, which is not a valid
        // resource.
        return stars == 1 ? R.drawable.pic_mr_1star :
                stars == 2 ? R.drawable.pic_mr_2stars :
                        stars == 3 ? R.drawable.pic_mr_3stars :
                                stars == 4 ? R.drawable.pic_mr_bib :
                                        stars == 5 ? R.drawable.pic_mr_assiette : 0;
    }

    /**
     * @param mContext context
     * @param stars number of stars of restaurant or {@link MTA2Element#getTags()} of value with code = (star)
     * @return resource id of icon
     */
    public static int getHomeRestaurantIconFromStars(Context mContext, int stars) {
        // Same 1 to 5 coding as getRestaurantIconFromStars, but with the home drawables; other
        // values give 0.
        return stars == 1 ? R.drawable.home_mr_1star :
                stars == 2 ? R.drawable.home_mr_2stars :
                        stars == 3 ? R.drawable.home_mr_3stars :
                                stars == 4 ? R.drawable.home_mr_bib :
                                        stars == 5 ? R.drawable.home_mr_assiette : 0;
    }

    /**
     * @param mContext context
     * @param nbStars stars of destination or path or poi of type voyage
     * @return resource id of icon
     */
    public static int getVoyageIconFromStars(Context mContext, int nbStars) {
        // Only 1 to 3 stars have an icon; 0 and out-of-range values return 0.
        return nbStars == 1 ? R.drawable.pic_datasheet_star1 :
                nbStars == 2 ? R.drawable.pic_datasheet_star2 :
                        nbStars == 3 ? R.drawable.pic_datasheet_star3 : 0;
    }

    /**
     * @param mContext context
     * @param nbStars stars of destination or path or poi of type voyage
     * @return resource id of home icon
     */
    public static int getHomeVoyageIconFromStars(Context mContext, int nbStars) {
        // Home counterpart of getVoyageIconFromStars, with the same 1 to 3 range and 0 otherwise.
        return nbStars == 1 ? R.drawable.home_mv_1star :
                nbStars == 2 ? R.drawable.home_mv_2stars :
                        nbStars == 3 ? R.drawable.home_mv_3stars : 0;
    }

    public static void showSnackBarOnView(View rootView, Context ctx, String message) {
        // When ctx is null nothing is shown, since the background color lookup needs a context;
        // rootView itself is not checked.
        if (ctx != null) {
            Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT);
            View snackBarView = snackbar.getView();
            snackBarView.setBackgroundColor(ContextCompat.getColor(ctx, R.color.cool_grey));
            // Raises the snackbar view above its siblings so that overlapping content does not
            // hide it.
            snackBarView.bringToFront();
            snackbar.show();
        }
    }

    public static String getUserLanguage() {
        return null;
    }

    public static String getTimeStringFromDuration(int minutes) {
        String timeToDisplay = "";
        try {
            int baseHours = minutes / 60;
            int hours = baseHours;
            // days counted as 8-hour blocks
            int workDays = baseHours / 8;
            int days = baseHours / 24;
            minutes = minutes - (baseHours * 60);
            // Checks run in order: whole days, then 8-hour blocks, then minutes only, hours with
            // minutes, or bare hours. Traces: 1500 gives 25 h, days 1, so "1j"; 600 gives 10 h,
            // workDays 1, so "1j"; 90 gives "1h 30min"; 45 gives "45min"; 120 gives "2h"; 0 gives
            // an empty string.
            timeToDisplay = (days > 0) ? days + "j" : (workDays >= 1) ? workDays + "j" : (hours == 0 && minutes > 0) ? minutes + "min" : (hours > 0 && minutes > 0) ? hours + "h " + minutes + "min" : (hours > 0 && minutes == 0) ? hours + "h" : "";
        } catch (Exception e) {
            Log.e("TAG", "Error while converting currency.");

        }
        return timeToDisplay;
    }

    public static String getDistanceFromMeters(double distance) {
        // Under 1 km the value is truncated to whole meters (523.7 gives "523m"). From 1 km up to
        // 10 km one decimal is kept (2345 gives "2.3km"). From 10 km the kilometers are truncated
        // (15432 gives "15km").
        return distance < 1000 ? (int) distance + "m" : distance < 10000 ? formatDec((int) distance / 1000.0F, 1)   + "km" : (int) (distance / 1000) + "km";

    }


    /**
     * Truncates rather than rounds. With val 2.345 and dec 1: factor is 10, front is 2, and back
     * is (int)23.45 % 10, which is 3, giving "2.3". back is taken from the absolute value and is
     * not zero-padded, so it suits dec 1 best.
     */
    static String formatDec (float val, int dec) {
        int factor = (int)Math.pow(10 , dec);
        int front;
        int back;

            front = (int)(val);
            back = (int)Math.abs(val * (factor)) % factor;


        return (front + "." + back);
    }
    //############################### MAP ICONS ################################

    /**
     *
     * Return the resource id of the map icon
     *
     *
     * @param dest
     */
    public static int getMapIconForDestination(Context ctx, MTA2Destination dest) {
        // A destination with a nonzero star count gets its star drawable through
        // getStarsFromNumber. One with zero stars gets the default marker.
        return dest.getNbStars() != 0 ? getStarsFromNumber(ctx, dest.getNbStars()) : R.drawable.mapbox_marker_icon_default;
    }

    /**
     *
     * Return the resource id of the map icon
     *
     *
     * @param poi
     */
    public static int getMapIconForPoi(MTA2Poi poi, boolean isSelected) {
        // When the point has at least one tag, MTA2TagType picks the icon from the tags, star
        // count and selection state; otherwise the default marker is used.
        return (poi.getTags() != null && poi.getTags().size() > 0) ? MTA2TagType.getMapImageLogoForPoiValue(poi.getTags(), true, poi.getNbStars(), isSelected) : R.drawable.mapbox_marker_icon_default;
    }

    /**
     *
     * Return the resource id of the map icon
     *
     *
     * @param path
     */
    public static int getMapIconForPath(MTA2Path path, boolean isSelected) {
        // When tags exist, MTA2TagType decides and the filters are not read.
        if (path.getTags() != null && path.getTags().size() > 0) {
            return MTA2TagType.getMapImageLogoForPathValue(path.getTags(), true, path.getNbStars(), isSelected);
        } else {
            boolean cat;
                // cat is true when no want-to-see filter is set, or when those filters include
                // category 0.
                cat = FilterRequestManager.getInstance().getWantToSee_filtersSelected().size() == 0 ||
                        (FilterRequestManager.getInstance().getWantToSee_filtersSelected().size() > 0 &&
                                FilterRequestManager.getInstance().getWantToSee_filtersSelected().contains(0));
            // stars is true when no selection filter is set and cat holds, or when the selection
            // filters contain this path's star count. In the second case cat is not required.
            boolean stars = (FilterRequestManager.getInstance().getSelectionMichelin_filterSelected().size() == 0 && cat) ||
                    (FilterRequestManager.getInstance().getSelectionMichelin_filterSelected().size() > 0 && FilterRequestManager.getInstance().getSelectionMichelin_filterSelected().contains(path.getNbStars()));
            // match also needs stars. It is true when no want filter is set, or when the want
            // filters contain the path's primary tag. For example, with all three filter lists
            // empty, cat, stars and match are all true, so the icon is dark.
            boolean match = (FilterRequestManager.getInstance().getWant_filtersSelected().size() == 0 && stars) ||
                    ((FilterRequestManager.getInstance().getWant_filtersSelected().size() > 0) && FilterRequestManager.getInstance().getWant_filtersSelected().contains(path.getPrimaryTag()) && stars);

            // A matching path gets the dark icon and any other path the light icon, each in a
            // selected or unselected form.
            return match ? isSelected ? R.drawable.map_darkparcours_sel : R.drawable.map_darkparcours_uns : isSelected ? R.drawable.map_lightparcours_sel : R.drawable.map_lightparcours_uns_uns;
        }
    }

    /**
     *
     * Return the resource id of the map icon
     *
     *
     * @param poi
     */
    public static int getMapIconForPoi(MTA2PoiLight poi, String destinationId, boolean isSelected, boolean defaultMatchingZone) {
        // Same choice as the MTA2Poi overload, but it reads getStars(). destinationId and
        // defaultMatchingZone do not affect the result.
        return (poi.getTags() != null && poi.getTags().size() > 0) ? MTA2TagType.getMapImageLogoForPoiValue(poi.getTags(), true, poi.getStars(), isSelected) : R.drawable.mapbox_marker_icon_default;
    }

    /**
     *
     * Return the resource id of the map icon
     *
     *
     * @param poi
     */
    public static int getMapIconForPoiWithoutDestination(MTA2Element poi, boolean isSelected) {
        // Same tag-based choice for a generic element, using its getNbStars().
        return (poi.getTags() != null && poi.getTags().size() > 0) ? MTA2TagType.getMapImageLogoForPoiValue(poi.getTags(), true, poi.getNbStars(), isSelected) : R.drawable.mapbox_marker_icon_default;
    }

    /**
     *
     * Return the resource id of the map icon
     *
     *
     * @param path
     */
    public static int getMapIconForPath(MTA2PathLight path, String destinationId, boolean isSelected, int defaultMatchingZone) {
        // Mirrors the MTA2Path overload for the light model, using getStars() in the selection
        // check. destinationId and defaultMatchingZone are not read.
        if (path.getTags() != null && path.getTags().size() > 0) {
            return MTA2TagType.getMapImageLogoForPathValue(path.getTags(), true, path.getStars(), isSelected);
        } else {
            boolean cat;
                cat = (FilterRequestManager.getInstance().getWantToSee_filtersSelected().size() == 0 ||
                        (FilterRequestManager.getInstance().getWantToSee_filtersSelected().size() > 0 &&
                                FilterRequestManager.getInstance().getWantToSee_filtersSelected().contains(0)));
            boolean stars = (FilterRequestManager.getInstance().getSelectionMichelin_filterSelected().size() == 0 && cat) ||
                    (FilterRequestManager.getInstance().getSelectionMichelin_filterSelected().size() > 0 && FilterRequestManager.getInstance().getSelectionMichelin_filterSelected().contains(path.getStars()));
            boolean match = (FilterRequestManager.getInstance().getWant_filtersSelected().size() == 0 && stars) ||
                    ((FilterRequestManager.getInstance().getWant_filtersSelected().size() > 0) && FilterRequestManager.getInstance().getWant_filtersSelected().contains(path.getPrimaryTag()) && stars);

            return match ? isSelected ? R.drawable.map_darkparcours_sel : R.drawable.map_darkparcours_uns : isSelected ? R.drawable.map_lightparcours_sel : R.drawable.map_lightparcours_uns_uns;
        }
    }

    /**
     *
     * Return the resource id of the map icon
     *
     *
     * @param path
     */
    public static int getMapIconForPathWithoutDestination(MTA2Element path, boolean isSelected) {
        // Without tags this returns the dark unselected path icon, whatever isSelected is.
        return (path.getTags() != null && path.getTags().size() > 0) ? MTA2TagType.getMapImageLogoForPathValue(path.getTags(), true, path.getNbStars(), isSelected) : R.drawable.map_darkparcours_uns;
    }

    public static int getMapIconForActivity(boolean isSelected) {
        return isSelected ? R.drawable.map_poi_activite_sel : R.drawable.map_poi_activite_uns;
    }

    public static int getMapIconForHotel(boolean isSelected) {
        return isSelected ? R.drawable.map_poi_hotel_sel : R.drawable.map_poi_hotel_uns;
    }

    public static int getMapIconForRestaurant(boolean isSelected) {
        return isSelected ? R.drawable.map_poi_restaurant_sel : R.drawable.map_poi_restaurant_uns;
    }

    /**
     *
     * Get the step Icon for selected path
     *
     *
     * @param mContext
     * @param cpt
     */
    public static int getStepIconFromValue(Context mContext, int cpt, boolean selected) {
        String step;
        if(mContext != null){
            // Step numbers below 10 are zero-padded to two digits, so 7 becomes "07" and 12 stays
            // "12". This matches drawable names like "map_etape_07".
            if (cpt < 10)
                step = "0" + cpt;
            else
                step = "" + cpt;

            // Selected steps resolve "map_etape_07_sel" and others "map_etape_07". The result is 0
            // when no drawable has that name.
            return selected ? mContext.getResources().getIdentifier("map_etape_" + step + "_sel", "drawable", mContext.getApplicationInfo().packageName) : mContext.getResources().getIdentifier("map_etape_" + step,  "drawable", mContext.getApplicationInfo().packageName);
        } else
            return 0;
    }


    public static double calculationByDistance(LatLng StartP, LatLng EndP) {
        int Radius = 6371;
        double lat1 = StartP.latitude;
        double lat2 = EndP.latitude;
        double lon1 = StartP.longitude;
        double lon2 = EndP.longitude;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        // Haversine term built from the halved latitude and longitude differences. As a check, two
        // points one degree of latitude apart on the same meridian come out near 111195 m.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.asin(Math.sqrt(a));
        double valueResult = Radius * c;
        return valueResult * 1000;
    }

    public static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            // Null and empty input both return an empty string, so callers never get null back.
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            // Only the first character changes: "paris" becomes "Paris", and a string that already
            // starts with a capital is returned as is.
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static boolean isConnectedToInternet(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // Counts a network that is still connecting as connected. No active network gives
            // false.
            return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        } else {
            return false;
        }
    }

    public static void navigateToPosition(MTA2LocationInfo location, String poiName, Context ctx) {
        try {
            // Uses a geo: URI whose q parameter repeats the same coordinates, so map apps drop a
            // marker at that point.
            String geoUri = "geo:" + location.getCoordinate().getLatitude() + "," + location.getCoordinate().getLongitude() + "?q=" + location.getCoordinate().getLatitude() + "," + location.getCoordinate().getLongitude();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
            intent.setData(Uri.parse(geoUri));
            // The chooser title is the go_to_destination format string filled in with poiName.
            ctx.startActivity(Intent.createChooser(intent, String.format(ctx.getString(R.string.go_to_destination), poiName)));
        } catch (ActivityNotFoundException e) {
            // Provide destination coordinates
            Location dest = new Location("poi");
            dest.setLatitude(location.getCoordinate().getLatitude());
            dest.setLongitude(location.getCoordinate().getLongitude());
            // Fallback when no activity handles the intent: ItineraryActions builds a route from
            // the app's last known location to the point.
            new ItineraryActions.Builder().
                    setContext(ctx).
                    setCoordinates(VoyageApplication.getInstance().getLastLocation(), dest).build().navigateTo();
        }
    }


    public static boolean isPackageViamichelinInstalled(PackageManager packageManager) {
        // found stays true unless the lookup throws NameNotFoundException, so the result is true
        // only when the fixed package name is installed.
        boolean found = true;
        try {
            packageManager.getPackageInfo("com.viamichelin.android.viamichelinmobile", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }

        return found;
    }

    /**
     *
     *
     * Return the stars, bib or plate to display
     *
     *
     * @param nbStars nbstars of pd, rest or poi or pd category
     */
    public static String getFormattedDistinctionsForStats(int nbStars){
        String formatted_distinction = "";
        // Codes 1 to 3 are returned as the digit, 4 as "bib" and 5 as "assiette". Any other value,
        // including -1 and 0, gives an empty string.
        boolean hasStars = nbStars != -1 && nbStars > 0 && nbStars < 4;
        boolean hasBib = nbStars != -1 && nbStars == 4;
        boolean hasPlate = nbStars != -1 && nbStars == 5;
        if(hasBib)
            formatted_distinction = "bib";
        else if(hasPlate)
            formatted_distinction = "assiette";
        else if(hasStars)
            formatted_distinction = "" + nbStars;
        return formatted_distinction;
    }

    public static float getPaddingOfBottomSheetByResolution(Context ctx){
        float footportPadding;
        Resources res = ctx.getResources();

        int density = ctx.getResources().getDisplayMetrics().densityDpi;
        // The padding is in pixels: the dp value is scaled by the display density, so 48 dp on a
        // 3x screen gives 144 px.
        switch (density) {
            case DisplayMetrics.DENSITY_LOW :
            case DisplayMetrics.DENSITY_MEDIUM :
            case DisplayMetrics.DENSITY_HIGH :
                footportPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, res.getDisplayMetrics());
                break;
            case DisplayMetrics.DENSITY_XHIGH :
            case DisplayMetrics.DENSITY_XXHIGH :
            case DisplayMetrics.DENSITY_XXXHIGH :
                // On extra-high and denser buckets, screens taller than 1200 px get 48 dp and
                // shorter ones get 24 dp.
                if(ctx.getResources().getDisplayMetrics().heightPixels > 1200)
                    footportPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, res.getDisplayMetrics());
                else
                    footportPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, res.getDisplayMetrics());
                break;
            default :
                // Density values not listed above fall through to 48 dp.
                footportPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, res.getDisplayMetrics());
                break;
        }
        return footportPadding;
    }

    public static String getDeviceName() {
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;
        // Avoids repeating the maker: model "acme X1" from maker "acme" gives "Acme X1", and model
        // "X1" gives "Acme X1" too.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    public static String getApplicationVersionCode(Context context) {
        String appVersion = null;
        try {
            appVersion = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (final PackageManager.NameNotFoundException e) {
        }
        // Null when the app's own package lookup fails.
        return appVersion;
    }

    public static void launchMarket(Context ctx) {
        String appPackageName = ctx.getPackageName(); // getPackageName() from Context or Activity object
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        // NO_HISTORY keeps the store screen out of the back stack after the user leaves it.
        // NEW_DOCUMENT opens it as its own entry in recents.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        ctx.startActivity(intent);
    }

    public static int monthsBetweenTimestamp(long from, long to) {

        Calendar fromCal = Calendar.getInstance();
        fromCal.setTimeInMillis(from);

        Calendar toCal = Calendar.getInstance();
        toCal.setTimeInMillis(to);

        int monthsBetween = 0;
        // Day-of-month difference; a negative value means the final month is not complete.
        int dateDiff = toCal.get(Calendar.DAY_OF_MONTH) - fromCal.get(Calendar.DAY_OF_MONTH);

        if(dateDiff < 0) {
            int borrrow = toCal.getActualMaximum(Calendar.DAY_OF_MONTH) - toCal.get(Calendar.DAY_OF_MONTH);
            // The partial month is dropped unless both dates are the last day of their month. Jan
            // 31 to Feb 28 keeps 1 month, while Jan 15 to Mar 10 gives 2 - 1 = 1.
            if ((borrrow != 0) || (fromCal.getActualMaximum(Calendar.DAY_OF_MONTH) - fromCal.get(Calendar.DAY_OF_MONTH) != 0) ) {
                monthsBetween--;
            }
        }

        monthsBetween += toCal.get(Calendar.MONTH) - fromCal.get(Calendar.MONTH);
        int yearsInBetween = toCal.get(Calendar.YEAR) - fromCal.get(Calendar.YEAR);
        // Adds 12 months for each calendar year between the two dates. Both calendars use the
        // default time zone.
        monthsBetween += yearsInBetween * 12;

        return monthsBetween;
    }

    public static boolean isLocationEnabled(Context context) {
        boolean gps_enabled = false;
        boolean network_enabled = false;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        try {
            // Each provider is queried in its own try block, so a failure on one does not hide the
            // state of the other.
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        // True when either the GPS or the network provider is enabled.
        return gps_enabled || network_enabled;

    }
}
