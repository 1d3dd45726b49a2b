/*
 * Static helpers that read the device clock and turn dates into text, or text into dates, in
 * "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss" and "HH:mm" forms. Each formatter is built per call with the
 * default time zone and locale, so the methods share no state. getSubTime compares elapsed seconds
 * with the interval constants, and getN_day_of_day fills its array through get_day_of_day.
 */
package com.smart.tools;

import android.annotation.SuppressLint;
import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@SuppressLint("SimpleDateFormat")
public class DateUtil {
	/**
	 * Interval lengths in seconds for getSubTime; a month is 30 days (30 × 86400 = 2592000) and a
	 * year is 12 such months, 360 days (31104000).
	 */
	public static final long ONE_MINUTE = 60;
	public static final long ONE_HOUR = 3600;
	public static final long ONE_DAY = 86400;
	public static final long ONE_MONTH = 2592000;
	public static final long ONE_YEAR = 31104000;

	/**
	 * 获取当前年
	 * 
	 * @return 返回当前年
	 */
	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * 获取当前月
	 * 
	 * @return 返回当前月
	 */
	public static int getMonth() {
		// Calendar.MONTH is zero-based, so January gives 0 and December 11.
		return Calendar.getInstance().get(Calendar.MONTH);
	}

	/**
	 * 获取当前日
	 * 
	 * @return 返回当前日
	 */
	public static int getDay() {
		return Calendar.getInstance().get(Calendar.DATE);
	}

	/**
	 * 获取日期字符串
	 */
	public static String getDate(int year, int month, int day) {
		// Parts are appended without zero padding, so month 8 and day 5 end in "-8-5".
		StringBuilder sb = new StringBuilder();
		sb.append(year);
		sb.append("-");
		sb.append(month);
		sb.append("-");
		sb.append(day);
		return sb.toString();
	}

	/**
	 * 获取日期字符串
	 */
	public static String getDate(int month, int day) {
		StringBuilder sb = new StringBuilder();
		sb.append(month);
		sb.append("月");
		sb.append(day);
		sb.append("日");
		return sb.toString();
	}

	/*
	 * 判断当前时间是否已超过给定时间
	 * @param time 格式：14:30:59
	 */
	public static boolean checkTime(String time) {
		// Result is true only when now is strictly later than the given time; each deeper check
		// runs only when the higher unit is equal. At 14:30:59, "14:30:59" gives false and
		// "14:30:58" gives true. The input needs three numeric colon-separated parts, or split or
		// parseInt throws.
		boolean boo = true;
		Time t = new Time();
		t.setToNow();
		String[] s = time.split(":");
		if (t.hour <= Integer.parseInt(s[0])) {
			if (t.hour < Integer.parseInt(s[0])) {
				boo = false;
			} else if (t.minute <= Integer.parseInt(s[1])) {
				if (t.minute < Integer.parseInt(s[1])) {
					boo = false;
				} else if (t.second <= Integer.parseInt(s[2])) {
					boo = false;
				}
			}
		}
		return boo;
	}

	/**
	 * 获取星期几
	 */
	public static String getWeek(String pTime) {

		String Week = "";

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();

		// On a parse failure the exception is only printed and the calendar keeps the current
		// time, so today's weekday is returned.
		try {
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so exactly one branch appends one
		// character.
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			Week += "天";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 2) {
			Week += "一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 3) {
			Week += "二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 4) {
			Week += "三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 5) {
			Week += "四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 6) {
			Week += "五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 7) {
			Week += "六";
		}
		return Week;
	}

	/**
	 * 获取距离今天的几天后或者几天前
	 */
	public static String get_day_of_day(int n) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
		Date date = new Date();// 当前日期
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		// add rolls over month and year ends, so adding 1 on a month's last day gives the next
		// month's first; n may be negative.
		calendar.add(Calendar.DATE, n);
		date = calendar.getTime();
		return sdf.format(date);
	}

	/**
	 * 获取距离今天的几天后或者几天前
	 */
	public static String[] getN_day_of_day(int length, boolean isForword) {
		String[] s = new String[length];
		// Index 0 is today and index i is i days ahead when isForword is true, or i days back
		// otherwise.
		for (int i = 0; i < length; i++) {
			if (isForword) {
				s[i] = get_day_of_day(i);
			} else {
				s[i] = get_day_of_day(-i);
			}
		}
		return s;
	}

	/**
	 * 获取距离当前的时间间隔
	 */
	public static long getTimeDifference(String sdate) {
		Time t = new Time();
		t.setToNow();
		String[] s = sdate.split(":");
		// Only hours and minutes count; the result is in milliseconds and negative once the time
		// has passed. At 14:00, "15:30" gives (1 × 60 + 30) × 60 × 1000 = 5400000.
		return ((Integer.parseInt(s[0]) - t.hour) * 60 + Integer.parseInt(s[1])
				- t.minute) * 60l * 1000l;
	}

	/**
	 * sdate 格式:2013-08-29 15:36:09
	 */
	public static Date toDate(String sdate) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = df.parse(sdate);
		} catch (ParseException e) {
		}
		return date;
	}

	/**
	 * 获得当前时间
	 */
	public static Date getDate() {
		return new Date();
	}

	/**
	 * 将Date转换为时间文本
	 */
	public static String getDate(Date date) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(date);
	}

	/**
	 * 转换时间毫秒数为时间文本
	 */
	public static String getDate(long time) {
		Date date = new Date(time);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(date);
	}

	/**
	 * 转换时间毫秒数为时间文本
	 */
	public static String getDatenull(long time) {
		Date date = new Date(time);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(date);
	}

	/**
	 * 获取当前时间文本(时:分)
	 */
	public static String getDateTime() {
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		return df.format(date);
	}

	/**
	 * 将Date类型转换为字符串
	 */
	public static String dateToString(Date mDate) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(mDate);
	}

	/**
	 * 根据时间戳计算时间差，返回的时间差为文本(单位有分钟、小时、天、月、年)
	 */
	public static String getSubTime(long startTime) {
		// startTime is in seconds, as the current milliseconds are divided by 1000; a future start
		// gives a negative difference and lands in the first branch.
		long timePassed = System.currentTimeMillis() / 1000 - startTime;
		String updateAtValue = null;
		long timeIntoFormat = 0;
		if (timePassed < ONE_MINUTE) { // 小于一分钟
			updateAtValue = "刚刚更新";
		} else if (timePassed < ONE_HOUR) { // 小于一小时
			// Integer division rounds down: 3599 seconds gives 59分钟前 and 3600 gives 1小时前.
			timeIntoFormat = timePassed / ONE_MINUTE;
			updateAtValue = timeIntoFormat + "分钟前";
		} else if (timePassed < ONE_DAY) { // 小于一天
			timeIntoFormat = timePassed / ONE_HOUR;
			updateAtValue = timeIntoFormat + "小时前";
		} else if (timePassed < ONE_MONTH) { // 小于一月
			timeIntoFormat = timePassed / ONE_DAY;
			updateAtValue = timeIntoFormat + "天前";
		} else if (timePassed < ONE_YEAR) { // 小于一年
			timeIntoFormat = timePassed / ONE_MONTH;
			updateAtValue = timeIntoFormat + "个月前";
		} else {
			timeIntoFormat = timePassed / ONE_YEAR;
			updateAtValue = timeIntoFormat + "年前";
		}
		return updateAtValue;
	}
}
