package com.brasano.voyage.utils.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/**
 * Indents the first lines of a paragraph by a margin, so the text flows beside an image.
 */
public class MyLeadingMarginSpan implements LeadingMarginSpan.LeadingMarginSpan2 {

    private final int lines;
    private final int margin;

    public MyLeadingMarginSpan(int lines, int margin) {
        this.lines = lines;
        this.margin = margin;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // "first" is true for the first getLeadingMarginLineCount() lines.
        return first ? margin : 0;
    }

    @Override
    public int getLeadingMarginLineCount() {
        return lines;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
    }
}
