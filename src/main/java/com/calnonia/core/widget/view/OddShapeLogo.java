/*
 * Relative layout whose content is masked to the shape of a drawable, by giving the rounded-layout
 * base a helper that draws a bitmap instead of a rounded outline. The helper decodes the drawable
 * named by logoRes and scales it to the view's current width and height the first time either
 * drawing method runs. It then reuses that bitmap.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import app.resources.DrawableIds;

import com.calnonia.core.widget.roundRelativeLayou.RCRelativeLayout;
import com.calnonia.core.widget.roundRelativeLayou.RoundHelper;

public class OddShapeLogo extends RCRelativeLayout {

    public OddShapeLogo(Context context) {
        super(context);
    }

    public OddShapeLogo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OddShapeLogo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int logoRes = DrawableIds.odd_cover_2;

    @Override
    protected RoundHelper createHelper() {
        return new MaskDrawer();
    }

    /**
     * Takes effect only before the mask bitmap is first built, since the bitmap is cached
     * afterwards.
     */
    public void setLogoRes(int logoRes) {
        this.logoRes = logoRes;
    }

    private class MaskDrawer extends RoundHelper {
        private Bitmap maskBitmap;


        @Override
        protected void drawClip(Canvas canvas) {
            // DST_IN keeps the content already drawn only where the mask bitmap is opaque,
            // weighted by the mask's alpha.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            if (maskBitmap == null) {
                maskBitmap = BitmapFactory.decodeResource(getContext().getResources(), logoRes);
                // Scaling stretches the mask over the whole view without keeping the drawable's
                // aspect ratio; false turns off filtering.
                maskBitmap = Bitmap.createScaledBitmap(maskBitmap, getWidth(), getHeight(), false);
            }
            canvas.drawBitmap(maskBitmap, 0, 0, paint);
        }

        @Override
        protected void drawShape(Canvas canvas) {
            if (maskBitmap == null) {
                maskBitmap = BitmapFactory.decodeResource(getContext().getResources(), logoRes);
                maskBitmap = Bitmap.createScaledBitmap(maskBitmap, getWidth(), getHeight(), false);
            }
            canvas.drawBitmap(maskBitmap, 0, 0, paint);
        }
    }
}
