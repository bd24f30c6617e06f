/*
 * Draws its bitmap unscaled at the top-left corner with a default paint, and draws nothing while
 * the bitmap is null.
 */
package com.calnonia.core.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

class ScrollableImageView extends View {
    private Bitmap bitmap;
    private Paint paint = new Paint();
    private int offset = 0;

    public ScrollableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
    }

}
