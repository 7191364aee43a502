/*
 * Checks the list of activities around Lyon. Its rows load and open a datasheet titled after the
 * activity, resuming after the datasheet adds no rows, and a reused row clears the fields its new
 * activity lacks. Opening the list and tapping rows go through ListHotelsActivityTest's helpers,
 * and row texts are read with ListPoisActivityTest.rows.
 */
package com.brasano.voyage.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;
import com.brasano.voyage.adapters.viewholders.ActivityViewHolder;
import com.brasano.voyage.models.MTA2Activity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class ListActivitesActivityTest extends AppTest {

    @Test
    public void activitiesAroundAPlaceLoadOnceAndOpenTheirDatasheet() throws Exception {
        startBackend();
        ActivityController<ListActivitesActivity> controller = ListHotelsActivityTest.openAroundLyon(ListActivitesActivity.class);
        ListActivitesActivity activities = controller.get();
        RecyclerView list = activities.findViewById(R.id.lv_pois);
        assertEquals(Arrays.asList("Boat trip on the Saône", "Silk weaving workshop"), ListPoisActivityTest.rows(list, R.id.activity_name));
        DatasheetActivityActivity datasheet = ListHotelsActivityTest.openRow(activities, 0, DatasheetActivityActivity.class);
        assertEquals("Boat trip on the Saône", datasheet.getSupportActionBar().getTitle());

        // Back from the datasheet, the list resumes with its rows once.
        controller.pause().stop().restart().start().resume();
        idleUntilSettled();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aRecycledActivityRowShowsOnlyTheNewActivity() throws Exception {
        startBackend();
        RecyclerView list = ListHotelsActivityTest.openAroundLyon(ListActivitesActivity.class).get().findViewById(R.id.lv_pois);
        ListPoisActivityTest.layOut(list);
        View row = list.getChildAt(0);
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row);
        // The boat trip's row now shows an activity with no reviews, rating, price or duration.
        ((ActivityViewHolder) holder).bindSearchItemWithPoi(new Gson().fromJson("{\"display\":\"Bare\",\"nb_reviews\":-1}", MTA2Activity.class));
        assertEquals("", ((TextView) row.findViewById(R.id.activity_nb_reviews)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.activity_price)).getText().toString());
        assertEquals(0f, ((RatingBar) row.findViewById(R.id.activity_rating_bar)).getRating(), 0f);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.activity_duration_layout).getVisibility());
        // Back to the boat trip, its duration shows again.
        list.getAdapter().bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.activity_duration_layout).getVisibility());
    }
}
