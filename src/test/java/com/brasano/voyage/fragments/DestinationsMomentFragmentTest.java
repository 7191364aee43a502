/*
 * Tests of the "destinations of the moment" list that the home's discover button opens when
 * location is off. openMoments launches the home, taps that button, waits until the list and its
 * adapter exist, and lays the list out at 1080x1920 so that Robolectric creates its child views.
 * Both tests read those children. The first checks the order of the names and the intent that a
 * tap sends to the destination datasheet. The second rebinds the first tile's holder with an item
 * that has no stars.
 */
package com.brasano.voyage.fragments;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;
import com.brasano.voyage.activities.DatasheetDestinationActivity;
import com.brasano.voyage.activities.MainActivity;
import com.brasano.voyage.activities.MainActivityTest;
import com.brasano.voyage.adapters.viewholders.HomeDestinationMomentViewHolder;
import com.brasano.voyage.models.MTA2Element;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class DestinationsMomentFragmentTest extends AppTest {

    @Test
    public void discoverShowsTheDestinationsOfTheMomentAndATapOpensOne() throws Exception {
        startBackend();
        MainActivity main = openMoments();
        RecyclerView list = main.findViewById(R.id.list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.poi_name)).getText().toString());
        }
        // The child order matches the adapter order because the list was laid out from position 0
        // with no scroll.
        assertEquals(Arrays.asList("Lyon", "Annecy", "Porto"), names);

        // Child 1 is the second tile, Annecy, and the next assertion expects its ID to be "103".
        list.getChildAt(1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DatasheetDestinationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("103", ((MTA2Element) next.getParcelableExtra("destination")).getID());
        // Building the datasheet from the captured intent shows that it can start from that
        // parcelled element without throwing.
        Robolectric.buildActivity(DatasheetDestinationActivity.class, next).setup();
    }

    @Test
    public void aRecycledDestinationOfTheMomentShowsNoStarsThatItLacks() throws Exception {
        startBackend();
        MainActivity main = openMoments();
        RecyclerView list = main.findViewById(R.id.list);
        // The same ImageView reference is kept across the rebind, so the later assertion sees what
        // bindItemWithPoi does to a reused view.
        ImageView stars = list.getChildAt(0).findViewById(R.id.poi_stars);
        assertNotNull(stars.getDrawable());
        // Lyon's three stars, then a destination without stars.
        ((HomeDestinationMomentViewHolder) list.getChildViewHolder(list.getChildAt(0))).bindItemWithPoi(new Gson().fromJson("{\"display\":\"Bare\",\"stars\":-1}", MTA2Element.class), 0);
        // A stars value of -1 must clear the drawable instead of leaving Lyon's stars on the
        // recycled view.
        assertNull(stars.getDrawable());
    }

    /** The home with location off, its "discover" button tapped: the destinations of the moment, laid out. */
    private static MainActivity openMoments() throws Exception {
        MainActivity main = MainActivityTest.launchWithLocationOff();
        main.findViewById(R.id.discover_button).performClick();
        // The fragment swap and the adapter setup run on the main looper after the click, so the
        // test polls until both exist.
        idleUntil(() -> main.findViewById(R.id.list) != null && ((RecyclerView) main.findViewById(R.id.list)).getAdapter() != null);
        RecyclerView list = main.findViewById(R.id.list);
        // Without this measure and layout pass the RecyclerView has no children, and getChildAt
        // would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return main;
    }
}
