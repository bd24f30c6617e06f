/*
 * Static helpers that turn timestamps and Date values into short Chinese display strings measured
 * against the current clock, parse date strings back to epoch milliseconds, split time spans into
 * days, hours and minutes, and turn weekday repeat codes into labels. The formatting methods read
 * the current time themselves, so the same input can give different text at different moments.
 * Most of them use the default time zone and locale. parseDateWithPattern, and so
 * daysBetweenDateStrings and getAgeYears, parse in a fixed GMT+08:00 zone. Methods that take a
 * long mostly treat zero or negative values as empty input and delegate to a Date-based method.
 * Each call builds its own SimpleDateFormat instances, so no formatter is shared between calls.
 */
package com.calnonia.util;

import logging.Logger;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期相关的帮助类
 */
public abstract class DateUtil {

	/** 中国默认的时区 */
	private static final TimeZone chinaTimeZone = TimeZone.getTimeZone("GMT+08:00");

	/** 星座名称，每个三字，首尾均为魔羯座 */
	private static String constellationNames = "魔羯座水瓶座双鱼座白羊座金牛座双子座巨蟹座狮子座处女座天秤座天蝎座射手座魔羯座";

	/** 每月的星座分界日 */
	private static int[] constellationEdgeDays = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};

	/**
	 * 按与当前日期相差的天数对日期进行格式化操作
	 *
	 * @param dateTime
	 *            日期时间
	 * @return java.lang.String 格式化后的日期时间字符串
	 */
	public static String formatSmartDate(Date dateTime) {
		// Picks a format from the calendar-day gap between dateTime and today. Both dates go
		// through "yyyyMMdd" and back through daysBetweenDateStrings, so the time of day does not
		// affect the gap.
		String formatStr = "";
		if (dateTime == null) {
			return "";
		}
		// 当前日期时间
		Date now = new Date();

		long l = System.currentTimeMillis();

		DateFormat df2 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		DateFormat df5 = new SimpleDateFormat("MM-dd", Locale.getDefault());
		DateFormat df6 = new SimpleDateFormat("HH:mm", Locale.getDefault());

		long differ_secs = Math.abs(l - dateTime.getTime());

		String p1 = df2.format(dateTime);
		String p2 = df2.format(now);

		// 直接比较原子串好了，如果将8位字符串，转换为平时日期格式的字符串，再转为日期，略麻烦；
		int differ_days = daysBetweenDateStrings(p1, p2);

		// A positive gap means dateTime is on an earlier day. For example, 2 gives "2天前", 10 gives
		// "MM-dd" and 400 gives "yyyy-MM-dd".
		if (differ_days > 0) {
			if (differ_days > 365) {
				formatStr = df1.format(dateTime);
			} else if (differ_days > 3) {
				formatStr = df5.format(dateTime);
			} else {
				formatStr = differ_days + "天前";
			}

		} else if (differ_days == 0) {
			// On the same calendar day, every hour range gives the same HH:mm text, such as
			// "14:05".
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dateTime);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			if (hour < 6) {
				formatStr = df6.format(dateTime);
			} else if (hour >= 6 && hour < 12) {
				formatStr = df6.format(dateTime);
			} else if (hour >= 12 && hour < 18) {
				formatStr = df6.format(dateTime);
			} else if (hour >= 18 && hour < 24) {
				formatStr = df6.format(dateTime);
			}
		} else {
			// A negative gap means dateTime is on a later day. Such dates get the full yyyy-MM-dd
			// date.
			formatStr = df1.format(dateTime);
		}
		return formatStr;
	}

	/**
	 * 将时间戳格式化为 "刚刚"、"n分钟前"、"n小时前"、"n天前" 或 "yyyy/MM/dd"
	 *
	 * @param ts
	 *            时间戳
	 * @return java.lang.String 格式化后的日期时间字符串
	 */
	public static String formatTimeAgoMillis(long ts) {
		// Zero and negative timestamps are never formatted.
		if (ts <= 0) {
			return "";
		} else {
			return formatTimeAgo(new Date(ts));
		}
	}

	/**
	 * 将日期时间格式化为 "刚刚"、"n分钟前"、"n小时前"、"n天前" 或 "yyyy/MM/dd"
	 *
	 * @param dateTime
	 *            日期时间
	 * @return java.lang.String 格式化后的日期时间字符串
	 */
	public static String formatTimeAgo(Date dateTime) {
		if (dateTime == null) {
			return "";
		} else {
			//在n天前
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
			//昨天
			SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
			//今天
			SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
			//小时
			SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("HH", Locale.getDefault());
			//分钟
			SimpleDateFormat simpleDateFormat4 = new SimpleDateFormat("mm", Locale.getDefault());
			// daysSinceNow counts whole elapsed 24-hour periods, not calendar days. Anything less
			// than a day old gives 0, and a time more than a day in the future gives a negative
			// count. Both cases go into the first branch, which uses the absolute distance.
			int daysAgo = daysSinceNow(dateTime);
			String formatStr = "";
			if (daysAgo < 1) {
				long l = System.currentTimeMillis();
				long differ_secs = Math.abs(l - dateTime.getTime());
				if (differ_secs <= 60 * 1000) {
					formatStr = "刚刚";
				} else if (differ_secs > 60 * 1000 && differ_secs <= 60 * 1000 * 60) {
					// Integer division drops the remainder. For example, 150000 ms becomes 2,
					// which gives "2分钟前". A gap of 3 h 20 min gives "3小时前" in the next branch.
					differ_secs /= 60 * 1000;
					formatStr = (differ_secs > 0 ? differ_secs + "" : "1") + "分钟前";
				} else if (differ_secs > 60 * 1000 * 60) {
					differ_secs /= 1000 * 60 * 60;
					formatStr = (differ_secs > 0 ? differ_secs + "" : "1") + "小时前";
				} else {
					formatStr = formatDateWithPattern(dateTime, "yyyy/MM/dd");
				}
			} else if (daysAgo >= 1 && daysAgo < 3) {
				formatStr = daysAgo + "天前";
			} else {
				formatStr = formatDateWithPattern(dateTime, "yyyy/MM/dd");
			}
			return formatStr;
		}
	}

	/**
	 * 聊天，推送消息中的时间 按照 "yyyy/MM/dd" 格式对日期时间进行格式化操作 如果是今年 则 "MM/dd HH:mm"
	 * 如果是今天，则HH:mm
	 * 
	 * @param ts
	 *            时间戳
	 * @return java.lang.String 格式化后的日期时间字符串
	 */
	public static String formatChatTimeMillis(long ts) {
		if (ts <= 0) {
			return "";
		} else {
			return formatChatTime(new Date(ts));
		}
	}

	/**
	 * 聊天，推送消息中的时间 按照 "yyyy/MM/dd" 格式对日期进行格式化操作 如果是今年 则 "MM/dd HH:mm"
	 * 如果是今天，则HH:mm
	 * 
	 * @param date
	 *            日期
	 * @return java.lang.String 格式化后的日期时间字符串
	 */
	public static String formatChatTime(Date date) {
		if (date == null) {
			return "";
		} else {
			// 当前日期时间
			Date now = new Date();
			String formatStr = "";
			// 1.判断是否是今年
			if (now.getYear() != date.getYear()) {
				formatStr = formatDateWithPattern(date, "yyyy/MM/dd");
			} else {
				// 2.判断是否是今天
				if (now.getMonth() == date.getMonth() && now.getDate() == date.getDate()) {
					formatStr = formatDateWithPattern(date, "HH:mm");
				} else {
					// 3.月份和HH:mm
					formatStr = formatDateWithPattern(date, "MM/dd HH:mm");
				}
			}
			return formatStr;
		}
	}

	/**
	 * Returns {year, month 1-12, day of month} in the default zone. For example, a timestamp on
	 * the ninth of March gives month 3 and day 9. Zero or negative input gives {0, 0, 0}.
	 */
	public static int[] toYmdArray(long ts) {
		int[] yarray = new int[3];
		if (ts <= 0) {
			for (int i = 0; i < yarray.length; i++) {
				yarray[i] = 0;
			}
			return yarray;
		} else {
			Date dateTime = new Date(ts);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy,M,d", Locale.getDefault());
			String ymd = simpleDateFormat.format(dateTime);
			yarray[0] = Integer.parseInt(ymd.split(",")[0]);
			yarray[1] = Integer.parseInt(ymd.split(",")[1]);
			yarray[2] = Integer.parseInt(ymd.split(",")[2]);
			return yarray;
		}
	}

	/**
	 * 按时间远近格式化为 "H:mm"、"昨天 H:mm"、"M月d日 时段H:mm" 或 "yyyy年M月d日 时段H:mm"
	 *
	 * @param ts
	 *            时间戳
	 * @return java.lang.String 格式化后的日期时间字符串
	 */
	public static String formatPeriodDateTime(long ts) {
		if (ts <= 0) {
			return "";
		} else {
			// 当前日期时间
			Date dateTime = new Date(ts);
			DateFormat df1 = new SimpleDateFormat("yyyy年M月d日", Locale.getDefault());
			DateFormat df2 = new SimpleDateFormat("M月d日", Locale.getDefault());
			DateFormat df3 = new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.getDefault());
			// 小时
			DateFormat df4 = new SimpleDateFormat("HH", Locale.getDefault());
			// 分钟
			DateFormat df5 = new SimpleDateFormat("mm", Locale.getDefault());

			// daysApart compares only the day-of-month numbers. It is only used after the year and
			// month checks have failed to pick the full-date branch.
			int daysApart = getDayOfMonthDiffFromToday(dateTime);
			int yearsApartFromNow = getYearDiffFromNow(dateTime);
			int monthsApartFromNow = getMonthDiffFromNow(dateTime);
			// A positive difference means an earlier year or month. That case gets the full date,
			// a time-of-day word and the time, for example "yyyy年M月d日 晚上21:07".
			if (yearsApartFromNow > 0 || monthsApartFromNow > 0) {

				// The hour ranges are: below 6 gives 凌晨, 6–9 gives 早上, 10–11 gives 上午 and 12–18
				// gives 下午. Hour 19 and later keep the default 晚上.
				String amStr = "晚上"; // 凌晨 早上 上午 下午 晚上 6-10早上；10-12上午；12-19下午；19-晚上；
				String min = "";
				int hourInt = 0;
				try {
					hourInt = Integer.parseInt(df4.format(dateTime));
					if (hourInt < 6) {
						amStr = "凌晨";
					} else if (hourInt >= 6 && hourInt < 10) {
						amStr = "早上";
					} else if (hourInt >= 10 && hourInt < 12) {
						amStr = "上午";
					} else if (hourInt >= 12 && hourInt < 19) {
						amStr = "下午";
					} else if (hourInt < 19) {
						amStr = "";
					}
					try {
						min = df5.format(dateTime);
					} catch (Exception e) {

					}
				} catch (Exception e) {
					amStr = "";
				}

				// hourInt is printed as an int, so there is no leading zero ("早上8:05"). Minutes
				// keep the two digits from "mm". If the hour cannot be read, the output falls back
				// to hour 0 with no period word.
				String durationStr = df1.format(dateTime) + " " + amStr + hourInt + ":" + min;
				return durationStr;
			} else {
				// 当天和前一天显示时间，超出两天或两天以上以 M月d日 显示
				if (daysApart <= 1) {
					int hourInt = 0;
					String min = "";
					try {
						hourInt = Integer.parseInt(df4.format(dateTime));
						min = df5.format(dateTime);
					} catch (Exception e) {

					}
					if (daysApart == 0) {
						return hourInt + ":" + min;
					} else if (daysApart == 1) {
						return "昨天 " + hourInt + ":" + min;
					} else {
						return df3.format(dateTime);
					}
				} else {
					// A time two or more days back in the current month gets "M月d日", the same
					// period words and the time.
					String durationStr = "晚上";
					int hourInt = 0;
					String min = "";
					try {
						hourInt = Integer.parseInt(df4.format(dateTime));
						if (hourInt < 6) {
							durationStr = "凌晨";
						} else if (hourInt >= 6 && hourInt < 10) {
							durationStr = "早上";
						} else if (hourInt >= 10 && hourInt < 12) {
							durationStr = "上午";
						} else if (hourInt >= 12 && hourInt < 19) {
							durationStr = "下午";
						} else if (hourInt < 19) {
							durationStr = "";
						}
						try {
							min = df5.format(dateTime);
						} catch (Exception e) {

						}
					} catch (Exception e) {
						durationStr = "";
					}
					durationStr = df2.format(dateTime) + " " + durationStr + hourInt + ":" + min;
					return durationStr;
				}

			}

		}

	}

	/**
	 * 格式化过去的时间，如 "刚刚"、"n分钟前"、"n小时前"、"昨天 HH:mm"、"MM-dd" 或 "yy-MM-dd"
	 *
	 * @param ts
	 *            时间戳
	 * @return java.lang.String 格式化后的日期时间字符串
	 */
	public static String formatRecentTime(long ts) {
		if (ts <= 0) {
			return "";
		} else {
			// 当前日期时间
			Date dateTime = new Date(ts);
			Date now = new Date();

			long differ_secs = now.getTime() - dateTime.getTime();

			// Times in the future, and the current instant, show as "刚刚".
			if (differ_secs <= 0) {
				return "刚刚";
			}
			DateFormat sdf1 = new SimpleDateFormat("yy-MM-dd",
					Locale.getDefault());

			DateFormat sdf2 = new SimpleDateFormat("HH:mm", Locale.getDefault());
			DateFormat sdf3 = new SimpleDateFormat("MM-dd", Locale.getDefault());

			int daysApart = getDayOfMonthDiffFromToday(dateTime);
			int yearsApartFromNow = getYearDiffFromNow(dateTime);
			int monthsApartFromNow = getMonthDiffFromNow(dateTime);

			// Only past times reach this point. An earlier year gives "yy-MM-dd".
			if (yearsApartFromNow > 0) {
				return sdf1.format(ts);
			} else {
				// An earlier month, or two or more days back in the same month, gives "MM-dd".
				// Exactly one day back in the same month gives "昨天 HH:mm". Anything else is
				// relative.
				if (!(daysApart > 1 && monthsApartFromNow == 0 || monthsApartFromNow > 0)) {
					if (daysApart != 1 || monthsApartFromNow != 0) {
						if (differ_secs <= 60 * 1000) {
							return "刚刚";
						} else if (differ_secs <= 60 * 1000 * 60) {
							String d = "";
							// Math.max keeps the count at least 1. For example, 59 min 30 s gives
							// "59分钟前", and 2.5 h gives "2小时前" in the next branch.
							d += Math.max(1, differ_secs / 1000 / 60);
							return d + "分钟前";
						} else if (differ_secs <= 60 * 1000 * 60 * 24) {
							String d = "";
							d += Math.max(1, differ_secs / 1000 / 60 / 60);
							return d + "小时前";
						} else {
							return sdf1.format(ts);
						}
					} else {
						return "昨天 " + sdf2.format(ts);
					}
				} else {
					return sdf3.format(ts);
				}

			}

		}

	}

	/**
	 * 格式化将来的时间，若不晚于当前时间则返回空串。
	 *
	 * @param ts
	 *            时间戳
	 * @return java.lang.String 格式化后的日期时间字符串
	 */
	public static String formatUpcomingTime(long ts) {
		if (ts <= 0) {
			return "";
		} else {
			// 当前日期时间
			Date dateTime = new Date(ts);
			Date now = new Date();

			long differ_secs = dateTime.getTime() - now.getTime();

			// Only future times are formatted. Now and past times give an empty string.
			if (differ_secs <= 0) {
				return "";
			} else {

				DateFormat sdf1 = new SimpleDateFormat("yy-MM-dd HH:mm",
						Locale.getDefault());

				DateFormat sdf2 = new SimpleDateFormat("HH:mm", Locale.getDefault());

				DateFormat sdf3 = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

				int daysApart = getDayOfMonthDiffFromToday(dateTime);
				int yearsApartFromNow = getYearDiffFromNow(dateTime);
				// 某个时间戳跟当前时间比较
				int monthsApartFromNow = getMonthDiffFromNow(dateTime);

				// The checks use != rather than a sign, so any difference in year gives "yy-MM-dd
				// HH:mm". A different month or day gives "MM-dd HH:mm". Only a time later today
				// gives just "HH:mm".
				if (yearsApartFromNow != 0) {
					return sdf1.format(ts);
				} else {
					if (monthsApartFromNow != 0) {
						return sdf3.format(ts);
					} else {
						if (daysApart != 0) {
							return sdf3.format(ts);
						} else {
							return sdf2.format(ts);
						}

					}

				}
			}
		}

	}

	/**
	 * 按照 "MM/dd HH:mm" 格式对日期时间进行格式化操作，不是今年则为 "yy/MM/dd HH:mm"
	 *
	 * @param ts
	 *            时间戳
	 * @return java.lang.String 格式化后的日期时间字符串
	 */
	public static String formatShortDateTime(long ts) {
		if (ts <= 0) {
			return "";
		} else {
			// 当前日期时间
			Date dateTime = new Date(ts);
			Date now = new Date();

			long differ_secs = now.getTime() - dateTime.getTime();

			DateFormat sdf1 = new SimpleDateFormat("yy/MM/dd HH:mm", Locale.getDefault());

			DateFormat sdf2 = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());

			int daysApart = getDayOfMonthDiffFromToday(dateTime);
			int yearsApartFromNow = getYearDiffFromNow(dateTime);
			// 某个时间戳跟当前时间比较
			int monthsApartFromNow = getMonthDiffFromNow(dateTime);

			// Only the year is compared. An earlier year gives "yy/MM/dd HH:mm", and the same or a
			// later year gives "MM/dd HH:mm".
			if (yearsApartFromNow > 0) {
				return sdf1.format(ts);
			} else {
				return sdf2.format(ts);
			}

		}

	}

	/**
	 * 返回日期标签：今天为 HH:mm，昨天为 "昨天"，更早为 M月d日，不是今年为 yyyy年M月d日
	 *
	 * @param ts
	 *            时间戳
	 * @return java.lang.String 日期标签
	 */
	public static String formatDayLabel(long ts) {
		if (ts <= 0) {
			return "";
		} else {
			// 当前日期时间
			Date dateTime = new Date(ts);
			Date now = new Date();

			DateFormat f1 = new SimpleDateFormat("yyyy年M月d日", Locale.getDefault());
			DateFormat f2 = new SimpleDateFormat("M月d日", Locale.getDefault());
			DateFormat f3 = new SimpleDateFormat("HH:mm", Locale.getDefault());

			/** 与当前时间相差的天数 */
			int daysApart = calendarDaysBetween(dateTime, now);
			int yearsApartFromNow = getYearDiffFromNow(dateTime);
			int monthsApartFromNow = getMonthDiffFromNow(dateTime);
			if (yearsApartFromNow > 0) {
				return f1.format(dateTime);
			} else {
				// Two or more days back gives "M月d日" and exactly one day back gives "昨天". Today,
				// and future days in the same year, give "HH:mm".
				if (daysApart > 1) {
					return f2.format(dateTime);
				} else if (daysApart == 1) {
					return "昨天";
				} else {
					return f3.format(dateTime);
				}
			}

		}

	}

	/**
	 * 按 "MM-dd HH:mm" 格式化后去掉前5个字符，只留下时间部分
	 *
	 * @param ts
	 *            时间戳
	 * @return java.lang.String 格式化后的时间字符串
	 */
	public static String formatMonthDayTime(long ts) {
		// Only exactly 0 is rejected. Negative timestamps are still formatted.
		if (ts==0) {
			return "";
		}

			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm",  Locale.getDefault());
			String time = sdf.format(ts);
			// Removes the five-character "MM-dd" prefix and keeps the separating space. For
			// example, "03-09 14:30" becomes " 14:30".
			return time.substring(5);
	}


	/**
	 * 按与当前日期相差的天数对时间戳进行格式化操作
	 *
	 * @param ts
	 *            时间戳
	 * @return java.lang.String 格式化后的日期时间字符串
	 */
	public static String formatSmartTimeMillis(long ts) {
		if (ts <= 0) {
			return "";
		} else {
			return formatSmartDateText(new Date(ts));
		}
	}

	/**
	 * 按与当前日期相差的天数对日期时间进行格式化操作
	 *
	 * @param dateTime
	 *            日期时间
	 * @return java.lang.String 格式化后的日期时间字符串
	 */
	public static String formatSmartDateText(Date dateTime) {
		// Applies the same calendar-day rules as formatSmartDate. Past gaps of 1–3 days give
		// "n天前", 4–365 give "MM-dd" and longer gaps give "yyyy-MM-dd". Today gives "HH:mm", and
		// future days give "yyyy-MM-dd".
		String formatStr = "";
		if (dateTime == null) {
			return "";
		}
		// 当前日期时间
		Date now = new Date();

		long l = System.currentTimeMillis();

		DateFormat df2 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		DateFormat df5 = new SimpleDateFormat("MM-dd", Locale.getDefault());
		DateFormat df6 = new SimpleDateFormat("HH:mm", Locale.getDefault());

		long differ_secs = Math.abs(l - dateTime.getTime());

		String p1 = df2.format(dateTime);
		String p2 = df2.format(now);

		// 直接比较原子串好了，如果将8位字符串，转换为平时日期格式的字符串，再转为日期，略麻烦；
		int differ_days = daysBetweenDateStrings(p1, p2);

		if (differ_days > 0) {
			if (differ_days > 365) {
				formatStr = df1.format(dateTime);
			} else if (differ_days > 3) {
				formatStr = df5.format(dateTime);
			} else {
				formatStr = differ_days + "天前";
			}

		} else if (differ_days == 0) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dateTime);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			if (hour < 6) {
				formatStr = df6.format(dateTime);
			} else if (hour >= 6 && hour < 12) {
				formatStr = df6.format(dateTime);
			} else if (hour >= 12 && hour < 18) {
				formatStr = df6.format(dateTime);
			} else if (hour >= 18 && hour < 24) {
				formatStr = df6.format(dateTime);
			}
		} else {
			formatStr = df1.format(dateTime);
		}
		return formatStr;
	}

	/**
	 * 将格式化为 "yyyy-MM-dd HH:mm" 的日期时间解析为时间戳
	 *
	 * @param dateTimeString
	 *            格式化为 "yyyy-MM-dd HH:mm" 的日期时间
	 * @return long 时间戳，解析失败返回0
	 */
	public static long parseDateTime(String dateTimeString) {
		// No zone is set, so the text is read in the default time zone. A ParseException is
		// printed and returns 0, so callers cannot tell a failure apart from the epoch.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date date = format.parse(dateTimeString);
			return date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 将格式化为 "yyyy-MM-dd" 的日期解析为时间戳
	 *
	 * @param dateStr
	 *            格式化为 "yyyy-MM-dd" 的日期
	 * @return long 时间戳，解析失败返回0
	 */
	public static long parseDate(String dateStr) {
		// Same as parseDateTime but date-only. The result is midnight in the default zone, and a
		// failure returns 0.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = format.parse(dateStr);
			return date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static boolean isWithinRepeatPeriod(long open, long close, long now, String repeatDays) {
		try {
			Calendar cal = Calendar.getInstance();
			Date nowTime = toDate(now);
			cal.setTime(nowTime);
			// Maps Calendar's Sunday=1…Saturday=7 to Monday=1…Sunday=7. For example, Sunday (1)
			// becomes 7 and Wednesday (4) becomes 3.
			int nowWD = cal.get(Calendar.DAY_OF_WEEK) == 1 ? 7 : cal.get(Calendar.DAY_OF_WEEK) - 1;
			if (StringUtil.isBlank(repeatDays)) {
				// With no repeat days, the full open and close timestamps form a one-off window
				// that includes both ends.
				return now >= open && now <= close;
			}
			// This is a substring test, so "1,3,5" matches weekday 3.
			if (repeatDays.contains("" + nowWD)) {
				// 此时要在 open 到 close 时间之内
				boolean afterOpen = formatWithPattern(open, "HH:mm").compareTo(formatWithPattern(now, "HH:mm")) <= 0;
				boolean beforeClose = formatWithPattern(close, "HH:mm").compareTo(formatWithPattern(now, "HH:mm")) >= 0;
				return afterOpen & beforeClose;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 返回如 7月11日星期五，不是今年则带年份
	 *
	 */
	public static String formatWeekdayDate(long date) {
		// "EEEE" gives the full weekday name in the default locale. The year is added only when
		// the timestamp falls in a different calendar year. The day is zero-padded and the month
		// is not.
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR); // 得到年
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(date);
		int year1 = c.get(Calendar.YEAR);
		SimpleDateFormat dateFormat = null;
		if (year == year1) {
			dateFormat = new SimpleDateFormat("M月dd日EEEE", Locale.getDefault());
		} else {
			dateFormat = new SimpleDateFormat("yyyy年M月dd日EEEE", Locale.getDefault());
		}
		return dateFormat.format(new Date(date));
	}

	// 返回多少天
	public static String daysBetween(long startDate, long endDate) {
		if (endDate <= startDate) {
			return "";
		}
		long da = (endDate - startDate);
		// Counts whole 24-hour periods and drops the remainder. For example, 25 h (90000000 ms)
		// gives "1". An end at or before the start gives "".
		int day = (int) (da / (1000 * 60 * 60 * 24));
		return day + "";
	}

	// 返回多少小时
	public static String hoursPart(long startDate, long endDate) {
		if (endDate <= startDate) {
			return "";
		}
		long da = (endDate - startDate);
		// Removes whole days, then divides what is left by one hour. For example, 25 h 30 min
		// leaves 5400000 ms, which gives "1".
		long day = (da - (int) (da / (1000 * 60 * 60 * 24)) * 24L * 60 * 60 * 1000);
		int hrs = (int) day / (1000 * 60 * 60);
		return hrs + "";
	}

	// 返回多少分钟
	public static String minutesPart(long startDate, long endDate) {
		if (endDate <= startDate) {
			return "";
		}
		long da = (endDate - startDate);
		long day = (da - (int) (da / (1000 * 60 * 60 * 24)) * 24L * 60 * 60 * 1000);
		// Removes whole days and whole hours, and the remaining minutes are returned. Continuing
		// the example, 5400000 − 3600000 = 1800000 ms, which gives "30".
		int min = (int) (day - (int) day / (1000 * 60 * 60) * 60 * 60 * 1000) / (60 * 1000);
		return min + "";
	}

	// 返回多少月（按30天计）
	public static String monthsElapsed(long startDate, long endDate) {
		if (endDate <= startDate) {
			return "";
		}
		// A month counts as 30 days (2592000000 ms), applied as ÷2592000 and then ÷1000 with
		// truncation at each step. For example, 65 days gives 2166, then 2.
		return (int) ((endDate - startDate) / 2592000L) / 1000 + "";
	}

	public static String formatWithPattern(long ts, String pattern) {
		// Zero gives null, not "". A blank pattern falls back to "yyyy-MM-dd HH:mm:ss".
		if (ts == 0) {
			return null;
		}
		if (StringUtil.isBlank(pattern)) {
			pattern = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat format1 = new SimpleDateFormat(pattern, Locale.getDefault());
		return format1.format(ts);
	}

	public static String formatDateWithPattern(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		// A blank pattern falls back to "MM月dd日    HH:mm", which includes the run of spaces.
		if (!StringUtil.isNotBlank(pattern)) {
			pattern = "MM月dd日    HH:mm";
		}
		SimpleDateFormat format1 = new SimpleDateFormat(pattern, Locale.getDefault());
		return format1.format(date);
	}

	/**
	 * 返回两个日期之间的时间差，单位天
	 */
	public static int calendarDaysBetween(Date smdate, Date bdate) {
		// The result is positive when bdate is on a later calendar day. The time of day is
		// ignored.
		Calendar cal = Calendar.getInstance();
		cal.setTime(smdate);
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(bdate);
		int d1 = cal.get(Calendar.DAY_OF_YEAR);
		int d2 = cal1.get(Calendar.DAY_OF_YEAR);
		int y1 = cal.get(Calendar.YEAR);
		int y2 = cal1.get(Calendar.YEAR);
		// When smdate's year is earlier, the full length of each year from y1 up to y2−1 is added,
		// using Gregorian leap rules. For example, day 365 of a non-leap year to day 2 of the next
		// year gives 365 + (2 − 365) = 2.
		if (y1 != y2) {
			int maxDays = 0;
			int day = 0;
			for (int i = y1; i < y2; i++) {
				if (((i % 4 == 0) && (i % 100 != 0)) || (i % 400 == 0)) {
					day = 366;
				} else {
					day = 365;
				}
				maxDays += day;
			}
			return maxDays + (d2 - d1);
		} else {
			return d2 - d1;
		}
	}

	/**
	 * 当前日期与某个日期在月中日数上的差
	 */
	public static int getDayOfMonthDiffFromToday(Date ts) {
		if (ts == null) {
			return -1;
		}
		Date now = new Date();
		// Only day-of-month numbers are compared. The month and year are ignored, so the 3rd
		// versus the 28th of any month gives −25. Null gives −1.
		return now.getDate() - ts.getDate();
	}

	/**
	 * 某个时间戳与当前时间的差，精确到天数
	 */
	public static int daysSinceNow(Date ts) {
		if (ts == null) {
			return -1;
		}
		Date now = new Date();
		long differ_secs = now.getTime() - ts.getTime();
		// Counts whole 24-hour periods and truncates toward zero. A time 10 hours in the future
		// gives 0, and one 30 hours ahead gives −1.
		return (int) (differ_secs / 1000 / 60 / 60 / 24);
	}

	/**
	 * 当前月份与某个日期月份的差
	 */
	public static int getMonthDiffFromNow(Date ts) {
		if (ts == null) {
			return -1;
		}
		Date now = new Date();
		// Month indexes run 0–11, and the year is not considered. So now in January against a date
		// in December gives −11.
		return now.getMonth() - ts.getMonth();
	}

	public static int getYearDiffFromNow(Date ts) {
		if (ts == null) {
			return -1;
		}
		Date now = new Date();
		// Subtracts the year fields in the default zone. A positive result means ts is in an
		// earlier year.
		return now.getYear() - ts.getYear();
	}

	/**
	 * 返回两个时间之间的时长描述，如 "5分钟"、"2小时10分钟"、"3天"，不足一分钟为 "0"
	 */
	public static String formatDuration(long endTime, long startTime) {
		// Takes the end time first. A negative span and any span under 60 s give "0".
		long diff = endTime - startTime;
		String result = "0";
		if (diff < 0) {
			return "0";
		}
		long seconds = diff / 1000;
		if (seconds <= 0 || seconds >= 60) {
			if (seconds >= 60 && seconds < 3600) {
				result = seconds / 60 + "分钟";
			} else if (seconds >= 3600 && seconds < 3660) {
				result = seconds / 3600 + "小时";
			} else if (seconds >= 3660 && seconds < 86400) {
				long minutes = seconds % 3600 / 60;
				result = minutes == 0 ? seconds / 3600 + "小时" : seconds / 3600 + "小时" + minutes + "分钟";
			} else if (seconds >= 86400) {
				// A day or more shows only whole days. For example, 180000 s gives "2天".
				result = seconds / 86400 + "天";
			}
		}
		return result;
	}

	/**
	 *  不足两位时补 0
	 *
	 */
	public static String padTwoDigits(int i) {
		return i < 10 ? ("0" + i) : ("" + i);
	}

	public static int getAgeYears(String birthday) {
		// The birthday is parsed in GMT+08:00. An empty or unparseable birthday gives 0.
		Date date = parseDateWithPattern(birthday, "yyyy-MM-dd");
		if (date == null) {
			return 0;
		} else {
			Date now = new Date();
			// The age is the difference between the calendar year numbers, whether or not this
			// year's birthday has passed. A birth year equal to or after the current year gives 0.
			if (now.getYear() - date.getYear() > 0) {
				return now.getYear() - date.getYear();
			} else {
				return 0;
			}
		}
	}

	public static Date toDate(long ts) {
		// Only exactly 0 maps to null. Negative timestamps become dates before the epoch.
		if (ts == 0) {
			return null;
		}
		return new Date(ts);
	}

	public static Date parseDateWithPattern(String dateText, String pattern) {
		// Null, empty and whitespace-only text all give null.
		if (dateText == null || dateText.trim().equals("")) {
			return null;
		}
		DateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
		// A fixed GMT+08:00 zone makes the parsed instant the same whatever the device zone is.
		format.setTimeZone(chinaTimeZone);
		Date parse = null;
		// Only the parse itself is guarded. Any parse failure returns null.
		try {
			parse = format.parse(dateText);
		} catch (Exception e) {
			return null;
		}
		return parse;
	}

	public static int daysBetweenDateStrings(String dateText1, String dateText2) {
		Date date1 = parseDateWithPattern(dateText1, "yyyyMMdd");
		Date date2 = parseDateWithPattern(dateText2, "yyyyMMdd");

		if (date1 == null || date2 == null) {
			return 0;
		}

		// Both strings parse to midnight in the same fixed zone, which has no daylight saving, so
		// the gap is an exact multiple of 24 h. For example, strings a week apart give 7. If
		// either string does not parse, the result is 0, the same as for equal days.
		return (int)((date2.getTime() - date1.getTime()) / 1000 / 60 / 60 / 24);
	}

	/**
	 * 返回与当日相差天数的数字表示，正数为往后，负数为往前
	 * */
	public static int dayDistanceFromToday(long ts) {
		int reletativeDay = 0;
		Calendar c = Calendar.getInstance();
		int currentYear = c.get(Calendar.YEAR);
		int currentDays = c.get(Calendar.DAY_OF_YEAR);
		long now = c.getTimeInMillis();
		// Today's fields must be read before c is moved to ts below, because the same Calendar is
		// reused for the target.
		long currentMillisOfDay = c.get(Calendar.HOUR_OF_DAY) * 3600000L + c.get(Calendar.MINUTE) * 60000L
				+ c.get(Calendar.SECOND) * 1000L + c.get(Calendar.MILLISECOND);
		c.setTimeInMillis(ts);
		if (currentYear == c.get(Calendar.YEAR)) {
			// Within the current year, the distance is the plain difference of day-of-year values,
			// so the time of day is ignored.
			reletativeDay = c.get(Calendar.DAY_OF_YEAR) - currentDays;
		} else {
			// Across a year boundary the distance starts from whole 24-hour periods. One day is
			// added or removed when the leftover time carries the target time past midnight.
			reletativeDay = (int) ((ts - now) / 86400000L);
			// Java's % keeps the sign of ts − now. For example, at 22:00 with ts 3 h later in the
			// next year, 0 whole days and 79200000 + 10800000 ≥ 86400000 give 1. At 01:00 with ts
			// 2 h earlier in the previous year, 3600000 − 7200000 < 0 gives −1.
			long rest = (ts - now) % 86400000L;
			if (currentMillisOfDay + rest >= 86400000L) {
				reletativeDay++;
			} else if (currentMillisOfDay + rest < 0) {
				reletativeDay--;
			}
		}
		return reletativeDay;
	}

	/** 将重复日期（数字或"每周X"，逗号分隔）转换为显示文字，如 每周、工作日、周末、周一,周三 */
	public static String formatRepeatDays(String repeatDays) {
		if (StringUtil.isBlank(repeatDays)) {
			return "";
		}

		// Input is either comma-separated digits or "每周X" names. A single token with no comma and
		// no "每周" skips this step and goes straight to the checks below.
		if(repeatDays.contains(",") || repeatDays.contains("每周")) {
			String[] repeatDaysArr = repeatDays.split(",");

			List<Integer> repeatDaysArrToNums = new ArrayList<Integer>();

			// Only the seven exact "每周一"…"每周日" tokens are mapped to 1–7. Any other token in this
			// form is dropped.
			if (repeatDaysArr[0] != null && repeatDaysArr[0].contains("每周")) {
				for (int i = 0; i < repeatDaysArr.length; i++) {
					if (repeatDaysArr[i].equals("每周一")) {
						repeatDaysArrToNums.add(1);
					}
					if (repeatDaysArr[i].equals("每周二")) {
						repeatDaysArrToNums.add(2);
					}
					if (repeatDaysArr[i].equals("每周三")) {
						repeatDaysArrToNums.add(3);
					}
					if (repeatDaysArr[i].equals("每周四")) {
						repeatDaysArrToNums.add(4);
					}
					if (repeatDaysArr[i].equals("每周五")) {
						repeatDaysArrToNums.add(5);
					}
					if (repeatDaysArr[i].equals("每周六")) {
						repeatDaysArrToNums.add(6);
					}
					if (repeatDaysArr[i].equals("每周日")) {
						repeatDaysArrToNums.add(7);
					}
				}
			} else {
				for (int i = 0; i < repeatDaysArr.length; i++) {
					// Each token must be a plain integer, otherwise parseInt throws
					// NumberFormatException.
					repeatDaysArrToNums.add(Integer.parseInt(repeatDaysArr[i]));
				}
			}

			// Sorting lets the labels below match whatever the input order. For example, "3,1"
			// becomes "1,3".
			Collections.sort(repeatDaysArrToNums);
			StringBuilder sbuilder = new StringBuilder();

			for (int i = 0; i < repeatDaysArrToNums.size(); i++) {
				sbuilder.append(repeatDaysArrToNums.get(i) + ",");
			}

			String result = sbuilder.toString();
			// Removes the trailing comma left by the join loop.
			repeatDays = result.substring(0, result.length() - 1);
		}

		// These checks run on the sorted, comma-joined numbers. The 工作日 and 周末 labels need an
		// exact match.
		if (repeatDays.contains("1,2,3,4,5,6,7")) {
			return "每周";
		}

		if (repeatDays.equals("1,2,3,4,5")) {
			return "工作日";
		}

		if (repeatDays.equals("6,7")) {
			return "周末";
		}

		String repeatDaysStr = "";
		// Each weekday digit adds its label at most once, in Monday-to-Sunday order. For example,
		// "1,3" gives "周一,周三".
		if (repeatDays.contains("1")) {
			repeatDaysStr = "周一";
		}
		if (repeatDays.contains("2")) {
			if (StringUtil.isBlank(repeatDaysStr)) {
				repeatDaysStr = "周二";
			} else {
				repeatDaysStr += ",周二";
			}
		}
		if (repeatDays.contains("3")) {
			if (StringUtil.isBlank(repeatDaysStr)) {
				repeatDaysStr = "周三";
			} else {
				repeatDaysStr += ",周三";
			}
		}
		if (repeatDays.contains("4")) {
			if (StringUtil.isBlank(repeatDaysStr)) {
				repeatDaysStr = "周四";
			} else {
				repeatDaysStr += ",周四";
			}
		}
		if (repeatDays.contains("5")) {
			if (StringUtil.isBlank(repeatDaysStr)) {
				repeatDaysStr = "周五";
			} else {
				repeatDaysStr += ",周五";
			}
		}
		if (repeatDays.contains("6")) {
			if (StringUtil.isBlank(repeatDaysStr)) {
				repeatDaysStr = "周六";
			} else {
				repeatDaysStr += ",周六";
			}
		}
		if (repeatDays.contains("7")) {
			if (StringUtil.isBlank(repeatDaysStr)) {
				repeatDaysStr = "周日";
			} else {
				repeatDaysStr += ",周日";
			}
		}

		return repeatDaysStr;
	}

	// 根据日期显示今天、明天、后天、昨天、前天之类的相对描述
	public static String formatRelativeDay(long date) {
		// Today is 0, future days are positive and past days are negative. Gaps of up to three
		// days get fixed words, and larger gaps go through NumberConverter.toText.
		int distance = dayDistanceFromToday(date);
		Logger.log("getReletativeDay", "distance = " + distance);
		String result;
		if (distance > 0) { // today=0
			if (distance == 1) {
				result = "明天";
			} else if (distance == 2) {
				result = "后天";
			}else if (distance == 3) {
				result = "大后天";
			}else {
				result = (NumberConverter.toText(distance) + "天后");
			}
		} else {
			if (distance == 0) {
				result = "今天";
			} else if (distance == -1) {
				result = "昨天";
			} else if (distance == -2) {
				result = "前天";
			} else if (distance == -3) {
				result = "大前天";
			}else {
				result = NumberConverter.toText(distance) + "天前";
			}
		}
		return result;
	}

	public static String formatDateAfterDays(int days) {
		Calendar cal = Calendar.getInstance();
		// Calendar.add moves by calendar days, so a negative count goes back. The result is
		// formatted as unpadded "M/d" in the default locale.
		cal.add(Calendar.DATE, days);
		Date date = cal.getTime();
		SimpleDateFormat format = new SimpleDateFormat("M/d");
		return format.format(date);
	}

	/**
	 * 将剩余多少天多少小时多少分钟显示
	 */
	public static String formatCountdown(long secondsLeft) {
		if (secondsLeft <= 0) {
			return "";
		}
		String days = "";
		// The value is split using millisecond units: 86400000 per day, 3600000 per hour and 60000
		// per minute. For example, 90061000 gives "1天1时1分". Zero parts are left out.
		int dayInt = (int) (secondsLeft / 86400000L);
		days = dayInt == 0 ? "" : dayInt + "天";
		long calcDays = dayInt * 86400000L;
		calcDays = secondsLeft - calcDays;

		String hours = "";
		int hourInt = (int) (calcDays / 3600000L);
		hours = hourInt == 0 ? "" : hourInt + "时";

		long calcHours = hourInt * 3600000L;
		calcHours = calcDays - calcHours;

		String minutes = "";
		int minuteInt = (int) (calcHours / 60000L);

		// A positive remainder under one minute shows as "1分" rather than an empty string.
		if (dayInt == 0 && hourInt == 0 && minuteInt == 0) {
			minuteInt = 1;
		}
		minutes = minuteInt == 0 ? "" : minuteInt + "分";

		return days + hours + minutes;
	}

	/** 返回星期数字编号1～7 ，周日为7 */
	public static String getWeekdayCode(long date) {
		String mDateTimes = null;
		String[] mWeek = { "7", "1", "2", "3", "4", "5", "6" };
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(date));
		// DAY_OF_WEEK runs from Sunday=1, so index 0 is Sunday and maps to "7".
		mDateTimes = "" + mWeek[c.get(Calendar.DAY_OF_WEEK) - 1];

		return mDateTimes;
	}

	/** 返回星期名称 */
	public static String getWeekdayName(Date date) {
		String mDateTimes = null;
		String[] mWeek = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Index 0 holds 周日 because Calendar's Sunday is 1.
		mDateTimes = mWeek[c.get(Calendar.DAY_OF_WEEK) - 1];

		return mDateTimes;
	}

	public static boolean isSameDay(long date1, long date2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(date1);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(date2);

		// The year, month and day of month are all compared in the default time zone.
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
				&& c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH);

	}

	public static boolean isToday(long date) {
		if (date <= 0) {
			return false;
		}
		// A zero or negative date is never treated as today.
		long now = Calendar.getInstance().getTimeInMillis();
		return isSameDay(now, date);
	}

	public static boolean isSameYear(long date1, long date2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(date1);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(date2);

		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);

	}

	public static boolean isTomorrow(long date) {
		if (date <= 0) {
			return false;
		}
		// Tomorrow is found by adding exactly 24 hours to now, not by moving one calendar day.
		long tomorrow = Calendar.getInstance().getTimeInMillis() + 24 * 3600 * 1000;
		return isSameDay(tomorrow, date);
	}

	public static boolean isYesterday(long date) {
		if (date <= 0) {
			return false;
		}
		// Yesterday is found by subtracting exactly 24 hours from now before the same-day check.
		long yesterday = Calendar.getInstance().getTimeInMillis() - 24 * 3600 * 1000;
		return isSameDay(yesterday, date);
	}


	/**
	 * 按与当前日期相差的天数对时间戳进行格式化操作
	 *
	 */
	public static String formatSmartDateMillis(long date) {
		// Zero and negative timestamps give "". Other values use formatSmartDate's calendar-day
		// rules.
		if (date<=0){
			return "";
		}
		return formatSmartDate(new Date(date));
	}

}
