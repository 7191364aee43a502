/*
 * Checks the lifecycle of a timed preference: a key reads as absent, then valid with its data
 * right after addTimedData, still valid when its stored timestamp is twelve months old and invalid
 * at thirteen.
 */
package com.brasano.voyage.rating;

import android.preference.PreferenceManager;

import com.brasano.voyage.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

public class PreferencesManagerTest extends AppTest {

    @Test
    public void consentStatusIsAbsentThenValidThenExpiredAfterThirteenMonths() {
        PreferencesManager preferences = PreferencesManager.getInstance();
        assertEquals(PreferencesManager.KEY_NOT_PRESENT, preferences.getKeyStatus("location"));

        preferences.addTimedData("location", "false");
        assertEquals(PreferencesManager.KEY_VALID, preferences.getKeyStatus("location"));
        assertEquals("false", preferences.getTimedData("location"));

        storeTimedData("location", 12);
        assertEquals(PreferencesManager.KEY_VALID, preferences.getKeyStatus("location"));
        storeTimedData("location", 13);
        assertEquals(PreferencesManager.KEY_INVALID, preferences.getKeyStatus("location"));
    }

    /**
     * Writes the entry straight into the default shared preferences as JSON with a timestamp
     * monthsAgo months back and data "true", bypassing addTimedData so that the age check can be
     * tested without waiting.
     */
    private static void storeTimedData(String key, int monthsAgo) {
        Calendar then = Calendar.getInstance();
        then.add(Calendar.MONTH, -monthsAgo);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(key, "{\"timestamp\":" + then.getTimeInMillis() + ",\"data\":\"true\"}").apply();
    }
}
