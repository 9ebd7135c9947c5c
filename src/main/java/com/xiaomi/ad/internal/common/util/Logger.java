/*
 * Wraps android.util.Log with level filtering, and prefixes every tag with "AD-". One static
 * level, INFO by default, gates every call: a message prints when its level number is at or below
 * sLogLevel, with ERROR lowest at 0 and VERBOSE highest at 4. Variants without a Throwable split
 * long text through printChunked, while variants with one log in a single call. setLogLevel and
 * setDebugOn change the level for the whole process.
 */
package com.xiaomi.ad.internal.common.util;

import android.util.Log;

public class Logger {
    private static final int ERROR = 0;
    private static final int WARN = 1;
    private static final int INFO = 2;
    private static final int DEBUG = 3;
    private static final int VERBOSE = 4;
    private static final int MAX_LOG_LENGTH = 4000;
    private static int sLogLevel = INFO;

    public static int getLogLevel() {
        return sLogLevel;
    }

    /**
     * Logs msg in consecutive slices of at most 4000 characters. For a length of 9000 the loop
     * runs for i from 0 to 2, giving 0–4000, 4000–8000 and 8000–9000. For a length of exactly
     * 8000, the third pass has start equal to end and is skipped. An empty message logs nothing,
     * and a level outside 0–4 matches no case.
     */
    private static void printChunked(String tag, String msg, int level) {
        for (int i = 0; i <= msg.length() / MAX_LOG_LENGTH; i++) {
            int start = i * MAX_LOG_LENGTH;
            int end = Math.min(msg.length(), (i + 1) * MAX_LOG_LENGTH);
            if (start >= end) continue;
            String subMsg = msg.substring(start, end);
            switch (level) {
                case ERROR:
                    Log.e(tag, subMsg);
                    break;
                case WARN:
                    Log.w(tag, subMsg);
                    break;
                case INFO:
                    Log.i(tag, subMsg);
                    break;
                case DEBUG:
                    Log.d(tag, subMsg);
                    break;
                case VERBOSE:
                    Log.v(tag, subMsg);
                    break;
            }
        }
    }

    public static void debug(String tag, String msg, Throwable tr) {
        // Throwable variants such as this one pass the whole message and stack trace to Log at
        // once, without chunking.
        if (sLogLevel >= DEBUG) Log.d(addPrefix(tag), msg, tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        if (sLogLevel >= ERROR) Log.e(addPrefix(tag), msg, tr);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        // The test > ERROR is the same as >= WARN, since the levels are consecutive integers.
        if (sLogLevel > ERROR) Log.w(addPrefix(tag), msg, tr);
    }

    public static void info(String tag, String msg, Throwable tr) {
        if (sLogLevel >= INFO) Log.i(addPrefix(tag), msg, tr);
    }

    public static void debug(String tag, String msg) {
        if (sLogLevel >= DEBUG) printChunked(addPrefix(tag), msg, DEBUG);
    }

    public static void verbose(String tag, String msg, Throwable tr) {
        if (sLogLevel >= VERBOSE) Log.v(addPrefix(tag), msg, tr);
    }

    public static void error(String tag, String msg) {
        if (sLogLevel >= ERROR) printChunked(addPrefix(tag), msg, ERROR);
    }

    public static void warn(String tag, String msg) {
        if (sLogLevel > ERROR) printChunked(addPrefix(tag), msg, WARN);
    }

    public static void info(String tag, String msg) {
        if (sLogLevel >= INFO) printChunked(addPrefix(tag), msg, INFO);
    }

    public static void verbose(String tag, String msg) {
        if (sLogLevel >= VERBOSE) printChunked(addPrefix(tag), msg, VERBOSE);
    }

    public static String addPrefix(String tag) {
        return "AD-" + tag;
    }

    public static void setDebugOn() {
        // 1000 is above every defined level, so every message prints, verbose included.
        sLogLevel = 1000;
    }

    public static void setLogLevel(int logLevel) {
        sLogLevel = logLevel;
    }
}
