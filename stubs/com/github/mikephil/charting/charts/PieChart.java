// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.charts.PieChart): draws the slices of the data set (as shares of the total
// with usePercentValues), an optional hole, and reports taps on slices.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

public class PieChart extends Chart<PieData> {
    private boolean usePercentValues;
    private boolean drawEntryLabels = true;
    /**
     * Center text is never drawn, whatever this flag says, unlike the library.
     */
    private boolean drawCenterText = true;
    private boolean drawHole = true;
    private int holeColor = 0xFFFFFFFF;
    private int transparentCircleColor = 0xFFFFFFFF;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private float rotationAngle = 270f;
    /**
     * Stored only; dragging does not turn the pie, as it does in the library.
     */
    private boolean rotationEnabled = true;
    private int entryLabelColor = 0xFFFFFFFF;
    private float entryLabelTextSize = 13f;
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; }

    public void setDrawEntryLabels(boolean enabled) { drawEntryLabels = enabled; }

    public void setDrawCenterText(boolean enabled) { drawCenterText = enabled; }

    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }

    public void setHoleColor(int color) { holeColor = color; }

    public void setTransparentCircleColor(int color) { transparentCircleColor = color; }

    public void setTransparentCircleAlpha(int alpha) { transparentCircleAlpha = alpha; }

    public void setHoleRadius(float percent) { holeRadius = percent; }

    public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; }

    public void setRotationAngle(float angle) { rotationAngle = angle; }

    public void setRotationEnabled(boolean enabled) { rotationEnabled = enabled; }

    public void setEntryLabelColor(int color) { entryLabelColor = color; }

    public void setEntryLabelTextSize(float size) { entryLabelTextSize = size; }

    private float total(PieDataSet set) {
        float t = 0;
        for (PieEntry e : set.getValues()) t += Math.abs(e.getValue());
        return t;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) return;
        PieDataSet set = data.getDataSet();
        float total = total(set);
        if (total <= 0) return;
        float w = getWidth() - getPaddingLeft() - getPaddingRight() - offsetLeft - offsetRight;
        float h = getHeight() - getPaddingTop() - getPaddingBottom() - offsetTop - offsetBottom;
        float r = Math.min(w, h) / 2f;
        float cx = getPaddingLeft() + offsetLeft + w / 2f, cy = getPaddingTop() + offsetTop + h / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        float angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = 360f * Math.abs(e.getValue()) / total * phaseY;
            paint.setColor(set.getColor(i));
            // Slice space is taken as degrees of arc here; the library reads it as dp, capped at
            // 20.
            canvas.drawArc(oval, angle + set.getSliceSpace() / 2f, Math.max(0, sweep - set.getSliceSpace()), true, paint);
            float mid = (float) Math.toRadians(angle + sweep / 2f);
            float shown = usePercentValues ? Math.abs(e.getValue()) / total * 100f : e.getValue();
            String text = set.getValueFormatter() != null ? set.getValueFormatter().getFormattedValue(shown, e, 0, null) : String.valueOf(shown);
            paint.setColor(set.getValueTextColor());
            paint.setTextSize(dp(set.getValueTextSize()));
            canvas.drawText(text, cx + (float) Math.cos(mid) * r * 0.65f, cy + (float) Math.sin(mid) * r * 0.65f, paint);
            if (drawEntryLabels && e.getLabel() != null) {
                paint.setColor(entryLabelColor);
                paint.setTextSize(dp(entryLabelTextSize));
                canvas.drawText(e.getLabel(), cx + (float) Math.cos(mid) * r * 0.65f, cy + (float) Math.sin(mid) * r * 0.65f + paint.getTextSize(), paint);
            }
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, r * transparentCircleRadius / 100f, paint);
            paint.setAlpha(255);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, r * holeRadius / 100f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || !highlightPerTapEnabled || data == null) return true;
        PieDataSet set = data.getDataSet();
        float total = total(set);
        float cx = oval.centerX(), cy = oval.centerY();
        double dist = Math.hypot(event.getX() - cx, event.getY() - cy);
        if (total <= 0 || dist > oval.width() / 2f) {
            highlightValues(null);
            return true;
        }
        float touch = (float) Math.toDegrees(Math.atan2(event.getY() - cy, event.getX() - cx));
        float rel = ((touch - rotationAngle) % 360 + 360) % 360;
        float acc = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            acc += 360f * Math.abs(e.getValue()) / total;
            // Tapping the slice that is already chosen selects it again, where the library clears
            // the selection.
            if (rel <= acc) {
                Highlight hl = new Highlight(i, e.getValue(), 0);
                highlighted = new Highlight[]{hl};
                if (selectionListener != null) selectionListener.onValueSelected(e, hl);
                invalidate();
                break;
            }
        }
        return true;
    }
}
