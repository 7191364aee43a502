/*
 * Checks the privacy-policy screen reached from the about page. Its switches show the stored timed
 * answers. Toggling a switch stores the new answer and applies it: the location switch requests
 * the permission, and the notifications switch changes the push state. The link opens the policy
 * URL in a view intent.
 */
package com.brasano.voyage.fragments;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;

import com.ad4screen.sdk.A4S;
import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;
import com.brasano.voyage.activities.MainActivity;
import com.brasano.voyage.rating.PreferencesManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PolicyFragmentTest extends AppTest {

    @Test
    public void switchesShowAndStoreTheAnswersAndApplyThem() {
        PreferencesManager preferences = PreferencesManager.getInstance();
        // Both answers are stored before the screen opens, so the switches must reflect them from
        // their first display.
        preferences.addTimedData("location", "false");
        preferences.addTimedData("notifications", "true");
        // openFromDrawer comes from the about-page test and opens the drawer entry at index 4.
        MainActivity main = AboutFragmentTest.openFromDrawer(4);
        main.findViewById(R.id.apropos_section6).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Switch location = main.findViewById(R.id.policy_location_switch);
        Switch notifications = main.findViewById(R.id.policy_notif_switch);
        Switch stats = main.findViewById(R.id.policy_stats_switch);
        assertFalse(location.isChecked());
        assertTrue(notifications.isChecked());
        // No stats answer was stored, yet the switch is on, so an absent answer shows as yes.
        assertTrue(stats.isChecked());
        assertTrue(A4S.get(main).isPushEnabled());
        // Showing a stored "false" for location must not request the permission on its own.
        assertNull(shadowOf(main).getLastRequestedPermission());

        location.performClick();
        assertEquals("true", preferences.getTimedData("location"));
        // Turning location on both stores "true" and asks for fine location as the first requested
        // permission.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        notifications.performClick();
        assertEquals("false", preferences.getTimedData("notifications"));
        // Turning notifications off also disables push in the A4S SDK, not just the stored answer.
        assertFalse(A4S.get(main).isPushEnabled());
        stats.performClick();
        assertEquals("false", preferences.getTimedData("stats"));

        main.findViewById(R.id.policy_link).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(main.getString(R.string.policy_link_url), link.getDataString());
    }
}
