/*
 * Checks the favourites map of one city. Favourites saved through the datasheet helper appear as
 * markers by type, and the previous and next arrows move between them in marker order. A walk
 * shows its route and step markers, and a city with a single favourite opens that favourite
 * centred. Each test saves its favourites before building the activity, so they already exist when
 * the activity loads them; favoritesOf passes the city name and its id as the favourites screen
 * does.
 */
package com.brasano.voyage.activities;

import android.content.Intent;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;
import com.brasano.voyage.models.MTA2Poi;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.brasano.voyage.activities.MapActivityTest.map;
import static com.brasano.voyage.activities.MapActivityTest.markers;
import static com.brasano.voyage.activities.MapActivityTest.text;
import static com.brasano.voyage.fragments.DatasheetPoiFragmentFavoritesTest.addFavorite;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class DatasheetFavoritesActivityTest extends AppTest {

    @Test
    public void favoritesOfACityAreOnTheMapWithTheirDatasheetsAndArrows() throws Exception {
        startBackend();
        addFavorite(DatasheetPoiActivity.class, "poi_id", "2001");
        addFavorite(DatasheetPoiActivity.class, "poi_id", "2003");
        addFavorite(DatasheetParcoursActivity.class, "parcours_id", "3002");
        DatasheetFavoritesActivity lyon = favoritesOf("Lyon", "6900");
        // The count in the title covers both kinds of favourite: two POIs and one walk give 3.
        assertEquals("Favourites in Lyon (3)", lyon.getSupportActionBar().getTitle());
        MapboxMap map = map(lyon.findViewById(R.id.mapView));
        idleUntil(() -> markers(map, "POI").size() == 2 && markers(map, "PARCOURS").size() == 1);

        // The arrows go from a favourite to the next one on the map and back.
        Marker first = map.getMarkers().get(0);
        map.clickMarker(first);
        // Marker titles hold the POI as JSON, so the expected name is parsed from the marker
        // rather than written out.
        String firstName = MTA2Poi.fromJSON(first.getTitle()).getName();
        idleUntil(() -> firstName.equals(text(lyon, R.id.poi_name)));
        lyon.findViewById(R.id.fleche_next_layout).performClick();
        idleUntil(() -> MTA2Poi.fromJSON(map.getMarkers().get(1).getTitle()).getName().equals(text(lyon, R.id.poi_name)));
        assertNotEquals(firstName, text(lyon, R.id.poi_name));
        lyon.findViewById(R.id.fleche_previous_layout).performClick();
        idleUntil(() -> firstName.equals(text(lyon, R.id.poi_name)));

        // The walk shows its route and steps; a step opens its datasheet.
        map.clickMarker(markers(map, "PARCOURS").get(0));
        // Opening the walk draws one polyline and three GEOLOC markers. The first name shown is
        // the walk's own title, and a GEOLOC marker then shows its own site.
        idleUntil(() -> map.getPolylines().size() == 1 && markers(map, "GEOLOC").size() == 3);
        assertEquals("Gardens and lanterns by bike", text(lyon, R.id.poi_name));
        map.clickMarker(markers(map, "GEOLOC").get(0));
        idleUntil(() -> "Jardin des Deux Rives".equals(text(lyon, R.id.poi_name)));
    }

    @Test
    public void singleFavoriteOfACityIsCentredAndOpened() throws Exception {
        startBackend();
        addFavorite(DatasheetPoiActivity.class, "poi_id", "2101");
        DatasheetFavoritesActivity annecy = favoritesOf("Annecy", "7400");
        MapboxMap map = map(annecy.findViewById(R.id.mapView));
        idleUntil(() -> "Île aux Cygnes".equals(text(annecy, R.id.poi_name)));
        // With a single favourite, the camera sits on it at zoom 16. The latitude is compared
        // within 1e-6 and the zoom exactly.
        assertEquals(45.8985, map.getCameraPosition().target.getLatitude(), 1e-6);
        assertEquals(16, map.getCameraPosition().zoom, 0);
    }

    /** The favourites map of a city, opened as the favourites screen opens it. */
    private static DatasheetFavoritesActivity favoritesOf(String city, String reflexId) {
        return Robolectric.buildActivity(DatasheetFavoritesActivity.class,
                new Intent().putExtra("favorite_city", city).putExtra("favorite_reflexId", reflexId)).setup().get();
    }
}
