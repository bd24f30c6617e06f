/*
 * Draws a rounded rectangle in the frame colour, with its top-right corner cut off by a
 * right-angled triangle that holds a diagonal label, plus an optional curved mark at the
 * bottom-right. Construction reads colours, sizes, paddings, text and typeface from styled
 * attributes into the paints and the nested text style, then measures the text. onMeasure sets the
 * size that onDraw uses for every shape. The triangle's size follows the measured text and
 * paddings, so setters that change these update the style and measurement first and then call
 * refresh. Turning show off drops the triangle and the label.
 */
package com.calnonia.socialconnect.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.res.StyleableAttrs;

public class TextLabelView extends View
{

    private Paint backgroundPaint;
    private Paint framePaint;
    private int backgroundColor;
    private int frameColor;
    /**
     * Holds the label's text, colour, size, typeface choice, built paint and measured ink bounds;
     * applyStyle must build the paint before measureText reads it.
     */
    private LabelTextStyle primary = new LabelTextStyle();

    private boolean show = true;
    private float cornerRadius;

    /**
     * Set only in onMeasure and read by onDraw as the pixel size of every shape drawn.
     */
    private int viewWidth;
    private int viewHeight;

    private Paint lowerPaint;
    private int lowerColor;
    /**
     * When true, onDraw adds the bottom-right mark; lowerColor defaults to 0, which is fully
     * transparent.
     */
    private boolean lower = false;
    private float lowerWidth, lowerHeight;

    /**
     * Pixel gaps around the text inside the corner triangle; the top one also places the diagonal
     * line the text sits on.
     */
    private float labelTopPadding,labelBottomPadding;

    public TextLabelView(Context context)
    {
        this(context, null);
    }

    public TextLabelView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TextLabelView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextLabelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        // Each index into the styled array feeds the field it assigns, and the given default is
        // used when that attribute is not set.
        TypedArray a = context.obtainStyledAttributes(attrs,
                StyleableAttrs.LabelView);
        labelTopPadding = a.getDimension(2,dpToPx(7));
        labelBottomPadding = a.getDimension(1,dpToPx(3));

        backgroundColor = a.getColor(11,
                Color.parseColor("#66000000"));

        frameColor = a.getColor(0,
                Color.parseColor("#e8f3f7"));

        lowerColor = a.getColor(3,
                0);


        primary.textColor = a.getColor(7, Color.WHITE);
        primary.textSize = a.getDimension(8, spToPx(11));
        cornerRadius = a.getDimension(10, dpToPx(15));

        lowerWidth = a.getDimension(5, dpToPx(30));
        lowerHeight = a.getDimension(4, dpToPx(10));

        String tempText = a.getString(6);
        if (tempText != null)
        {
            primary.text = tempText;
        }

        // Typeface choice: 1 picks sans serif, 2 (the default) picks bold, and 0 or any other
        // value leaves the paint's default face.
        primary.typefaceStyle = a.getInt(9, 2);
        a.recycle();

        // applyStyle creates the paint that measureText reads, so it has to run first.
        primary.applyStyle();

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);

        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setColor(frameColor);

        lowerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lowerPaint.setColor(lowerColor);

        // Renders this view through a software layer instead of hardware acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        primary.measureText();
    }

    private void refresh()
    {
        // Both calls are needed: invalidate redraws with the new values and requestLayout asks for
        // a new measure pass.
        invalidate();
        requestLayout();
    }

    // Draws the label text along a diagonal across the top-right corner
    private void setText(Canvas canvas)
    {
        // Builds a 45° line across the corner whose legs are textWidth·√2/2 + top·√2; for example,
        // textWidth 40 and top 7 give 28.28 + 9.90 = 38.18 px, so the line runs from
        // (viewWidth−38.18, 0) to (viewWidth, 38.18).
        float adjustLength = (float) (primary.textWidth * (Math.sqrt(2) / 2) + labelTopPadding * Math.sqrt(2));
        Path path = new Path();
        path.moveTo(viewWidth - adjustLength, 0);
        path.lineTo(viewWidth, adjustLength);

        // hOffset is 0, and a vertical offset of (textHeight + top)·√2/2 moves the baseline off
        // that diagonal; with textHeight 10 and top 7 the offset is 17·0.707 ≈ 12 px.
        canvas.drawTextOnPath(primary.text, path, 0, (float) ((primary.textHeight + labelTopPadding) * (Math.sqrt(2) / 2)), primary.paint);
    }

    public int dpToPx(float dp)
    {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating so the result rounds to the nearest pixel; for example, 7 dp
        // at density 2.625 gives 18.375 + 0.5, which truncates to 18.
        return (int) (dp * scale + 0.5f);
    }

    public float spToPx(float sp)
    {
        // Uses scaledDensity, so the result follows the user's font scale, and it is not rounded.
        return sp * getContext().getResources().getDisplayMetrics().scaledDensity;
    }



    public float getLabelBottomPadding()
    {
        return labelBottomPadding;
    }

    public float getLabelTopPadding()
    {
        return labelTopPadding;
    }


    public String getPrimaryText()
    {
        return primary.text;
    }

    public float getPrimaryTextSize()
    {
        return primary.textSize;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        canvas.save();

        if (show)
        {
            // Leg length of the corner triangle is textWidth·√2/2 plus (textHeight + top +
            // bottom)·√2; with width 40, height 10 and paddings 7 and 3 that is 28.28 + 28.28 ≈
            // 56.57 px.
            float adjustLength = (float) (primary.textWidth * (Math.sqrt(2) / 2) + (primary.textHeight+labelTopPadding+labelBottomPadding) * Math.sqrt(2));
            Path path = new Path();

            // Triangle with its right angle at the top-right corner and both legs adjustLength
            // long.
            path.moveTo(viewWidth, 0);
            path.lineTo(viewWidth - adjustLength, 0);
            path.lineTo(viewWidth, adjustLength);
            path.close();

            Path framePath = new Path();
            framePath.addRoundRect(new RectF(0, 0, viewWidth, viewHeight),
                    cornerRadius, cornerRadius, Path.Direction.CW);

            // Clips the triangle to the rounded rectangle, so the corner radius also rounds the
            // label background.
            path.op(framePath, Path.Op.INTERSECT);
            canvas.drawPath(path, backgroundPaint);


            // The text is drawn before the frame, so any part of a glyph lying outside the
            // triangle is painted over by the frame.
            setText(canvas);


            // The frame fills the rounded rectangle minus the triangle, so the background and
            // label in the corner stay visible.
            framePath.op(path, Path.Op.DIFFERENCE);
            canvas.drawPath(framePath, framePaint);

            if(lower)
            {
                // The mark runs from (w,h) up to (w, h−¾·lowerHeight), curves with control point
                // (w−lowerWidth/2, h) to (w−lowerWidth/2, h−lowerHeight/2), rises to
                // (w−lowerWidth/2, h−lowerHeight), then goes to (w−lowerWidth, h); with lowerWidth
                // 30 and lowerHeight 10 px these points sit 7.5, 5 and 10 px above the bottom
                // edge.
                Path lowerPath = new Path();
                lowerPath.moveTo(viewWidth,viewHeight);
                lowerPath.lineTo(viewWidth,viewHeight-lowerHeight/4*3);
                lowerPath.quadTo(viewWidth-lowerWidth/2,viewHeight,viewWidth-lowerWidth/2,viewHeight-lowerHeight/2);
                lowerPath.lineTo(viewWidth-lowerWidth/2,viewHeight-lowerHeight);
                lowerPath.lineTo(viewWidth-lowerWidth,viewHeight);
                lowerPath.close();
                // Intersecting with the frame keeps the mark inside the rounded bottom-right
                // corner and out of the cut corner.
                lowerPath.op(framePath, Path.Op.INTERSECT);

                canvas.drawPath(lowerPath, lowerPaint);
            }
        }
        else
        {
            // Without show, the whole rounded rectangle is frame, with no triangle or label.
            Path framePath = new Path();
            framePath.addRoundRect(new RectF(0, 0, viewWidth, viewHeight),
                    cornerRadius, cornerRadius, Path.Direction.CW);

            canvas.drawPath(framePath, framePaint);

            if(lower)
            {
                Path lowerPath = new Path();
                lowerPath.moveTo(viewWidth,viewHeight);
                lowerPath.lineTo(viewWidth,viewHeight-lowerHeight/4*3);
                lowerPath.quadTo(viewWidth-lowerWidth/2,viewHeight,viewWidth-lowerWidth/2,viewHeight-lowerHeight/2);
                lowerPath.lineTo(viewWidth-lowerWidth/2,viewHeight-lowerHeight);
                lowerPath.lineTo(viewWidth-lowerWidth,viewHeight);
                lowerPath.close();
                // Here the mark is clipped to the full rounded rectangle, because no triangle was
                // cut out.
                lowerPath.op(framePath, Path.Op.INTERSECT);

                canvas.drawPath(lowerPath, lowerPaint);
            }
        }

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Defaults to a 100 dp square. Only an EXACTLY width mode makes both spec sizes count, and
        // then the height size is taken whatever its own mode; for example, an AT_MOST width
        // yields 100 dp × 100 dp.
        viewWidth = viewHeight = dpToPx(100);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        if (wMode == MeasureSpec.EXACTLY)
        {
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        }
        this.setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setLabelBottomPadding(float labelBottomPadding) {
        // Takes dp and stores it rounded to whole pixels through dpToPx.
        this.labelBottomPadding = dpToPx(labelBottomPadding);
        refresh();
    }

    public void setLabelTopPadding(float labelTopPadding) {
        // This setter calls refresh, so the new padding shows at once.
        this.labelTopPadding = dpToPx(labelTopPadding);
        refresh();
    }

    public void setLower(boolean lower) {
        this.lower = lower;
        refresh();
    }

    public void setPrimaryText(String text)
    {
        // The text must be measured again because the triangle's size in onDraw follows textWidth
        // and textHeight.
        primary.text = text;
        primary.measureText();
        refresh();
    }

    public void setPrimaryText(int textId)
    {
        primary.text = getContext().getString(textId);
        primary.measureText();
        refresh();
    }


    public void setPrimaryTextColor(int color)
    {
        // applyStyle builds a new paint so the colour takes effect, and the text is measured again
        // against that new paint.
        primary.textColor = color;
        primary.applyStyle();
        primary.measureText();
        refresh();
    }

    public void setPrimaryTextColorResource(int resId)
    {
        primary.textColor = ContextCompat.getColor(getContext(), resId);
        primary.applyStyle();
        primary.measureText();
        refresh();
    }

    public void setPrimaryTextSize(float textSize)
    {
        // The paint is rebuilt and the text is measured again here, so drawing uses the new size.
        primary.textSize = spToPx(textSize);
        primary.applyStyle();
        primary.measureText();
        refresh();
    }

    public void setShow(boolean show)
    {
        this.show = show;
        refresh();
    }

    public void setTextBackGroundColorResource(int resId)
    {
        this.backgroundColor = ContextCompat.getColor(getContext(), resId);
        // A new paint replaces the one from init and takes the resolved colour.
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        refresh();
    }

    /**
     * Keeps the text settings together with their derived paint and bounds, so any change can be
     * followed by one rebuild call and one measure call.
     */
    private static class LabelTextStyle {
        String text = "";
        int textColor;
        float textSize;

        float textWidth;
        float textHeight;

        int typefaceStyle;
        Paint paint;

        void applyStyle()
        {
            // Each call replaces the paint object, so a reference to the old paint does not see
            // later changes.
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(textColor);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(textSize);

            switch (typefaceStyle)
            {
                case 1:
                    paint.setTypeface(Typeface.SANS_SERIF);
                    break;
                case 0:
                    break;
                case 2:
                    paint.setTypeface(Typeface.DEFAULT_BOLD);
                    break;
            }
        }

        void measureText()
        {
            Rect rect = new Rect();
            // getTextBounds gives the tight ink box of the glyphs, so the height depends on which
            // characters are shown; empty text yields 0 × 0, and the triangle is then sized by the
            // paddings alone.
            paint.getTextBounds(text, 0, text.length(), rect);
            textWidth = rect.width();
            textHeight = rect.height();
        }
    }
}
