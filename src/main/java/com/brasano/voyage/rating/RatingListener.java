package com.brasano.voyage.rating;

/**
 * Listener for the {@link RatingDialogFragment}.
 *
 */
public interface RatingListener {

	/**
	 * Called when the user wants to send a good feedback.
	 */
	void onYesClickListener();

	/**
	 * Called when the user wants to send a bad feedback
	 */
	void onNoClickListener();

    /**
     * Called when the user postpone its feedback
     */
    void onLaterClickListener();

}
