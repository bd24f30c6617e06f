/*
 * Draws its children, then paints this view's own drawing-cache bitmap over them at the origin;
 * making the view visible rebuilds that cache.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class FaceChatAddBackgroudView extends View {
    private Paint paint = new Paint();
    public FaceChatAddBackgroudView(Context context) {
        super(context);
    }

    public FaceChatAddBackgroudView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FaceChatAddBackgroudView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

    }

    private Bitmap cachedBitmap;

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // getDrawingCache can return null before a cache exists; the field then stays null and the
        // next draw tries again.
        if (cachedBitmap == null) {
            cachedBitmap = getDrawingCache();
        }
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            canvas.drawBitmap(cachedBitmap, 0, 0, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            //重绘
            setDrawingCacheEnabled(true);
            // Dropping the old bitmap makes the next draw take a fresh snapshot.
            cachedBitmap = null;
            postInvalidate();

        } else {
            // INVISIBLE keeps the cache enabled; only GONE turns it off.
            if (visibility == View.GONE) {
                setDrawingCacheEnabled(false);
            }
        }
    }


}
