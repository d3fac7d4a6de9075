/*
 * A class that cannot be instantiated, holding a static debug-logging entry point that takes a tag
 * and a message.
 */
package com.torlezo.android.dalrerel.utils;

public class LogUtils {

    private LogUtils() {
    }

    public static void writeLogIfDebuggingEnabled(String tag, String message) {
    }
}
