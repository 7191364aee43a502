/*
 * Inflates every layout file in the resource folder inside a themed activity, so that a layout
 * that fails to inflate under the app theme fails the test, named by its file.
 */
package com.brasano.voyage;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.brasano.voyage.activities.PhotosCreditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.assertNotNull;

public class LayoutsTest extends AppTest {

    @Test
    public void everyLayoutInflatesWithTheAppTheme() {
        // A fully set-up activity gives the inflater the app theme.
        PhotosCreditActivity activity = Robolectric.buildActivity(PhotosCreditActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (String file : new File("src/main/res/layout").list()) {
            // Dropping .xml gives the resource name, so ptr_footer.xml looks up layout ptr_footer.
            String name = file.replace(".xml", "");
            int id = activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
            // With attachToRoot true the parent FrameLayout is returned, and a layout that cannot
            // inflate throws here; the layout name is the assertion message.
            assertNotNull(name, inflater.inflate(id, new FrameLayout(activity), true));
        }
    }
}
