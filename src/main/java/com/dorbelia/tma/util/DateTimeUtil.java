package com.dorbelia.tma.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {
	// 格式化时间（年月日）
	private static final String DATE_FORMAT = "yyyy/MM/dd";
	// 格式化时间（时分）
	private static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm";
	// 格式化时间（时分秒）
	private static final String DATESEC_FORMAT = "yyyy-MM-dd HH:mm:ss";
	// 格式化时间返回提示信息
	private static final String NEXT_STEP_HINT_FORMART = "MM-dd HH:mm:ss";
	// 格式化时间（月）
	private static final String MONTH_FORMAT = "yyyy-MM";
	// 格式化时间（小时）
	private static final String HOUR_MINUTE = "HH:mm";
	// 格式化时间（星期）
	private static final String WEEK = "EEEE";
	// 格式化时间（月）
	private static final String Month = "MM";
	// 格式化时间（日）
	private static final String DAY = "dd";
	// 格式化时间(年)
	private static final String YEAR = "yyyy";

	/**
	 * 返回月
	 * 
	 * @param dateStrs
	 * @return
	 * @throws ParseException
	 */
	public static Date parsesMonth(String dateStrs) throws ParseException {
		Date date = null;
		if (dateStrs != null && dateStrs.length() > 0) {
			date = new SimpleDateFormat(Month).parse(dateStrs);
		}
		return date;
	}

	/**
	 * 将日期转换为月
	 * 
	 * @param date
	 * @return
	 */
	public static String getMonthDate(Date date) {
		return date == null ? null : new SimpleDateFormat(Month).format(date);
	}

	/**
	 * 返回年
	 * 
	 * @param dateStrs
	 * @return
	 * @throws ParseException
	 */
	public static Date parsesYearDate(String dateStrs) throws ParseException {
		Date date = null;
		if (dateStrs != null && dateStrs.length() > 0) {
			date = new SimpleDateFormat(YEAR).parse(dateStrs);
		}
		return date;
	}

	/**
	 * 将日期转换为年
	 * 
	 * @param date
	 * @return
	 */
	public static String getYearDate(Date date) {
		return date == null ? null : new SimpleDateFormat(YEAR).format(date);
	}

	/**
	 * 返回日
	 * 
	 * @param dateStrs
	 * @return
	 * @throws ParseException
	 */
	public static Date parsesDayDate(String dateStrs) throws ParseException {
		Date date = null;
		if (dateStrs != null && dateStrs.length() > 0) {
			date = new SimpleDateFormat(DAY).parse(dateStrs);
		}
		return date;
	}

	/**
	 * 将日期转换为日
	 * 
	 * @param date
	 * @return
	 */
	public static String getDayDate(Date date) {
		return date == null ? null : new SimpleDateFormat(DAY).format(date);
	}

	/**
	 * 返回星期
	 * 
	 * @param dateStrs
	 * @return
	 * @throws ParseException
	 */
	public static Date parsesWeek(String dateStrs) throws ParseException {
		Date date = null;
		if (dateStrs != null && dateStrs.length() > 0) {
			date = new SimpleDateFormat(WEEK).parse(dateStrs);
		}
		return date;
	}

	/**
	 * 将日期转换为星期
	 * 
	 * @param date
	 * @return
	 */
	public static String getWeekDate(Date date) {
		return date == null ? null : new SimpleDateFormat(WEEK, Locale.CHINA).format(date);
	}

	/**
	 * 分析表示月的字符串，如:"2015-11"
	 * 
	 * @param dateStr
	 *            时间字符串
	 * @return 日期
	 * @throws ParseException
	 */
	public static Date parseMonth(String dateStr) throws ParseException {
		Date date = null;
		if (dateStr != null && dateStr.length() > 0) {
			date = new SimpleDateFormat(MONTH_FORMAT).parse(dateStr);
		}
		return date;
	}

	/**
	 * 将日期转换为yyyy-MM
	 * 
	 * @param date
	 *            日期
	 * @return 字符串
	 */
	public static String formatMonth(Date date) {
		return date == null ? null : new SimpleDateFormat(MONTH_FORMAT)
				.format(date);
	}

	/**
	 * 分析表示日期的字符串，如:"2015/11/18"
	 * 
	 * @param dateStr
	 *            时间字符串
	 * @return 日期
	 * @throws ParseException
	 */
	public static Date parseDate(String dateStr) throws ParseException {
		Date date = null;
		if (dateStr != null && dateStr.length() > 0) {
			date = new SimpleDateFormat(DATE_FORMAT).parse(dateStr);
		}
		return date;
	}

	/**
	 * 将日期转换为yyyy/MM/dd
	 * 
	 * @param date
	 *            日期
	 * @return 字符串
	 */
	public static String formatDate(Date date) {
		return date == null ? null : new SimpleDateFormat(DATE_FORMAT)
				.format(date);
	}

	/**
	 * 分析表示精确到分的日期时间字符串，如:"2015-11-18 08:30"
	 * 
	 * @param timeStr
	 *            日期时间字符串
	 * @return 日期
	 * @throws ParseException
	 */
	public static Date parseMinute(String timeStr) throws ParseException {
		Date time = null;
		if (timeStr != null && timeStr.length() > 0) {
			time = new SimpleDateFormat(DATETIME_FORMAT).parse(timeStr);
		}
		return time;
	}

	/**
	 * 将时间转换为yyyy-MM-dd HH:mm
	 * 
	 * @param time
	 *            日期
	 * @return 字符串
	 */
	public static String formatMinute(Date time) {
		return time == null ? null : new SimpleDateFormat(DATETIME_FORMAT)
				.format(time);
	}

	/**
	 * 分析表示精确到秒的日期时间字符串，如:"2015-11-18 08:30:21"
	 * 
	 * @param timeStr
	 *            日期时间字符串
	 * @return 日期
	 * @throws ParseException
	 */
	public static Date parseSecond(String timeStr) throws ParseException {
		Date time = null;
		if (timeStr != null && timeStr.length() > 0) {
			time = new SimpleDateFormat(DATESEC_FORMAT).parse(timeStr);
		}
		return time;
	}

	/**
	 * 将时间转换为yyyy-MM-dd HH:mm:ss
	 * 
	 * @param time
	 *            日期
	 * @return 字符串
	 */
	public static String formatSecond(Date time) {
		return time == null ? null : new SimpleDateFormat(DATESEC_FORMAT)
				.format(time);
	}

	/**
	 * 将时间转换为MM-dd HH:mm:ss
	 * 
	 * @param time
	 *            日期
	 * @return 字符串
	 */
	public static String formatHintDate(Date time) {
		return time == null ? null : new SimpleDateFormat(
				NEXT_STEP_HINT_FORMART).format(time);
	}

	/**
	 * 去得小时分
	 * 
	 * @param time
	 * @return
	 */
	public static String Hours(Date time) {
		return time == null ? null : new SimpleDateFormat(HOUR_MINUTE)
				.format(time);

	}

	/**
	 * 获取相应的星期
	 *
	 * @return
	 */
	public static String getWeekOfDate(Date date) {
		String[] weekDays = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
		String d = "";
		if ("星期一".equals(getWeekDate(date))) {
			d = weekDays[0];
		} else if ("星期二".equals(getWeekDate(date))) {
			d = weekDays[1];
		} else if ("星期三".equals(getWeekDate(date))) {
			d = weekDays[2];
		} else if ("星期四".equals(getWeekDate(date))) {
			d = weekDays[3];
		} else if ("星期五".equals(getWeekDate(date))) {
			d = weekDays[4];
		} else if ("星期六".equals(getWeekDate(date))) {
			d = weekDays[5];
		} else {
			d = weekDays[6];
		}
		return d;
	}

	public static int getSystemYear() {

		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public static int getSystemMonth() {

		return Calendar.getInstance().get(Calendar.MONTH) + 1;

	}

	public static int getSystemDay() {

		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

	}



}
