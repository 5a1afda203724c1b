/*
 * Sends debug messages to android.util.Log only when the DEBUG constant is true, and it is false
 * here.
 */
package com.bridetra.Util;

import android.util.Log;

public class IALog {

	public static final boolean DEBUG = false;
	
	public static void LogD(String tag,String msg,Throwable t)
	{
		if(DEBUG)
			Log.d(tag,msg,t);
	}

	public static void LogD(String tag,String msg)
	{
		if(DEBUG)
			Log.d(tag,msg);
	}
}
