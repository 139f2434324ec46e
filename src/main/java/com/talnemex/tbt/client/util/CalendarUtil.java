/*
 * Small date helpers: a weekday bit test, formatting, the current time and day arithmetic.
 */
package com.talnemex.tbt.client.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

public class CalendarUtil {

	/**
	 * days_of_weeky is the bit mask of working days: bit n stands for week n, where week is
	 * Calendar.DAY_OF_WEEK - 1 (bit 0 = Sunday, bit 1 = Monday ... bit 6 = Saturday).
	 */
	public static boolean isDayAvailable(int week, Integer days_of_weeky) {
		// Example: mask 62 (binary 0111110, Monday to Friday) with week 3 gives 62 & 8 = 8, so
		// true; with week 0 it gives 62 & 1 = 0, so false. A null mask throws on unboxing.
		return (days_of_weeky & (1 << week)) != 0;
	}

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	public static Date getCurrentDate() {
		return new Date();
	}

	/**
	 * 日期加上 days 天，返回新的 Date
	 */
	public static Date addDate(Date date, Integer days) {
		// Negative days move back in time, and the given Date is left unchanged.
		return DateUtils.addDays(date, days);
	}
}
