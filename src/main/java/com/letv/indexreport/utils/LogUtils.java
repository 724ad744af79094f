/*
 * Each method formats the message with String.format, then logs it at the level its name gives;
 * the Throwable overloads pass the exception on so that Log prints its stack trace. The formatting
 * runs whatever the log level.
 */
package com.letv.indexreport.utils;

import android.util.Log;

/**
 * Logging with String.format messages, written to android.util.Log.
 */
public class LogUtils {

    public static void v(String tag, String format, Object... args) {
        Log.v(tag, String.format(format, args));
    }

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(tag, String.format(format, args));
    }

    public static void w(String tag, Throwable tr, String format, Object... args) {
        Log.w(tag, String.format(format, args), tr);
    }

    public static void e(String tag, Throwable tr, String format, Object... args) {
        Log.e(tag, String.format(format, args), tr);
    }
}
