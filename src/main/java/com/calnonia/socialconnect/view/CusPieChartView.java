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

import g3.g_2;
import g3.i_2;
import log.LoggerHolder;

import java.util.ArrayList;

/**
 * Pie chart of attitude counts; also receives the chart's selection callbacks, which only log.
 */
public class CusPieChartView extends LinearLayout implements l3.a_2 {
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
        // With percent values on, slices show each count's share of the total rather than the raw
        // number.
        chart.setUsePercentValues(true);
        chart.getDescription().g(false);
        chart.t(5, 10, 5, 5);

        chart.setDragDecelerationFrictionCoef(0.95f);
        chart.setDrawEntryLabels(false);
        chart.setDrawCenterText(false);


        // The hole is disabled, so the hole and transparent circle settings below have no visible
        // effect unless it is turned back on.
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
        // Animation time is in milliseconds, so 1400 is 1.4 seconds.
        chart.f(1400, d3.b_2.d);

        Legend l = chart.getLegend();
        l.M(Legend.LegendVerticalAlignment.TOP);
        l.K(Legend.LegendHorizontalAlignment.RIGHT);
        l.L(Legend.LegendOrientation.VERTICAL);
        l.G(false);

        l.N(7);
        l.O(0f);
        l.i(0f);

        // entry label styling
        chart.setEntryLabelColor(Color.WHITE);
        chart.setEntryLabelTextSize(12f);
    }

    @Override
    public void a() {
        LoggerHolder.e(logTag, "nothing selected");
    }

    @Override
    public void b(Entry e, i3.c_2 h) {
        // A null entry means nothing to report, so it returns before reading the highlight.
        if (e == null)
            return;
        LoggerHolder.e(logTag, "Value: " + e.c() + ", index: " + h.e()
                + ", DataSet index: " + h.c());
    }

    /**
     * Only entries with a positive count become slices; with none left the chart is given an empty
     * data set.
     */
    public void setData(ArrayList<CloudContact.UserAttitude> array) {
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

        for (int i = 0; i < array.size(); i++) {
            CloudContact.UserAttitude ua = array.get(i);

            if (ua.getNum() > 0) {
                // The label carries name and count, e.g. "Like: 3", but entry labels are not
                // drawn, so it shows only where the legend uses it.
                entries.add(new PieEntry(ua.getNum(),
                        ua.getName() + ": " + ua.getNum(),
                        getResources().getDrawable(R.drawable.anim_praise_im)));
            }
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.f0(false);
        dataSet.p0(3f);
        dataSet.g0(new n3.e_2(0f, 40f));
        dataSet.o0(5f);

        // add a lot of colors
        ArrayList<Integer> colors = new ArrayList<>();
        for (int c : n3.a_2.e)
            colors.add(c);
        for (int c : n3.a_2.b)
            colors.add(c);
        for (int c : n3.a_2.d)
            colors.add(c);
        for (int c : n3.a_2.a)
            colors.add(c);
        for (int c : n3.a_2.c)
            colors.add(c);
        colors.add(n3.a_2.a());
        dataSet.e0(colors);

        g_2 data = new i_2(dataSet);
        data.t(new h3.e_2());
        data.v(11f);
        data.u(Color.WHITE);
        chart.setData(data);

        // Passing null clears any highlight left from the previous data.
        chart.n(null);
        chart.invalidate();
    }
}
