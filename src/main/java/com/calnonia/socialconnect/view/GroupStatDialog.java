/*
 * Shows a dialog with a bar chart of one group's last seven days: the number of distinct active
 * member ids when type is 1, or the message count when type is 2. The constructor builds
 * everything through initView, which inflates the layout, sets the title and both axes, and then
 * calls setupChart. setupChart first has loadData fill the shared labels list, and only then turns
 * it into bars. Both the bar values and the x-axis formatter read labels by the same index, so
 * position i in labels is always bar i and its date.
 */
package com.calnonia.socialconnect.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Fill;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.StringUtil;
import com.calnonia.util.DateUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import com.github.mikephil.charting.utils.ViewPortHandler;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;

public class GroupStatDialog extends Dialog implements View.OnClickListener {

	private Context context;
	/**
	 * Source of the group name and the per-day history maps read by loadData.
	 */
	private VirtualHomeInfo info;
	/**
	 * Selects the metric (1 or 2); any other value leaves the title unset, gives every bar a value
	 * of zero and uses color 0 for the fill.
	 */
	private int type;

	private BarChart chart;

	// entries are "label##day##count"
	private ArrayList labels = new ArrayList<String>();

	public GroupStatDialog(Context context, VirtualHomeInfo info, int type) {
		super(context, R.style.transparentFrameWindowStyle);
		this.context = context;
		this.info = info;
		this.type = type;
		initView();
	}

	/**
	 * Walks the offsets -6 to 0 from info.getHisCurDay(), oldest first, so exactly seven entries
	 * are appended. For example, a current day of 100 covers days 94 to 100. It only appends, and
	 * it runs once, from setupChart during construction.
	 */
	private void loadData() {
		for (int i = -6; i <= 0; i++) {
			int day = info.getHisCurDay() + i;
			int tid = 0;
			if (type == 2) {
				// A day missing from the map keeps a count of 0.
				if (info.getHisDayCountMap().containsKey(day))
					tid = info.getHisDayCountMap().get(day);
			} else if (type == 1) {
				// Type 1 keys the map as "aid_" plus the day number, e.g. "aid_98", and the value
				// is a comma-separated id list.
				String name = "aid_" + day;
				String ids = info.getHisAidDayCountMap().get(name);
				if (StringUtil.isNotBlank(ids)) {
					// The count is the number of comma-separated pieces, so "3,8,12" counts as 3.
					String[] strings = ids.split(",");
					if (strings != null && strings.length > 0) {
						tid = strings.length;
					}
				}
			}
			// The date text comes from the offset i relative to today, not from the day number,
			// e.g. "<date>##98##3".
			labels.add(DateUtil.formatDateAfterDays(i) + "##" + day + "##" + tid);
		}
	}

	private void initView() {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = mInflater.inflate(R.layout.dialog_monitor_group_stat, null);
		// Android requires the window feature to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(menuView);

		TextView title =  menuView.findViewById(R.id.title);
		if (type == 1) {
			title.setText(String.format("7日活跃用户统计(%s)", info.getName()));
		} else if (type == 2) {
			title.setText(String.format("7日消息数统计(%s)", info.getName()));
		}

		// Looked up through the dialog after setContentView has attached the inflated layout.
		chart =  findViewById(R.id.chart1);
		chart.setDrawBarShadow(false);
		chart.setDrawValueAboveBar(true);
		chart.getDescription().setEnabled(false);
		chart.setPinchZoom(false);
		chart.setDrawGridBackground(false);

		// Maps each x position to the date part of the matching labels entry.
		DateAxisFormatter ddf = new DateAxisFormatter(chart);

		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		// With a step of 1, the axis labels sit on integer positions 0 to 6, each one a valid
		// index into labels.
		xAxis.setGranularity(1f);
		xAxis.setLabelCount(7);
		xAxis.setValueFormatter(ddf);

		// One integer formatter is shared by both y axes, so counts such as 3.0 show as "3".
		IntegerValueFormatter twf = new IntegerValueFormatter();

		YAxis yAxis = chart.getAxisLeft();
		yAxis.setLabelCount(8, false);
		yAxis.setValueFormatter(twf);
		yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		// The 15% headroom above the tallest bar, together with the zero floor, leaves room for
		// the value text drawn above each bar.
		yAxis.setSpaceTop(15f);
		yAxis.setAxisMinimum(0f);

		YAxis yAxisR = chart.getAxisRight();
		yAxisR.setDrawGridLines(false);
		yAxisR.setLabelCount(8, false);
		yAxisR.setValueFormatter(twf);
		yAxisR.setSpaceTop(15f);
		yAxisR.setAxisMinimum(0f);

		Legend l = chart.getLegend();
		l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
		l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
		l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
		l.setDrawInside(false);
		l.setForm(Legend.LegendForm.SQUARE);
		l.setFormSize(9f);
		l.setTextSize(11f);
		l.setXEntrySpace(4f);

		// Data must be set before invalidate so that the first draw already shows the bars.
		setupChart();

		chart.invalidate();
	}

	private void setupChart() {
		loadData();

		ArrayList<BarEntry> values1 = new ArrayList<>();
		for (int i = 0; i < labels.size(); i++) {
			String label = (String) labels.get(i);
			String[] strings = label.split("##");
			// The third "##" field is the count, so "...##98##3" at index 2 becomes a bar of
			// height 3 at x = 2.
			String valString = strings[2];
			int val = Integer.parseInt(valString);
			BarEntry barEntry = new BarEntry(i, val);
			values1.add(barEntry);
		}
		// An empty label leaves the legend entry without text.
		BarDataSet set1 = new BarDataSet(values1, "");

		set1.setValueTextColor(Color.WHITE);
		// Start and end get the same color, so the Fill is effectively solid: orange for type 1,
		// blue for type 2.
		int start = 0;
		int end = 0;
		if (type == 1) {
			start = ContextCompat.getColor(context, android.R.color.holo_orange_light);
			end = ContextCompat.getColor(context, android.R.color.holo_orange_light);
		} else if (type == 2) {
			start = ContextCompat.getColor(context, android.R.color.holo_blue_light);
			end = ContextCompat.getColor(context, android.R.color.holo_blue_light);
		}

		List<Fill> gradientFills = new ArrayList<>();
		gradientFills.add(new Fill(start, end));

		set1.setFills(gradientFills);
		set1.setValueFormatter(new BarValueFormatter());

		BarData data = new BarData(set1);
		data.setValueTextSize(10f);
		// The width is in x-axis units, so each bar takes 0.2 of the 1.0 spacing between days.
		data.setBarWidth(0.2f);

		chart.setData(data);
	}

	/**
	 * A click on any view other than praise_1 dismisses the dialog; praise_1 is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.praise_1:
			break;
		default:
			dismiss();
			break;
		}
	}

	/**
	 * An inner class, so it can read the dialog's labels list. The float value is truncated to an
	 * index, and it must fall in 0 to 6 for a label to exist.
	 */
	public class DateAxisFormatter implements IAxisValueFormatter {
		private final BarLineChartBase chart;

		public DateAxisFormatter(BarLineChartBase chart) {
			this.chart = chart;
		}

		@Override
		public String getFormattedValue(float value, AxisBase axis) {
			// For example, a value of 2.0 returns the date part of the third entry.
			String label = (String) labels.get((int) value);
			String[] strings = label.split("##");
			return strings[0];
		}
	}

	public class IntegerValueFormatter implements IAxisValueFormatter {
		private final DecimalFormat mFormat;

		public IntegerValueFormatter() {
			mFormat = new DecimalFormat("#");
		}

		@Override
		public String getFormattedValue(float value, AxisBase axis) {
			return mFormat.format(value);
		}
	}

	/**
	 * Formats the numbers drawn on the bars as whole numbers, so a count never shows decimals.
	 */
	public class BarValueFormatter implements IValueFormatter {
		private final DecimalFormat mFormat;

		public BarValueFormatter() {
			mFormat = new DecimalFormat("#");
		}

		@Override
		public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
			return mFormat.format(value);
		}
	}
}
