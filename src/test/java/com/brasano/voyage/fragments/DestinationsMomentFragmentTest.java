package com.brasano.voyage.fragments;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;
import com.brasano.voyage.activities.DatasheetDestinationActivity;
import com.brasano.voyage.activities.MainActivity;
import com.brasano.voyage.activities.MainActivityTest;
import com.brasano.voyage.models.MTA2Element;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DestinationsMomentFragmentTest extends AppTest {

    @Test
    public void discoverShowsTheDestinationsOfTheMomentAndATapOpensOne() throws Exception {
        startBackend();
        MainActivity main = MainActivityTest.launchWithLocationOff();
        main.findViewById(R.id.discover_button).performClick();
        idleUntil(() -> main.findViewById(R.id.list) != null && ((RecyclerView) main.findViewById(R.id.list)).getAdapter() != null);
        RecyclerView list = main.findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.poi_name)).getText().toString());
        }
        assertEquals(Arrays.asList("Lyon", "Annecy", "Porto"), names);

        list.getChildAt(1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DatasheetDestinationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("103", ((MTA2Element) next.getParcelableExtra("destination")).getID());
        Robolectric.buildActivity(DatasheetDestinationActivity.class, next).setup();
    }
}
