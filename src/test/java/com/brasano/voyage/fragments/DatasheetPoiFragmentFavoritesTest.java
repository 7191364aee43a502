/*
 * Tests of the favourite button on site and walk datasheets and of a city's favourites screen.
 * Favourites are stored through AppDatabase and read back by element id and city reflexId. The
 * static helpers open a datasheet, wait until its button is visible, tap it, and fetch stored
 * favourites; the walk favourites test uses them too. A site in no city with a reflexId must hide
 * the button, and the last test leaves the favourites screen while a site sheet is loading and
 * checks it on return.
 */
package com.brasano.voyage.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;
import com.brasano.voyage.activities.DatasheetFavoritesActivity;
import com.brasano.voyage.activities.DatasheetParcoursActivity;
import com.brasano.voyage.activities.DatasheetPoiActivity;
import com.brasano.voyage.database.AppDatabase;
import com.brasano.voyage.models.MTA2Favorite;
import com.brasano.voyage.models.MTA2Poi;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.brasano.voyage.activities.MapActivityTest.map;
import static com.brasano.voyage.activities.MapActivityTest.markers;
import static com.brasano.voyage.activities.MapActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DatasheetPoiFragmentFavoritesTest extends AppTest {

    @Test
    public void favoriteButtonAddsThePoiToItsCityAndRemovesIt() throws Exception {
        startBackend();
        Activity poi = addFavorite(DatasheetPoiActivity.class, "poi_id", "2001");
        assertEquals(poi.getString(R.string.datasheet_button_favorites_selected), text(poi, R.id.addFavorites_tv));
        // Site 2001 is stored under reflexId 6900, the value the Lyon favourites screen below is
        // opened with.
        MTA2Favorite saved = favorites("2001", "6900").get(0);
        assertEquals("Lyon", saved.getCity());
        // The favourite keeps the whole site as JSON, which must parse back into an MTA2Poi with
        // the same name.
        assertEquals("Colline des Tisserands", MTA2Poi.fromJSON(saved.getFavoriteJSON()).getName());

        // Opened again, the datasheet knows the favourite; a tap removes it.
        Activity again = datasheet(DatasheetPoiActivity.class, "poi_id", "2001");
        // The selected state of a reopened sheet may be set after setup, so the label is waited
        // for rather than asserted at once.
        idleUntil(() -> again.getString(R.string.datasheet_button_favorites_selected).equals(text(again, R.id.addFavorites_tv)));
        again.findViewById(R.id.addFavorites).performClick();
        assertEquals(again.getString(R.string.datasheet_button_favorites_unselected), text(again, R.id.addFavorites_tv));
        assertTrue(favorites("2001", "6900").isEmpty());
    }

    @Test
    public void poiWithoutReflexIdCannotBeAFavorite() throws Exception {
        startBackend();
        // 2301 lies in the Norte region, in no city with a reflexId.
        Activity poi = Robolectric.buildActivity(DatasheetPoiActivity.class, new Intent().putExtra("poi_id", "2301")).setup().get();
        // Waiting for the name first ensures the data has arrived, since a button that is GONE
        // before loading would prove nothing.
        idleUntil(() -> "Socalcos do Rio".equals(text(poi, R.id.poi_name)));
        assertEquals(View.GONE, poi.findViewById(R.id.addFavorites).getVisibility());
    }

    @Test
    public void aWalkStepLeftWhileLoadingShowsOnReturn() throws Exception {
        startBackend();
        addFavorite(DatasheetParcoursActivity.class, "parcours_id", "3002");
        ActivityController<DatasheetFavoritesActivity> lyon = Robolectric.buildActivity(DatasheetFavoritesActivity.class,
                new Intent().putExtra("favorite_city", "Lyon").putExtra("favorite_reflexId", "6900")).setup();
        MapboxMap map = map(lyon.get().findViewById(R.id.mapView));
        // The walk favourite added above is what this map must show as three GEOLOC markers.
        idleUntil(() -> markers(map, "GEOLOC").size() == 3);
        map.clickMarker(markers(map, "GEOLOC").get(0));
        // Tasks are run one at a time instead of idling, so the loop stops as soon as the site
        // fragment is attached, before its data has loaded.
        while (!(lyon.get().getSupportFragmentManager().findFragmentById(R.id.datasheet_container) instanceof DatasheetPoiFavorisFragment)) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Leaving and restarting at that moment reproduces a return mid-load; the site's name must
        // then appear and the activity must stay open.
        lyon.pause().stop();
        lyon.restart().start().resume();
        idleUntil(() -> "Jardin des Deux Rives".equals(text(lyon.get(), R.id.poi_name)));
        assertFalse(lyon.get().isFinishing());
    }

    /** Opens a POI or walk datasheet and taps its favourite button, as the user adds a favourite. */
    public static Activity addFavorite(Class<? extends Activity> type, String extra, String id) throws Exception {
        Activity datasheet = datasheet(type, extra, id);
        // The click happens only after datasheet has waited for the button and idled, so it acts
        // on a settled screen.
        datasheet.findViewById(R.id.addFavorites).performClick();
        return datasheet;
    }

    /** A POI or walk datasheet once its favourite button shows. */
    static Activity datasheet(Class<? extends Activity> type, String extra, String id) throws Exception {
        Activity datasheet = Robolectric.buildActivity(type, new Intent().putExtra(extra, id)).setup().get();
        // The button can be absent or hidden until the data arrives, so both are checked before
        // the caller may tap it.
        idleUntil(() -> datasheet.findViewById(R.id.addFavorites) != null && datasheet.findViewById(R.id.addFavorites).getVisibility() == View.VISIBLE);
        // A final idle runs whatever the main looper still holds once the button shows, so callers
        // read a settled label.
        shadowOf(Looper.getMainLooper()).idle();
        return datasheet;
    }

    static List<MTA2Favorite> favorites(String id, String reflexId) {
        List<MTA2Favorite> found = new ArrayList<>();
        // The callback fills the list; idling the main looper right after lets it run before the
        // list is returned, so an empty list means no match.
        AppDatabase.findFavWithId((transaction, list) -> found.addAll(list), id, reflexId);
        shadowOf(Looper.getMainLooper()).idle();
        return found;
    }
}
