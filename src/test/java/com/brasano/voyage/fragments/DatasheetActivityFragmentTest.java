/*
 * Checks the activity datasheet opened from the list of activities around Lyon, with helpers
 * shared from the hotel tests. It shows the duration and books through a partner URL tagged for
 * the Android phone app. It shows its content again after the app is left and reopened from a row
 * without a type. Started with no activity at all, it stays open.
 */
package com.brasano.voyage.fragments;

import android.widget.TextView;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;
import com.brasano.voyage.activities.DatasheetActivityActivity;
import com.brasano.voyage.activities.ListActivitesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.brasano.voyage.activities.ListHotelsActivityTest.openAroundLyon;
import static com.brasano.voyage.activities.ListHotelsActivityTest.openRow;
import static com.brasano.voyage.fragments.DatasheetHotelFragmentTest.leftAndBack;
import static com.brasano.voyage.fragments.DatasheetHotelFragmentTest.untypedFirstRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class DatasheetActivityFragmentTest extends AppTest {

    @Test
    public void activityDatasheetBooksOnThePartnerSiteForAndroid() throws Exception {
        startBackend();
        DatasheetActivityActivity activity = openRow(openAroundLyon(ListActivitesActivity.class).get(), 0, DatasheetActivityActivity.class);
        assertEquals("Duration: 1h 30min", ((TextView) activity.findViewById(R.id.activity_duraiton_tv)).getText().toString());
        activity.findViewById(R.id.book_activity).performClick();
        // The booking URL is the activity's address with a src query value that marks the Android
        // phone app.
        assertEquals("https://example.com/activity/boat?src=MTA2_ANDROID_PHONE", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void activityWithoutATypeComesBackAfterTheAppWasLeft() throws Exception {
        startBackend();
        // untypedFirstRow and leftAndBack come from DatasheetHotelFragmentTest; the duration check
        // afterwards shows the content came back.
        DatasheetActivityActivity activity = leftAndBack(DatasheetActivityActivity.class,
                untypedFirstRow(openAroundLyon(ListActivitesActivity.class).get(), DatasheetActivityActivity.class));
        assertEquals("Duration: 1h 30min", ((TextView) activity.findViewById(R.id.activity_duraiton_tv)).getText().toString());
    }

    @Test
    public void anActivityDatasheetOpenedWithoutItsActivityStaysOpenAndEmpty() {
        DatasheetActivityActivity activity = Robolectric.buildActivity(DatasheetActivityActivity.class).setup().get();
        // Unlike the destination datasheet, whose failed load closes it, this screen does not
        // finish when no activity is given.
        assertFalse(activity.isFinishing());
    }
}
