/*
 * Runs the splash screen's first-launch prompts: a location permission request, or a location
 * dialog when stored consent has expired, then a notification dialog. After a delay it starts the
 * home screen or the consent screen. Each answer is stored as "true" or "false" timed data in
 * PreferencesManager and also sets the push SDK's state. The helpers answer the latest dialog and
 * idle the main looper, then advance it two seconds to collect the started screen.
 */
package com.brasano.voyage.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.ad4screen.sdk.A4S;
import com.ad4screen.sdk.OptinType;
import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;
import com.brasano.voyage.rating.PreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashscreenActivityTest extends AppTest {

    private final PreferencesManager preferences = PreferencesManager.getInstance();

    @Test
    public void refusedPermissionAndNotificationsStillReachTheHomeScreen() {
        // A fresh "rgpd" answer sends the splash to the home screen; the second test, whose answer
        // has expired, reaches the consent screen instead.
        preferences.addTimedData("rgpd", "true");
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
        // Before any answer, the push token already holds the sender id and push notifications are
        // locked.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.acc_sender_id), A4S.get(splash).getPushToken());
        assertTrue(A4S.get(splash).isPushNotificationLocked());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);

        // The result is delivered by hand with request code 100; a denial must store "false" under
        // "location".
        splash.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("false", preferences.getTimedData("location"));
        answer(R.string.notification_request_message, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("false", preferences.getTimedData("notifications"));
        assertFalse(A4S.get(splash).isPushEnabled());

        MainActivity main = (MainActivity) next(splash, MainActivity.class);
        // With location refused, the home screen shows its location-disabled empty state with the
        // home title.
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_state_location_disabled).getVisibility());
        assertEquals(main.getString(R.string.empty_state_home_title), ((TextView) main.findViewById(R.id.empty_text_title)).getText().toString());
        // On the home screen the push and in-app locks are lifted, while the data and geolocation
        // opt-ins follow the refusals as NO.
        assertFalse(A4S.get(main).isPushNotificationLocked());
        assertFalse(A4S.get(main).isInAppDisplayLocked());
        assertEquals(OptinType.NO, A4S.get(main).getOptinData());
        assertEquals(OptinType.NO, A4S.get(main).getOptinGeoloc());
        assertFalse(A4S.get(main).isPushEnabled());
    }

    @Test
    public void consentOlderThanThirteenMonthsIsAskedAgain() {
        Calendar then = Calendar.getInstance();
        // Fourteen months back puts every stored answer past the thirteen-month limit named by the
        // test.
        then.add(Calendar.MONTH, -14);
        for (String key : new String[]{"location", "notifications", "rgpd"}) {
            // Written straight into the default shared preferences in the timestamp and data JSON
            // form, so the answers read as given fourteen months ago.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString(key, "{\"timestamp\":" + then.getTimeInMillis() + ",\"data\":\"true\"}").commit();
        }
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();

        // With expired consent the splash asks through its own dialog first; answering no means
        // the system permission request is never made.
        answer(R.string.location_request_message, DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(splash).getLastRequestedPermission());
        // The refusal restamps the key, so it is valid again and holds "false".
        assertEquals(PreferencesManager.KEY_VALID, preferences.getKeyStatus("location"));
        assertEquals("false", preferences.getTimedData("location"));
        answer(R.string.notification_request_message, DialogInterface.BUTTON_POSITIVE);
        assertEquals("true", preferences.getTimedData("notifications"));
        assertTrue(A4S.get(splash).isPushEnabled());
        // The expired "rgpd" answer sends the splash to the consent screen.
        next(splash, RGPDActivity.class);
    }

    /** Checks that the latest dialog asks the given question and answers it. */
    private static void answer(int message, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(dialog.getContext().getString(message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits out the splash delay and starts the screen that the splash opens. */
    private static Activity next(SplashscreenActivity splash, Class<? extends Activity> expected) {
        // Two seconds of main-looper time cover the splash delay before it starts the next screen
        // and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
