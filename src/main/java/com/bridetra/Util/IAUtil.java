/*
 * Provides two static helpers: today's day of the month from Android's Time, and random strings of
 * ASCII letters and digits drawn from SecureRandom.
 */
package com.bridetra.Util;

import android.text.format.Time;

import java.security.SecureRandom;
import java.util.Random;

public class IAUtil {
	public static int getCurrentDay() {
		Time time = new Time();
		time.setToNow();
		// monthDay runs from 1 to 31 in the device's local time zone.
		return time.monthDay;
	}
	public static final String getCharacterAndNumber(int password_length)  
	{  
		// A length of zero or less skips the loop and returns an empty string.
		String rands = "";  
 
		Random random = new SecureRandom();  
 
		for (int count = 0; count < password_length; count++)  
		{  
			// pick a letter or a digit for each position
			String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
			if ("char".equalsIgnoreCase(charOrNum))  
			{  
				// 65 = 'A', 97 = 'a'
				int base = random.nextInt(2) % 2 == 0 ? 65 : 97;
				// For example, nextInt(26) giving 2 with base 97 appends 'c'.
				rands += (char) (random.nextInt(26) + base);  
			}  
			else if ("num".equalsIgnoreCase(charOrNum))  
			{  
				rands += String.valueOf(random.nextInt(10));  
			}  
		}  
 
		return rands;  
	}
}
