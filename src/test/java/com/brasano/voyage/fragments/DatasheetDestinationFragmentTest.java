/*
 * Covers the destination datasheet, mostly for Lyon opened from a search for "lyon". It shows the
 * header, breadcrumb, a photo pager that moves on by itself, a description that expands and
 * content buttons. Tapping its map opens the map screen. The breadcrumb opens the parent, France
 * with id 100, whose buttons follow its own content. Other tests cover a failed load, photo decode
 * size, and coming back to a datasheet left while loading, both as an activity and as the map
 * screen's fragment.
 */
package com.brasano.voyage.fragments;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;
import com.brasano.voyage.activities.DatasheetDestinationActivity;
import com.brasano.voyage.activities.ListPoisActivity;
import com.brasano.voyage.activities.MapActivity;
import com.brasano.voyage.activities.PracticalInfosActivity;
import com.brasano.voyage.activities.SearchActivity;
import com.brasano.voyage.models.MTA2Destination;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static com.brasano.voyage.activities.MapActivityTest.lyonOnTheMap;
import static com.brasano.voyage.activities.MapActivityTest.map;
import static com.brasano.voyage.activities.MapActivityTest.marker;
import static com.brasano.voyage.fragments.DatasheetHotelFragmentTest.assertFirstPhotoFitsThePager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real text layout, so that a description longer than five lines offers "see more". */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DatasheetDestinationFragmentTest extends AppTest {

    @Test
    public void destinationFromTheSearchShowsItsDatasheet() throws Exception {
        startBackend();
        DatasheetDestinationActivity lyon = openLyonFromSearch();
        assertEquals("Lyon", lyon.getSupportActionBar().getTitle());
        assertEquals("Lyon", text(lyon, R.id.datasheetHeaderTitle));
        assertEquals("France", text(lyon, R.id.datasheetHeaderBreadcrumbButtonOne));
        assertEquals("Auvergne-Rhône-Alpes", text(lyon, R.id.datasheetHeaderBreadcrumbButtonTwo));
        // The counter reads first photo of two.
        assertEquals("1/2", text(lyon, R.id.mediaCompteur));
        ViewPager photos = lyon.findViewById(R.id.destination_medias_pager);
        // Five seconds of main-looper time move the pager on to the second photo without a touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, photos.getCurrentItem());
        assertTrue(text(lyon, R.id.textDescription).startsWith("A city of silk and hidden passages"));

        View seeMore = lyon.findViewById(R.id.seeMore);
        assertEquals(View.VISIBLE, seeMore.getVisibility());
        seeMore.performClick();
        assertEquals(View.GONE, seeMore.getVisibility());
        // After "see more" the button hides and the description has no line limit.
        assertEquals(Integer.MAX_VALUE, ((TextView) lyon.findViewById(R.id.textDescription)).getMaxLines());

        for (int button : new int[]{R.id.seeAllPoisPushed, R.id.seeAllWalks, R.id.seeAllRestaurants, R.id.seeAllHotels, R.id.seeAllActivities, R.id.seePracticalInfos}) {
            assertEquals(View.VISIBLE, lyon.findViewById(button).getVisibility());
        }
        lyon.findViewById(R.id.seeAllPoisPushed).performClick();
        Intent sites = shadowOf(lyon).getNextStartedActivity();
        assertEquals(ListPoisActivity.class.getName(), sites.getComponent().getClassName());
        // The list of sites is started for Lyon's own id, "102".
        assertEquals("102", sites.getStringExtra("id_destination"));
        lyon.findViewById(R.id.seePracticalInfos).performClick();
        Intent infos = shadowOf(lyon).getNextStartedActivity();
        assertEquals(PracticalInfosActivity.class.getName(), infos.getComponent().getClassName());
        assertTrue(infos.getStringExtra("webview_html").contains("Tourist office"));

        // A one-slot array lets the lambda below store the map, since a captured local must be
        // effectively final.
        MapboxMap[] map = new MapboxMap[1];
        ((MapView) lyon.findViewById(R.id.destination_mapView)).getMapAsync(m -> map[0] = m);
        // The map holds 17 markers; the first carries the destination's own id as its title.
        idleUntil(() -> map[0] != null && map[0].getMarkers().size() == 17);
        assertEquals("102", map[0].getMarkers().get(0).getTitle());
        // A click near Lyon's coordinates starts the map screen with the destination passed as a
        // parcelable.
        map[0].clickMap(new LatLng(45.76, 4.83));
        Intent mapScreen = shadowOf(lyon).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), mapScreen.getComponent().getClassName());
        assertEquals("102", ((MTA2Destination) mapScreen.getParcelableExtra("map_extra")).getID());
    }

    @Test
    public void breadcrumbOpensTheParentByIdWithTheButtonsItHasContentFor() throws Exception {
        startBackend();
        DatasheetDestinationActivity lyon = openLyonFromSearch();
        lyon.findViewById(R.id.datasheetHeaderBreadcrumbButtonOne).performClick();
        Intent intent = shadowOf(lyon).getNextStartedActivity();
        // The first breadcrumb button, "France", opens the parent by its id "100".
        assertEquals("100", intent.getStringExtra("poi_id"));

        DatasheetDestinationActivity france = Robolectric.buildActivity(DatasheetDestinationActivity.class, intent).setup().get();
        idleUntil(() -> france.findViewById(R.id.datasheetHeaderTitle) != null);
        assertEquals("France", france.getSupportActionBar().getTitle());
        // France's description needs no "see more", and only the sites and walks buttons show, so
        // buttons follow the parent's content.
        assertEquals(View.GONE, france.findViewById(R.id.seeMore).getVisibility());
        assertEquals(View.VISIBLE, france.findViewById(R.id.seeAllPoisPushed).getVisibility());
        assertEquals(View.VISIBLE, france.findViewById(R.id.seeAllWalks).getVisibility());
        assertEquals(View.GONE, france.findViewById(R.id.seeAllHotels).getVisibility());
        assertEquals(View.GONE, france.findViewById(R.id.seeAllRestaurants).getVisibility());
        assertEquals(View.GONE, france.findViewById(R.id.seeAllActivities).getVisibility());
    }

    @Test
    public void aFailedLoadClosesTheDatasheet() throws Exception {
        // No backend is started, so the load fails and the datasheet finishing is the expected
        // outcome.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DatasheetDestinationActivity.class).putExtra("poi_id", "100");
        DatasheetDestinationActivity sheet = Robolectric.buildActivity(DatasheetDestinationActivity.class, intent).setup().get();
        idleUntil(sheet::isFinishing);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void destinationPhotosAreDecodedAtThePagersHeight() throws Exception {
        startBackend();
        assertFirstPhotoFitsThePager(openLyonFromSearch());
    }

    @Test
    public void aDatasheetLeftWhileLoadingShowsItsDestinationOnReturn() throws Exception {
        startBackend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DatasheetDestinationActivity.class).putExtra("poi_id", "100");
        // Stopped before it is ever resumed, so the user leaves while the destination is still
        // loading.
        ActivityController<DatasheetDestinationActivity> sheet = Robolectric.buildActivity(DatasheetDestinationActivity.class, intent).create().start().stop();
        sheet.restart().start().resume();
        idleUntil(() -> sheet.get().findViewById(R.id.datasheetHeaderTitle) != null);
        assertEquals("France", sheet.get().getSupportActionBar().getTitle());
    }

    @Test
    public void aMapDatasheetLeftWhileLoadingShowsItsDestinationOnReturn() throws Exception {
        startBackend();
        ActivityController<MapActivity> onMap = lyonOnTheMap();
        MapboxMap map = map(onMap.get().findViewById(R.id.mapView));
        map.clickMarker(marker(map, "102"));
        // Single tasks are run until the fragment is attached, so the screen is left while that
        // fragment is still loading rather than after idling through the whole load.
        while (!(onMap.get().getSupportFragmentManager().findFragmentById(R.id.datasheet_container) instanceof DatasheetDestinationMapFragment)) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        onMap.pause().stop();
        onMap.restart().start().resume();
        // On return the fragment must show Lyon's title, so the interrupted load is not lost.
        idleUntil(() -> onMap.get().findViewById(R.id.datasheetHeaderTitle) != null
                && "Lyon".equals(((TextView) onMap.get().findViewById(R.id.datasheetHeaderTitle)).getText().toString()));
    }

    /** Searches "lyon" and taps the city, the first result, as a user would. */
    private static DatasheetDestinationActivity openLyonFromSearch() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.searchView)).setText("lyon");
        RecyclerView results = search.findViewById(R.id.lv_search_result_list);
        // Any result will do here, since the city is taken from the first row.
        idleUntil(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getItemCount() > 0);
        results.measure(0, 0);
        results.layout(0, 0, 480, 800);
        results.getChildAt(0).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        DatasheetDestinationActivity sheet = Robolectric.buildActivity(DatasheetDestinationActivity.class, intent).setup().get();
        // The header title appears only once the destination has loaded, so this waits for loaded
        // content, not just setup.
        idleUntil(() -> sheet.findViewById(R.id.datasheetHeaderTitle) != null);
        return sheet;
    }

    private static String text(DatasheetDestinationActivity sheet, int id) {
        return ((TextView) sheet.findViewById(id)).getText().toString();
    }
}
