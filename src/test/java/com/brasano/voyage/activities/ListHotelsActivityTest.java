/*
 * Checks the list of hotels around Lyon and holds helpers that other list tests share.
 * openAroundLyon builds a partner list activity with Lyon's coordinates and waits for its first
 * rows. openRow lays the list out, taps a row and builds the datasheet activity the tap started.
 * photoLoaded waits for pending work and reports which drawable resource a row's image came from.
 */
package com.brasano.voyage.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;
import com.brasano.voyage.adapters.viewholders.HotelViewHolder;
import com.brasano.voyage.models.MTA2Hotel;
import com.brasano.voyage.models.MTA2Coordinate;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ListHotelsActivityTest extends AppTest {

    @Test
    public void hotelsAroundAPlaceOpenTheirDatasheet() throws Exception {
        startBackend();
        Activity hotels = openAroundLyon(ListHotelsActivity.class).get();
        assertEquals(Arrays.asList("Hôtel des Canuts", "Auberge Presqu'île", "Les Chambres du Parc"),
                ListPoisActivityTest.rows(hotels.findViewById(R.id.lv_pois), R.id.hotel_name));
        assertEquals("Hôtel des Canuts", openRow(hotels, 0, DatasheetHotelActivity.class).getSupportActionBar().getTitle());
    }

    @Test
    public void aRecycledHotelRowShowsOnlyTheNewHotel() throws Exception {
        startBackend();
        Activity hotels = openAroundLyon(ListHotelsActivity.class).get();
        RecyclerView list = hotels.findViewById(R.id.lv_pois);
        ListPoisActivityTest.layOut(list);
        View row = list.getChildAt(0);
        // While its photo loads, the first hotel's row is taken by a hotel with no photo and no rating.
        ((HotelViewHolder) list.getChildViewHolder(row)).bindSearchItemWithHotel(new Gson().fromJson("{\"display\":\"Bare\",\"stars\":-1}", MTA2Hotel.class), hotels);
        assertEquals(0f, ((RatingBar) row.findViewById(R.id.hotel_rating_bar)).getRating(), 0f);
        assertEquals("", ((TextView) row.findViewById(R.id.hotel_review)).getText().toString());
        // The placeholder is checked only after everything settles. A photo load started for the
        // first hotel, had it landed late, would show here instead.
        assertEquals(R.drawable.recherche_resultat_sans_photo, photoLoaded(row.findViewById(R.id.hotel_image)));
    }

    /** Lets every photo load land, and gives the resource that the row's photo was made from. */
    static int photoLoaded(ImageView photo) throws InterruptedException {
        // Waits until pending tasks and main-looper work are done, so the drawable read next is
        // the final one.
        idleUntilSettled();
        // getCreatedFromResId gives the resource id the drawable was made from; callers compare it
        // with R.drawable values.
        return shadowOf(photo.getDrawable()).getCreatedFromResId();
    }

    /** Opens a list of partners around the centre of Lyon, as Lyon's datasheet does, and waits for its first page. */
    public static <T extends Activity> ActivityController<T> openAroundLyon(Class<T> type) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("coordinates", new MTA2Coordinate(4.8357, 45.764));
        ActivityController<T> list = Robolectric.buildActivity(type, intent).setup();
        RecyclerView rows = list.get().findViewById(R.id.lv_pois);
        // Waits only until the first rows are present; callers that need an exact count wait
        // again.
        idleUntil(() -> rows.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Taps a row of a list and starts the datasheet it opens. */
    public static <T extends CustomActivity> T openRow(Activity list, int row, Class<T> datasheet) {
        RecyclerView rows = list.findViewById(R.id.lv_pois);
        // Without a layout pass, the list has no child view at the given position to click.
        ListPoisActivityTest.layOut(rows);
        rows.getChildAt(row).performClick();
        // The tap only records an intent with Robolectric. The datasheet is built from that
        // intent, so it receives the same extras the list put in.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(datasheet.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(datasheet, intent).setup().get();
    }
}
