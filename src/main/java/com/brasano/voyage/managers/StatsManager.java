/*
 * Sends screen states and user actions to the Analytics library, but only while the timed
 * preference "stats" reads true. The static builders produce new HashMaps of vm_-prefixed labels
 * that describe the home page, paths, places, restaurants, hotels and activities. Callers pass
 * these maps as the data argument of trackState or trackAction.
 */
package com.brasano.voyage.managers;

import android.text.TextUtils;

import com.adobe.mobile.Analytics;
import com.brasano.voyage.models.MTA2Activity;
import com.brasano.voyage.models.MTA2Destination;
import com.brasano.voyage.models.MTA2Element;
import com.brasano.voyage.models.MTA2ElementType;
import com.brasano.voyage.models.MTA2Hotel;
import com.brasano.voyage.models.MTA2Path;
import com.brasano.voyage.models.MTA2Poi;
import com.brasano.voyage.models.MTA2Restaurant;
import com.brasano.voyage.rating.PreferencesManager;
import com.brasano.voyage.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class StatsManager {

	private static final String APP_NAME_STATS = "michelin-travel-app";
	/**
	 * Created lazily on the first getInstance call and shared afterwards.
	 */
	private static StatsManager mInstance = null;

	public static StatsManager getInstance(){
		if(mInstance == null){
			mInstance = new StatsManager();
		}
		return mInstance;
	}

	public void trackState(String state) {
		// Boolean.parseBoolean is true only for "true" in any letter case, so a missing, null or
		// other value disables tracking and nothing is sent.
		if (Boolean.parseBoolean(PreferencesManager.getInstance().getTimedData("stats"))) {
			Analytics.trackState(state, null);
		}

	}

	public void trackState(String state, HashMap<String, String> data) {
		if (Boolean.parseBoolean(PreferencesManager.getInstance().getTimedData("stats"))) {
			// The data goes through a read-only view, so the library cannot alter the caller's
			// map; a null map is passed on unchanged as no context data.
			Analytics.trackState(state, data != null ? Collections.unmodifiableMap(data) : null);
		}

	}

	public void trackAction(String state, HashMap<String, String> data) {
		if (Boolean.parseBoolean(PreferencesManager.getInstance().getTimedData("stats"))) {
			Analytics.trackAction(state, data != null ? Collections.unmodifiableMap(data) : null);
		}
	}

	/**
	 * isGeoloc is unboxed, so a null value throws NullPointerException; vm_map is always "light".
	 */
	public static HashMap<String, String> getHomePageStats(List<MTA2Element> decouvertDest, Boolean isGeoloc) {
		HashMap<String, String> labelDict = new HashMap<>();

		labelDict.put("vm_isgeoloc", isGeoloc ? "true" : "false");
		labelDict.put("vm_map", "light");

		if (decouvertDest != null) {
			List<String> destis = new ArrayList<>();
			List<String> parcours = new ArrayList<>();
			List<String> pois = new ArrayList<>();

			for (MTA2Element element : decouvertDest) {
				// Elements without an ID are skipped, as are types not listed below.
				if (element.getID() != null) {
					if (element.getType() == MTA2ElementType.Poi) {
						pois.add(element.getDisplay());
					} else if (element.getType() == MTA2ElementType.Path) {
						parcours.add(element.getDisplay());
					} else if (element.getType() == MTA2ElementType.City
							|| element.getType() == MTA2ElementType.Country
							|| element.getType() == MTA2ElementType.Geoloc
							|| element.getType() == MTA2ElementType.Admin) {
						destis.add(element.getDisplay());
					}
				}
			}
			// A key is added only when its group is non-empty. Example: a City "Rome" and a
			// Country "Italy" plus a Path "Old town", all with IDs, give vm_hp_destinations
			// "Rome,Italy" and vm_hp_balades "Old town", and no vm_hp_places.
			if (destis.size() > 0) {
				labelDict.put("vm_hp_destinations", TextUtils.join(",", destis));
			}
			if (parcours.size() > 0) {
				labelDict.put("vm_hp_balades", TextUtils.join(",", parcours));
			}
			if (pois.size() > 0) {
				labelDict.put("vm_hp_places", TextUtils.join(",", pois));
			}
		}
		return labelDict;
	}

	public static HashMap<String, String> getDictWithPath(MTA2Path path, MTA2Destination destination) {
		HashMap<String, String> labelDict = new HashMap<>();
		if (destination != null) {
			// The "" + concatenation turns the ID and ISO code into strings, writing the text
			// "null" when a value is missing.
			labelDict.put("vm_dest_id", "" + destination.getID());
			labelDict.put("vm_dest_name", destination.getName());
			labelDict.put("vm_country", "" + destination.getCountryISO());
		}
		if (path != null) {
			labelDict.put("vm_parcours_name", path.getTitle());
			labelDict.put("vm_parcours_id", path.getID());
			// The path's location is read without a check, so a non-null path must have a
			// location.
			labelDict.put("vm_city", path.getLocation().getCity());
			labelDict.put("vm_zipcode", path.getLocation().getPostalCode());
			// Distinction and typology are recorded only when no destination gives the context.
			if (destination == null) {
				labelDict.put("vm_parcours_distinction", "" + path.getNbStars());
				labelDict.put("vm_parcours_typology", TextUtils.join(",", path.getTags()));
			}
		}
		return labelDict;
	}


	public static HashMap<String, String> getDictWithPoi(MTA2Poi poi, MTA2Destination destination) {
		HashMap<String, String> labelDict = new HashMap<>();
		if (destination != null) {
			labelDict.put("vm_dest_id", "" + destination.getID());
			labelDict.put("vm_dest_name", destination.getName());
		}
		if (poi != null) {
			labelDict.put("vm_place_name", poi.getName());
			// The location labels are omitted when the place has no location, while the place ID
			// is still recorded.
			if (poi.getLocation() != null) {
				labelDict.put("vm_city", poi.getLocation().getCity());
				labelDict.put("vm_zipcode", poi.getLocation().getPostalCode());
				labelDict.put("vm_country", poi.getLocation().getCountryISO());
			}
			labelDict.put("vm_place_id", poi.getID());
			if (destination == null) {
				labelDict.put("vm_place_distinction", "" + poi.getNbStars());
				labelDict.put("vm_place_typology", TextUtils.join(",", poi.getTags()));
			}
		}
		return labelDict;
	}

	public static HashMap<String, String> getDictWithRestaurant(MTA2Restaurant restaurant, MTA2Destination destination) {
		HashMap<String, String> labelDict = new HashMap<>();
		if (destination != null) {
			// The "name" entry tells a datasheet opened from a destination apart from the
			// affiliate one; restaurant must be non-null because its fields are read
			// unconditionally.
			labelDict.put("name", "destination.datasheet.restaurant");
		} else {
			labelDict.put("name", "affiliate.restaurant.datasheet");
		}
		labelDict.put("vm_restaurant_name",  restaurant.getDisplay());
		labelDict.put("vm_distinction", "" + Utils.getFormattedDistinctionsForStats(restaurant.getNbStars()));
		labelDict.put("vm_cooking_type", restaurant.getCookingType());
		labelDict.put("vm_city", restaurant.getCity());
		labelDict.put("vm_place_id", restaurant.getPoiID());

		return labelDict;
	}

	public static HashMap<String, String> getDictWithHotel(MTA2Hotel hotel, MTA2Destination destination) {
		HashMap<String, String> labelDict = new HashMap<>();
		if (destination != null) {
			labelDict.put("name", "destination.datasheet.hotel");
		} else {
			labelDict.put("name", "affiliate.hotel.datasheet");
		}
		labelDict.put("vm_hotel_name", hotel.getDisplay());
		labelDict.put("vm_price", "" + hotel.getRestaurantOrHotelMinPrice());
		labelDict.put("vm_rating", "" + hotel.getAvgRating());
		labelDict.put("vm_city", "" + hotel.getCity());
		labelDict.put("vm_place_id", hotel.getPoiID());

		return labelDict;
	}

	public static HashMap<String, String> getDictWithActivity(MTA2Activity activity, MTA2Destination destination) {
		HashMap<String, String> labelDict = new HashMap<>();
		if (destination != null) {
			labelDict.put("name", "destination.datasheet.activity");
		} else {
			labelDict.put("name", "affiliate.activity.datasheet");
		}
		labelDict.put("vm_activity", activity.getDisplay());
		labelDict.put("vm_price", "" + activity.getActivityPrice());
		labelDict.put("vm_typo", activity.getSubtitle());
		labelDict.put("vm_place_id", activity.getPoiID());
		return labelDict;
	}

	/**
	 * Requires a non-null place with a location, and always labels the event as reading the place
	 * description.
	 */
	public static HashMap<String, String> getDictForPoi(MTA2Poi currentPoi) {
		HashMap<String, String> labelDict = new HashMap<>();
		labelDict.put("name", "place.description.read");
		labelDict.put("vm_country", currentPoi.getLocation().getCountryISO());
		labelDict.put("vm_city", currentPoi.getLocation().getCity());
		labelDict.put("vm_place_name", currentPoi.getName());
		labelDict.put("vm_place_id", currentPoi.getID());
		labelDict.put("vm_place_distinction", "" + currentPoi.getNbStars());
		labelDict.put("vm_place_typology", TextUtils.join(",", currentPoi.getTags()));

		return labelDict;
	}

	/**
	 * Same labels as getDictWithPath without a destination, but without the zip code; the path and
	 * its location must be non-null.
	 */
	public static HashMap<String, String> getDictForPath(MTA2Path currentPath) {
		HashMap<String, String> labelDict = new HashMap<>();
		labelDict.put("vm_country", currentPath.getLocation().getCountryISO());
		labelDict.put("vm_city", currentPath.getLocation().getCity());
		labelDict.put("vm_parcours_name", currentPath.getTitle());
		labelDict.put("vm_parcours_id", currentPath.getID());
		labelDict.put("vm_parcours_distinction", "" + currentPath.getNbStars());
		labelDict.put("vm_parcours_typology", TextUtils.join(",", currentPath.getTags()));
		return labelDict;
	}
}
