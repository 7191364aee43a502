/*
 * Checks the list of walks of a destination. Rows open their datasheet with the walk id, the map
 * action sends the walks with their city and steps, and recycled rows drop what their new item
 * lacks. The paging row opens nothing, leaving during paging is quiet, and a failed load shows an
 * error. lyon() builds the intent every test uses, openLyon waits for the two walks, and
 * pagingWalks sets a page size of two before the activity starts, so that reaching the end adds a
 * loading row.
 */
package com.brasano.voyage.activities;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;
import com.brasano.voyage.adapters.viewholders.ParcoursViewHolder;
import com.brasano.voyage.models.MTA2Element;
import com.brasano.voyage.models.MTA2PathLight;
import com.brasano.voyage.models.MTA2TagType;
import com.brasano.voyage.models.MTA2TransportType;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ListParcoursActivityTest extends AppTest {

    @Test
    public void walksOfADestinationOpenTheirDatasheet() throws Exception {
        startBackend();
        ListParcoursActivity walks = openLyon();
        RecyclerView list = walks.findViewById(R.id.lv_pois);
        assertEquals(Arrays.asList("From the passages to the quays", "Gardens and lanterns by bike"), ListPoisActivityTest.rows(list, R.id.poi_name));

        list.getChildAt(0).performClick();
        Intent walk = shadowOf(walks).getNextStartedActivity();
        assertEquals(DatasheetParcoursActivity.class.getName(), walk.getComponent().getClassName());
        assertEquals("3001", walk.getStringExtra("parcours_id"));
    }

    @Test
    public void walksShownOnTheMapKeepTheirCityAndSteps() throws Exception {
        startBackend();
        ListParcoursActivity walks = openLyon();
        shadowOf(walks).clickMenuItem(R.id.action_map);
        // The extras are read from a copy passed through a parcel. The walks' city, steps and tags
        // must therefore survive Parcelable writing and reading, not only sit in the original
        // Intent.
        ArrayList<MTA2PathLight> paths = sent(shadowOf(walks).getNextStartedActivity()).getParcelableArrayListExtra("parcours_from_list");
        assertEquals("Lyon", paths.get(0).getCity());
        assertEquals(2, paths.get(0).getPois().get(1).getTags().size());
        assertEquals("Colline des Tisserands", paths.get(1).getPois().get(2).getName());
    }

    /** An intent as the started activity receives it: Android carries it in a parcel. */
    public static Intent sent(Intent intent) {
        // Writing the intent into a parcel and reading it back copies every extra through its
        // Parcelable code.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data. It is rewound to 0, or
        // createFromParcel would start reading past what was written.
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // Bundle extras are unparcelled lazily with this class loader; without it, the app's
        // Parcelable classes may not be found when the extras are read.
        received.setExtrasClassLoader(AppTest.class.getClassLoader());
        return received;
    }

    @Test
    public void aRecycledWalkRowShowsOnlyItsNewItem() throws Exception {
        startBackend();
        RecyclerView list = openLyon().findViewById(R.id.lv_pois);
        ListPoisActivityTest.layOut(list);
        View row = list.getChildAt(0);
        ParcoursViewHolder holder = (ParcoursViewHolder) list.getChildViewHolder(row);
        // The first walk's row, on foot and without a city, now shows a site in a city, by bike, with its own tag.
        String site = "{\"display\":\"Site\",\"city\":\"Lyon\",\"tags\":[\"5\"],\"transport\":[\"3\"],\"distance\":1.5,\"stars\":-1}";
        holder.bindSearchItemWithElement(new Gson().fromJson(site, MTA2Element.class));
        assertEquals(View.VISIBLE, row.findViewById(R.id.poi_localite).getVisibility());
        assertEquals(MTA2TagType.Art.toString(), ((TextView) row.findViewById(R.id.poi_infos)).getText().toString());
        assertEquals(MTA2TransportType.ByBike.getDrawableFromType(), shadowOf(((ImageView) row.findViewById(R.id.poi_category)).getDrawable()).getCreatedFromResId());
        // Then a walk, and after the site again a site, neither with a place to measure a distance from.
        holder.bindSearchItemWithPath(new Gson().fromJson("{\"title\":\"Walk\",\"tags\":[],\"transport\":[\"1\"],\"stars\":-1}", MTA2PathLight.class));
        assertEquals("", ((TextView) row.findViewById(R.id.poi_distance)).getText().toString());
        // The site is bound again so that the text holds a distance before the bare element, which
        // has none, is bound.
        holder.bindSearchItemWithElement(new Gson().fromJson(site, MTA2Element.class));
        holder.bindSearchItemWithElement(new Gson().fromJson("{\"display\":\"Bare\",\"city\":\"\",\"tags\":[],\"transport\":[\"1\"],\"stars\":-1}", MTA2Element.class));
        assertEquals("", ((TextView) row.findViewById(R.id.poi_distance)).getText().toString());
    }

    /** Opens the walks of Lyon, as the "see all walks" button of its datasheet does, and waits for them. */
    private static ListParcoursActivity openLyon() throws InterruptedException {
        ListParcoursActivity walks = Robolectric.buildActivity(ListParcoursActivity.class, lyon()).setup().get();
        RecyclerView list = walks.findViewById(R.id.lv_pois);
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        return walks;
    }

    @Test
    public void theLoadingRowOpensNothing() throws Exception {
        // pagingWalks returns with three adapter items; position 2 is the loading row.
        ListParcoursActivity walks = pagingWalks().get();
        RecyclerView list = walks.findViewById(R.id.lv_pois);
        ListPoisActivityTest.layOut(list);
        list.getChildAt(2).performClick();
        assertNull(shadowOf(walks).getNextStartedActivity());
    }

    @Test
    public void leavingWithinHalfASecondOfTheListEndIsQuiet() throws Exception {
        // The activity is torn down while the next page is pending. Idling 500 ms then lets any
        // delayed step run after destroy, and the test passes as long as nothing throws.
        pagingWalks().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void aFailedLoadTellsTheUserAndHidesTheSpinner() throws Exception {
        // startBackend is not called in this test. It waits for the unknown-answer text anywhere
        // in the window, then checks that the spinner is gone.
        ListParcoursActivity walks = Robolectric.buildActivity(ListParcoursActivity.class, lyon()).setup().get();
        idleUntil(() -> MapActivityTest.shown(walks.getWindow().getDecorView(), walks.getString(R.string.err_unknow_answer)));
        assertEquals(View.GONE, walks.findViewById(R.id.pb_loading).getVisibility());
    }

    /** Lyon's walks in pages of two, scrolled to the end of the first page: the next one is pending. */
    private ActivityController<ListParcoursActivity> pagingWalks() throws Exception {
        startBackend();
        ActivityController<ListParcoursActivity> walks = Robolectric.buildActivity(ListParcoursActivity.class, lyon()).create();
        // NB_ITEMS is set in the gap between create and start, which the controller leaves open
        // here and setup() would not.
        walks.get().NB_ITEMS = 2;
        walks.start().resume().visible();
        RecyclerView list = walks.get().findViewById(R.id.lv_pois);
        // Waits for at least 2 because the loading row may already be there when this check runs.
        idleUntil(() -> list.getAdapter().getItemCount() >= 2);
        // Laying out makes the second and last row visible, the end of the list, and the next line
        // expects that to add a loading row.
        ListPoisActivityTest.layOut(list);
        idleUntil(() -> list.getAdapter().getItemCount() == 3); // the loading row
        return walks;
    }

    private static Intent lyon() {
        return new Intent(RuntimeEnvironment.getApplication(), ListParcoursActivity.class).putExtra("nb_pois", 6)
                .putExtra("destination_name", "Lyon").putExtra("destination_country", "FR").putExtra("id_destination", "102");
    }
}
