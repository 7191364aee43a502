/*
 * Turns rating-flow events into tracking keys sent to StatsManager: appRating maps each
 * RatingState reached through updateRatingState to one key, and displaySatisfactionDialog tracks
 * the opening of the first dialog.
 */
package com.brasano.voyage.rating;

import android.text.TextUtils;

import com.brasano.voyage.managers.StatsManager;

public class AppRatingStatisticsHelper {

    private static final String APP_RATE_ASK_SATISFIED = "app.rate.ask.satisfied";
    private static final String APP_RATE_ASK_IDEA = "app.rate.ask.idea";
    private static final String APP_RATE_ASK_RATING = "app.rate.ask.rating";
    private static final String APP_RATE_ASK_IDEA_LATER = "app.rate.ask.idea.later";
    private static final String APP_RATE_ASK_IDEA_YES = "app.rate.ask.idea.yes";
    private static final String APP_RATE_ASK_IDEA_NO = "app.rate.ask.idea.no";
    private static final String APP_RATE_ASK_RATING_LATER = "app.rate.ask.rating.later";
    private static final String APP_RATE_ASK_RATING_YES = "app.rate.ask.rating.yes";
    private static final String APP_RATE_ASK_RATING_NO = "app.rate.ask.rating.no";

    public static void appRating(RatingState ratingState) {
        String stateForStatistics = null;
        // Every state except NOT_YET_ASKED maps to its own key; first answers map to the
        // ask.rating or ask.idea prompts, and final or postponed answers map to the yes, no or
        // later keys.
        switch (ratingState) {
            case SATISFIED:
                stateForStatistics = APP_RATE_ASK_RATING;
                break;
            case UNSATISFIED:
                stateForStatistics = APP_RATE_ASK_IDEA;
                break;
            case SATISFIED_RATED:
                stateForStatistics = APP_RATE_ASK_RATING_YES;
                break;
            case SATISFIED_NO_RATING:
                stateForStatistics = APP_RATE_ASK_RATING_NO;
                break;
            case UNSATISFIED_FEEDBACK:
                stateForStatistics = APP_RATE_ASK_IDEA_YES;
                break;
            case UNSATISFIED_NO_FEEDBACK:
                stateForStatistics = APP_RATE_ASK_IDEA_NO;
                break;
            case SATISFIED_RATE_LATER:
                stateForStatistics = APP_RATE_ASK_RATING_LATER;
                break;
            case UNSATISFIED_SEND_FEEDBACK_LATER:
                stateForStatistics = APP_RATE_ASK_IDEA_LATER;
                break;
            case NOT_YET_ASKED:
            default:
                break;
        }

        // NOT_YET_ASKED leaves the key null, which TextUtils.isEmpty treats as empty, so nothing
        // is tracked.
        if (!TextUtils.isEmpty(stateForStatistics)) {
            StatsManager.getInstance().trackState(stateForStatistics);
        }
    }

    public static void displaySatisfactionDialog() {
        // Always tracked, with no state check, each time the satisfaction dialog is requested.
        StatsManager.getInstance().trackState(APP_RATE_ASK_SATISFIED);
    }
}
