/*
 * Wraps an MPAndroidChart PieChart that shows the count for each user attitude as a share of the
 * total. initChart sets the appearance, legend, touch rotation and tap highlighting once, during
 * construction. setData then builds one slice for each attitude with a positive count and replaces
 * the chart's data. The view registers itself as the chart's selection listener, and its callbacks
 * only log what was tapped.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.calnonia.core.model.CloudContact;
import com.calnonia.socialconnect.R;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import logging.Logger;

import java.util.ArrayList;

public class CusPieChartView extends LinearLayout implements OnChartValueSelectedListener {
    private static final String logTag = CusPieChartView.class.getSimpleName();

    private PieChart chart;

    public CusPieChartView(Context context) {
        super(context);
        initChart();
    }

    public CusPieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChart();
    }

    public CusPieChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initChart();
    }

    private void initChart() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_pie_chart, this);

        chart = findViewById(R.id.chart1);
        // Percent mode shows each slice value as its share of the total; it pairs with the
        // PercentFormatter that setData installs.
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(5, 10, 5, 5);

        chart.setDragDecelerationFrictionCoef(0.95f);
        chart.setDrawEntryLabels(false);
        chart.setDrawCenterText(false);


        // With the hole disabled, the pie is drawn solid.
        chart.setDrawHoleEnabled(false);
        chart.setHoleColor(Color.WHITE);

        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);

        chart.setHoleRadius(58f);
        chart.setTransparentCircleRadius(61f);

        chart.setRotationAngle(0);
        // enable rotation of the chart by touch
        chart.setRotationEnabled(true);
        chart.setHighlightPerTapEnabled(true);

        chart.setOnChartValueSelectedListener(this);
        // The 1400 ms vertical animation is started here at construction, before any data exists.
        chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);

        l.setXEntrySpace(7);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);

        // entry label styling
        chart.setEntryLabelColor(Color.WHITE);
        chart.setEntryLabelTextSize(12f);
    }

    @Override
    public void onNothingSelected() {
        Logger.e(logTag, "nothing selected");
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e == null)
            return;
        // Only logs the value, its x position and its data set index; nothing else reacts to a
        // selection.
        Logger.e(logTag, "Value: " + e.getY() + ", index: " + h.getX()
                + ", DataSet index: " + h.getDataSetIndex());
    }

    public void setData(ArrayList<CloudContact.UserAttitude> array) {
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

        for (int i = 0; i < array.size(); i++) {
            CloudContact.UserAttitude ua = array.get(i);

            // Attitudes with zero or negative counts are skipped so they form no slices. Each
            // label holds the name and the count, for example "name: 4".
            if (ua.getNum() > 0) {
                entries.add(new PieEntry(ua.getNum(),
                        ua.getName() + ": " + ua.getNum(),
                        getResources().getDrawable(R.drawable.anim_praise_im)));
            }
        }

        // The empty label leaves the data set unnamed. Icons are turned off, so the drawable
        // attached to each entry is not drawn.
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0f, 40f));
        dataSet.setSelectionShift(5f);

        // add a lot of colors
        ArrayList<Integer> colors = new ArrayList<>();
        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);
        colors.add(ColorTemplate.getHoloBlue());
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        chart.setData(data);

        // Clears any highlight left over from earlier data, then redraws with the new data set.
        chart.highlightValues(null);
        chart.invalidate();
    }
}
