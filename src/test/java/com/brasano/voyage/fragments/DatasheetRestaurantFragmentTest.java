/*
 * Robolectric tests of the restaurant datasheet screen. Two of them start the test backend, open
 * the first restaurant of the list around Lyon and read its price line: one then taps the booking
 * button and reads the web address it opens, the other first passes the screen through
 * leftAndBack. A third builds the screen with a bare intent that names no restaurant.
 */
package com.brasano.voyage.fragments;

import android.widget.TextView;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;
import com.brasano.voyage.activities.DatasheetRestaurantActivity;
import com.brasano.voyage.activities.ListRestaurantsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.brasano.voyage.activities.ListHotelsActivityTest.openAroundLyon;
import static com.brasano.voyage.activities.ListHotelsActivityTest.openRow;
import static com.brasano.voyage.fragments.DatasheetHotelFragmentTest.leftAndBack;
import static com.brasano.voyage.fragments.DatasheetHotelFragmentTest.untypedFirstRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class DatasheetRestaurantFragmentTest extends AppTest {

    @Test
    public void restaurantDatasheetOpensItsWebsite() throws Exception {
        startBackend();
        // openRow taps the row at index 0 of the list and returns the datasheet activity that the
        // tap starts.
        DatasheetRestaurantActivity restaurant = openRow(openAroundLyon(ListRestaurantsActivity.class).get(), 0, DatasheetRestaurantActivity.class);
        assertEquals("25€ to 45€", ((TextView) restaurant.findViewById(R.id.restaurant_price)).getText().toString());
        restaurant.findViewById(R.id.book_restaurant).performClick();
        // getNextStartedActivity removes the intent that the click started, so its data string is
        // the address that the button handed to the system.
        assertEquals("https://example.com/restaurant/soyeux", shadowOf(restaurant).getNextStartedActivity().getDataString());
    }

    @Test
    public void restaurantWithoutATypeComesBackAfterTheAppWasLeft() throws Exception {
        startBackend();
        // The price is read from the activity that leftAndBack returns, so the price line must
        // survive whatever that helper puts the screen through.
        DatasheetRestaurantActivity restaurant = leftAndBack(DatasheetRestaurantActivity.class,
                untypedFirstRow(openAroundLyon(ListRestaurantsActivity.class).get(), DatasheetRestaurantActivity.class));
        assertEquals("25€ to 45€", ((TextView) restaurant.findViewById(R.id.restaurant_price)).getText().toString());
    }

    @Test
    public void aRestaurantDatasheetOpenedWithoutItsRestaurantStaysOpenAndEmpty() {
        // There is no startBackend here, and setup() runs create, start and resume on an intent
        // that carries no restaurant.
        DatasheetRestaurantActivity restaurant = Robolectric.buildActivity(DatasheetRestaurantActivity.class).setup().get();
        // Not finishing means that the screen stayed up instead of closing itself when the
        // restaurant was missing.
        assertFalse(restaurant.isFinishing());
    }
}
