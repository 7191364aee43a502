/*
 * Tests of the rating dialog across several launches. launchedHoursAgo writes earlier launch
 * timestamps, so that building MainActivity adds a fourth launch. dialog() drains the looper and
 * returns the dialog of the RatingDialogFragment found by its tag, or null. answer() checks the
 * question shown and clicks a button. Each test then reads the stored RatingState ordinal, the
 * started intent or the toast, and builds a new MainActivity as the next launch.
 */
package com.brasano.voyage.rating;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;
import com.brasano.voyage.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppRatingLifeCycleTest extends AppTest {

    /**
     * Milliseconds in one hour; for example, 24 hours ago is the current time minus 86,400,000.
     */
    private static final long HOUR = 3600 * 1000L;
    private final PreferencesManager preferences = PreferencesManager.getInstance();

    @Test
    public void satisfiedUserOnTheFourthLaunchIsSentToTheStore() {
        // Launches 72, 48 and 24 hours ago, plus the one that setup() adds, make four launches
        // within three days.
        launchedHoursAgo(72, 48, 24);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A count of four shows that the launch itself recorded a timestamp next to the three
        // written beforehand.
        assertEquals(4, preferences.loadLastLaunchTimestampList().size());

        answer(main, R.string.new_rating_did_satisfy, DialogInterface.BUTTON_POSITIVE);
        assertEquals(RatingState.SATISFIED.ordinal(), preferences.loadRatingState());
        answer(main, R.string.new_rating_did_rate_app, DialogInterface.BUTTON_POSITIVE);
        assertEquals(RatingState.SATISFIED_RATED.ordinal(), preferences.loadRatingState());
        assertEquals("market://details?id=com.brasano.voyage", shadowOf(main).getNextStartedActivity().getDataString());

        // After the user has rated, a further launch shows no dialog.
        assertNull(dialog(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    @Test
    public void unsatisfiedUserIsAskedForFeedbackByMail() {
        launchedHoursAgo(72, 48, 24);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        answer(main, R.string.new_rating_did_satisfy, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(RatingState.UNSATISFIED.ordinal(), preferences.loadRatingState());
        answer(main, R.string.new_rating_did_improve, DialogInterface.BUTTON_POSITIVE);
        assertEquals(RatingState.UNSATISFIED_FEEDBACK.ordinal(), preferences.loadRatingState());
        // The started intent wraps the mail intent under EXTRA_INTENT, the way a chooser does, so
        // the recipients and subject are read from the inner intent.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{main.getString(R.string.mtp_mail)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback: Contact us 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void laterAsksAgainAfterThreeDaysAndNoStopsAsking() {
        launchedHoursAgo(72, 48, 24);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        answer(main, R.string.new_rating_did_satisfy, DialogInterface.BUTTON_POSITIVE);
        answer(main, R.string.new_rating_did_rate_app, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(RatingState.SATISFIED_RATE_LATER.ordinal(), preferences.loadRatingState());
        // Straight after "later", the next launch does not ask again.
        assertNull(dialog(Robolectric.buildActivity(MainActivity.class).setup().get()));

        preferences.removeAllPreviousLaunchTimestamp();
        // The launch history is replaced with four launches, the newest 73 hours ago, which is
        // just past the three-day wait. The next launch opens directly on the rate question,
        // because the user's answer to the satisfaction question is already stored.
        launchedHoursAgo(144, 120, 96, 73);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        answer(main, R.string.new_rating_did_rate_app, DialogInterface.BUTTON_NEGATIVE);
        // Answering no records SATISFIED_NO_RATING and shows the thanks toast.
        assertEquals(RatingState.SATISFIED_NO_RATING.ordinal(), preferences.loadRatingState());
        assertEquals(main.getString(R.string.new_rating_thanks), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void satisfiedUserWhoTapsLaterTwiceIsStillAskedToRate() {
        launchedHoursAgo(72, 48, 24);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        answer(main, R.string.new_rating_did_satisfy, DialogInterface.BUTTON_POSITIVE);
        answer(main, R.string.new_rating_did_rate_app, DialogInterface.BUTTON_NEUTRAL);
        preferences.removeAllPreviousLaunchTimestamp();
        launchedHoursAgo(144, 120, 96, 73);
        answer(Robolectric.buildActivity(MainActivity.class).setup().get(), R.string.new_rating_did_rate_app, DialogInterface.BUTTON_NEUTRAL);
        // A second "later" keeps the state at SATISFIED_RATE_LATER, so the user can still be asked
        // again.
        assertEquals(RatingState.SATISFIED_RATE_LATER.ordinal(), preferences.loadRatingState());
    }

    @Test
    public void launchesSpreadOverMoreThanTenDaysDoNotAsk() {
        // Launches 12 days, 11 days and 1 day ago, plus the current one, make four launches, but
        // they span more than ten days.
        launchedHoursAgo(12 * 24, 11 * 24, 24);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(4, preferences.loadLastLaunchTimestampList().size());
        assertNull(dialog(main));
    }

    private void launchedHoursAgo(long... hours) {
        for (long ago : hours) {
            preferences.addLaunchTimestamp(System.currentTimeMillis() - ago * HOUR);
        }
    }

    private static AlertDialog dialog(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        RatingDialogFragment fragment = (RatingDialogFragment) main.getSupportFragmentManager().findFragmentByTag(RatingDialogFragment.TAG);
        // Null when no fragment has the tag, so assertNull on the result means that no rating
        // dialog was shown.
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    /** Checks that the rating dialog asks the given question and answers it. */
    private static void answer(MainActivity main, int question, int button) {
        AlertDialog dialog = dialog(main);
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(question), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        // The looper is drained so that the click's effects, such as the state write, the next
        // dialog or the started intent, are in place before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
