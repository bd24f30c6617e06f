/*
 * Grid adapter that builds one month's cells once, in the constructor, through
 * CalendarUtil.buildCalendarDays, then renders each Day as a recycled TextView styled by its
 * DayType. The Calendar, checkType and mark map are read only at construction. Later changes to
 * them do not show until a new adapter is made.
 */
package com.calnonia.plugin.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import app.resources.ColorRes;
import resources.DimenIds;
import app.resources.DrawableIds;
import resources.ViewIds;
import resources.LayoutIds;
import app.resources.AppStringIds;

public class DayAdapter extends BaseAdapter {

	private ArrayList days;
	private LayoutInflater inflater;
	private Calendar calendar;
	private Context context;
	@SuppressWarnings("unused")
	private HashMap dayMarks;

	public DayAdapter(Context context, Calendar calendar, int checkType, HashMap dayMarks) {
		this.calendar = calendar;
		this.context = context;
		this.dayMarks = dayMarks;
		this.days = CalendarUtil.buildCalendarDays(this.calendar, checkType, dayMarks);
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public Day getItem(int position) {
		return (Day) days.get(position);
	}

	@Override
	public int getCount() {
		return days.size();
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder viewHolder;
		// Views are recycled through the ViewHolder tag, so every branch below sets text, enabled
		// state, color, background and size; otherwise a reused cell would keep the previous
		// cell's styling.
		if (view == null) {
			view = inflater.inflate(LayoutIds.calendar_item, viewgroup, false);
			viewHolder = new ViewHolder();
			viewHolder.dayText = (TextView) view.findViewById(ViewIds.tv_calendar_item);
			viewHolder.hiddenText=(TextView) view.findViewById(ViewIds.tv_calendar_item_gone);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		Day day = getItem(i);
		// TOMORROW, T_D_A_T and ENABLE share one clickable style. buildCalendarDays sets isToday
		// only for TODAY, so for its days the ternaries in this branch take the non-today side.
		switch (day.getType()) { 
		case TOMORROW:
		case T_D_A_T:
		case ENABLE:
			viewHolder.dayText.setText(day.isToday() ? (day.getText() + context.getString(AppStringIds.today)) : day.getText()); 
			viewHolder.dayText.setEnabled(true);
			viewHolder.dayText.setTextColor(day.isToday() ? Color.WHITE : context.getResources()
					.getColor(ColorRes.public_txt_color_666666));
			viewHolder.dayText.setBackgroundResource(day.isToday() ? DrawableIds.calendar_order_item_bg : DrawableIds.calendar_normal_order_item_bg);
			
			// getDimension returns pixels, so the size is passed with the pixel unit.
			viewHolder.dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, day.isToday() ? context.getResources().getDimension(DimenIds.calendar_item_order_day_size)
					: context.getResources().getDimension(DimenIds.calendar_item_nonorder_day_size));
			break;
			
		case TODAY: 
			// Puts the today label on a second line under the date number.
			viewHolder.dayText.setText(day.getText() + "\n" + context.getString(AppStringIds.today)); 
			viewHolder.dayText.setEnabled(true);
			viewHolder.dayText.setTextColor(Color.WHITE);
			viewHolder.dayText.setBackgroundResource(DrawableIds.calendar_order_item_bg);
			viewHolder.dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(DimenIds.calendar_item_order_day_size)); 
			break;
		case NOT_ENABLE: 
			viewHolder.dayText.setText(day.getText());
			viewHolder.dayText.setEnabled(false);
			viewHolder.dayText.setTextColor(context.getResources().getColor(ColorRes.public_txt_color_d3d3d3));// 这里用的是字体的颜色
			// A plain white color replaces any drawable background left on a recycled view.
			viewHolder.dayText.setBackgroundColor(Color.WHITE); //这里用的是背景色
			viewHolder.dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(DimenIds.calendar_item_nonorder_day_size)); 
			break;
		}
		return view;
	}

	/**
	 * Caches the child views on the recycled view, so findViewById runs only when a view is first
	 * inflated.
	 */
	static class ViewHolder {
		TextView dayText;// "13日";
		TextView hiddenText;
	}
	

}
