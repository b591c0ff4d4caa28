/*
 * Formats timestamps and durations for display in the device's default locale, using localized
 * strings and the week_days array from app resources. getDisplayDate and its variants pick a
 * relative label such as a time, yesterday or a weekday, by comparing the timestamp with the
 * current calendar day through isToday and isOnday. A new SimpleDateFormat is built on every call
 * rather than shared.
 */
package com.zallevan.vcall.utils;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 * 
 */
public class TimeUtil {

	public static String getTimeStrByLong(long startTime) {
		Date date = new Date(startTime);
		SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());
		return df.format(date);
	}

	public static String getDateStr(Calendar calendar) {
		return getDateStr(calendar.getTimeInMillis());
	}

	public static String getDateStr(long time) {
		// "M" does not zero-pad the month but "dd" pads the day, so 5 March 2024 prints as
		// 2024-3-05.
		String formatStr = "yyyy-M-dd";
		SimpleDateFormat df = new SimpleDateFormat(formatStr, Locale.getDefault());
		String dateString = df.format(time);
		return dateString;
	}

	public static String getDateStrWithTime(long time) {
		String formatStr = "M-dd HH:mm";
		SimpleDateFormat df = new SimpleDateFormat(formatStr, Locale.getDefault());
		String dateString = df.format(time);
		return dateString;
	}

	public static String getWeekOfDate(long timeStamp) {
		// The week_days array is indexed by DAY_OF_WEEK - 1. Calendar numbers Sunday as 1, so
		// entry 0 must be the Sunday label and the array needs at least seven entries.
		String[] weekDays = BaseApp.getContext().getResources().getStringArray(R.array.week_days);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeStamp);
		// DAY_OF_WEEK ranges from 1 to 7, so w is 0–6. The clamp below only guards against a
		// negative index.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0) {
			w = 0;
		}
		return weekDays[w];
	}

	public static String getDateStrNoSplite(long time) {
		SimpleDateFormat f = new SimpleDateFormat("MMdd", Locale.getDefault());
		return f.format(new Date(time));
	}

	public static CharSequence getDisplayDate(long timestamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		String timeStr = "";
		// The checks run from newest to oldest and the first match wins. For example, a timestamp
		// from two days ago gets the before_yestoday label even if it falls in the current week.
		if (isToday(calendar)) {
			timeStr = getTimeStrByLong(timestamp);
		} else if (isYestoday(timestamp)) {
			timeStr = BaseApp.getContext().getString(R.string.yestoday);
		} else if (isBeforYestoday(timestamp)) {
			timeStr = BaseApp.getContext().getString(R.string.before_yestoday);
		} else if (isThisWeek(timestamp)) {
			timeStr = getWeekOfDate(timestamp);
		} else {
			timeStr = getDateStr(timestamp);
		}
		return timeStr;
	}

	public static CharSequence getDisplayDateStrWithTime(long timestamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		String timeStr = "";
		// The branches and results here are the same as in getDisplayDate. Despite its name, this
		// method adds no time of day for older dates.
		if (isToday(calendar)) {
			timeStr = getTimeStrByLong(timestamp);
		} else if (isYestoday(timestamp)) {
			timeStr = BaseApp.getContext().getString(R.string.yestoday);
		} else if (isBeforYestoday(timestamp)) {
			timeStr = BaseApp.getContext().getString(R.string.before_yestoday);
		} else if (isThisWeek(timestamp)) {
			timeStr = getWeekOfDate(timestamp);
		} else {
			timeStr = getDateStr(timestamp);
		}
		return timeStr;
	}

	/**
	 * Only two cases: today shows HH:mm, and any other day shows month, day and time without the
	 * year.
	 */
	public static CharSequence getDisplayDateWithTime(long timestamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		String timeStr = "";
		if (isToday(calendar)) {
			timeStr = getTimeStrByLong(timestamp);
		} else {
			timeStr = getDateStrWithTime(timestamp);
		}
		return timeStr;
	}

	private static boolean isYestoday(long timestamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		// Moving the timestamp forward one day and testing whether it lands today also works
		// across month and year ends, because Calendar.add rolls those fields.
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		return isToday(calendar);
	}

	private static boolean isBeforYestoday(long timestamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		calendar.add(Calendar.DAY_OF_YEAR, 2);
		return isToday(calendar);
	}

	/**
	 * Same calendar YEAR and WEEK_OF_YEAR as now, and strictly earlier than now. Week boundaries
	 * follow the default locale's first day of the week.
	 */
	private static boolean isThisWeek(long timestamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		Calendar today = Calendar.getInstance();
		return today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
				&& today.get(Calendar.WEEK_OF_YEAR) == calendar.get(Calendar.WEEK_OF_YEAR)
				&& calendar.before(today);
 	}

	public static boolean isToday(long time) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);

		return isToday(calendar);
	}

	public static boolean isToday(Calendar calendar) {
		Calendar today = Calendar.getInstance();
		return isOnday(calendar.getTimeInMillis(), today.getTimeInMillis());
	}

	/**
	 * Two instants count as the same day when YEAR and DAY_OF_YEAR match in the default time zone,
	 * not when they are within 24 hours of each other.
	 */
	public static boolean isOnday(long time1, long time2) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTimeInMillis(time1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTimeInMillis(time2);

		return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
				&& cal1.get(Calendar.DAY_OF_YEAR) == cal2
						.get(Calendar.DAY_OF_YEAR);
	}

	public static CharSequence milliToMinute(long milli) {
		// Milliseconds are truncated to whole seconds, so 59,999 ms reads as 59 seconds.
		int seconds = (int) (milli / 1000);

		String s = "";
		if (seconds < 60) {
			s = seconds
					+ BaseApp.getContext().getString(R.string.time_unit_second);
		} else if (seconds >= 60 && seconds < 3600) {
			int minute = seconds / 60;
			int sec = seconds % 60;
			s = minute
					+ BaseApp.getContext().getString(R.string.time_unit_minute)
					+ sec
					+ BaseApp.getContext()
							.getString(R.string.time_unit_second);
		} else {
			// Example: 3,725,000 ms is 3,725 s, giving hour 1, minute 62 % 60 = 2 and second 5,
			// each followed by its localized unit string.
			int hour = seconds / 3600;
			int minute = seconds % 3600 / 60;
			int sec = (seconds % 3600) % 60;
			s = hour
					+ BaseApp.getContext().getString(R.string.time_unit_hour)
					+ minute
					+ BaseApp.getContext().getString(R.string.time_unit_minute)
					+ sec
					+ BaseApp.getContext()
							.getString(R.string.time_unit_second);
		}
		return s;
	}
	
	public static String getFullDateWithTime(long time) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-M-dd HH:mm",
				Locale.getDefault());
		return df.format(new Date(time));
	}
	
	public static String getFullDateWithTimeSecond(long time) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-M-dd HH:mm:ss",
				Locale.getDefault());
		return df.format(new Date(time));
	}
	
	public static String getFullDateWithTimeWeek(long time) {
		SimpleDateFormat dateDf = new SimpleDateFormat("yyyy-M-dd", Locale.getDefault());
		String dateStr = dateDf.format(new Date(time));
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		String weekStr = null;
		// DAY_OF_WEEK is at least 1, so the array index week-1 stays between 0 and 6.
		if(week >= 1){
			weekStr = BaseApp.getContext().getResources().getStringArray(R.array.week_days)[week-1];
		}
		
		SimpleDateFormat timeDf = new SimpleDateFormat("HH:mm", Locale.getDefault());
		String timeStr = timeDf.format(new Date(time));
		
		return dateStr+" "+weekStr+" "+timeStr;
	}

	public static String getDateWeekTime(long timeStamp) {
		String dateWeek = getDateWeek(timeStamp);
		String time = getTimeStrByLong(timeStamp);
		return dateWeek + " " + time;
	}
	
	/**
	 * Combines the yyyy-M-dd date with the weekday label from getWeekOfDate, separated by a space.
	 * getDateWeekTime then adds HH:mm after it.
	 */
	public static String getDateWeek(long timeStamp) {
		String date = getDateStr(timeStamp);
		String weekDay = getWeekOfDate(timeStamp);
		return date + " " + weekDay;
	}
}
