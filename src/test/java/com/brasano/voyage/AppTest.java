package com.brasano.voyage;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import com.brasano.voyage.backend.VoyageBackend;
import com.brasano.voyage.managers.FilterRequestManager;
import com.brasano.voyage.managers.StatsManager;
import com.brasano.voyage.map.MapboxManager;
import com.brasano.voyage.rating.PreferencesManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests. A device runs the app in a new process each time; Robolectric keeps static fields from
 * one test to the next, so the ones that the app sets once per process are cleared after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected VoyageBackend backend;

    /** Starts the backend stand-in where the app's api_base_url setting points (waiting while another run holds the port). */
    protected void startBackend() throws Exception {
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).getPort();
        long deadline = System.currentTimeMillis() + 120000;
        while (true) {
            try {
                backend = VoyageBackend.start(port);
                return;
            } catch (BindException busy) {
                if (System.currentTimeMillis() > deadline) {
                    throw busy;
                }
                Thread.sleep(200);
            }
        }
    }

    /** Sets the device location that the location services read. */
    protected static void setDeviceLocation(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        shadowOf(manager).simulateLocation(location);
    }

    /** Runs the main looper until the condition holds, as answers of the backend arrive. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    @After
    public void endProcess() throws Exception {
        if (backend != null) {
            backend.stop();
        }
        clear(PreferencesManager.class, "_instance", null);
        clear(FilterRequestManager.class, "mInstance", null);
        clear(StatsManager.class, "mInstance", null);
        clear(MapboxManager.class, "mInstance", null);
    }

    static void clear(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
