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
import com.brasano.voyage.networking.ApiClient;
import com.brasano.voyage.rating.PreferencesManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Engine;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.BindException;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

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

    /**
     * Runs the main looper until the app has no backend call, photo load or background task under way and nothing due
     * on the main looper, so that every answer has reached the screens that asked for it.
     */
    protected static void idleUntilSettled() throws InterruptedException {
        idleUntil(AppTest::settled);
    }

    private static boolean settled() {
        try {
            return !callUnderWay() && !photoUnderWay() && TestVoyageApplication.TASKS_RUNNING.get() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the app's backend client holds a call that has not yet handed its answer to the main looper. */
    private static boolean callUnderWay() throws ReflectiveOperationException {
        Object api = read(ApiClient.class, null, "voyageAPI");
        if (api == null) {
            return false;
        }
        InvocationHandler service = Proxy.getInvocationHandler(api);
        Dispatcher calls = ((OkHttpClient) ((Retrofit) read(service.getClass(), service, "this$0")).callFactory()).dispatcher();
        return calls.runningCallsCount() + calls.queuedCallsCount() > 0;
    }

    /** Whether Glide holds a load whose result has not yet reached the main thread. */
    private static boolean photoUnderWay() throws ReflectiveOperationException {
        Object glide = read(Glide.class, null, "glide");
        return glide != null && !((Map<?, ?>) read(Engine.class, read(Glide.class, glide, "engine"), "jobs")).isEmpty();
    }

    /**
     * Ends the test once the answers still under way have reached its screens. An answer left over would run in the next
     * test, on the views of this one, or be dropped when Robolectric resets the main looper: Glide, which here lasts for
     * the whole run, would then keep that load as pending, and a later load of the same photo would wait on it forever.
     */
    @After
    public void endProcess() throws Exception {
        try {
            idleUntilSettled();
        } finally {
            if (backend != null) {
                backend.stop();
            }
            clear(PreferencesManager.class, "_instance", null);
            clear(FilterRequestManager.class, "mInstance", null);
            clear(StatsManager.class, "mInstance", null);
            clear(MapboxManager.class, "mInstance", null);
        }
    }

    static void clear(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }

    private static Object read(Class<?> type, Object owner, String name) throws ReflectiveOperationException {
        return field(type, name).get(owner);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
