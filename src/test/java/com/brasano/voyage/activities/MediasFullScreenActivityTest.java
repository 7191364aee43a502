/*
 * Robolectric test that tapping the second photo of POI 2001's media pager opens the full-screen
 * viewer at that photo, with a position counter that follows the pager and a credit caption.
 */
package com.brasano.voyage.activities;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;
import com.brasano.voyage.fragments.DatasheetPoiFragmentTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MediasFullScreenActivityTest extends AppTest {

    @Test
    public void tappedPhotoOpensFullScreenAtItsPlace() throws Exception {
        startBackend();
        DatasheetPoiActivity poi = DatasheetPoiFragmentTest.open(new Intent().putExtra("poi_id", "2001"));
        ((ViewPager) poi.findViewById(R.id.destination_medias_pager)).getChildAt(1).performClick();
        Intent intent = shadowOf(poi).getNextStartedActivity();
        MediasFullScreenActivity photos = Robolectric.buildActivity(MediasFullScreenActivity.class, intent).setup().get();
        ViewPager pager = photos.findViewById(R.id.pager);
        TextView number = photos.findViewById(R.id.pager_number);
        // Index 1 reads "2/2": the counter is one-based over two photos.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", number.getText().toString());

        // Turning back to index 0 must update the counter to "1/2" and show that photo's credit.
        pager.setCurrentItem(0);
        assertEquals("1/2", number.getText().toString());
        assertEquals("© Voyage", ((TextView) photos.findViewById(R.id.poi_image_srcname)).getText().toString());
    }
}
