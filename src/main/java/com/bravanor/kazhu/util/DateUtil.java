/*
 * Converts between text and time with a new SimpleDateFormat in the default locale on each call,
 * so no formatter is shared between calls or threads; parsing gives null for text that does not
 * match the pattern.
 */
package com.bravanor.kazhu.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	private DateUtil() {
	}

	/**
	 * Parses the text with the pattern, e.g. ("22:00", "HH:mm"); null when it does not match.
	 */
	public static Date toTime(String time, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time);
		} catch (ParseException e) {
			L.e("DateUtil.toTime: " + time + " does not match " + pattern);
			return null;
		}
	}

	public static String toTime(Calendar calendar, String pattern) {
		// Formats the calendar's instant in the default time zone, not in the calendar's own zone.
		return toTime(calendar.getTimeInMillis(), pattern);
	}

	public static String toTime(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}
}
