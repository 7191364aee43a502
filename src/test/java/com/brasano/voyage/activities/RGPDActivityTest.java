/*
 * Starts the consent screen with location granted and already stored as accepted, taps its
 * settings link, and follows the started intent into the home screen. The checks show the tap
 * stores "rgpd" as "true", finishes the consent screen and opens the home screen on its policy
 * fragment. The location switch there reflects the stored "location" consent.
 */
package com.brasano.voyage.activities;

import android.Manifest;
import android.content.Intent;
import android.widget.Switch;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;
import com.brasano.voyage.fragments.PolicyFragment;
import com.brasano.voyage.rating.PreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RGPDActivityTest extends AppTest {

    @Test
    public void settingsLinkRecordsConsentAndOpensThePrivacySettings() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        setDeviceLocation(45.764, 4.8357);
        // Stored before the screen is built, so the switch read at the end has a "true" answer to
        // show.
        PreferencesManager.getInstance().addTimedData("location", "true");
        RGPDActivity rgpd = Robolectric.buildActivity(RGPDActivity.class).setup().get();

        rgpd.findViewById(R.id.link).performClick();
        assertEquals("true", PreferencesManager.getInstance().getTimedData("rgpd"));
        assertTrue(rgpd.isFinishing());
        Intent intent = shadowOf(rgpd).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Neither the fragment nor its switch has to exist right after setup, so the condition
        // requires both before the switch is read.
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag(MainActivity.POLICY_FRAGMENT) instanceof PolicyFragment
                && main.findViewById(R.id.policy_location_switch) != null);
        assertTrue(((Switch) main.findViewById(R.id.policy_location_switch)).isChecked());
    }
}
