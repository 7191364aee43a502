/*
 * Shows the rating question as an AlertDialog whose buttons report the user's choice to a
 * RatingListener. The caller sets the message, the type and the listener before showing it. Type 1
 * adds a third "later" button. Message and type are saved to the instance bundle and restored in
 * onCreateDialog, while the retained instance keeps the listener.
 */
package com.brasano.voyage.rating;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.brasano.voyage.R;

/**
 * Simple dialog to ask the user about the app rating.
 *
 */
public class RatingDialogFragment extends DialogFragment {
	private static final String MESSAGE = "MESSAGE";
	public static final String TAG = "RATING_DIALOG";
	private static final String TYPE = "TYPE";

	/**
	 * Not written to the bundle; it survives rotation only because the instance is retained, and
	 * with no listener a button click just dismisses the dialog.
	 */
	private RatingListener listener;
	String message;
    long type;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Keeps this fragment object, and so its listener, across configuration changes.
		setRetainInstance(true);

		// Restores what onSaveInstanceState wrote, overriding the fields only when a saved state
		// exists.
		if (savedInstanceState != null) {
			message = savedInstanceState.getString(MESSAGE);
            type = savedInstanceState.getLong(TYPE);
		}

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MichelinAlertDialogStyle);
		builder.setCancelable(true);

		if (message != null) {
			builder.setMessage(message);
		}

		final AlertDialog alertDialog = builder.create();
		// The back key can still cancel it, but a tap outside cannot.
		alertDialog.setCanceledOnTouchOutside(false);

		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.rating_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onYesClickListener();
				}
			}
		});

		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.rating_dont_ask_again), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onNoClickListener();
				}
			}
		});

        // type 1 offers a "later" button
        if (type == 1L) {
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.rating_later), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onLaterClickListener();
                    }
                }
            });
        }

		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keycode, KeyEvent e) {
				// forwards the release of the device's back button to the activity
				if ((keycode == KeyEvent.KEYCODE_BACK) && e.getAction() != KeyEvent.ACTION_DOWN) {
					getActivity().onBackPressed();
				}

				// Returning false lets the dialog handle the key too, so back also cancels it.
				return false;
			}
		});

		return alertDialog;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString(MESSAGE, message);
        outState.putLong(TYPE, type);
	}

    @Override
    public void onResume() {
        super.onResume();
        // The dialog is shown by the time of onResume, so its message view can be found and
        // centered.
        if (getDialog() != null) {
            TextView tv = (TextView) getDialog().findViewById(android.R.id.message);
            if (tv != null) {
                tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            }
        }
    }

    public void setMessage(String message) {
		this.message = message;

		// Before the dialog exists only the field is set, and onCreateDialog applies it later.
		AlertDialog dialog = (AlertDialog) getDialog();
		if (dialog != null) {
			dialog.setMessage(message);
		}
	}

    /**
     * Read only in onCreateDialog, so it must be set before the dialog is created to change its
     * buttons.
     */
    public void setType(long type) {
        this.type = type;
    }

	public void setListener(RatingListener listener) {
		this.listener = listener;
	}

}
