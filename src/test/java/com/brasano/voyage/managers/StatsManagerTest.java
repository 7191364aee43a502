package com.brasano.voyage.managers;

import com.adobe.mobile.Analytics;
import com.brasano.voyage.AppTest;
import com.brasano.voyage.activities.WalkthroughActivity;
import com.brasano.voyage.rating.PreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

// Nothing answers at the analytics library's tracking server, and its offline tracking keeps each hit in its queue,
// which lives as long as the process: earlier tests' hits stay in it.
public class StatsManagerTest extends AppTest {

    @Test
    public void screensAreTrackedOnlyWhileTheStoredStatsAnswerIsYes() throws Exception {
        long before = Analytics.getQueueSize();
        PreferencesManager.getInstance().addTimedData("stats", "false");
        Robolectric.buildActivity(WalkthroughActivity.class).setup();
        Thread.sleep(1000);
        assertEquals(before, Analytics.getQueueSize());
        PreferencesManager.getInstance().addTimedData("stats", "true");
        Robolectric.buildActivity(WalkthroughActivity.class).setup();
        idleUntil(() -> Analytics.getQueueSize() > before);
        assertEquals(before + 1, Analytics.getQueueSize());
    }
}
