package com.brasano.voyage.activities;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
