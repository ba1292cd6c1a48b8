/*
 * Thin wrappers over android.util.Log: info under the fixed tag "buscommon", and debug under a tag
 * the caller chooses.
 */
package com.fenlazo.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class Logger {
    private static final String TAG = "buscommon";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
