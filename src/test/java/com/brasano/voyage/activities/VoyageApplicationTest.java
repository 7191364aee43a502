/*
 * Checks application start-up twice. First it checks the singleton, the Mapbox token, a Fabric
 * setup with two kits led by Crashlytics, and a Firebase app. Then, with the "stats" answer stored
 * fourteen months ago, a second start leaves both the Fabric and the Firebase instance null. The
 * library instances are read and reset through their static "instance" fields by reflection.
 */
package com.brasano.voyage.activities;

import android.preference.PreferenceManager;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;
import com.mapbox.mapboxsdk.Mapbox;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;

import io.fabric.sdk.android.Fabric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class VoyageApplicationTest extends AppTest {

    @Test
    public void startUpStartsReportingAndMapsUnlessTheStatsAnswerExpired() throws Exception {
        VoyageApplication app = (VoyageApplication) RuntimeEnvironment.getApplication();
        startProcess(app);
        assertSame(app, VoyageApplication.getInstance());
        assertEquals(app.getString(R.string.mapbox_token), Mapbox.getAccessToken());
        Fabric fabric = (Fabric) instance(Fabric.class);
        assertEquals(2, fabric.getKits().size());
        assertTrue(fabric.getKits().get(0) instanceof Crashlytics);
        assertNotNull(instance(FirebaseApp.class));

        Calendar then = Calendar.getInstance();
        then.add(Calendar.MONTH, -14);
        // An expired "stats" answer, in the same timestamp and data form the splash tests use,
        // makes the next start skip reporting.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("stats", "{\"timestamp\":" + then.getTimeInMillis() + ",\"data\":\"true\"}").commit();
        startProcess(app);
        assertNull(instance(Fabric.class));
        assertNull(instance(FirebaseApp.class));
    }

    /** Ends the process and starts it again: the statics and the stand-ins begin empty, then the application is created. */
    private void startProcess(VoyageApplication app) throws Exception {
        endProcess();
        // Clearing both static fields before onCreate ensures a null afterwards comes from this
        // start and not from a leftover of the previous one.
        field(Fabric.class).set(null, null);
        field(FirebaseApp.class).set(null, null);
        app.onCreate();
    }

    private static Object instance(Class<?> standIn) throws Exception {
        return field(standIn).get(null);
    }

    private static Field field(Class<?> standIn) throws Exception {
        // getDeclaredField only sees fields declared on that class itself; setAccessible lets the
        // test read and write it whatever its access modifier.
        Field field = standIn.getDeclaredField("instance");
        field.setAccessible(true);
        return field;
    }
}
