package com.brasano.voyage;

import com.brasano.voyage.activities.VoyageApplication;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * The app as Robolectric starts it for each test. A device starts it in a new process, where Glide has no view tag id
 * yet; here the id of the test before is cleared only now, as Glide answers still arriving for that test's views read
 * it until the app starts again.
 */
public class TestVoyageApplication extends VoyageApplication {

    @Override
    public void onApplicationCreate() {
        try {
            AppTest.clear(ViewTarget.class, "tagId", null);
            AppTest.clear(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onApplicationCreate();
    }
}
