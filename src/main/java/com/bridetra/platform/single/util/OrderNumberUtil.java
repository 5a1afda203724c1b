package com.bridetra.platform.single.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class OrderNumberUtil {
	private static final Random random = new Random();

	/** an order number: the time to the second, then the given count of random digits */
	public static String generate(int digits) {
		StringBuilder number = new StringBuilder(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
		for (int i = 0; i < digits; i++) {
			number.append(random.nextInt(10));
		}
		return number.toString();
	}
}
