/*
 * Drives the search screen through its text field and result list, with results served by the test
 * backend and a history made of tapped results. The tests show that three or more letters query
 * the backend, while shorter text shows the history, newest first. A tapped row starts the screen
 * for its type: a city opens its datasheet, a place opens the map. They also cover the empty and
 * error states, the around-me row, and rotation or leaving while work is pending. A RecyclerView
 * creates no child rows until it is measured and laid out, so the helpers lay the list out before
 * reading rows.
 */
package com.brasano.voyage.activities;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends AppTest {

    @Test
    public void typedTextShowsTheBackendResults() throws Exception {
        startBackend();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.searchView)).setText("cygnes");
        RecyclerView results = search.findViewById(R.id.lv_search_result_list);
        // Waits for exactly one row, so a visible list still holding an earlier state is not read
        // too soon.
        idleUntil(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getItemCount() == 1);
        // Same forced measure and layout as the layout helper below, so that child 0 exists.
        results.measure(0, 0);
        results.layout(0, 0, 480, 800);
        assertEquals("Île aux Cygnes", ((TextView) results.getChildAt(0).findViewById(R.id.element_simple_cell_title)).getText().toString());
    }

    @Test
    public void aTappedResultOpensItsScreenAndFewerThanThreeLettersShowTheHistoryNewestFirst() throws Exception {
        startBackend();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Lyon is tapped first and the Île aux Cygnes a second later, which gives the Cygnes entry
        // the later history date.
        assertEquals(DatasheetDestinationActivity.class.getName(), tap(search, "lyon", "Lyon").getComponent().getClassName());
        Thread.sleep(1100); // the history orders by a date that counts whole seconds
        assertEquals(MapActivity.class.getName(), tap(search, "cygnes", "Île aux Cygnes").getComponent().getClassName());

        ((EditText) search.findViewById(R.id.searchView)).setText("ly");
        // "ly" has two letters, so the list shows the history. Both tapped entries appear even
        // though only one contains "ly", newest first.
        RecyclerView rows = search.findViewById(R.id.lv_search_result_list);
        idleUntil(() -> rows.getVisibility() == View.VISIBLE && rows.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Île aux Cygnes", "Lyon"), titles(rows));
        // Row 0 is the Île aux Cygnes entry, so tapping it from the history starts the map screen,
        // as it did from the backend results.
        rows.getChildAt(0).performClick();
        Intent poi = shadowOf(search).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), poi.getComponent().getClassName());
        // Setting up the map screen from this intent shows that a history entry carries enough for
        // that screen to start.
        Robolectric.buildActivity(MapActivity.class, poi).setup();
    }

    @Test
    public void theAroundMeRowLeadsAroundTheUserWhenLocationIsOn() throws Exception {
        setDeviceLocation(45.764, 4.8357);
        MainActivity main = FirstLaunchTest.launchAsFirstTimeUser();
        // No backend is started here: the row checked below comes from the device location set
        // above, not from a search.
        idleUntil(() -> main.findViewById(R.id.search_button) != null);
        main.findViewById(R.id.search_button).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = search.findViewById(R.id.lv_search_result_list);
        // With nothing typed, the list holds a single row, the around-me entry.
        idleUntil(() -> rows.getVisibility() == View.VISIBLE && rows.getAdapter().getItemCount() == 1);
        layout(rows);
        rows.getChildAt(0).performClick();
        Intent aroundMe = shadowOf(search).getNextStartedActivity();
        assertEquals(DatasheetAroundMeActivity.class.getName(), aroundMe.getComponent().getClassName());
        // The datasheet learns from this extra to load what surrounds the user rather than a given
        // place.
        assertTrue(aroundMe.getBooleanExtra("load_around_me", false));
    }

    @Test
    public void aSearchWithoutResultShowsTheEmptyView() throws Exception {
        startBackend();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.searchView)).setText("zzz");
        // The loader going back to GONE marks the end of the search, after which the empty view
        // and the list are compared.
        idleUntil(() -> search.findViewById(R.id.search_loader).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, search.findViewById(android.R.id.empty).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.lv_search_result_list).getVisibility());
    }

    @Test
    public void aFailedSearchOffersToSearchAgain() throws Exception {
        // The backend is not started yet, so this first search fails and the screen shows the
        // error with its retry action.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.searchView)).setText("cygnes");
        View screen = search.getWindow().getDecorView();
        idleUntil(() -> !withText(screen, search.getString(R.string.error_no_idea)).isEmpty());
        // Started only after the error is on screen, so the retry tapped next is the request that
        // succeeds.
        startBackend();
        withText(screen, search.getString(R.string.snackbar_action_redo)).get(0).performClick();
        RecyclerView results = search.findViewById(R.id.lv_search_result_list);
        idleUntil(() -> results.getAdapter().getItemCount() == 1);
    }

    @Test
    public void fewerThanThreeLettersDuringASearchKeepTheHistory() throws Exception {
        startBackend();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.searchView)).setText("cygnes");
        ((EditText) search.findViewById(R.id.searchView)).setText("cy");
        idleUntil(() -> search.findViewById(R.id.search_loader).getVisibility() == View.GONE);
        // Idling further after the loader hides gives any late backend answer a chance to land
        // before the count is read.
        idleUntilSettled();
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.lv_search_result_list)).getAdapter().getItemCount());
    }

    @Test
    public void turningTheScreenDuringASearchIsQuiet() throws Exception {
        startBackend();
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class).setup();
        ((EditText) search.get().findViewById(R.id.searchView)).setText("cygnes");
        // Rebuilds the activity while the "cygnes" request is in flight; the test passes if
        // nothing throws when the answer arrives.
        search.recreate();
        idleUntilSettled();
    }

    @Test
    public void leavingBeforeTheHistoryIsReadIsQuiet() {
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class).setup();
        // Clearing the field and then destroying the screen at once leaves posted work to run on
        // the main looper after destroy. Idling that looper passes if none of it throws.
        search.get().findViewById(R.id.clear_search_img).performClick();
        search.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text, taps the result with the given title and returns the screen it starts. */
    private static Intent tap(SearchActivity search, String text, String title) throws InterruptedException {
        ((EditText) search.findViewById(R.id.searchView)).setText(text);
        RecyclerView rows = search.findViewById(R.id.lv_search_result_list);
        idleUntil(() -> rows.getVisibility() == View.VISIBLE);
        // The index comes from the laid-out titles. A title not on screen gives -1, getChildAt
        // returns null and the click throws, failing the test.
        rows.getChildAt(titles(rows).indexOf(title)).performClick();
        return shadowOf(search).getNextStartedActivity();
    }

    private static List<String> titles(RecyclerView rows) {
        layout(rows);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.element_simple_cell_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Measure specs of 0 mean UNSPECIFIED with size 0, and the 480 by 800 layout gives the list
     * room to bind its visible rows so that getChildAt can return them.
     */
    private static void layout(RecyclerView rows) {
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
    }

    private static ArrayList<View> withText(View screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole decor view, so views drawn over the content such as a snackbar are
        // found. The match is on text containing the string, ignoring case.
        screen.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }
}
