/*
 * Hands out one cached logger per tag name and writes messages to Android's log under a single
 * fixed log tag. Each line carries the current thread's name and the per-instance tag as a prefix.
 * Output is controlled by the public per-instance enabled flag, which starts from
 * BuildFlags.DEBUG. Because instances are shared by tag, changing the flag on one affects every
 * caller using that tag.
 */
package com.bridetra.platform.single.util;

import android.util.Log;

import java.util.Hashtable;

public class Logger {
    private static final String TAG = "[DkPlatform]";
    /**
     * Hashtable synchronizes each get and put on its own; the lookup-then-insert in getLogger is
     * two separate calls.
     */
    private static Hashtable<String, Logger> loggers = new Hashtable<String, Logger>();
    public boolean enabled = BuildFlags.DEBUG;
    private String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    /**
     * Repeated calls with the same tag return the same instance, e.g. every
     * getLogger("FileHelper") shares one object.
     */
    public static Logger getLogger(String tag) {
        Logger logger = loggers.get(tag);
        if (logger == null) {
            logger = new Logger(tag);
            loggers.put(tag, logger);
        }

        return logger;
    }

    public void verbose(String msg) {
        // Produces lines such as "{Thread:main}[FileHelper:] text" at the level matching the
        // method name.
        if (enabled)
            Log.v(TAG, "{Thread:" + Thread.currentThread().getName() + "}[" + tag + ":] " + msg);
    }

    public void debug(String msg) {
        if (enabled)
            Log.d(TAG, "{Thread:" + Thread.currentThread().getName() + "}[" + tag + ":] " + msg);
    }

    public void info(String msg) {
        if (enabled)
            Log.i(TAG, "{Thread:" + Thread.currentThread().getName() + "}[" + tag + ":] " + msg);
    }

    public void warn(String msg) {
        if (enabled)
            Log.w(TAG, "{Thread:" + Thread.currentThread().getName() + "}[" + tag + ":] " + msg);
    }

    public void error(String msg) {
        if (enabled)
            Log.e(TAG, "{Thread:" + Thread.currentThread().getName() + "}[" + tag + ":] " + msg);
    }

    /**
     * Appends the throwable's full stack trace on a new line after the message.
     */
    public void info(String msg, Throwable t) {
        if (enabled)
            Log.i(TAG, "{Thread:" + Thread.currentThread().getName() + "}[" + tag + ":] " + msg
                    + "\n" + android.util.Log.getStackTraceString(t));
    }

    public void warn(String msg, Throwable t) {
        if (enabled)
            Log.w(TAG, "{Thread:" + Thread.currentThread().getName() + "}[" + tag + ":] " + msg
                    + "\n" + android.util.Log.getStackTraceString(t));
    }

    public void error(String msg, Throwable t) {
        if (enabled)
            Log.e(TAG, "{Thread:" + Thread.currentThread().getName() + "}[" + tag + ":] " + msg
                    + "\n" + android.util.Log.getStackTraceString(t));
    }
}
