/*
 * Wraps a Calendar as a day-only value: both constructors move the given instant to local midnight
 * in the default time zone and cache its millis, year, zero-based month and day. Every derived
 * date is made by doing Calendar arithmetic on the shared localDate field and passing the
 * resulting millis to a new LocalDate, so each result is truncated to midnight again. After
 * construction only localDate changes, because the arithmetic methods reuse it as scratch, and
 * getDayOfWeek and getWeekOfMonth read that same calendar. Comparisons and toString use the cached
 * midnight millis.
 */
package com.cyvonia.nmgfp.android.phone.check.util;

import android.text.format.Time;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class LocalDate {
	private Calendar localDate;
	private int year;
	private int month;
	private int day;
	private Date date;
	private long localTimeMillis;
	private Time matchTime;

	/**
	 * Formats the cached midnight millis in the default time zone as a zero-padded year-month-day
	 * string.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd");

	public LocalDate() {
		localTimeMillis = System.currentTimeMillis();
		localDate = Calendar.getInstance();
		localDate.setTimeInMillis(localTimeMillis);
		localDate.set(Calendar.HOUR_OF_DAY, 0);
		localDate.set(Calendar.MINUTE, 0);
		localDate.set(Calendar.SECOND, 0);
		localDate.set(Calendar.MILLISECOND, 0);
		// Reassigned after truncation so localTimeMillis holds the midnight value rather than the
		// raw clock time; isAfter, isBefore and compareTo rely on this.
		localTimeMillis = localDate.getTimeInMillis();
		date = new Date(localDate.getTimeInMillis());
		year = localDate.get(Calendar.YEAR);
		month = localDate.get(Calendar.MONTH);
		day = localDate.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Same truncation for any epoch millis; each arithmetic method ends by calling this
	 * constructor.
	 */
	public LocalDate(long initdate) {
		localTimeMillis = initdate;
		localDate = Calendar.getInstance();
		localDate.setTimeInMillis(localTimeMillis);
		localDate.set(Calendar.HOUR_OF_DAY, 0);
		localDate.set(Calendar.MINUTE, 0);
		localDate.set(Calendar.SECOND, 0);
		localDate.set(Calendar.MILLISECOND, 0);
		localTimeMillis = localDate.getTimeInMillis();
		date = new Date(localDate.getTimeInMillis());
		year = localDate.get(Calendar.YEAR);
		month = localDate.get(Calendar.MONTH);
		day = localDate.get(Calendar.DAY_OF_MONTH);
	}

	public int getYear() {
		return year;
	}

	public int getMonthOfYear() {
		return month;
	}

	public int getDayOfMonth() {
		return day;
	}

	public Date getDate() {
		return date;
	}

	// get the previous(greater) or next(less) specified weekday
	public LocalDate withDayOfWeek(int i) {
		// Uses Calendar's DAY_OF_WEEK numbering, Sunday 1 to Saturday 7, within the same
		// Sunday-start week: on a Wednesday (4), i = 2 gives -2 days, the Monday before, and i = 7
		// gives +3 days, the Saturday after.
		localDate.setTimeInMillis(localTimeMillis);
		int daynow = localDate.get(Calendar.DAY_OF_WEEK);
		int days = i - daynow;
		localDate.add(Calendar.DAY_OF_YEAR, days);
		return new LocalDate(localDate.getTimeInMillis());
	}

	public LocalDate withDayOfMonth(int i) {
		// Uses the cached year and zero-based month with day i; Calendar is lenient by default, so
		// i = 0 rolls back to the last day of the previous month and i past month end rolls
		// forward.
		localDate.set(year, month, i);
		localDate.set(Calendar.HOUR_OF_DAY, 0);
		localDate.set(Calendar.MINUTE, 0);
		localDate.set(Calendar.SECOND, 0);
		localDate.set(Calendar.MILLISECOND, 0);
		return new LocalDate(localDate.getTimeInMillis());
	}

	public static LocalDate now() {
		LocalDate localDate = new LocalDate();
		return localDate;
	}

	public boolean isAfter(LocalDate iLocalDate) {
		// Strict comparison, so two values on the same day give false for both isAfter and
		// isBefore.
		if (localTimeMillis > iLocalDate.localTimeMillis) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isBefore(LocalDate iLocalDate) {
		if (localTimeMillis < iLocalDate.localTimeMillis) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isEqual(LocalDate iLocalDate) {
		Calendar one = Calendar.getInstance();
		one.setTimeInMillis(this.localTimeMillis);
		one.set(Calendar.HOUR_OF_DAY, 0);
		one.set(Calendar.MINUTE, 0);
		one.set(Calendar.SECOND, 0);
		one.set(Calendar.MILLISECOND, 0);
		Calendar two = Calendar.getInstance();
		two.setTimeInMillis(iLocalDate.localTimeMillis);
		two.set(Calendar.HOUR_OF_DAY, 0);
		two.set(Calendar.MINUTE, 0);
		two.set(Calendar.SECOND, 0);
		two.set(Calendar.MILLISECOND, 0);
		// The result is a direct comparison of the two cached midnight millis.
		if (iLocalDate.localTimeMillis == this.localTimeMillis) {
			return true;
		} else {
			return false;
		}
	}

	public int getMaximumValue() {
		// Month is zero-based, as Calendar.MONTH returns it: month 3 gives 30, and month 1 gives
		// 29 when the year is divisible by 4, otherwise 28.
		int month = this.getMonthOfYear();
		int year = this.getYear();
		int MAXIMUM_VALUE = 0;
		if (month == 0 || month == 2 || month == 4 || month == 6 || month == 7
				|| month == 9 || month == 11) {
			MAXIMUM_VALUE = 31;
		} else if (month == 3 || month == 5 || month == 8 || month == 10) {
			MAXIMUM_VALUE = 30;
		} else {
			// 判断是否闰年
			if (month == 1) {
				if (year % 4 == 0 || year % 400 == 0) {
					MAXIMUM_VALUE = 29;
				} else {
					MAXIMUM_VALUE = 28;
				}
			}
		}
		return MAXIMUM_VALUE;
	}

	public int getDayOfWeek() {
		// Reads the shared calendar, whose value is whatever the last arithmetic call left there.
		return localDate.get(Calendar.DAY_OF_WEEK);
	}

	public static LocalDate fromCalendarFields(Calendar calendar) {
		return new LocalDate(calendar.getTimeInMillis());
	}

	public LocalDate withYear(int count) {
		// Moves count years earlier; Calendar.add clamps the day when the target month is shorter,
		// so February 29 becomes February 28.
		localDate.setTimeInMillis(localTimeMillis);
		localDate.add(Calendar.YEAR, -count);
		return new LocalDate(localDate.getTimeInMillis());
	}

	public LocalDate plusYears(int count) {
		localDate.setTimeInMillis(localTimeMillis);
		localDate.add(Calendar.YEAR, count);
		return new LocalDate(localDate.getTimeInMillis());
	}

	@Override
	public String toString() {
		Date date = new Date(localTimeMillis);
		return sdf.format(date);
	}

	/**
	 * Only two patterns are recognised: "E" gives the day number, and the Chinese year-month
	 * pattern gives year + 年 + one-based month + 月, so month 0 shows as 1月. Any other pattern logs
	 * and returns null.
	 */
	public String toString(String string) {

		if (string.equals("E")) {
			return String.valueOf(day);
		} else if (string.equals("yyyy '年' M '月'")) {
			return String.valueOf(year + "年" + (month + 1) + "月");
		} else {
			Log.v("LocaDate.java", "date show is null");
		}
		return null;
	}

	public LocalDate dayOfMonth() {
		// Rebuilds the scratch calendar from the cached fields, so the returned copy falls on the
		// same day as this one.
		localDate.set(year, month, day);
		localDate.set(Calendar.HOUR_OF_DAY, 0);
		localDate.set(Calendar.MINUTE, 0);
		localDate.set(Calendar.SECOND, 0);
		localDate.set(Calendar.MILLISECOND, 0);
		return new LocalDate(localDate.getTimeInMillis());
	}

	public LocalDate plusWeeks(int count) {
		// Resets the scratch calendar from the cached fields before adding, so earlier scratch use
		// does not carry over; count 2 adds 14 days, and a negative count goes back.
		localDate.set(year, month, day);
		localDate.set(Calendar.HOUR_OF_DAY, 0);
		localDate.set(Calendar.MINUTE, 0);
		localDate.set(Calendar.SECOND, 0);
		localDate.set(Calendar.MILLISECOND, 0);
		localDate.add(Calendar.DATE, 7 * count);
		return new LocalDate(localDate.getTimeInMillis());
	}

	// 上周
	public LocalDate minusWeeks(int count) {
		localDate.set(year, month, day);
		localDate.set(Calendar.HOUR_OF_DAY, 0);
		localDate.set(Calendar.MINUTE, 0);
		localDate.set(Calendar.SECOND, 0);
		localDate.set(Calendar.MILLISECOND, 0);
		localDate.add(Calendar.DATE, -7 * count);
		return new LocalDate(localDate.getTimeInMillis());
	}

	public LocalDate plusDays(int days) {
		localDate.set(year, month, day);
		localDate.set(Calendar.HOUR_OF_DAY, 0);
		localDate.set(Calendar.MINUTE, 0);
		localDate.set(Calendar.SECOND, 0);
		localDate.set(Calendar.MILLISECOND, 0);
		localDate.add(Calendar.DATE, days);
		return new LocalDate(localDate.getTimeInMillis());
	}

	public int getWeekOfMonth() {
		// Calendar's WEEK_OF_MONTH starts at 1, so subtracting 1 gives a zero-based week row.
		return localDate.get(Calendar.WEEK_OF_MONTH) - 1;
	}

	// 比较函数
	public int compareTo(LocalDate anotherDate) {
		long thisVal = this.localTimeMillis;
		long anotherVal = anotherDate.localTimeMillis;
		// Orders by midnight millis, giving -1, 0 or 1.
		return (thisVal < anotherVal ? -1 : (thisVal == anotherVal ? 0 : 1));
	}

	public static LocalDate fromDateFields(Date date) {
		if (date == null) {
			throw new IllegalArgumentException("The date must not be null");
		}
		// Instants before the epoch are converted through a GregorianCalendar that keeps the full
		// millis.
		if (date.getTime() < 0) {
			// handle dates before 1970
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTime(date);
			return fromCalendarFields(cal);
		}
		Calendar one = Calendar.getInstance();
		// Date.getYear is 1900-based, so 1900 is added back; the time of day left by getInstance
		// is cleared by the constructor.
		one.set(date.getYear() + 1900, date.getMonth(), date.getDate());
		return new LocalDate(one.getTimeInMillis());
	}

	public LocalDate minusDays(int count) {
		localDate.set(year, month, day);
		localDate.set(Calendar.HOUR_OF_DAY, 0);
		localDate.set(Calendar.MINUTE, 0);
		localDate.set(Calendar.SECOND, 0);
		localDate.set(Calendar.MILLISECOND, 0);
		localDate.add(Calendar.DATE, -count);
		return new LocalDate(localDate.getTimeInMillis());
	}

	public boolean equals(LocalDate anotherDate) {
		// Takes a LocalDate parameter, so it overloads Object.equals(Object); it truncates both
		// values to midnight before comparing them.
		Calendar one = Calendar.getInstance();
		one.setTimeInMillis(this.localTimeMillis);
		one.set(Calendar.HOUR_OF_DAY, 0);
		one.set(Calendar.MINUTE, 0);
		one.set(Calendar.SECOND, 0);
		one.set(Calendar.MILLISECOND, 0);
		Calendar two = Calendar.getInstance();
		two.setTimeInMillis(anotherDate.localTimeMillis);
		two.set(Calendar.HOUR_OF_DAY, 0);
		two.set(Calendar.MINUTE, 0);
		two.set(Calendar.SECOND, 0);
		two.set(Calendar.MILLISECOND, 0);
		long anotherVal = one.getTimeInMillis();
		if (anotherVal == two.getTimeInMillis()) {
			return true;
		} else {
			return false;
		}
	}

}
