/*
 * Plain value holder for one calendar grid cell: its display text, a DayType chosen by
 * CalendarUtil, and whether it is today; DayAdapter reads these to style the cell.
 */
package com.calnonia.plugin.calendar;

public class Day {
	private String text;
	private DayType type;
	private boolean today;

	public Day(String text, DayType type, boolean today) {
		setText(text);
		setType(type);
		setToday(today);
	}

	public String getText() {
		return text;
	}

	public DayType getType() {
		return type;
	}

	public boolean isToday() {
		return today;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setToday(boolean today) {
		this.today = today;
	}

	public void setType(DayType type) {
		this.type = type;
	}

	public enum DayType {
		TODAY, // 今天
		TOMORROW, // 明天
		T_D_A_T, // 后天

		ENABLE, // 可点击
		NOT_ENABLE // 不可点击
	}
}
