/*
 * Zooms the image by pinch. Touch events go to a ScaleGestureDetector, whose onScale clamps the
 * running scale and applies each step to an image matrix. onTouchEvent tells the parent not to
 * intercept touches while the image is zoomed. The scale field is shared by the gesture callback
 * and the touch handler.
 */
package com.brasano.voyage.utils.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view zoomed by pinch, between its fitted size and four times it.
 */
public class TouchImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    /**
     * Current zoom relative to the fitted image; 1 means fitted, and the value stays between 1 and
     * 4.
     */
    private float scale = 1f;
    private final ScaleGestureDetector detector;

    public TouchImageView(Context context) {
        super(context);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // factor is the step that reaches the clamped target. With scale 3.5 and a pinch
                // of 1.5, the target 5.25 is clamped to 4, so factor is 4 / 3.5 ≈ 1.14 and scale
                // becomes 4.
                float factor = Math.max(1f, Math.min(4f, scale * d.getScaleFactor())) / scale;
                scale *= factor;
                // Back at the fitted size, FIT_CENTER restores the view's own fit, and the matrix
                // is reloaded from it on the next zoom.
                if (scale == 1f) {
                    setScaleType(ScaleType.FIT_CENTER);
                    return true;
                }
                if (getScaleType() != ScaleType.MATRIX) {
                    // Starting from the current fit matrix keeps the image where it is drawn as
                    // the mode switches to MATRIX.
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                matrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Keeps the pager from swiping away while the image is zoomed.
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        // Returning true keeps the rest of each gesture coming to this view.
        return true;
    }
}
