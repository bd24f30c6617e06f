/*
 * An ImageView that turns on a hardware layer when it is built and keeps its own copy of every
 * matrix passed to setImageMatrix.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calnonia.util.KeyboardUtil2;

public class MatrixImageView extends ImageView {
    /**
     * Matrix.set copies the values, so later changes to the caller's matrix do not reach this
     * field.
     */
    private Matrix matrix = new Matrix();
    private Bitmap bitmap;

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        KeyboardUtil2.setViewHardwareLayer(this, true);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        this.matrix.set(matrix);
        super.setImageMatrix(matrix);
    }
}
