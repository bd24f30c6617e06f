/*
 * ImageView that draws a scan image over its content and, while searching is on, turns it about
 * the center a little on every frame. onMeasure decodes the image once, at the first measure with
 * a non-zero size, and scales it to a square as wide as the view. onDraw then draws it centered
 * and, while searching, requests the next frame itself.
 */
package com.calnonia.core.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.resources.DrawableIds;

/**
 * 雷达视图: 扫描动画
 *
 */
@SuppressLint("DrawAllocation")
public class RadarView extends ImageView {

    private Context context;
    private Bitmap scanBitmap;//雷达扫描图片

    private int viewWidth;//整个圆的宽度
    private int viewHeight;//整个圆的高度
    private int rotationAngle = 0;//用来控制扫描线旋转
    int centerX;//圆心x坐标
    int centerY;//圆心y坐标

    private boolean searching = true;//用来控制是否显示扫描效果

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setContext(context);
    }

    public RadarView(Context context) {
        super(context);
        this.setContext(context);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setContext(context);
    }
    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        //旋转的角度
        if (searching) {
            // The angle grows by 3 degrees per frame, so a full turn takes 120 frames.
            canvas.rotate(rotationAngle, centerX, centerY);
            canvas.drawBitmap(scanBitmap, centerX - scanBitmap.getWidth() / 2, centerY - scanBitmap.getHeight() / 2, null);//在中心点绘制
            rotationAngle += 3;
        } else {
            // When searching is off, the image is drawn without rotation and no further frame is
            // requested.
            canvas.drawBitmap(scanBitmap, centerX - scanBitmap.getWidth() / 2, centerY - scanBitmap.getHeight() / 2, null);
        }
        canvas.restore();
        if (searching) {
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The zero check keeps the bitmap from being decoded again on each later measure; later
        // size changes do not rebuild it.
        if (viewWidth == 0 || viewHeight == 0) {

            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            scanBitmap = BitmapFactory.decodeResource(context.getResources(),
                    DrawableIds.radar_scan_img);
            scanBitmap = Bitmap.createScaledBitmap(scanBitmap, viewWidth, viewWidth, false);
            centerX = viewWidth / 2;
            centerY = viewWidth / 2;
        }
    }

    public void setSearching(boolean isSearch) {
        this.searching = isSearch;
        // Invalidating restarts the frame loop when searching is turned back on.
        invalidate();
    }

}
