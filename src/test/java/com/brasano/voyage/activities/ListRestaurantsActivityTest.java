/*
 * Robolectric tests of the restaurant list opened around a point near Lyon. They check that its
 * rows show the backend's restaurants and open their datasheet, and that a reused row view holder
 * clears the stars, price and guide left by an earlier restaurant. They also check that destroying
 * the screen while its next page is pending raises nothing in the next half second, and that a
 * failed load shows an error and hides the progress bar. Helpers from ListHotelsActivityTest,
 * ListPoisActivityTest and MapActivityTest open, lay out and inspect the screens, and aroundLyon
 * builds the launching intent.
 */
package com.brasano.voyage.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;
import com.brasano.voyage.adapters.RestaurantRecyclerViewListAdapter;
import com.brasano.voyage.adapters.viewholders.RestaurantViewHolder;
import com.brasano.voyage.models.MTA2Coordinate;
import com.brasano.voyage.models.MTA2Element;
import com.brasano.voyage.models.MTA2Restaurant;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ListRestaurantsActivityTest extends AppTest {

    @Test
    public void restaurantsAroundAPlaceOpenTheirDatasheet() throws Exception {
        startBackend();
        // The three names must come in this order; row 0 is then opened, and its datasheet's
        // action bar title must be that first name.
        Activity restaurants = ListHotelsActivityTest.openAroundLyon(ListRestaurantsActivity.class).get();
        assertEquals(Arrays.asList("Le Bouchon des Soyeux", "La Table du Marché", "Les Saveurs de Saône"),
                ListPoisActivityTest.rows(restaurants.findViewById(R.id.lv_pois), R.id.restaurant_name));
        assertEquals("Le Bouchon des Soyeux",
                ListHotelsActivityTest.openRow(restaurants, 0, DatasheetRestaurantActivity.class).getSupportActionBar().getTitle());
    }

    @Test
    public void aRecycledRestaurantRowShowsOnlyTheNewRestaurant() throws Exception {
        startBackend();
        Activity restaurants = ListHotelsActivityTest.openAroundLyon(ListRestaurantsActivity.class).get();
        RecyclerView list = restaurants.findViewById(R.id.lv_pois);
        // A RecyclerView creates its child rows only when laid out, so without this getChildAt(0)
        // would have no row to bind.
        ListPoisActivityTest.layOut(list);
        View row = list.getChildAt(0);
        RestaurantViewHolder holder = (RestaurantViewHolder) list.getChildViewHolder(row);
        // While its photo loads, the starred restaurant's row is taken by one with no photo, stars, prices or vintage.
        String bare = "{\"display\":\"Bare\",\"stars\":-1,\"cooking_type\":\"Bistro\"}";
        // The bare restaurant is bound over a row that showed a starred one, so each optional
        // field must be reset rather than keep the earlier value; stars is -1 and price, vintage
        // and photo are absent.
        holder.bindSearchItemWithRestaurant(new Gson().fromJson(bare, MTA2Restaurant.class), restaurants);
        assertBare(row);
        // Likewise as elements, the first with a photo still loading.
        holder.bindSearchItemWithElement(new Gson().fromJson("{\"display\":\"Full\",\"stars\":1,\"cooking_type\":\"Bistro\",\"millesime\":\"2019\",\"price_min\":25,"
                + "\"price_max\":45,\"media\":\"" + ((RestaurantRecyclerViewListAdapter) list.getAdapter()).getData().get(2).getImageURL() + "\"}", MTA2Element.class), restaurants);
        // The bare element is bound right after a full one whose photo URL is that of adapter item
        // 2, so the earlier photo load must not land on the row; the no-photo placeholder must be
        // what the image view ends with.
        holder.bindSearchItemWithElement(new Gson().fromJson(bare, MTA2Element.class), restaurants);
        assertBare(row);
        assertEquals(R.drawable.recherche_resultat_sans_photo,
                ListHotelsActivityTest.photoLoaded(row.findViewById(R.id.restaurant_image)));
    }

    /**
     * A bare row has no stars drawable and empty price and guide texts, the three fields the bare
     * JSON leaves out or sets to -1.
     */
    private static void assertBare(View row) {
        assertNull(((ImageView) row.findViewById(R.id.restaurant_stars)).getDrawable());
        assertEquals("", ((TextView) row.findViewById(R.id.restaurant_price)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.restaurant_guide)).getText().toString());
    }

    @Test
    public void leavingWithinHalfASecondOfTheListEndIsQuiet() throws Exception {
        startBackend();
        ActivityController<ListRestaurantsActivity> restaurants = Robolectric.buildActivity(ListRestaurantsActivity.class, aroundLyon()).create();
        // The page size is set to 3 after create, before start and resume, so a first page of
        // three restaurants fills the list and reaching its end asks for more.
        restaurants.get().NB_ITEMS = 3;
        RecyclerView list = restaurants.start().resume().visible().get().findViewById(R.id.lv_pois);
        idleUntil(() -> list.getAdapter().getItemCount() >= 3);
        ListPoisActivityTest.layOut(list);
        // A fourth item shows that laying the list out to its end asked for the next page.
        idleUntil(() -> list.getAdapter().getItemCount() == 4); // the loading row
        // The activity is torn down while that page is pending, and the main looper is then run
        // 500 ms on; the test passes only if nothing queued for that time throws.
        restaurants.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void aFailedLoadTellsTheUserAndHidesTheSpinner() throws Exception {
        // No startBackend here, so the restaurant load fails and the error text must appear under
        // the decor view.
        Activity restaurants = Robolectric.buildActivity(ListRestaurantsActivity.class, aroundLyon()).setup().get();
        idleUntil(() -> MapActivityTest.shown(restaurants.getWindow().getDecorView(), restaurants.getString(R.string.err_unknow_answer)));
        assertEquals(View.GONE, restaurants.findViewById(R.id.pb_loading).getVisibility());
    }

    private static Intent aroundLyon() {
        // This is the same point as the device location 45.764, 4.8357 used in other tests, with
        // the two numbers in the other order.
        return new Intent(RuntimeEnvironment.getApplication(), ListRestaurantsActivity.class).putExtra("coordinates", new MTA2Coordinate(4.8357, 45.764));
    }
}
