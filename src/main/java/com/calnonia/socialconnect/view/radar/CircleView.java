/*
 * A small Android view that shows an image cropped to a circle. loadImage fetches the image with
 * Glide and stores the result in the shared bitmap field, then invalidates the view. onDraw then
 * makes a circular copy with createCircleImage and draws it in a circleSize square at the top-left
 * corner. onMeasure sizes both axes through measureSize. Angle, proportion, disX and disY are only
 * stored and returned; nothing in this class reads them.
 */
package com.calnonia.socialconnect.view.radar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.request.target.CustomTarget;

import logging.Logger;

import com.bumptech.glide.request.transition.Transition;

import app.util.ColorUtils;

public class CircleView extends View {
    private Paint paint;
    /**
     * Side in pixels of the square the circular image is drawn into (ColorUtils.dpToPx of 10). It
     * can call getContext() here because field initializers run after the super constructor.
     */
    private float circleSize = ColorUtils.dpToPx(getContext(), 10);
    private float angle;
    private float proportion;
    private float disX;
    private float disY;
    private Bitmap bitmap;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Builds a new bitmap on each call and leaves the source as it is. Because the whole source is
     * mapped onto the 200x200 square, a non-square source is stretched: a 400x200 image is
     * squeezed to half its width.
     */
    private Bitmap createCircleImage(Bitmap source) {
        logging.Logger.e("createCircleImage","createCircleImage:width:"+source.getWidth()+";Height:"+source.getHeight());
        Bitmap mBitmap = source;
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The mask is a fixed 200x200 px whatever the source size; the source is scaled to fill
        // the whole 200x200 square before the mask is applied.
        Bitmap target = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        // 先画圆形遮罩，再用 SRC_IN 只保留圆内的原图
        canvas.drawCircle((float) (200 / 2),  (float) (200 / 2), (float) (200 / 2), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 把原始图片图片输入到目标画布上  // 画源，即在自定义原始图片
        canvas.drawBitmap(mBitmap, null, new Rect(0, 0, 200, 200), paint);
        return target;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Sizes one axis from its spec. EXACTLY keeps the given size. AT_MOST takes the smaller of the
     * 18 dp default and the limit, so a 54 px default under a 40 px limit gives 40. UNSPECIFIED
     * uses the default.
     */
    private int measureSize(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            //layout_width/layout_height = "dp/match_parent"

        } else {
            int defaultSize = ColorUtils.dpToPx(getContext(), 18);
            if (mode == MeasureSpec.AT_MOST) {
                //"wrapcontent"
                size = Math.min(defaultSize, size);
            } else {
                size = defaultSize;
            }
        }
        return size;
    }

    /**
     * With bitmap null, onDraw draws nothing.
     */
    public void clearBitmap() {
        this.bitmap = null;
        invalidate();
    }

    public void loadImage(int version,String origUserIcon){
                // The cast in onResourceReady holds because asBitmap() makes Glide deliver a
                // Bitmap.
                com.bumptech.glide.Glide.with(getContext()).asBitmap().load(origUserIcon).into(new CustomTarget() {
                    @Override
                    public void onResourceReady(Object o, Transition transition) {
                        this.setBitmap((Bitmap) o, transition);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    public void setBitmap(Bitmap resource, Transition transition) {
                        bitmap = resource;
                        invalidate();
                    }
                });
    }

    public float getAngle() {
        return angle;
    }

    public float getDisX() {
        return disX;
    }

    public float getDisY() {
        return disY;
    }

    public float getProportion() {
        return proportion;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            // The circle is rebuilt on every draw and always fills circleSize from (0,0), whatever
            // size the view was measured to.
            Rect rect = new Rect(0, 0, (int) circleSize, (int) circleSize);
            canvas.drawBitmap(createCircleImage(bitmap), null, rect, paint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Calling super first and then setMeasuredDimension replaces the default measurement with
        // measureSize's results for both axes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureSize(widthMeasureSpec), measureSize(heightMeasureSpec));
    }

    /**
     * None of these setters invalidates the view, since onDraw does not use the values.
     */
    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setDisX(float disX) {
        this.disX = disX;
    }

    public void setDisY(float disY) {
        this.disY = disY;
    }

    public void setPaintColor(int color){
        // Invalidating makes the next onDraw use the updated paint.
        paint.setColor(color);
        invalidate();
    }

    public void setProportion(float proportion) {
        this.proportion = proportion;
    }

}
