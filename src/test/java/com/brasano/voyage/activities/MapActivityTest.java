/*
 * Robolectric tests of the map screen reached from a destination datasheet, a search result, a
 * home tile and each list's map action. They check that markers appear and a tapped marker fills
 * the bottom sheet, that the filter keeps only the chosen stars, and that failed or error-status
 * data calls show the unknown-answer message. The public static helpers are shared with other test
 * classes. map waits for the MapboxMap of a MapView, and marker and markers find markers by title
 * or by the type prefix of their snippet. next builds the activity a screen started, layout gives
 * a view a fixed 1080 by 8000 size, and shown searches a view tree for a visible text.
 */
package com.brasano.voyage.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;
import com.brasano.voyage.adapters.HomeLayoutAdapter;
import com.brasano.voyage.map.MapboxManager;
import com.brasano.voyage.models.MTA2Coordinate;
import com.brasano.voyage.models.MTA2Element;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapActivityTest extends AppTest {

    @Test
    public void destinationMapShowsItsPlacesAndATappedMarkerItsDatasheet() throws Exception {
        startBackend();
        MapActivity activity = lyonOnTheMap().get();
        MapboxMap map = map(activity.findViewById(R.id.mapView));

        // Marker titles are element ids; 2001 is expected to bring up Colline des Tisserands.
        map.clickMarker(marker(map, "2001"));
        idleUntil(() -> "Colline des Tisserands".equals(text(activity, R.id.poi_name)));
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet));
        // The sheet starts collapsed; tapping the header fragment's view expands it, and a second
        // of looper time lets that change finish.
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        activity.getSupportFragmentManager().findFragmentById(R.id.header_container).getView().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());

        // Marker 3001 should draw one polyline with three GEOLOC markers and show 1.0km in
        // parcours_km.
        map.clickMarker(marker(map, "3001"));
        idleUntil(() -> map.getPolylines().size() == 1);
        assertEquals(3, markers(map, "GEOLOC").size());
        assertEquals("1.0km", text(activity, R.id.parcours_km));
    }

    @Test
    public void poiFoundBySearchShowsItsDatasheetAndThePlacesAroundIt() throws Exception {
        startBackend();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.searchView)).setText("cygnes");
        RecyclerView results = search.findViewById(R.id.lv_search_result_list);
        idleUntil(() -> results.getAdapter().getItemCount() == 1);
        // The result list is laid out first so that row 0 exists to be clicked.
        layout(results).getChildAt(0).performClick();
        MapActivity activity = next(search, MapActivity.class);
        MapboxMap map = map(activity.findViewById(R.id.mapView));
        // The wait covers both the datasheet name and marker 2101, which are checked separately.
        idleUntil(() -> "Île aux Cygnes".equals(text(activity, R.id.poi_name)) && marker(map, "2101") != null);
        assertEquals("Île aux Cygnes", activity.getSupportActionBar().getTitle());
        // The camera must be centred on latitude 45.8985, within 1e-6.
        assertEquals(45.8985, map.getCameraPosition().target.getLatitude(), 1e-6);
    }

    @Test
    public void hotelOfTheHomeShowsItsDatasheetOnTheMap() throws Exception {
        startBackend();
        setDeviceLocation(45.764, 4.8357);
        MainActivity main = FirstLaunchTest.launchAsFirstTimeUser();
        RecyclerView home = homeList(main);
        // Laid out whole, the home asks for its next page 50 ms later, and the user taps once it has come: its answer
        // binds the home's map tile again, which cancels the map data that a map screen opened meanwhile is loading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The tap must come only after the home has settled, for the reason given above.
        idleUntilSettled();
        // Tile 3 of the home near Lyon is the hotel Hôtel des Canuts.
        layout(home).findViewHolderForAdapterPosition(2).itemView.performClick();
        // The home tile starts the map screen, which is built from that started intent.
        MapActivity activity = next(main, MapActivity.class);
        MapboxMap map = map(activity.findViewById(R.id.mapView));
        idleUntil(() -> "Hôtel des Canuts".equals(text(activity, R.id.hotel_name)) && !markers(map, "HOTEL").isEmpty());
    }

    @Test
    public void listsShowTheirElementsOnTheMap() throws Exception {
        startBackend();
        Intent lyon = new Intent().putExtra("id_destination", "102").putExtra("destination_name", "Lyon");
        Intent nearLyon = new Intent().putExtra("coordinates", (Parcelable) new MTA2Coordinate(4.8357, 45.764));
        // Each row holds the list activity, its launching intent, the marker type, the expected
        // marker count and the datasheet view whose text shows that a tapped marker loaded; the
        // POI and walk lists take a destination id, hotels and restaurants a coordinate.
        Object[][] lists = {{ListPoisActivity.class, lyon, "POI", 6, R.id.poi_name}, {ListHotelsActivity.class, nearLyon, "HOTEL", 3, R.id.hotel_name},
                {ListRestaurantsActivity.class, nearLyon, "RESTAURANT", 3, R.id.restaurant_name}, {ListParcoursActivity.class, lyon, "PARCOURS", 2, R.id.poi_name}};
        for (Object[] list : lists) {
            // The entries come out of an Object array, so each is cast back to its type.
            MapActivity activity = mapOfList((Class<? extends Activity>) list[0], (Intent) list[1]);
            MapboxMap map = map(activity.findViewById(R.id.mapView));
            idleUntil(() -> markers(map, (String) list[2]).size() == (int) list[3]);
            // Any first marker will do; a non-empty name view is enough to show its datasheet
            // loaded.
            map.clickMarker(map.getMarkers().get(0));
            idleUntil(() -> text(activity, (int) list[4]).length() > 0);
        }
    }

    @Test
    public void filterOfAListMapKeepsTheChosenStarsAndReloadsTheList() throws Exception {
        startBackend();
        MapActivity activity = mapOfList(ListPoisActivity.class, new Intent().putExtra("id_destination", "102"));
        MapboxMap map = map(activity.findViewById(R.id.mapView));
        // All 6 POIs of destination 102 must be on the map before the filter is opened.
        idleUntil(() -> map.getMarkers().size() == 6);
        activity.findViewById(R.id.mapView_filter).performClick();
        // The filter screen is started for a result, so it is built from that same intent and its
        // result code is later handed back with receiveResult.
        Intent filterIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, filterIntent).setup().get();
        ListView stars = filter.findViewById(R.id.michelin_selection_list);
        // Row 0 of the Michelin list is clicked with a freshly made row view, position 0 and id 0.
        stars.performItemClick(stars.getAdapter().getView(0, null, stars), 0, 0);
        // The filter menu item sets the result code passed back on the next line.
        shadowOf(filter).clickMenuItem(R.id.filter);
        shadowOf(activity).receiveResult(filterIntent, shadowOf(filter).getResultCode(), null);
        // Only the 3-star POIs stay.
        assertEquals(2, map.getMarkers().size());
        // 2001 and 2006 are the two POIs that must remain.
        assertTrue(marker(map, "2001") != null && marker(map, "2006") != null);
        // The map screen must itself finish with RESULT_OK, which the test name ties to reloading
        // the list.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void failedMapDataCallTellsTheUser() throws Exception {
        // No backend: the map data calls fail.
        MTA2Element hotel = MTA2Element.fromJSON("{\"id\":\"4001\",\"type\":\"HOTEL\",\"display\":\"Hôtel des Canuts\","
                + "\"coordinates\":{\"lat\":45.766,\"lon\":4.832}}");
        // isFromHome with the element and its coordinate opens the map as a home tile does,
        // without going through the home.
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, new Intent().putExtra("currentData", (Parcelable) hotel)
                .putExtra("currentCoordinate", (Parcelable) hotel.getCoordinates()).putExtra("isFromHome", true)).setup().get();
        MapboxMap map = map(activity.findViewById(R.id.mapView));
        String error = activity.getString(R.string.err_unknow_answer);
        // The error is searched for anywhere under coordinatorLayout.
        idleUntil(() -> shown(activity.findViewById(R.id.coordinatorLayout), error));
        assertTrue(map.getMarkers().isEmpty());
        // The hotel name comes from the intent's element, so it shows even though no marker
        // loaded.
        assertEquals("Hôtel des Canuts", text(activity, R.id.hotel_name));
    }

    @Test
    public void mapDataAnsweredWithAnErrorStatusTellsTheUser() throws Exception {
        // The server listens on loopback at the port of the app's API base URL, so the app's calls
        // reach it.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            // Length -1 sends no body, so every call gets a bare 503 status.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        server.start();
        try {
            // The other test is reused as is: an error status must end with the same message and
            // empty map as a failed call.
            failedMapDataCallTellsTheUser();
        } finally {
            // stop(0) frees the port at once, even when the reused test fails.
            server.stop(0);
        }
    }

    @Test
    public void aRefreshThatReplacesAPendingOneIsNoError() throws Exception {
        startBackend();
        MapActivity activity = mapOfList(ListHotelsActivity.class, new Intent().putExtra("coordinates", (Parcelable) new MTA2Coordinate(4.8357, 45.764)));
        MapboxMap map = map(activity.findViewById(R.id.mapView));
        // Two refreshes are started back to back, so the second replaces the first while it is
        // pending; the dropped first call must not surface as an error.
        MapboxManager.refreshDataForHome(activity, map, map.getProjection().getVisibleRegion(), activity, null, activity, true);
        MapboxManager.refreshDataForHome(activity, map, map.getProjection().getVisibleRegion(), activity, null, activity, true);
        idleUntil(() -> !markers(map, "HOTEL").isEmpty());
        idleUntilSettled();
        assertFalse(shown(activity.findViewById(R.id.coordinatorLayout), activity.getString(R.string.err_unknow_answer)));
    }

    /** The home list once its first page has arrived, laid out. */
    public static RecyclerView homeList(MainActivity main) throws Exception {
        // The wait needs both the list view and a non-null first data item before laying out.
        idleUntil(() -> main.findViewById(R.id.list) != null && ((HomeLayoutAdapter) ((RecyclerView) main.findViewById(R.id.list)).getAdapter()).getData().get(0) != null);
        return layout((RecyclerView) main.findViewById(R.id.list));
    }

    /** The map of a list, opened from its map action once the list has loaded. */
    private static MapActivity mapOfList(Class<? extends Activity> type, Intent intent) throws Exception {
        Activity list = Robolectric.buildActivity(type, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.lv_pois);
        // The adapter may still be null just after setup, so it is checked before its count.
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1);
        // The map action starts MapActivity, which next builds from the started intent.
        shadowOf(list).clickMenuItem(R.id.action_map);
        return next(list, MapActivity.class);
    }

    /** Lyon's datasheet with its map preview tapped: the map screen, once it shows its markers. */
    public static ActivityController<MapActivity> lyonOnTheMap() throws Exception {
        DatasheetDestinationActivity lyon = Robolectric.buildActivity(DatasheetDestinationActivity.class,
                new Intent().putExtra("poi_id", "102")).setup().get();
        idleUntil(() -> lyon.findViewById(R.id.destination_mapView) != null);
        MapboxMap preview = map(lyon.findViewById(R.id.destination_mapView));
        idleUntil(() -> !preview.getMarkers().isEmpty());
        // Clicking the preview at its own camera target starts the map screen, whose intent is
        // read next.
        preview.clickMap(preview.getCameraPosition().target);
        Intent intent = shadowOf(lyon).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MapActivity> onMap = Robolectric.buildActivity(MapActivity.class, intent).setup();
        MapboxMap map = map(onMap.get().findViewById(R.id.mapView));
        // Lyon, its 6 POIs and 2 walks (mapsearch), 2 activities, 3 hotels and 3 restaurants (mapdata).
        idleUntil(() -> map.getMarkers().size() == 17);
        return onMap;
    }

    public static MapboxMap map(View mapView) throws Exception {
        AtomicReference<MapboxMap> map = new AtomicReference<>();
        ((MapView) mapView).getMapAsync(map::set);
        idleUntil(() -> map.get() != null);
        return map.get();
    }

    public static Marker marker(MapboxMap map, String title) {
        // Returns the first marker whose title equals the given one, or null when none does.
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle().equals(title)) {
                return marker;
            }
        }
        return null;
    }

    /** The markers of a type (the start of their snippet). */
    public static List<Marker> markers(MapboxMap map, String type) {
        List<Marker> found = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            // Snippets begin with the type then "@@", so type "POI" matches "POI@@..." but not a
            // snippet starting "POINT".
            if (marker.getSnippet().startsWith(type + "@@")) {
                found.add(marker);
            }
        }
        return found;
    }

    public static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Returns an empty string when the view is absent, so waits can poll before it is
        // inflated.
        return view == null ? "" : view.getText().toString();
    }

    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The started intent is taken off the queue and the activity set up from it, after
        // checking its target class.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends View> T layout(T view) {
        // Exact sizes make a RecyclerView create as many rows as fit in 8000 pixels.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 8000);
        return view;
    }

    /** Whether a visible text view under view shows text. */
    public static boolean shown(View view, String text) {
        // Depth-first; isShown requires the view and each ancestor to be visible, so text in a
        // hidden layout does not count.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shown(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
