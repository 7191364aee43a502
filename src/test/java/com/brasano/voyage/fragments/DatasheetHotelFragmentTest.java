package com.brasano.voyage.fragments;

import android.widget.TextView;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;
import com.brasano.voyage.activities.DatasheetHotelActivity;
import com.brasano.voyage.activities.ListHotelsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.brasano.voyage.activities.ListHotelsActivityTest.openAroundLyon;
import static com.brasano.voyage.activities.ListHotelsActivityTest.openRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class DatasheetHotelFragmentTest extends AppTest {

    @Test
    public void hotelDatasheetBooksOnThePartnerSiteWithTheAppsAffiliateId() throws Exception {
        startBackend();
        DatasheetHotelActivity hotel = openRow(openAroundLyon(ListHotelsActivity.class).get(), 0, DatasheetHotelActivity.class);
        assertEquals("Superb, 8.6", ((TextView) hotel.findViewById(R.id.hotel_review)).getText().toString());
        assertEquals("5 rue des Canuts, 69001 Lyon", ((TextView) hotel.findViewById(R.id.hotel_adresse)).getText().toString());
        hotel.findViewById(R.id.book_hotel).performClick();
        assertEquals("https://example.com/hotel/canuts?aid=1146876", shadowOf(hotel).getNextStartedActivity().getDataString());
    }

    @Test
    public void aHotelDatasheetOpenedWithoutItsHotelStaysOpenAndEmpty() {
        DatasheetHotelActivity hotel = Robolectric.buildActivity(DatasheetHotelActivity.class).setup().get();
        assertFalse(hotel.isFinishing());
    }
}
