// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.charts.BarChart): draws the bars of the first data set from the left axis
// minimum up, with the x labels under them and the values above.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.Fill;

public class BarChart extends BarLineChartBase<BarData> {
    /**
     * Stored but never drawn; the library paints a shadow behind each bar when set.
     */
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawBarShadow(boolean enabled) { drawBarShadow = enabled; }

    public void setDrawValueAboveBar(boolean enabled) { drawValueAboveBar = enabled; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSets().isEmpty()) return;
        // Only the first data set is drawn; the library draws every set, with grid lines and
        // Y-axis labels, none of which appear here.
        BarDataSet set = data.getDataSets().get(0);
        int n = set.getEntryCount();
        if (n == 0) return;
        float labelH = dp(14);
        float left = getPaddingLeft() + offsetLeft + dp(8), right = getWidth() - getPaddingRight() - offsetRight - dp(8);
        float top = getPaddingTop() + offsetTop + labelH, bottom = getHeight() - getPaddingBottom() - offsetBottom - labelH;
        // With no minimum set this is 0; the library computes the minimum from the data.
        float min = axisLeft.getAxisMinimum(), max = min;
        for (BarEntry e : set.getValues()) max = Math.max(max, e.getY());
        max += (max - min) * axisLeft.getSpaceTop() / 100f;
        if (max <= min) max = min + 1;
        float slot = (right - left) / n;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dp(set.getValueTextSize()));
        for (int i = 0; i < n; i++) {
            BarEntry e = set.getEntryForIndex(i);
            float cx = left + slot * (i + 0.5f);
            float half = slot * data.getBarWidth() / 2f;
            float barTop = bottom - (bottom - top) * (e.getY() - min) / (max - min) * phaseY;
            Fill fill = set.getFills() != null && !set.getFills().isEmpty() ? set.getFills().get(i % set.getFills().size()) : null;
            paint.setStyle(Paint.Style.FILL);
            if (fill != null) {
                paint.setShader(new LinearGradient(0, barTop, 0, bottom, fill.startColor, fill.endColor, Shader.TileMode.CLAMP));
            } else {
                paint.setColor(set.getColor(i));
            }
            canvas.drawRect(cx - half, barTop, cx + half, bottom, paint);
            paint.setShader(null);
            String value = set.getValueFormatter() != null ? set.getValueFormatter().getFormattedValue(e.getY(), e, 0, null)
                    : String.valueOf(e.getY());
            paint.setColor(set.getValueTextColor());
            canvas.drawText(value, cx, drawValueAboveBar ? barTop - dp(2) : barTop + paint.getTextSize(), paint);
            paint.setColor(0xFF666666);
            paint.setTextSize(dp(10));
            canvas.drawText(xAxis.getFormattedLabel(e.getX()), cx, bottom + labelH - dp(2), paint);
            paint.setTextSize(dp(set.getValueTextSize()));
        }
    }
}
