package com.brasano.voyage.activities;

import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;
import com.brasano.voyage.models.MTA2PathLight;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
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

    @Test
    public void walksShownOnTheMapKeepTheirCityAndSteps() throws Exception {
        startBackend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListParcoursActivity.class).putExtra("id_destination", "102");
        ListParcoursActivity walks = Robolectric.buildActivity(ListParcoursActivity.class, intent).setup().get();
        RecyclerView list = walks.findViewById(R.id.lv_pois);
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        shadowOf(walks).clickMenuItem(R.id.action_map);
        ArrayList<MTA2PathLight> paths = sent(shadowOf(walks).getNextStartedActivity()).getParcelableArrayListExtra("parcours_from_list");
        assertEquals("Lyon", paths.get(0).getCity());
        assertEquals(2, paths.get(0).getPois().get(1).getTags().size());
        assertEquals("Colline des Tisserands", paths.get(1).getPois().get(2).getName());
    }

    /** An intent as the started activity receives it: Android carries it in a parcel. */
    public static Intent sent(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        received.setExtrasClassLoader(AppTest.class.getClassLoader());
        return received;
    }
}
