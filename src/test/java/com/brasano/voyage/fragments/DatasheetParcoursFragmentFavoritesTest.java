/*
 * Checks that the favourite button of walk 3101 saves the walk under its city with type PARCOURS
 * and that a second tap removes it, reusing the favourite helpers of the site datasheet tests.
 */
package com.brasano.voyage.fragments;

import android.app.Activity;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;
import com.brasano.voyage.activities.DatasheetParcoursActivity;
import com.brasano.voyage.models.MTA2Favorite;

import org.junit.Test;

import static com.brasano.voyage.activities.MapActivityTest.text;
import static com.brasano.voyage.fragments.DatasheetPoiFragmentFavoritesTest.addFavorite;
import static com.brasano.voyage.fragments.DatasheetPoiFragmentFavoritesTest.favorites;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DatasheetParcoursFragmentFavoritesTest extends AppTest {

    @Test
    public void favoriteButtonAddsTheWalkToItsCityAndRemovesIt() throws Exception {
        startBackend();
        Activity walk = addFavorite(DatasheetParcoursActivity.class, "parcours_id", "3101");
        assertEquals(walk.getString(R.string.datasheet_button_favorites_selected), text(walk, R.id.addFavorites_tv));
        // favorites queries the database by walk id 3101 and city reflexId 7400; get(0) fails if
        // the tap stored nothing.
        MTA2Favorite saved = favorites("3101", "7400").get(0);
        assertEquals("Annecy", saved.getCity());
        assertEquals("PARCOURS", saved.getType());

        // A second tap on the same screen toggles back, so both the label and the stored row must
        // go.
        walk.findViewById(R.id.addFavorites).performClick();
        assertEquals(walk.getString(R.string.datasheet_button_favorites_unselected), text(walk, R.id.addFavorites_tv));
        assertTrue(favorites("3101", "7400").isEmpty());
    }
}
