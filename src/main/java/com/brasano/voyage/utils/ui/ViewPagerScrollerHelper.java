package com.brasano.voyage.utils.ui;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller set into a ViewPager so that page changes play slower, over a fixed duration.
 */
public class ViewPagerScrollerHelper extends Scroller {

    private static final int SCROLL_DURATION = 1000;

    public ViewPagerScrollerHelper(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
    }
}
