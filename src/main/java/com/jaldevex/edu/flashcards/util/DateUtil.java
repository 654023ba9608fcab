/*
 * Date arithmetic on yyyy-MM-dd strings, with each call building its own SimpleDateFormat.
 */
package com.jaldevex.edu.flashcards.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类，日期格式为yyyy-MM-dd
 */
public class DateUtil {

	private static final String PATTERN = "yyyy-MM-dd";

	/**
	 * 获取指定日期的前一天
	 */
	public static String getYesterdayDate(String date) {
		// A string that does not parse leaves the calendar at the current time, so the result is
		// then the day before today.
		SimpleDateFormat sdf = new SimpleDateFormat(PATTERN);
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(sdf.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		return sdf.format(calendar.getTime());
	}

	/**
	 * 两个日期之间相差的天数
	 */
	public static int getBetweenDays(String startDate, String endDate) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(PATTERN);
		Date start = sdf.parse(startDate);
		Date end = sdf.parse(endDate);
		// The millisecond gap is divided as a float and rounded, so a 23- or 25-hour day across a
		// daylight-saving change still counts as one. An end before the start gives a negative
		// count.
		return Math.round((end.getTime() - start.getTime()) / (24 * 3600 * 1000f));
	}
}
