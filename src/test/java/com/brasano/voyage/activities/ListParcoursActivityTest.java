package com.brasano.voyage.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ListParcoursActivityTest extends AppTest {

    @Test
    public void walksOfADestinationOpenTheirDatasheet() throws Exception {
        startBackend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListParcoursActivity.class).putExtra("nb_pois", 6)
                .putExtra("destination_name", "Lyon").putExtra("destination_country", "FR").putExtra("id_destination", "102");
        ListParcoursActivity walks = Robolectric.buildActivity(ListParcoursActivity.class, intent).setup().get();
        RecyclerView list = walks.findViewById(R.id.lv_pois);
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("From the passages to the quays", "Gardens and lanterns by bike"), ListPoisActivityTest.rows(list, R.id.poi_name));

        list.getChildAt(0).performClick();
        Intent walk = shadowOf(walks).getNextStartedActivity();
        assertEquals(DatasheetParcoursActivity.class.getName(), walk.getComponent().getClassName());
        assertEquals("3001", walk.getStringExtra("parcours_id"));
    }
}
