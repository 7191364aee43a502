package com.brasano.voyage.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Description text view of the datasheets; the hosts expand it and report the read through
 * OnReadMoreListener.
 */
public class ExpandableTextView extends TextView {

    public interface OnReadMoreListener {
        void onReadMore();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
