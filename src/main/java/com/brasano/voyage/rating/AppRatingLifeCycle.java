/*
 * Runs the in-app rating flow as a state machine on RatingState, persisted by ordinal through
 * PreferencesManager. startRatingRequestProcess records a launch per session and decides whether
 * to show the first satisfaction dialog or the follow-up dialog. The dialog's yes, no and later
 * answers arrive through RatingListener and move the state forward with updateRatingState, which
 * saves it and reports it to AppRatingStatisticsHelper. Yes on the follow-up opens the store or a
 * feedback mail; later postpones asking by 72 hours.
 */
package com.brasano.voyage.rating;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.brasano.voyage.R;
import com.brasano.voyage.activities.CustomActivity;
import com.brasano.voyage.utils.LifeCycle;
import com.brasano.voyage.utils.Utils;

import java.util.List;

public class AppRatingLifeCycle extends LifeCycle<FragmentActivity> implements Parcelable, RatingListener {


    public final static String APP_RATING_STATE_KEY = "APP_RATING_STATE";

    /**
     * 1000*60*60*24 gives 86,400,000 ms.
     */
    public final static String LAST_INTERSTITIAL_DISPLAY_TIME = "lastInterstitialDisplayTime";

    /**
     * Number of ms in a day. ms --ms in s -- s in min -- 60 min in
     * h -- 24 h in d
     */
    public final static int MS_IN_A_DAY = 1000 * 60 * 60 * 24;
    /**
     * Combined with MS_IN_A_DAY as a long product: 10 × 86,400,000 = 864,000,000 ms.
     */
    private static final long TIME_INTERVAL_IN_DAYS = 10;
    /**
     * Duration of a session in ms.
     */
    public static final int SESSION_DURATION = 1000 * 60 * 1;
    /**
     * Time in ms after postponed asking.
     */
    public final static int POSTPONE_TIME_AFTER_ASKING = 259200000; // 72h

    /**
     * A shown dialog is later found by its "RATING_DIALOG" tag through the fragment manager, not
     * through this field.
     */
    RatingDialog dialog;

    /**
     * Only the Context constructor sets this; an instance rebuilt from a Parcel keeps it null, so
     * both show methods skip displaying a dialog.
     */
    private Context context;

    private RatingState ratingState = RatingState.NOT_YET_ASKED;

    /**
     * These View listeners forward clicks to the same handlers that the RatingListener callbacks
     * at the bottom of the class use.
     */
    private View.OnClickListener buttonLaterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickOnLaterButton();
        }
    };

    private View.OnClickListener buttonNoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickOnNoButton();
        }
    };

    private View.OnClickListener buttonYesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickOnYesButton();
        }
    };

    public AppRatingLifeCycle(Context context) {
        this.context = context;
        // Stored values are enum ordinals, so reordering RatingState constants would change what
        // saved states decode to.
        ratingState = RatingState.fromValue(PreferencesManager.getInstance().loadRatingState());
    }

    public AppRatingLifeCycle(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        ratingState = RatingState.fromValue(in.readInt());
    }

    RatingState getRatingState() {
        return ratingState;
    }

    @Override
    public void onStop(FragmentActivity act) {
        // Saves the state again on stop, so it persists even when no answer was given in this
        // session.
        PreferencesManager.getInstance().saveRatingState(ratingState.ordinal());
        super.onStop(act);
    }

    @Override
    public void onDestroy(FragmentActivity act) {
        super.onDestroy(act);
    }

    /**
     * Casting context to CustomActivity throws if it is another type or null; the catch logs it,
     * and nothing is dismissed.
     */
    private void dismissDialog() {
        try {
            RatingDialogFragment ratingDialogFrag = (RatingDialogFragment) ((CustomActivity) context)
                    .getSupportFragmentManager()
                    .findFragmentByTag("RATING_DIALOG");
            // Dismisses only a fragment that is attached and not already leaving, which avoids
            // dismissing twice.
            if (ratingDialogFrag != null && !ratingDialogFrag.isRemoving() && ratingDialogFrag.isAdded())
                ratingDialogFrag.dismiss();
        } catch (Exception e) {
            Log.i("AppRatingLifeCycle", "dismissDialog - Exception :" + e.getMessage());
        }
    }

    /**
     * Start process to ask user to rate
     */
    public void startRatingRequestProcess() {
        // Any exception in this flow is logged and dropped, so the rating prompt can never
        // interrupt the caller.
        try {
            long lastLaunchTimestamp = PreferencesManager.getInstance().loadLastRatingTimestamp();
            boolean isNewSession = isNewSession(lastLaunchTimestamp);
            boolean didUserChooseLater = didUserChooseLater();

            // Launches are not recorded while the user is in a "later" state; clickOnLaterButton
            // records one itself when it is clicked in a new session.
            if (isNewSession && !didUserChooseLater)
                PreferencesManager.getInstance().addLaunchTimestamp(getCurrentTimestamp());

            // Receives the timestamp loaded before the launch was added, so the 72-hour check
            // measures from the previous value.
            showRatingDialogIfNeeded(lastLaunchTimestamp);
        } catch (Exception e) {
            Log.i("AppRatingLifeCycle", "startRatingRequestProcess - Exception :" + e.getMessage());
        }
    }

    boolean isNewSession(long lastLaunchTimestamp) {
        // Strictly greater: with the last timestamp at 1,000,000 ms, a new session starts only
        // once now exceeds 1,060,000 ms.
        return getCurrentTimestamp() - lastLaunchTimestamp > SESSION_DURATION;
    }

    long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }

    private void showRatingDialogIfNeeded(long lastLaunchTimestamp) {
        // The else binds to the inner if: once rating is due, NOT_YET_ASKED always gets the
        // satisfaction dialog and any other state needs shouldAskForRatingAgain.
        if (shouldAskForRating())
            if (isFirstTimeAskingForSatisfaction())
                showAskForUserSatisfactionDialog();
            else if (shouldAskForRatingAgain(lastLaunchTimestamp))
                showAskForUserFeedbackDialog();
    }

    private boolean shouldAskForRating() {
        return hasUsedAppEnough() && !hasAlreadyAnswered();
    }

    boolean isFirstTimeAskingForSatisfaction() {
        return ratingState == RatingState.NOT_YET_ASKED;
    }

    private void showAskForUserSatisfactionDialog() {
        // The statistic is tracked before the context check, so it is recorded even when no dialog
        // can be shown.
        AppRatingStatisticsHelper.displaySatisfactionDialog();
        if (context != null) {
            // Closes any rating dialog that is still open, so only one fragment with the tag
            // exists.
            dismissDialog();
            RatingDialogFragment ratingDialogFrag = new RatingDialogFragment();
            ratingDialogFrag.setMessage(((CustomActivity) context).getString(R.string.new_rating_did_satisfy));
            ratingDialogFrag.setType(0L);
            ratingDialogFrag.setListener(this);
            ratingDialogFrag.show(((CustomActivity) context).getSupportFragmentManager(), "RATING_DIALOG");
        }
    }

    private boolean shouldAskForRatingAgain(long lastLaunchTimestamp) {
        // && binds tighter than ||, so this is (later chosen and 72 h elapsed) or a first answer
        // whose follow-up was never answered; a SATISFIED state asks again at once, with no
        // waiting.
        return didUserChooseLater() && isItTimeToAskAgain(lastLaunchTimestamp) || wasRatingInterrupt();
    }

    private void showAskForUserFeedbackDialog() {
        RatingDialogFragment ratingDialogFrag;
        String message = "";
        if (context != null) {
            dismissDialog();
            ratingDialogFrag = new RatingDialogFragment();
            // Users who said they were satisfied are asked to rate the app; every other state gets
            // the improvement-feedback wording.
            if (ratingState == RatingState.SATISFIED || ratingState == RatingState.SATISFIED_RATE_LATER)
                message = ((CustomActivity) context).getString(R.string.new_rating_did_rate_app);
            else
                message = ((CustomActivity) context).getString(R.string.new_rating_did_improve);
            ratingDialogFrag.setMessage(message);
            ratingDialogFrag.setType(1L);
            ratingDialogFrag.setListener(this);
            ratingDialogFrag.show(((CustomActivity) context).getSupportFragmentManager(), "RATING_DIALOG");
        }
    }

    boolean hasUsedAppEnough() {
        List<Long> lastLaunchesTimestamp = PreferencesManager.getInstance().loadLastLaunchTimestampList();
        // Example: five stored launches whose entry at index 0 is within the last 10 days passes;
        // exactly three launches fails, whatever their times.
        return lastLaunchesTimestamp.size() > AppRatingConstants.MIN_LAUNCHES_BEFORE_RATING && doTheLastLaunchesCount
                (lastLaunchesTimestamp);
    }

    boolean hasAlreadyAnswered() {
        // Any of these four states is final, so shouldAskForRating stops every further prompt.
        return ratingState == RatingState.SATISFIED_RATED
                || ratingState == RatingState.SATISFIED_NO_RATING
                || ratingState == RatingState.UNSATISFIED_FEEDBACK
                || ratingState == RatingState.UNSATISFIED_NO_FEEDBACK;
    }

    private boolean didUserChooseLater() {
        return ratingState == RatingState.SATISFIED_RATE_LATER || ratingState == RatingState.UNSATISFIED_SEND_FEEDBACK_LATER;
    }

    boolean isItTimeToAskAgain(long lastLaunchTimestamp) {
        // Uses >=, so exactly 259,200,000 ms after the stored timestamp is already enough.
        return getCurrentTimestamp() - lastLaunchTimestamp >= POSTPONE_TIME_AFTER_ASKING;
    }

    private boolean wasRatingInterrupt() {
        return ratingState == RatingState.UNSATISFIED || ratingState == RatingState.SATISFIED;
    }

    /**
     * Check if the last launches count
     *
     * @param lastLaunchTimestamps List of last launches timestamp
     * @return boolean check if the last launches count
     */
    boolean doTheLastLaunchesCount(List<Long> lastLaunchTimestamps) {
        long timeIntervalStart = getCurrentTimestamp() - (TIME_INTERVAL_IN_DAYS * MS_IN_A_DAY);
        // Only the entry at index 0 is checked: with now = 1,000,000,000 the limit is 136,000,000,
        // so an entry of 200,000,000 counts and 100,000,000 does not.
        return lastLaunchTimestamps.get(0) > timeIntervalStart;
    }

    private void clickOnYesButton() {
        // On the first dialog, yes marks the user satisfied and chains straight into the follow-up
        // dialog, which then asks for a store rating.
        if (ratingState == RatingState.NOT_YET_ASKED) {
            updateRatingState(RatingState.SATISFIED);
            showAskForUserFeedbackDialog();
        } else if (ratingState == RatingState.SATISFIED || ratingState == RatingState.SATISFIED_RATE_LATER) {
            updateRatingState(RatingState.SATISFIED_RATED);
            dismissDialog();
            Utils.launchMarket(context);
        } else {
            updateRatingState(RatingState.UNSATISFIED_FEEDBACK);
            dismissDialog();
            MailSender.sendMailIntent(context);
        }
    }

    private void updateRatingState(RatingState newRatingState) {
        ratingState = newRatingState;
        // Each change is saved at once and tracked, so a crash before onStop keeps the new state.
        PreferencesManager.getInstance().saveRatingState(ratingState.ordinal());
        AppRatingStatisticsHelper.appRating(ratingState);
    }

    private void clickOnNoButton() {
        // On the first dialog, no marks the user unsatisfied and opens the follow-up dialog with
        // the improvement wording.
        if (ratingState == RatingState.NOT_YET_ASKED) {
            updateRatingState(RatingState.UNSATISFIED);
            showAskForUserFeedbackDialog();
        } else {
            dismissDialog();
            // The thanks toast appears for every non-first answer, including states already final;
            // those states fall through the switch unchanged.
            generateToastMessage();
            switch (ratingState) {
                case SATISFIED:
                case SATISFIED_RATE_LATER:
                    updateRatingState(RatingState.SATISFIED_NO_RATING);
                    break;
                case UNSATISFIED:
                case UNSATISFIED_SEND_FEEDBACK_LATER:
                    updateRatingState(RatingState.UNSATISFIED_NO_FEEDBACK);
                    break;
                case NOT_YET_ASKED:
                case SATISFIED_NO_RATING:
                case SATISFIED_RATED:
                case UNSATISFIED_FEEDBACK:
                case UNSATISFIED_NO_FEEDBACK:
                default:
            }
        }
    }

    private void generateToastMessage() {
        Toast.makeText(context, R.string.new_rating_thanks, Toast.LENGTH_LONG).show();
    }

    private void clickOnLaterButton() {
        // Any state other than the two satisfied ones, NOT_YET_ASKED included, becomes
        // UNSATISFIED_SEND_FEEDBACK_LATER.
        if (ratingState == RatingState.SATISFIED || ratingState == RatingState.SATISFIED_RATE_LATER) {
            updateRatingState(RatingState.SATISFIED_RATE_LATER);
        } else {
            updateRatingState(RatingState.UNSATISFIED_SEND_FEEDBACK_LATER);
        }

        dismissDialog();
        long lastLaunchTimestamp = PreferencesManager.getInstance().loadLastRatingTimestamp();
        boolean isNewSession = isNewSession(lastLaunchTimestamp);
        // Records the launch that startRatingRequestProcess skips while a "later" state is set.
        if (isNewSession)
            PreferencesManager.getInstance().addLaunchTimestamp(getCurrentTimestamp());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the rating state crosses the parcel; the context does not.
        dest.writeInt(ratingState.ordinal());
    }

    public static final Parcelable.Creator<AppRatingLifeCycle> CREATOR = new Parcelable.Creator<AppRatingLifeCycle>() {
        public AppRatingLifeCycle createFromParcel(Parcel in) {
            return new AppRatingLifeCycle(in);
        }

        public AppRatingLifeCycle[] newArray(int size) {
            return new AppRatingLifeCycle[size];
        }
    };

    /***************************************
     * RatingListener
     *************************************/
    @Override
    public void onYesClickListener() {
        clickOnYesButton();
    }

    @Override
    public void onLaterClickListener() {
        clickOnLaterButton();
    }

    @Override
    public void onNoClickListener() {
        clickOnNoButton();
    }
}
