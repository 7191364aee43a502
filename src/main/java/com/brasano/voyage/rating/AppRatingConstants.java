/*
 * Thresholds and keys for deciding when to ask for a rating.
 */
package com.brasano.voyage.rating;

public class AppRatingConstants {

    public static final String APP_RATING_STATE_KEY = "APP_RATING_STATE";
    /**
     * hasUsedAppEnough requires strictly more than this many stored launches, so at least 4.
     */
    public static final int MIN_LAUNCHES_BEFORE_RATING = 3;
}
