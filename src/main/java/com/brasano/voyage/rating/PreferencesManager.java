/*
 * Stores the app's small persistent values in the default SharedPreferences behind one lazily
 * created shared instance. Launch times are kept as one separator-joined string capped at the four
 * most recent, and the newest entry doubles as the last rating timestamp. The rating state,
 * version code and first-launch date (with -1 meaning unset) are plain keyed values. Timed data is
 * saved as Gson JSON that pairs a value with its save time, so getKeyStatus can report it as
 * valid, expired after 13 months, or absent, and getTimedData can return the value.
 */
package com.brasano.voyage.rating;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brasano.voyage.activities.VoyageApplication;
import com.brasano.voyage.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PreferencesManager {

    public static final String PREF_MAP_TRAFFIC = "map_traffic";
    public static final String PREF_NOTIFICATIONS = "notifications";
    public static final String PREF_LOCATION = "location";
    public static final String PREF_STATS = "stats";
    public static final String PREF_RGPD = "rgpd";
    public static final String PREF_POD_PREFIX = "pod";
    public static final String PREF_POD_SIGHTS = "pod_sights";
    public static final String PREF_POD_HOTELS = "pod_hotels";
    public static final String PREF_POD_PARKINGS = "pod_parkings";
    public static final String PREF_POD_SERVICE_STATIONS = "pod_service_stations";
    public static final String PREF_POD_RESTAURANTS = "pod_restaurants";


    /**
     * Status codes returned by getKeyStatus.
     */
    public static final int KEY_INVALID = 0;
    public static final int KEY_VALID = 1;
    public static final int KEY_NOT_PRESENT = -1;
    /**
     * Compared with >= in getKeyStatus, so data exactly 13 months old is already invalid.
     */
    private static final int EXPIRATION_LIMIT_IN_MONTH = 13;

	public static final String LAST_INTERSTITIAL_DISPLAY_TIME = "lastInterstitialDisplayTime";
	private static final String LAUNCH_TIMESTAMPS_KEY = "LAUNCH_TIMESTAMPS";
    // @formatter:off
    public static final String APP_RATING_STATE_KEY = "APP_RATING_STATE";
	private static final String VERSION_CODE = "VERSION_CODE";
    /**
     * Joins launch timestamps inside the single LAUNCH_TIMESTAMPS string, e.g. "100;200;300".
     */
    public static final String TIMESTAMP_SEPARATOR = ";";
    public static final String PREF_FIRST_LAUNCH_DATE = "first_launch_date";
    // @formatter:on

	private static PreferencesManager _instance = null;
	private SharedPreferences _sharedPreferences;

	/**
	 * Serialized by Gson through its field names, so renaming timestamp or data makes previously
	 * stored JSON read back with default values.
	 */
	private static class TimedData {
		public long timestamp;
		public String data;

		TimedData(long timestamp, String data) {
			this.timestamp = timestamp;
			this.data = data;
		}
	}

	/**
	 * Built on first call from the application context, then the same instance is reused.
	 */
	public static PreferencesManager getInstance() {
		if (_instance == null) {
			_instance = new PreferencesManager(VoyageApplication.getInstance());
		}
		return _instance;
	}

	public PreferencesManager(Context context) {
		_sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

    public void setLastInterstitialDisplayTime(long lastInterstitialDisplayTime) {
        _sharedPreferences.edit().putLong(LAST_INTERSTITIAL_DISPLAY_TIME, lastInterstitialDisplayTime).apply();
    }

    public long getLastInterstitialDisplayTime() {
        // Returns 0 when no display time has been stored or it was removed.
        return _sharedPreferences.getLong(LAST_INTERSTITIAL_DISPLAY_TIME, 0);
    }

    public void removeLastInterstitialDisplayTime() {
        _sharedPreferences.edit().remove(LAST_INTERSTITIAL_DISPLAY_TIME).apply();
    }

	public void addLaunchTimestamp(long launchTimestampToAdd) {

        List<Long> launchesTimestamps = loadLastLaunchTimestampList();

        // At four entries the oldest is dropped before adding, so the list stays at four:
        // [a,b,c,d] plus e becomes [b,c,d,e].
        if(hasAppBeenLaunchedFourTimes(launchesTimestamps)) {
            removeOldestLaunchTimestamp(launchesTimestamps);
        }
        launchesTimestamps.add(launchTimestampToAdd);

        // The list holds at least the new entry here, which the joining helper needs because it
        // reads index 0.
        _sharedPreferences.edit().putString(LAUNCH_TIMESTAMPS_KEY, getStringFromLaunchTimestampList(launchesTimestamps)).apply();
	}

	public List<Long> loadLastLaunchTimestampList() {

        String timestampsString = _sharedPreferences.getString(LAUNCH_TIMESTAMPS_KEY, "");
        List<Long> launchesTimestamp = new ArrayList<>();

        // The empty default means no launches; splitting "" would yield one empty token that
        // parseLong rejects.
        if(!timestampsString.equals("")) {
            String[] timestamps = timestampsString.split(TIMESTAMP_SEPARATOR);
            for(int i = 0 ; i < timestamps.length ; i++) {
                launchesTimestamp.add(Long.parseLong(timestamps[i]));
            }
        }
        return launchesTimestamp;
	}

    private boolean hasAppBeenLaunchedFourTimes(List<Long> launchesTimestamps) {

        return (launchesTimestamps.size() > 3);
    }

    private void removeOldestLaunchTimestamp(List<Long> launchesTimestamps) {

        launchesTimestamps.remove(0);
    }

    /**
     * Needs a non-empty list; [100, 200] gives "100;200".
     */
    private String getStringFromLaunchTimestampList(List<Long> launchTimestampList) {

        StringBuilder stringBuilder = new StringBuilder(launchTimestampList.get(0).toString());
        for(int i = 1 ; i < launchTimestampList.size() ; i++)
        {
            stringBuilder.append(TIMESTAMP_SEPARATOR).append(launchTimestampList.get(i));
        }
        return stringBuilder.toString();
    }

    public void removeAllPreviousLaunchTimestamp() {

        // Writes the empty string rather than removing the key, which loadLastLaunchTimestampList
        // reads as an empty list.
        _sharedPreferences.edit().putString(LAUNCH_TIMESTAMPS_KEY, "").apply();
    }

	/**
	 * Returns the newest launch timestamp, or 0 when none is stored.
	 */
	public long loadLastRatingTimestamp() {

        List<Long> lastLaunches = loadLastLaunchTimestampList();
        int size = lastLaunches.size();

        return size > 0 ? lastLaunches.get(size - 1) : 0;
	}

	public int loadRatingState() {

        // Stored as the enum ordinal, defaulting to 0 (NOT_YET_ASKED), and those ordinals match
        // the codes RatingState.fromValue maps back.
        return _sharedPreferences.getInt(APP_RATING_STATE_KEY, RatingState.NOT_YET_ASKED.ordinal());
	}

	public void saveRatingState(int ratingState) {
		_sharedPreferences.edit().putInt(APP_RATING_STATE_KEY, ratingState).apply();
	}

	public void saveVersionCode(String version_code) {
		_sharedPreferences.edit().putString(VERSION_CODE, version_code).apply();
	}

	public String loadVersionCode() {
		return _sharedPreferences.getString(VERSION_CODE, null);
	}

    public Boolean isFirstLaunch() {
        // -1 is the sentinel written by resetFirstLaunchDate and returned when the key is missing.
        return getFirstLaunchDate() == -1;
    }

    public void resetFirstLaunchDate() {
        _sharedPreferences.edit().putLong(PREF_FIRST_LAUNCH_DATE, -1).apply();
    }

    public void initFirstLaunchDate() {
        long now = new Date().getTime();
        _sharedPreferences.edit().putLong(PREF_FIRST_LAUNCH_DATE, now).apply();
    }

    public long getFirstLaunchDate() {
        return _sharedPreferences.getLong(PREF_FIRST_LAUNCH_DATE, -1);
    }


	public void addTimedData(String key, String value) {
		// The wall-clock save time is stored with the value so its age can be checked later, and
		// the key's previous content is overwritten.
		TimedData timedData = new TimedData(Calendar.getInstance().getTimeInMillis(), value);

	    Gson gson = new Gson();
	    _sharedPreferences.edit().putString(key, gson.toJson(timedData)).apply();
	}

	/**
	 * The key must have been written by addTimedData, since its string is parsed as a JSON object.
	 */
	public int getKeyStatus(String key) {
	    if(!_sharedPreferences.contains(key)) {
            return KEY_NOT_PRESENT;
	    }
	    
	    Gson gson = new Gson();
	    JsonParser parser = new JsonParser();
	    String jsonTimedData = _sharedPreferences.getString(key, null);
        JsonObject jsonObject = parser.parse(jsonTimedData).getAsJsonObject();
	    TimedData timedData = gson.fromJson(jsonObject, TimedData.class);

	    // stored values expire after EXPIRATION_LIMIT_IN_MONTH months
	    int nbMonth = Utils.monthsBetweenTimestamp(timedData.timestamp, Calendar.getInstance().getTimeInMillis());
	    // monthsBetweenTimestamp gives the age in months; for example 12 yields KEY_VALID and 13
	    // yields KEY_INVALID.
	    if(nbMonth >= EXPIRATION_LIMIT_IN_MONTH) {
            return KEY_INVALID;
        } else {
            return KEY_VALID;
        }
	}

	/**
	 * Returns null when the key is absent and does not check expiry, so callers use getKeyStatus
	 * for that.
	 */
	public String getTimedData(String key) {
        String data = null;
	    if(_sharedPreferences.contains(key)) {
	    	Gson gson = new Gson();
	    	JsonParser parser = new JsonParser();
	    	String jsonTimedData = _sharedPreferences.getString(key, null);
            JsonObject jsonObject = parser.parse(jsonTimedData).getAsJsonObject();
            TimedData timedData = gson.fromJson(jsonObject, TimedData.class);

            data = timedData.data;
	    }

	    return data;
	}
}
