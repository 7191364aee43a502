/*
 * Drives one full start of the app in a test. After the first-time launch it runs the main looper
 * until the home list holds a first tile. It then lays that list out at a fixed size and walks
 * each laid-out row for its visible texts. Output goes to System.out, and the only check is
 * idleUntil's timeout.
 */
package com.brasano.voyage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasano.voyage.activities.FirstLaunchTest;
import com.brasano.voyage.activities.MainActivity;
import com.brasano.voyage.adapters.HomeLayoutAdapter;

import com.mapbox.mapboxsdk.maps.MapView;

import org.junit.Test;

/**
 * The start: Robolectric plays the Android host. It starts the backend stand-in, puts the device in Lyon, launches the
 * app as a first-time user (consent dialogs, RGPD, walkthrough) and prints what the home screen shows.
 * Run with: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        startBackend();
        setDeviceLocation(45.764, 4.8357);
        MainActivity main = FirstLaunchTest.launchAsFirstTimeUser();
        // Both checks are needed: the list view must exist before its adapter is read, and the
        // first item must be loaded before anything is laid out.
        idleUntil(() -> main.findViewById(R.id.list) != null && home(main).getData().get(0) != null);
        RecyclerView home = main.findViewById(R.id.list);
        // Without a window the list must be measured and laid out by hand; 1080 by 8000 pixels
        // leaves room for many tiles, since RecyclerView only creates the rows that fit.
        home.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        home.layout(0, 0, 1080, 8000);
        System.out.println("Screen: " + main.getSupportActionBar().getTitle());
        // getChildCount counts only the rows laid out, not every item of the adapter.
        for (int i = 0; i < home.getChildCount(); i++) {
            StringBuilder line = new StringBuilder();
            texts(home.getChildAt(i), line);
            System.out.println("  tile " + (i + 1) + ":" + line);
        }
    }

    private static HomeLayoutAdapter home(MainActivity main) {
        return (HomeLayoutAdapter) ((RecyclerView) main.findViewById(R.id.list)).getAdapter();
    }

    /**
     * A depth-first walk that appends each visible, non-empty text. A hidden view skips its whole
     * subtree, and the MapView test comes first so a map shows as one mark rather than being
     * walked. A tile with a title, an empty label and a map gives " [title] [map]".
     */
    private static void texts(View view, StringBuilder line) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof MapView) {
            line.append(" [map]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), line);
            }
        }
    }
}
