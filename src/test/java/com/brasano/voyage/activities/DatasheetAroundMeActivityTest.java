/*
 * Checks that tapping the home screen's mini map opens the around-me map. That map must show the
 * places the mini map showed, plus nearby POIs, and a POI marker must fill the datasheet. The
 * backend is started and the device location is set before the first-time launch, so the home list
 * is built for that position. Each step then waits on the main looper until the map or text it
 * reads has arrived.
 */
package com.brasano.voyage.activities;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Test;

import static com.brasano.voyage.activities.MapActivityTest.homeList;
import static com.brasano.voyage.activities.MapActivityTest.map;
import static com.brasano.voyage.activities.MapActivityTest.marker;
import static com.brasano.voyage.activities.MapActivityTest.markers;
import static com.brasano.voyage.activities.MapActivityTest.next;
import static com.brasano.voyage.activities.MapActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DatasheetAroundMeActivityTest extends AppTest {

    @Test
    public void homeMiniMapOpensTheMapOfThePlacesAroundMe() throws Exception {
        startBackend();
        setDeviceLocation(45.764, 4.8357);
        MainActivity main = FirstLaunchTest.launchAsFirstTimeUser();
        // The map tile is the second of the home list; it shows the places of its region.
        MapboxMap mini = map(homeList(main).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.homeMapView));
        // The mini map must show marker 102 and at least one hotel before it is clicked, because
        // these are the places later expected on the around-me map.
        idleUntil(() -> marker(mini, "102") != null && !markers(mini, "HOTEL").isEmpty());

        // Clicking the camera's target clicks inside the map itself rather than on a marker picked
        // by the test.
        mini.clickMap(mini.getCameraPosition().target);
        DatasheetAroundMeActivity around = next(main, DatasheetAroundMeActivity.class);
        assertEquals(around.getString(R.string.menu_item_aroundMe), around.getSupportActionBar().getTitle());
        MapboxMap map = map(around.findViewById(R.id.mapView));
        // The home map's places, and the 6 POIs of Lyon from the "around" request.
        idleUntil(() -> markers(map, "POI").size() == 6);
        assertTrue(marker(map, "102") != null && !markers(map, "HOTEL").isEmpty());

        map.clickMarker(marker(map, "2003"));
        idleUntil(() -> "Musée des Automates".equals(text(around, R.id.poi_name)));
    }
}
