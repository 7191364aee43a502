/*
 * Checks the list of sites of a destination. It covers the order by distance from the last known
 * location, opening a site on the map, paging by twenty at the list end, and reloading after a
 * star filter, including when the filter result reaches a recreated list. It also covers the empty
 * message, reused rows, leaving during paging, and a failed load. open and intent build the
 * activity with a destination id and name. layOut makes the list tall enough for its rows to be
 * child views, and rows reads one text per child in adapter order.
 */
package com.brasano.voyage.activities;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;
import com.brasano.voyage.adapters.viewholders.PoiViewHolder;
import com.brasano.voyage.models.MTA2PoiLight;
import com.brasano.voyage.models.MTA2MapPoi;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ListPoisActivityTest extends AppTest {

    @Test
    public void sitesOfADestinationComeNearestFirstAndOpenOnTheMap() throws Exception {
        startBackend();
        Location halle = new Location("gps");
        halle.setLatitude(45.7560);
        halle.setLongitude(4.8420);
        // The last known location is set before the list opens, so distances are measured from
        // this point and the expected order starts with the nearest site.
        VoyageApplication.getInstance().setLastKnownLocation(halle);
        ListPoisActivity pois = open("102", "Lyon");
        RecyclerView list = pois.findViewById(R.id.lv_pois);
        idleUntil(() -> list.getAdapter().getItemCount() == 6);
        assertEquals("Lyon", pois.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Halle aux Lanternes", "Musée des Automates", "Passage des Soyeux", "Belvédère de la Saône",
                "Colline des Tisserands", "Jardin des Deux Rives"), rows(list, R.id.poi_name));

        list.getChildAt(1).performClick();
        Intent map = shadowOf(pois).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // Row 1 is Musée des Automates, and the map must receive it as an MTA2MapPoi extra with id
        // 2003.
        assertEquals("2003", ((MTA2MapPoi) map.getParcelableExtra("currentPoi")).getID());
    }

    @Test
    public void theEndOfAFullPageOfTwentyLoadsTheNextPage() throws Exception {
        startBackend();
        RecyclerView list = open("100", "France").findViewById(R.id.lv_pois);
        // get(20) is the 21st row, the first one past the full first page of twenty.
        pageOn(list);
        assertEquals("Atelier du Verrier", rows(list, R.id.poi_name).get(20));
    }

    @Test
    public void starsChosenInTheFilterReloadTheSites() throws Exception {
        startBackend();
        ListPoisActivity pois = open("102", "Lyon");
        RecyclerView list = pois.findViewById(R.id.lv_pois);
        idleUntil(() -> list.getAdapter().getItemCount() == 6);

        shadowOf(pois).clickMenuItem(R.id.action_filter);
        Intent intent = shadowOf(pois).getNextStartedActivity();
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        ListView stars = filter.findViewById(R.id.michelin_selection_list);
        // The label of the first star entry is checked so that the click below is known to pick
        // "Worth the trip".
        assertEquals("Worth the trip", ((TextView) stars.getChildAt(0).findViewById(R.id.filter_name)).getText().toString());
        stars.performItemClick(stars.getChildAt(0), 0, 0);
        shadowOf(filter).clickMenuItem(R.id.filter);
        // Robolectric does not deliver the filter's result. receiveResult hands RESULT_OK back to
        // the list for the same request intent that started the filter.
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());

        shadowOf(pois).receiveResult(intent, Activity.RESULT_OK, null);
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Colline des Tisserands", "Belvédère de la Saône"), rows(list, R.id.poi_name));
    }

    @Test
    public void anEmptyPageShowsTheNoSiteMessage() throws Exception {
        startBackend();
        ListPoisActivity pois = open("999", "Nowhere");
        // The empty view is found by android.R.id.empty; when it shows, the list itself must be
        // gone.
        idleUntil(() -> pois.findViewById(android.R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pois.findViewById(R.id.lv_pois).getVisibility());
    }

    @Test
    public void aRecycledSiteRowShowsNoDistanceThatItsNewSiteLacks() throws Exception {
        startBackend();
        RecyclerView list = open("102", "Lyon").findViewById(R.id.lv_pois);
        idleUntil(() -> list.getAdapter().getItemCount() == 6);
        layOut(list);
        View row = list.getChildAt(0);
        ((PoiViewHolder) list.getChildViewHolder(row)).bindSearchItemWithPoi(new Gson().fromJson("{\"name\":\"Bare\",\"stars\":-1,\"tags\":[]}", MTA2PoiLight.class));
        assertEquals("", ((TextView) row.findViewById(R.id.poi_distance)).getText().toString());
    }

    @Test
    public void leavingWithinHalfASecondOfTheListEndIsQuiet() throws Exception {
        startBackend();
        ActivityController<ListPoisActivity> pois = Robolectric.buildActivity(ListPoisActivity.class, intent("100", "France")).setup();
        RecyclerView list = pois.get().findViewById(R.id.lv_pois);
        idleUntil(() -> list.getAdapter().getItemCount() == 20);
        layOut(list);
        idleUntil(() -> list.getAdapter().getItemCount() == 21); // the loading row
        // The activity is torn down while the next page is pending. Idling 500 ms lets any delayed
        // step run after destroy, and the test passes if nothing throws.
        pois.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void aFilterChangeAfterTheLastPagePagesAgain() throws Exception {
        startBackend();
        ListPoisActivity pois = open("100", "France");
        RecyclerView list = pois.findViewById(R.id.lv_pois);
        pageOn(list);

        shadowOf(pois).clickMenuItem(R.id.action_filter);
        // No filter is chosen, yet an OK result alone reloads the list. The second pageOn shows
        // that paging to the next page works again after the list had already paged once.
        shadowOf(pois).receiveResult(shadowOf(pois).getNextStartedActivity(), Activity.RESULT_OK, null);
        pageOn(list);
    }

    @Test
    public void aFilterChosenWhileTheListWasRecreatedReloadsTheSitesOnce() throws Exception {
        startBackend();
        ListPoisActivity pois = open("102", "Lyon");
        shadowOf(pois).clickMenuItem(R.id.action_filter);
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, shadowOf(pois).getNextStartedActivity()).setup().get();
        ListView stars = filter.findViewById(R.id.michelin_selection_list);
        stars.performItemClick(stars.getChildAt(0), 0, 0);
        shadowOf(filter).clickMenuItem(R.id.filter);

        // The list, recreated, gets the result before its menu is built.
        ListPoisActivity recreated = Robolectric.buildActivity(ListPoisActivity.class, intent("102", "Lyon")).create(new Bundle()).start().get();
        recreated.onActivityResult(100, Activity.RESULT_OK, null);
        RecyclerView list = recreated.findViewById(R.id.lv_pois);
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // Settling after the two rows appear, then checking them, shows that no second reload
        // followed and replaced them.
        idleUntilSettled();
        assertEquals(Arrays.asList("Colline des Tisserands", "Belvédère de la Saône"), rows(list, R.id.poi_name));
    }

    @Test
    public void aFailedLoadTellsTheUserAndHidesTheSpinner() throws Exception {
        ListPoisActivity pois = open("102", "Lyon");
        idleUntil(() -> MapActivityTest.shown(pois.getWindow().getDecorView(), pois.getString(R.string.err_unknow_answer)));
        // startBackend is not called here. The error text is searched in the whole window, and the
        // spinner must be gone.
        assertEquals(View.GONE, pois.findViewById(R.id.pb_loading).getVisibility());
    }

    /** Opens the sites of a destination as the "see all sites" button of its datasheet does. */
    private static ListPoisActivity open(String id, String name) {
        return Robolectric.buildActivity(ListPoisActivity.class, intent(id, name)).setup().get();
    }

    private static Intent intent(String id, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), ListPoisActivity.class)
                .putExtra("nb_pois", 6).putExtra("destination_name", name).putExtra("id_destination", id);
    }

    /** Lays a list out on a screen tall enough for all its rows. */
    /** Waits for a full page of twenty sites, scrolls to its end and waits for the first site of the next page. */
    private static void pageOn(RecyclerView list) throws InterruptedException {
        // Twenty items is a full page; only a full page leads to a request for more when its end
        // is reached.
        idleUntil(() -> list.getAdapter().getItemCount() == 20);
        layOut(list);
        // The layout brings the end of the list into view. Idling 500 ms on the main looper then
        // lets the delayed step that asks for the next page run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        idleUntil(() -> list.getAdapter().getItemCount() == 21);
    }

    static void layOut(RecyclerView list) {
        // Exact specs of 480 by 10000 pixels make the list tall enough for these tests' pages to
        // be laid out as child views, so getChildAt(i) matches adapter position i.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 10000);
    }

    /** Lays a list out and reads the given text of each row. */
    static List<String> rows(RecyclerView list, int textId) {
        layOut(list);
        List<String> texts = new ArrayList<>();
        // Texts come from child views, which exist only after the layout pass above; each row must
        // hold a TextView with the given id.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
