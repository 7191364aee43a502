/*
 * Tests of the favorites screen, which opens from the drawer menu entry at index 2. Favorites are
 * stored through addFavorite from the point datasheet test. The first test checks the toast shown
 * when there are no favorites. It then adds three favorites spread over two cities and checks the
 * city tiles and the intent that a city tap sends. The other two tests destroy the home while a
 * query is still pending and expect the looper to drain without throwing or starting a screen.
 */
package com.brasano.voyage.fragments;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;
import com.brasano.voyage.activities.DatasheetFavoritesActivity;
import com.brasano.voyage.activities.DatasheetPoiActivity;
import com.brasano.voyage.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.brasano.voyage.activities.MapActivityTest.layout;
import static com.brasano.voyage.activities.MapActivityTest.shown;
import static com.brasano.voyage.fragments.DatasheetPoiFragmentFavoritesTest.addFavorite;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavoritesFragmentTest extends AppTest {

    @Test
    public void favoritesAreGroupedByCityAndATappedCityOpensItsFavorites() throws Exception {
        startBackend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = main.findViewById(R.id.menu_elements);
        // The row view comes from the menu's own adapter, and 2 is passed as both position and id,
        // so the listener receives a row like a real tap would give it.
        menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
        // The check on an empty favorites list ends in a toast, which has to be drained from the
        // main looper before it can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.no_favorites), ShadowToast.getTextOfLatestToast());

        addFavorite(DatasheetPoiActivity.class, "poi_id", "2001");
        addFavorite(DatasheetPoiActivity.class, "poi_id", "2003");
        // Three favorites yield two city tiles, so two of these points share a city in the
        // backend's data.
        addFavorite(DatasheetPoiActivity.class, "poi_id", "2101");
        menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
        // The test waits for the adapter to hold two items, because the view exists before the
        // favorites query fills it.
        idleUntil(() -> main.findViewById(R.id.favorites_recyclerview) != null
                && ((RecyclerView) main.findViewById(R.id.favorites_recyclerview)).getAdapter().getItemCount() == 2);
        RecyclerView cities = layout((RecyclerView) main.findViewById(R.id.favorites_recyclerview));
        // The order of the tiles is not fixed. If child 0 shows Lyon, lyonTile is 0 and Annecy is
        // expected at child 1; otherwise the roles are swapped.
        int lyonTile = shown(cities.getChildAt(0), "Lyon") ? 0 : 1;
        assertTrue(shown(cities.getChildAt(lyonTile), "Lyon") && shown(cities.getChildAt(1 - lyonTile), "Annecy"));

        cities.getChildAt(lyonTile).performClick();
        // The datasheet starts only after the city's own query answers, so the test polls for it
        // instead of reading it at once.
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent lyon = shadowOf(main).getNextStartedActivity();
        assertEquals(DatasheetFavoritesActivity.class.getName(), lyon.getComponent().getClassName());
        assertEquals("Lyon", lyon.getStringExtra("favorite_city"));
        // Both extras come from the backend's Lyon data, and they are what the favorites datasheet
        // receives.
        assertEquals("6900", lyon.getStringExtra("favorite_reflexId"));
    }

    @Test
    public void leavingTheFavoritesBeforeTheirQueryAnswersClosesQuietly() throws Exception {
        startBackend();
        addFavorite(DatasheetPoiActivity.class, "poi_id", "2001");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ListView menu = main.get().findViewById(R.id.menu_elements);
        menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
        // runOneTask advances one main-looper task at a time, so the loop stops right after the
        // favorites fragment is in the container and resumed, leaving later tasks queued. idle()
        // would run them all, including the query's answer.
        while (!(main.get().getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof FavoritesFragment)
                || !main.get().getSupportFragmentManager().findFragmentById(R.id.frame_container).isResumed()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The activity is destroyed while the favorites query is still pending. The following idle
        // delivers the queued work to it, and the test passes if nothing throws.
        main.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void leavingAfterTappingACityBeforeItsQueryAnswersClosesQuietly() throws Exception {
        startBackend();
        addFavorite(DatasheetPoiActivity.class, "poi_id", "2001");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ListView menu = main.get().findViewById(R.id.menu_elements);
        menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
        idleUntil(() -> main.get().findViewById(R.id.favorites_recyclerview) != null
                && ((RecyclerView) main.get().findViewById(R.id.favorites_recyclerview)).getAdapter().getItemCount() == 1);
        // Tapping the city starts that city's query, and the very next line destroys the activity
        // before the query can answer.
        layout((RecyclerView) main.get().findViewById(R.id.favorites_recyclerview)).getChildAt(0).performClick();
        main.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // When the answer arrives after destroy, it must not start the favorites datasheet.
        assertNull(shadowOf(main.get()).peekNextStartedActivity());
    }
}
