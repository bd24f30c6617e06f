/*
 * Draws a rounded progress bar with a title inside it and optional tail text to its right. Each
 * setter stores a value and invalidates. onDraw first reserves room for the tail text to get the
 * bar width. It then draws the secondary track and the main progress in a solid colour or a
 * gradient. Last come the title, an optional icon after it and the tail text, all on one baseline
 * centred in the padded height.
 */
package com.calnonia.core.widget.roundcornerprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * 圆角进度条：底层是次级进度（轨道），上面是主进度（纯色或渐变），
 * 进度条左侧写标题文字（可带一个右侧小图标），右侧写尾部文字。
 */
public class TextRoundCornerProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Divisor for both progress ratios; setMax keeps it at least 1, so a ratio never divides by
     * zero.
     */
    private float max = 100;
    private float progress;
    private float secondaryProgress;
    private int progressColor = 0xff3c9cff;
    private int secondaryProgressColor = 0xffeeeeee;
    private int[] colorGradientArr;
    /**
     * Hides only the main progress; the track and the texts still draw.
     */
    private boolean progressVisible = true;
    private String progressText = "";
    private int textProgressColor = 0xff222222;
    private String tailText = "";
    private int tailTextColor = 0xff666666;
    private Drawable titleRightDrawable;

    public TextRoundCornerProgressBar(Context context) {
        this(context, null);
    }

    public TextRoundCornerProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextRoundCornerProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Title and tail text are 13sp, so they scale with the user's font size.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
    }

    public void setMax(int max) {
        // e.g. setMax(0) or a negative value stores 1.
        this.max = Math.max(1, max);
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setSecondaryProgress(int secondaryProgress) {
        this.secondaryProgress = secondaryProgress;
        invalidate();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        invalidate();
    }

    public void setSecondaryProgressColor(int color) {
        this.secondaryProgressColor = color;
        invalidate();
    }

    /** 主进度用渐变色，null 时用纯色 */
    public void setColorGradientArr(int[] colors) {
        this.colorGradientArr = colors;
        invalidate();
    }

    /** 主进度和尾部文字的颜色，以及主进度是否显示 */
    public void setColorAndVisible(int color, boolean visible) {
        this.progressColor = color;
        this.tailTextColor = color;
        this.progressVisible = visible;
        invalidate();
    }

    public void setProgressText(String text) {
        this.progressText = text == null ? "" : text;
        invalidate();
    }

    public void setTextProgressColor(int color) {
        this.textProgressColor = color;
        invalidate();
    }

    public void setTailText(String text) {
        this.tailText = text == null ? "" : text;
        invalidate();
    }

    /** 标题右侧的小图标，0 表示不显示 */
    public void setTitleRightDrawable(int resId) {
        // Resolved once here; 0 clears the icon.
        this.titleRightDrawable = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 24dp tall unless the parent fixes or limits the height; the width follows the parent's
        // spec.
        int defaultHeight = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // The tail text gets its own width plus an 8dp gap; e.g. 60px of text at density 2
        // reserves 76px.
        float tailWidth = tailText.isEmpty() ? 0 : textPaint.measureText(tailText) + 8 * density;
        float barRight = right - tailWidth;
        float barWidth = barRight - left;
        // Nothing is drawn when padding or tail text leave no room for the bar.
        if (barWidth <= 0 || bottom <= top) {
            return;
        }
        // Half the height, so both ends are semicircles.
        float radius = (bottom - top) / 2;

        paint.setShader(null);
        if (secondaryProgress > 0) {
            paint.setColor(secondaryProgressColor);
            // The ratio is capped at 1; e.g. secondary 150 of max 100 fills the whole bar.
            rect.set(left, top, left + barWidth * Math.min(1f, secondaryProgress / max), bottom);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        if (progressVisible && progress > 0) {
            float end = left + barWidth * Math.min(1f, progress / max);
            // Never narrower than one full circle, so small progress still shows as a round dot;
            // e.g. height 20, bar 300 and progress 1 of 100 give 3px, widened to 20.
            rect.set(left, top, Math.max(end, left + 2 * radius), bottom);
            // Two or more colours make a horizontal gradient across the drawn width; a single
            // colour is used as a solid fill; with no array, progressColor is used.
            if (colorGradientArr != null && colorGradientArr.length > 1) {
                paint.setShader(new LinearGradient(rect.left, 0, rect.right, 0, colorGradientArr, null, Shader.TileMode.CLAMP));
            } else {
                paint.setColor(colorGradientArr != null && colorGradientArr.length == 1 ? colorGradientArr[0] : progressColor);
            }
            canvas.drawRoundRect(rect, radius, radius, paint);
            // Clear the shader so the next frame's track is drawn in a solid colour.
            paint.setShader(null);
        }

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Centres the glyphs vertically; e.g. ascent -10 and descent 3 put the baseline 3.5 below
        // the centre, so the text spans 6.5 above and below it.
        float baseline = (top + bottom) / 2 - (fm.ascent + fm.descent) / 2;
        // The title starts one radius in, clear of the rounded left end.
        float textX = left + radius;
        textPaint.setColor(textProgressColor);
        canvas.drawText(progressText, textX, baseline, textPaint);
        if (titleRightDrawable != null) {
            // The icon is square, 8dp shorter than the padded height, placed 4dp after the title
            // and centred vertically.
            int size = (int) (bottom - top - 8 * density);
            int x = (int) (textX + textPaint.measureText(progressText) + 4 * density);
            int y = (int) ((top + bottom - size) / 2);
            titleRightDrawable.setBounds(x, y, x + size, y + size);
            titleRightDrawable.draw(canvas);
        }
        if (!tailText.isEmpty()) {
            textPaint.setColor(tailTextColor);
            // Drawn in the space reserved to the right of the bar, after the 8dp gap.
            canvas.drawText(tailText, barRight + 8 * density, baseline, textPaint);
        }
    }
}
