package com.brasano.voyage.managers;

import com.adobe.mobile.Config;
import com.brasano.voyage.AppTest;
import com.brasano.voyage.activities.WalkthroughActivity;
import com.brasano.voyage.rating.PreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;

// The analytics library has no configuration in the app, so its hits go nowhere; with its debug log on, it logs each
// hit that it queues, which shows whether the app tracked a screen.
public class StatsManagerTest extends AppTest {

    @Test
    public void screensAreTrackedOnlyWhileTheStoredStatsAnswerIsYes() throws Exception {
        Config.setDebugLogging(true);
        PreferencesManager.getInstance().addTimedData("stats", "false");
        Robolectric.buildActivity(WalkthroughActivity.class).setup();
        PreferencesManager.getInstance().addTimedData("stats", "true");
        Robolectric.buildActivity(WalkthroughActivity.class).setup();
        idleUntil(() -> hits("tourism.walkthrough") > 0);
        assertEquals(1, hits("tourism.walkthrough"));
        Config.setDebugLogging(false);
    }

    private static long hits(String state) {
        return ShadowLog.getLogsForTag("ADBMobile").stream()
                .filter(log -> log.msg.contains("Request Queued") && log.msg.contains("pageName=" + state + "&")).count();
    }
}
