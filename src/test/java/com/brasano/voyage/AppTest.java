package com.brasano.voyage;

import com.brasano.voyage.managers.FilterRequestManager;
import com.brasano.voyage.managers.StatsManager;
import com.brasano.voyage.map.MapboxManager;
import com.brasano.voyage.rating.PreferencesManager;
import com.bumptech.glide.request.target.ViewTarget;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Base of the app's tests. A device runs the app in a new process each time; Robolectric keeps static fields from
 * one test to the next, so the ones that the app sets once per process are cleared after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @After
    public void endProcess() throws Exception {
        clear(ViewTarget.class, "tagId", null);
        clear(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        clear(PreferencesManager.class, "_instance", null);
        clear(FilterRequestManager.class, "mInstance", null);
        clear(StatsManager.class, "mInstance", null);
        clear(MapboxManager.class, "mInstance", null);
    }

    private static void clear(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
