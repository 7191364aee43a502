/*
 * Tests of the home list with the device placed at a chosen point. home() sets the location,
 * launches as a first-time user and waits for the list. adapter() reads its HomeLayoutAdapter, and
 * layout() forces a 1080x1920 pass so that holders exist for the positions the tests read. The
 * tests cover a tile of each type and the screen it opens, paging that stops at 18 items, the
 * empty and failed states with their retry button, holders rebound to an item that lacks the
 * optional fields, and retries that must not duplicate items.
 */
package com.brasano.voyage.fragments;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;
import com.brasano.voyage.activities.DatasheetDestinationActivity;
import com.brasano.voyage.activities.DatasheetParcoursActivity;
import com.brasano.voyage.activities.FirstLaunchTest;
import com.brasano.voyage.activities.MainActivity;
import com.brasano.voyage.activities.MapActivity;
import com.brasano.voyage.activities.VoyageApplication;
import com.brasano.voyage.adapters.HomeLayoutAdapter;
import com.brasano.voyage.adapters.viewholders.HomeDestiViewHolder;
import com.brasano.voyage.adapters.viewholders.HomeHotelViewHolder;
import com.brasano.voyage.adapters.viewholders.HomeParcoursViewHolder;
import com.brasano.voyage.adapters.viewholders.HomePoiViewHolder;
import com.brasano.voyage.adapters.viewholders.HomeRestaurantViewHolder;
import com.brasano.voyage.models.MTA2Element;
import com.brasano.voyage.models.MTA2ElementType;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends AppTest {

    /**
     * Maps each element type to the activity that a tap on its tile must start. Its key set is
     * also the set of types that the first test requires to appear.
     */
    private static final Map<MTA2ElementType, Class<? extends Activity>> SCREENS = new EnumMap<>(MTA2ElementType.class);

    static {
        SCREENS.put(MTA2ElementType.City, DatasheetDestinationActivity.class);
        SCREENS.put(MTA2ElementType.Poi, MapActivity.class);
        SCREENS.put(MTA2ElementType.Path, DatasheetParcoursActivity.class);
        SCREENS.put(MTA2ElementType.Hotel, MapActivity.class);
        SCREENS.put(MTA2ElementType.Restaurant, MapActivity.class);
        SCREENS.put(MTA2ElementType.Activity, MapActivity.class);
    }

    @Test
    public void homeNearTheUserShowsEachTileKindAndATapOpensItsScreen() throws Exception {
        startBackend();
        MainActivity main = home(45.764, 4.8357);
        // The first item is null until the home call answers, so a non-null item 0 signals that
        // the first page has arrived.
        idleUntil(() -> adapter(main).getData().get(0) != null);
        RecyclerView list = main.findViewById(R.id.list);
        Set<MTA2ElementType> kinds = EnumSet.noneOf(MTA2ElementType.class);
        // The first page; the map tile takes position 1.
        for (int position = 0; position < 10; position++) {
            MTA2Element element = adapter(main).getData().get(position);
            // Position 1 is skipped. kinds.add returns false for a type already seen, so only the
            // first tile of each type is checked.
            if (position == 1 || !kinds.add(element.getType())) {
                continue;
            }
            // Scrolling and then laying out brings that position on screen; otherwise
            // findViewHolderForAdapterPosition can return null for a tile that was never laid out.
            list.scrollToPosition(position);
            layout(list);
            View tile = list.findViewHolderForAdapterPosition(position).itemView;
            ArrayList<View> named = new ArrayList<>();
            tile.findViewsWithText(named, element.getDisplay(), View.FIND_VIEWS_WITH_TEXT);
            // Exactly one view in the tile must show the display name, and the element's name is
            // the failure message.
            assertEquals(element.getDisplay(), 1, named.size());

            tile.performClick();
            // Taking the intent removes it, so the next loop pass reads only the intent from its
            // own tap.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(SCREENS.get(element.getType()).getName(), next.getComponent().getClassName());
            // Each target screen is built from the captured intent to show that it starts with the
            // extras the tile put in.
            Robolectric.buildActivity(SCREENS.get(element.getType()), next).setup();
        }
        // kinds holds only types met in the first ten positions, so this equality requires all six
        // mapped types to appear there.
        assertEquals(SCREENS.keySet(), kinds);
    }

    @Test
    public void theHomePagesOnWithTheOffsetUntilTheBackendRepeatsIt() throws Exception {
        startBackend();
        // The same point that the retry test saves as its Lyon location.
        MainActivity main = home(45.764, 4.8357);
        idleUntil(() -> adapter(main).getData().get(0) != null);
        RecyclerView list = main.findViewById(R.id.list);
        layout(list);
        // This advances the main looper's clock by 100 ms, so tasks that were posted with a delay
        // up to then get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The first two pages hold 18 items in all.
        idleUntil(() -> adapter(main).getItemCount() == 18);
        // Scrolling to the last item, position 17, reaches the end of the list again.
        list.scrollToPosition(17);
        layout(list);
        // Twenty rounds, each of 100 ms on the looper clock and 10 ms of real sleep, give both the
        // looper and background threads time for another page to arrive. A count still at 18 shows
        // that none was appended.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals(18, adapter(main).getItemCount());
    }

    @Test
    public void anEmptyHomePageShowsNoResult() throws Exception {
        startBackend();
        // At latitude 0 and longitude 0 the backend returns nothing, so the home shows the
        // no_result title.
        MainActivity main = home(0, 0);
        TextView title = main.findViewById(R.id.empty_text_title);
        idleUntil(() -> title.getText().toString().equals(main.getString(R.string.no_result)));
        // The same container, empty_state_location_disabled, also carries the no-result state.
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_state_location_disabled).getVisibility());
    }

    @Test
    public void aFailedHomeCallOffersARetryThatLoadsTheHome() throws Exception {
        // There is no startBackend here, so the home call fails and the title becomes
        // no_location_home. The backend starts only before the retry tap.
        MainActivity main = home(45.764, 4.8357);
        TextView title = main.findViewById(R.id.empty_text_title);
        idleUntil(() -> title.getText().toString().equals(main.getString(R.string.no_location_home)));
        startBackend();
        main.findViewById(R.id.ok_button).performClick();
        idleUntil(() -> adapter(main).getData().get(0) != null);
        // After a successful retry the empty-state container is hidden again.
        assertEquals(View.GONE, main.findViewById(R.id.empty_state_location_disabled).getVisibility());
    }

    @Test
    public void aRecycledTileShowsNoDistancePriceOrGuideThatItsNewItemLacks() throws Exception {
        startBackend();
        MainActivity main = home(45.764, 4.8357);
        idleUntil(() -> adapter(main).getData().get(0) != null);
        RecyclerView list = main.findViewById(R.id.list);
        layout(list);
        // Only display and stars are set. Every other field keeps the default that MTA2Element
        // gives it, which is what each holder must treat as absent.
        MTA2Element bare = new Gson().fromJson("{\"display\":\"Bare\",\"stars\":-1}", MTA2Element.class);
        // The tiles of the hotel, the site, the walk and the starred restaurant now show an item with no price, distance, stars or guide.
        HomeHotelViewHolder hotel = (HomeHotelViewHolder) list.findViewHolderForAdapterPosition(2);
        hotel.bindItemWithPoi(bare, 2);
        assertEquals("", ((TextView) hotel.itemView.findViewById(R.id.hotel_price)).getText().toString());
        assertEquals("", ((TextView) hotel.itemView.findViewById(R.id.hotel_price_value)).getText().toString());
        HomePoiViewHolder site = (HomePoiViewHolder) list.findViewHolderForAdapterPosition(3);
        site.bindItemWithPoi(bare, 3);
        assertEquals(View.GONE, site.itemView.findViewById(R.id.poi_distance).getVisibility());
        HomeParcoursViewHolder walk = (HomeParcoursViewHolder) list.findViewHolderForAdapterPosition(4);
        walk.bindItemWithPoi(bare, 4);
        assertEquals(View.GONE, walk.itemView.findViewById(R.id.poi_distance).getVisibility());
        HomeRestaurantViewHolder restaurant = (HomeRestaurantViewHolder) list.findViewHolderForAdapterPosition(6);
        restaurant.bindItemWithPoi(bare, 6);
        assertEquals(View.GONE, restaurant.itemView.findViewById(R.id.restaurant_stars).getVisibility());
        assertEquals("", ((TextView) restaurant.itemView.findViewById(R.id.guideMichelin)).getText().toString());
        assertEquals("", ((TextView) restaurant.itemView.findViewById(R.id.restaurant_category)).getText().toString());
        // The destination tile, as a later tile with a distance, then without.
        HomeDestiViewHolder desti = (HomeDestiViewHolder) list.findViewHolderForAdapterPosition(0);
        // Binding Annecy with distance 1.5 fills the distance text first, so the following bind of
        // the bare item must clear that text, not just leave it as it was.
        desti.bindItemWithPoi(new Gson().fromJson("{\"display\":\"Annecy\",\"distance\":1.5}", MTA2Element.class), 5);
        desti.bindItemWithPoi(bare, 5);
        assertEquals("", ((TextView) desti.itemView.findViewById(R.id.poi_distance)).getText().toString());
    }

    @Test
    public void retryingAFailedOrEmptyNextPageReloadsTheHomeWithoutDuplicates() throws Exception {
        startBackend();
        MainActivity main = home(45.764, 4.8357);
        idleUntil(() -> adapter(main).getData().get(0) != null);
        // The current location is saved, then replaced with a new Location whose latitude and
        // longitude are 0, so that the next page's query comes back empty.
        Location lyon = VoyageApplication.getInstance().getLastLocation();
        VoyageApplication.getInstance().setLastKnownLocation(new Location(LocationManager.GPS_PROVIDER));
        TextView title = main.findViewById(R.id.empty_text_title);
        layout(main.findViewById(R.id.list));
        // The layout reaches the end of the list, and the delayed task for the next page runs with
        // the empty point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        idleUntil(() -> title.getText().toString().equals(main.getString(R.string.no_result)));
        // The Lyon location is restored before the retry, so the reload returns data again.
        VoyageApplication.getInstance().setLastKnownLocation(lyon);
        main.findViewById(R.id.ok_button).performClick();
        idleUntil(() -> adapter(main).getData().get(0) != null);
        // The retry must replace the list, not append the reloaded items to it.
        assertNoDuplicates(main);

        // With the backend stopped, the next page's call fails and the title switches to
        // no_location_home.
        backend.stop();
        layout(main.findViewById(R.id.list));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        idleUntil(() -> title.getText().toString().equals(main.getString(R.string.no_location_home)));
        startBackend();
        main.findViewById(R.id.ok_button).performClick();
        idleUntil(() -> adapter(main).getData().get(0) != null);
        assertNoDuplicates(main);
    }

    /**
     * Each key joins type and ID, so equal IDs of different types are not counted as duplicates.
     * Any repeated pair makes the set smaller than the list.
     */
    private static void assertNoDuplicates(MainActivity main) {
        HashSet<String> ids = new HashSet<>();
        for (MTA2Element element : adapter(main).getData()) {
            ids.add(element.getType() + " " + element.getID());
        }
        assertEquals(adapter(main).getData().size(), ids.size());
    }

    /** Launches the app in the given place and waits for the home list. */
    private static MainActivity home(double lat, double lon) throws InterruptedException {
        // The location is set before launch so that the first location read already sees it.
        setDeviceLocation(lat, lon);
        MainActivity main = FirstLaunchTest.launchAsFirstTimeUser();
        idleUntil(() -> main.findViewById(R.id.list) != null);
        return main;
    }

    private static HomeLayoutAdapter adapter(MainActivity main) {
        return (HomeLayoutAdapter) ((RecyclerView) main.findViewById(R.id.list)).getAdapter();
    }

    private static void layout(RecyclerView list) {
        // Exact 1080x1920 specs give the list a fixed screen-sized area, independent of the
        // activity's own layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
