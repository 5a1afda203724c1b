package com.bridetra.platform.single.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	private static final String DAY = "yyyy-MM-dd";

	public static String formatCurrentDate(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	/** today, in the form the once-a-day checks compare */
	public static String getToday() {
		return formatCurrentDate(DAY);
	}

	/** the merchant date (yyyyMMdd) of a server time in milliseconds; today when it can't be read */
	public static String formatMerDate(String serverTime) {
		Date date = new Date();
		try {
			date = new Date(Long.parseLong(serverTime));
		} catch (NumberFormatException e) {
			// keep today
		}
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
	}
}
