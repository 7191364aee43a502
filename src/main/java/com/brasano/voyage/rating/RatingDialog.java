package com.brasano.voyage.rating;

/**
 * Rating dialog kept by AppRatingLifeCycle; the prompt itself is shown through RatingDialogFragment.
 */
public class RatingDialog {
}
