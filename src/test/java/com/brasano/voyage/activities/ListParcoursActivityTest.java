package com.brasano.voyage.activities;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ListParcoursActivityTest extends AppTest {

    @Test
    public void walksOfADestinationOpenTheirDatasheet() throws Exception {
        startBackend();
        ListParcoursActivity walks = Robolectric.buildActivity(ListParcoursActivity.class, lyon()).setup().get();
        RecyclerView list = walks.findViewById(R.id.lv_pois);
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("From the passages to the quays", "Gardens and lanterns by bike"), ListPoisActivityTest.rows(list, R.id.poi_name));

        list.getChildAt(0).performClick();
        Intent walk = shadowOf(walks).getNextStartedActivity();
        assertEquals(DatasheetParcoursActivity.class.getName(), walk.getComponent().getClassName());
        assertEquals("3001", walk.getStringExtra("parcours_id"));
    }

    @Test
    public void theLoadingRowOpensNothing() throws Exception {
        ListParcoursActivity walks = pagingWalks().get();
        RecyclerView list = walks.findViewById(R.id.lv_pois);
        ListPoisActivityTest.layOut(list);
        list.getChildAt(2).performClick();
        assertNull(shadowOf(walks).getNextStartedActivity());
    }

    @Test
    public void leavingWithinHalfASecondOfTheListEndIsQuiet() throws Exception {
        pagingWalks().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void aFailedLoadTellsTheUserAndHidesTheSpinner() throws Exception {
        ListParcoursActivity walks = Robolectric.buildActivity(ListParcoursActivity.class, lyon()).setup().get();
        idleUntil(() -> MapActivityTest.shown(walks.getWindow().getDecorView(), walks.getString(R.string.err_unknow_answer)));
        assertEquals(View.GONE, walks.findViewById(R.id.pb_loading).getVisibility());
    }

    /** Lyon's walks in pages of two, scrolled to the end of the first page: the next one is pending. */
    private ActivityController<ListParcoursActivity> pagingWalks() throws Exception {
        startBackend();
        ActivityController<ListParcoursActivity> walks = Robolectric.buildActivity(ListParcoursActivity.class, lyon()).create();
        walks.get().NB_ITEMS = 2;
        walks.start().resume().visible();
        RecyclerView list = walks.get().findViewById(R.id.lv_pois);
        idleUntil(() -> list.getAdapter().getItemCount() >= 2);
        ListPoisActivityTest.layOut(list);
        idleUntil(() -> list.getAdapter().getItemCount() == 3); // the loading row
        return walks;
    }

    private static Intent lyon() {
        return new Intent(RuntimeEnvironment.getApplication(), ListParcoursActivity.class).putExtra("nb_pois", 6)
                .putExtra("destination_name", "Lyon").putExtra("destination_country", "FR").putExtra("id_destination", "102");
    }
}
