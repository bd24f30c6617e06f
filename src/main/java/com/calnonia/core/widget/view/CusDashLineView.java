/*
 * Draws a vertical line down the horizontal centre of the view, split at crossPositionY into an
 * upper path (solidPath) and a lower path (hollowPath), each stroked either plain or with a dash
 * pattern. The constructor reads dash lengths, colour, phase, mode and split point from XML
 * attributes. onSizeChanged then builds the Paint, both paths and both DashPathEffects from the
 * new size, and onDraw chooses which paths and effects to stroke from mode and styleMode. The
 * paint and paths exist only after onSizeChanged has run, so drawing depends on a size pass first;
 * offset is baked into solidPathEffect there, so setOffset shows only after the next size change.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import app.resources.AppStyleable;

/**
 * 带虚实线分割的自定义view
 */
public class CusDashLineView extends View {
    private int defaultSolidWidth = 10; //默认实线宽度
    private int defaultHollowWidth = 10; //默认虚线宽度
    private int defaultBgColor = 0xFFFFFFFF; //白色背景
    private int defaultSolidColor = 0xFFDCDCDC; //默认线条颜色(浅灰)
    private int offset = 0; //实线路径虚线效果的相位偏移量
    /**
     * Read in onDraw only when mode is 1; the cases handled are 0, 1, 3, 4, 5, 6, 7 and 8, and any
     * other value draws nothing.
     */
    private int styleMode = 7; //绘制样式

    private int solidWidth; //真实实线宽度
    private int hollowWidth; //真实虚线宽度
    private int solidColor; //真实实线颜色
    private int bgColor; //真实背景色

    /**
     * Any value other than 0 or 1 draws nothing. Mode 0 also stretches solidPath over the full
     * height instead of stopping at crossPositionY.
     */
    private int mode; //0:只画实线;1:按styleMode绘制
    private int viewWidth, viewHeight;

    /**
     * Pixel offset from the top where solidPath ends and hollowPath begins. It defaults to 0,
     * which in mode 1 leaves solidPath zero-length and hollowPath spanning the whole height.
     */
    private int crossPositionY;//两个点交叉点的Y点的位置

    private Paint paint;
    private Path solidPath;//实线
    private Path hollowPath;//虚线
    private PathEffect solidPathEffect;//实线
    private PathEffect hollowPathEffect;//虚线


    // 设置绘制样式
    public void setStyleMode(int mode) {
        styleMode = mode;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public CusDashLineView(Context context) {
        this(context, null);
    }

    public CusDashLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CusDashLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Values come from XML or the defStyleAttr theme style; the TypedArray is recycled once
        // every value has been read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleable.CusDashLineView, defStyleAttr, 0);
        // The defaults are raw pixels (10), not dp, so they are not scaled by screen density.
        solidWidth = typedArray.getDimensionPixelSize(AppStyleable.CusDashLineView_solid_width, defaultSolidWidth);
        hollowWidth = typedArray.getDimensionPixelSize(AppStyleable.CusDashLineView_hollow_width, defaultHollowWidth);
        solidColor = typedArray.getColor(AppStyleable.CusDashLineView_solid_color, defaultSolidColor);
        bgColor = typedArray.getColor(AppStyleable.CusDashLineView_bg_color, defaultBgColor);
        offset = typedArray.getColor(AppStyleable.CusDashLineView_offset, 0);
        mode = typedArray.getInt(AppStyleable.CusDashLineView_mode, 0);
        crossPositionY = typedArray.getDimensionPixelSize(AppStyleable.CusDashLineView_crossPositionY, 0);
        if (solidWidth == 0) {
            new Throwable(new IllegalArgumentException("the value " + "SolidW " + "san not be zone !"));
        }
        if (hollowWidth == 0) {
            new Throwable(new IllegalArgumentException("the value " + "hollowW " + "san not be zone !"));
        }
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Mode 0 ignores styleMode entirely and always draws the dashed solid path.
        if (mode == 0) drawSolidLine(canvas);
        else if (mode == 1) {
            // "Plain" cases set a null path effect for a continuous stroke; the other cases use
            // the dash effects built in onSizeChanged.
            switch (styleMode) {
                case 7:
                    drawSolidAndHollow(canvas);
                    break;
                case 4:
                    drawSolidPlainAndHollow(canvas);
                    break;
                case 1:
                    drawHollowLine(canvas);
                    break;
                case 5:
                    drawSolidPlain(canvas);
                    break;
                case 6:
                    drawSolidAndHollowPlain(canvas);
                    break;
                case 3:
                    drawBothPlain(canvas);
                    break;
                case 0:
                    drawHollowPlain(canvas);
                    break;
                case 8:
                    drawSolidLineOnly(canvas);//只画实线
                    break;
            }

        }

    }

    /*
    虚线纯色
    **/
    private void drawHollowPlain(Canvas canvas) {
        paint.setPathEffect(null);
        canvas.drawPath(hollowPath, paint);
    }

    /*
    实线和虚线都是纯色
    **/
    private void drawBothPlain(Canvas canvas) {
        // Both paths use the same paint colour, so this draws one continuous line over the full
        // height.
        paint.setPathEffect(null);
        canvas.drawPath(solidPath, paint);
        paint.setPathEffect(null);
        canvas.drawPath(hollowPath, paint);
    }

    /*
    实线纯色而且虚线线性
    **/
    private void drawSolidPlainAndHollow(Canvas canvas) {
        paint.setPathEffect(null);
        canvas.drawPath(solidPath, paint);
        paint.setPathEffect(hollowPathEffect);
        canvas.drawPath(hollowPath, paint);
    }

    /*
    实线线性而且虚线纯色
    **/
    private void drawSolidAndHollowPlain(Canvas canvas) {
        paint.setPathEffect(solidPathEffect);
        canvas.drawPath(solidPath, paint);
        paint.setPathEffect(null);
        canvas.drawPath(hollowPath, paint);
    }

    /*
    实线纯色
    */
    private void drawSolidPlain(Canvas canvas) {
        paint.setPathEffect(null);
        canvas.drawPath(solidPath, paint);
    }

    /*
    实线虚线都是线性
    */
    private void drawSolidAndHollow(Canvas canvas) {
        paint.setPathEffect(solidPathEffect);
        canvas.drawPath(solidPath, paint);
        paint.setPathEffect(hollowPathEffect);
        canvas.drawPath(hollowPath, paint);
    }

    /*
    只画实线
    */
    private void drawSolidLine(Canvas canvas) {
        // Same output as drawSolidLineOnly; mode 0 reaches this method, while styleMode 8 reaches
        // the other.
        paint.setPathEffect(solidPathEffect);
        canvas.drawPath(solidPath, paint);
    }

    /*
    只画虚线
    */
    private void drawHollowLine(Canvas canvas) {
        paint.setPathEffect(hollowPathEffect);
        canvas.drawPath(hollowPath, paint);
    }

    /*
    只画实线
    */
    private void drawSolidLineOnly(Canvas canvas) {
        paint.setPathEffect(solidPathEffect);
        canvas.drawPath(solidPath, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // The paint is rebuilt on every size change, and the colour is fixed here from solidColor.
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(solidColor);
        paint.setAntiAlias(true);
        // The stroke width equals the view width and the path is centred, so the line fills the
        // view horizontally; the view's width is the line thickness.
        paint.setStrokeWidth(viewWidth);

        // Chooses where the upper path ends: the full height in mode 0, or crossPositionY
        // otherwise.
        float realHeightHollow = mode == 0 ? viewHeight : crossPositionY;
        solidPath = new Path();
        solidPath.moveTo(viewWidth / 2f, 0);
        solidPath.lineTo(viewWidth / 2f, realHeightHollow);

        hollowPath = new Path();
        // The lower path is drawn from the bottom edge up to crossPositionY, so its dash pattern
        // starts at the bottom.
        hollowPath.moveTo(viewWidth / 2f, viewHeight);
        hollowPath.lineTo(viewWidth / 2f, crossPositionY);

        // Dash length solidWidth, gap hollowWidth, phase offset. For example, 10/10 with offset 5
        // starts with a 5 px dash, then a 10 px gap, then 10 px dashes.
        solidPathEffect = new DashPathEffect(new float[]{solidWidth, hollowWidth, solidWidth, hollowWidth}, offset);
        // A phase equal to solidWidth skips the first dash, so the lower path starts with a gap at
        // the bottom; with 10/10 that is a 10 px gap followed by a 10 px dash.
        hollowPathEffect = new DashPathEffect(new float[]{solidWidth, hollowWidth, solidWidth, hollowWidth}, solidWidth);
    }

}
