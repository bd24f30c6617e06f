/*
 * An ImageView that scales its drawable uniformly to fill the view's width, anchored at the
 * top-left, each time its frame is set. Height plays no part, so a tall image is cut off at the
 * bottom.
 */
package com.calnonia.core.blur;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TopCenterImageView extends ImageView {
    public TopCenterImageView(Context context) {
        super(context);
        // MATRIX makes the view use the image matrix that setFrame sets.
        setScaleType(ScaleType.MATRIX);
    }

    public TopCenterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCenterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        if (getDrawable() == null) {
            return super.setFrame(l, t, r, b);
        }
        Matrix matrix = getImageMatrix();
        // Example: a 1080 px wide frame and a 540 px wide drawable give scale 2.
        float scaleFactor = (r - l) / (float) getDrawable().getIntrinsicWidth();
        matrix.setScale(scaleFactor, scaleFactor, 0, 0);
        setImageMatrix(matrix);
        return super.setFrame(l, t, r, b);
    }
}
