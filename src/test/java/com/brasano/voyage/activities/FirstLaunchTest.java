/*
 * Drives a first launch through splash, consent and walkthrough to the home screen, and offers
 * that path to other tests as launchAsFirstTimeUser. Robolectric only records started activities.
 * Each step therefore reads the next started intent, checks its target, and builds that activity
 * by hand before clicking its button.
 */
package com.brasano.voyage.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class FirstLaunchTest extends AppTest {

    @Test
    public void firstLaunchGoesThroughConsentRgpdAndWalkthroughToHome() {
        assertFalse(launchAsFirstTimeUser().isFinishing());
    }

    /** Launches the app as a first-time user who grants location and answers yes, then continues to the home screen. */
    public static MainActivity launchAsFirstTimeUser() {
        // Location is granted on the shadow application, and the result callback is also fed the
        // grant. The splash therefore sees the permission both as held and as just granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
        splash.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Moves the main looper's clock on by two seconds, so that delayed work posted by the
        // splash runs before its next started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Activity rgpd = next(splash, RGPDActivity.class);
        rgpd.findViewById(R.id.continue_button).performClick();
        Activity walkthrough = next(rgpd, WalkthroughActivity.class);
        walkthrough.findViewById(R.id.close_walkthrough).performClick();
        return (MainActivity) next(walkthrough, MainActivity.class);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs whatever the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails the test if the next recorded intent targets another class, then creates, starts and
     * resumes the expected activity from that intent.
     */
    private static Activity next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
