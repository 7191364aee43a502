/*
 * Robolectric tests of the hotel datasheet reached from the first row of the hotels list around
 * Lyon: its review and address texts, its booking link, the size its photos are decoded at, its
 * restore after the screen was left, and an open with no extras at all. Tests that need data start
 * the backend first, then open the list and its row through helpers shared with the list's own
 * tests. The static helpers can be reused: untypedFirstRow edits the partner JSON carried by a
 * row's intent, leftAndBack sends saved state through a Parcel before building a second instance,
 * and assertFirstPhotoFitsThePager is also called by the walk and site datasheet tests.
 */
package com.brasano.voyage.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;
import com.brasano.voyage.activities.CustomActivity;
import com.brasano.voyage.activities.DatasheetHotelActivity;
import com.brasano.voyage.activities.ListHotelsActivity;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static com.brasano.voyage.activities.ListHotelsActivityTest.openAroundLyon;
import static com.brasano.voyage.activities.ListHotelsActivityTest.openRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class DatasheetHotelFragmentTest extends AppTest {

    @Test
    public void hotelDatasheetBooksOnThePartnerSiteWithTheAppsAffiliateId() throws Exception {
        startBackend();
        // openRow with index 0 yields the DatasheetHotelActivity started for the list's first
        // hotel, so the texts below are those of that hotel.
        DatasheetHotelActivity hotel = openRow(openAroundLyon(ListHotelsActivity.class).get(), 0, DatasheetHotelActivity.class);
        assertEquals("Superb, 8.6", ((TextView) hotel.findViewById(R.id.hotel_review)).getText().toString());
        assertEquals("5 rue des Canuts, 69001 Lyon", ((TextView) hotel.findViewById(R.id.hotel_adresse)).getText().toString());
        // Booking leaves the app: the click starts an activity that the shadow records instead of
        // launching, and its data URI must carry the app's aid query parameter.
        hotel.findViewById(R.id.book_hotel).performClick();
        assertEquals("https://example.com/hotel/canuts?aid=1146876", shadowOf(hotel).getNextStartedActivity().getDataString());
    }

    @Test
    public void hotelWithoutATypeComesBackAfterTheAppWasLeft() throws Exception {
        startBackend();
        // The intent comes from the real list but its partner JSON has lost its type, so the
        // restore below must rebuild the screen without that field.
        Intent intent = untypedFirstRow(openAroundLyon(ListHotelsActivity.class).get(), DatasheetHotelActivity.class);
        DatasheetHotelActivity hotel = leftAndBack(DatasheetHotelActivity.class, intent);
        assertEquals("Hôtel des Canuts", ((TextView) hotel.findViewById(R.id.hotel_name)).getText().toString());
    }

    /** The datasheet intent of a list's first row, for a partner whose JSON has no type. */
    public static Intent untypedFirstRow(Activity list, Class<? extends CustomActivity> datasheet) {
        Intent intent = openRow(list, 0, datasheet).getIntent();
        // The poi_id extra holds the whole partner as a JSON string, not just an id, so it is
        // parsed to drop one field.
        JsonObject partner = new JsonParser().parse(intent.getStringExtra("poi_id")).getAsJsonObject();
        partner.remove("type");
        // putExtra overwrites the old poi_id value and returns the same intent, so the caller gets
        // the row's intent carrying the edited JSON.
        return intent.putExtra("poi_id", partner.toString());
    }

    /** A screen left and brought back: Android keeps its state in a parcel meanwhile. */
    public static <T extends Activity> T leftAndBack(Class<T> type, Intent intent) {
        // setup runs the screen up to resumed and visible, so the first instance is fully shown
        // before it is left.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        Bundle state = new Bundle();
        // Pause, stop, then save follows a screen sent to the background; the state is written
        // into the given bundle.
        screen.pause().stop().saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        // Writing the bundle out and reading it back flattens every Parcelable in it, so a model
        // that cannot survive a parcel fails here rather than passing on shared object references.
        state.writeToParcel(parcel, 0);
        // Rewinding after the write is needed; without it createFromParcel would start reading at
        // the end of the data.
        parcel.setDataPosition(0);
        Bundle kept = Bundle.CREATOR.createFromParcel(parcel);
        // A bundle read from a parcel needs a class loader that knows the app's Parcelable classes
        // before its values can be unpacked.
        kept.setClassLoader(AppTest.class.getClassLoader());
        // A second activity built from the same intent and set up with the parcelled bundle as its
        // saved state plays the screen coming back.
        return Robolectric.buildActivity(type, intent).setup(kept).get();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void hotelPhotosAreDecodedAtThePagersHeight() throws Exception {
        startBackend();
        assertFirstPhotoFitsThePager(openRow(openAroundLyon(ListHotelsActivity.class).get(), 0, DatasheetHotelActivity.class));
    }

    /** Waits for the first photo of a datasheet and checks that it is decoded at the height of its pager. */
    public static void assertFirstPhotoFitsThePager(Activity sheet) throws InterruptedException {
        ViewPager photos = sheet.findViewById(R.id.destination_medias_pager);
        // Glide loads asynchronously; the wait ends only once the pager's first child holds a
        // decoded bitmap drawable, not an empty view or another drawable.
        idleUntil(() -> photos.getChildCount() > 0 && ((ImageView) photos.getChildAt(0)).getDrawable() instanceof GlideBitmapDrawable);
        // The bitmap height must equal the pager's layout height in pixels, which shows the photo
        // was decoded to fit the pager rather than at its source size.
        assertEquals(photos.getLayoutParams().height, ((GlideBitmapDrawable) ((ImageView) photos.getChildAt(0)).getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void aHotelDatasheetOpenedWithoutItsHotelStaysOpenAndEmpty() {
        // Built with no intent extras, so no hotel is given; the test only requires that the
        // activity does not finish itself.
        DatasheetHotelActivity hotel = Robolectric.buildActivity(DatasheetHotelActivity.class).setup().get();
        assertFalse(hotel.isFinishing());
    }
}
