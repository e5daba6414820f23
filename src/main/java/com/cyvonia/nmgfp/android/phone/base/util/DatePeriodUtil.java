/*
 * Compares dates by calendar week, day, month and year in the device's default time zone, and
 * formats short Chinese date labels. Each comparison builds its own Calendar, while the three
 * formatters at the top are shared static instances.
 */
package com.cyvonia.nmgfp.android.phone.base.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期区间、相对日期的判断和显示
 */
public class DatePeriodUtil {
	public static SimpleDateFormat df_date = new SimpleDateFormat("M月d日", Locale.CHINA);
	public static SimpleDateFormat df_date_year = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
	public static SimpleDateFormat df_only_date = new SimpleDateFormat("d日", Locale.CHINA);
	private static final String[] WEEK_DAYS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/**
	 * 该日期所在周（周一开始）的第一天零点
	 */
	private static long getWeekStart(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so +5 mod 7 counts the days since Monday:
		// Monday 2 gives 0, Saturday 7 gives 5 and Sunday 1 gives 6, placing Sunday in the week
		// that began six days earlier.
		int daysFromMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		c.add(Calendar.DAY_OF_MONTH, -daysFromMonday);
		return c.getTimeInMillis();
	}

	/**
	 * 两个日期是否在同一周（周一到周日）
	 */
	public static boolean isSameWeek(Date date1, Date date2) {
		return getWeekStart(date1) == getWeekStart(date2);
	}

	/**
	 * 是否今年
	 */
	public static boolean isCurrentYear(long time) {
		return isSameYear(time, System.currentTimeMillis());
	}

	/**
	 * 与今天相差的天数：今天返回-1，昨天返回0，明天返回1，其他返回2
	 */
	public static int isYesterdayOrToday(Date date) {
		Calendar today = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		if (isSameDay(c, today)) {
			return -1;
		}
		// today is moved back one day to test for yesterday, then forward two days from there to
		// test for tomorrow.
		today.add(Calendar.DAY_OF_MONTH, -1);
		if (isSameDay(c, today)) {
			return 0;
		}
		today.add(Calendar.DAY_OF_MONTH, 2);
		if (isSameDay(c, today)) {
			return 1;
		}
		return 2;
	}

	private static boolean isSameDay(Calendar c1, Calendar c2) {
		// Year plus day-of-year matches whole calendar days, so 23:59 on one day and 00:01 on the
		// next differ.
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 星期几
	 */
	public static String getWeekDay(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Index 0 is Sunday because DAY_OF_WEEK starts at Sunday = 1.
		return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 日期描述：与year（Date.getYear()，从1900起算）同年时只显示月日，否则显示年月日
	 */
	public static String getDateString(Date date, int year) {
		// Both sides use the year minus 1900, so for 2020 the caller passes 120.
		if (date.getYear() == year) {
			return df_date.format(date);
		}
		return df_date_year.format(date);
	}

	/**
	 * 年月，如2020年3月
	 */
	public static String getMonthString(long time) {
		return new SimpleDateFormat("yyyy年M月", Locale.CHINA).format(new Date(time));
	}

	/**
	 * 年，如2020年
	 */
	public static String getYearString(long time) {
		return new SimpleDateFormat("yyyy年", Locale.CHINA).format(new Date(time));
	}

	public static boolean isSameMonth(long time1, long time2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(time1);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(time2);
		// The year is compared too, so March 2020 and March 2021 are different months.
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
	}

	public static boolean isSameYear(long time1, long time2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(time1);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(time2);
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
	}
}
