package com.brasano.voyage.rating;

/**
 * used to specify which state is the user rating after the rating dialog.
 */
public enum RatingState {

    NOT_YET_ASKED(0),           // nothing has been requested to the user yet
    SATISFIED(1),               // the user is satisfied of the application
    UNSATISFIED(2),             // the user is unsatisfied of the application
    SATISFIED_RATED(3),         // the user has rated the application on the store
    SATISFIED_NO_RATING(4),     // the user has refused to rate the application on the store
    SATISFIED_RATE_LATER(5),    // the user has asked to rate the application later of the store
    UNSATISFIED_FEEDBACK(6),    // the user has agreed to give a feedback
    UNSATISFIED_NO_FEEDBACK(7), // the user has refused to give a feedback
    UNSATISFIED_SEND_FEEDBACK_LATER(8);  // the user has asked to send a feedback later

    /**
     * The argument is ignored. Persisted values are ordinals, so declaration order must match the
     * numbers in fromValue.
     */
    RatingState(int ratingState) {
    }

    /**
     * Any value outside 0 to 8 falls back to NOT_YET_ASKED.
     */
    public static RatingState fromValue(int value) {
        switch (value) {
            case 0: return NOT_YET_ASKED;
            case 1: return SATISFIED;
            case 2: return UNSATISFIED;
            case 3: return SATISFIED_RATED;
            case 4: return SATISFIED_NO_RATING;
            case 5: return SATISFIED_RATE_LATER;
            case 6: return UNSATISFIED_FEEDBACK;
            case 7: return UNSATISFIED_NO_FEEDBACK;
            case 8: return UNSATISFIED_SEND_FEEDBACK_LATER;
            default: return NOT_YET_ASKED;
        }
    }
}
