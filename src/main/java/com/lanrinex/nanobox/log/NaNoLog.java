/*
 * Keeps every SDK log call behind short static helpers.
 */
package com.lanrinex.nanobox.log;

import android.util.Log;

/**
 * The SDK's log, written to android.util.Log under one default tag.
 */
public class NaNoLog {
    /**
     * The one-argument helpers write under this tag, and GameStart prints the log lines that carry
     * it.
     */
    public static final String TAG = "NaNoSDK";

    /**
     * The two-argument forms write under the caller's tag instead.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
