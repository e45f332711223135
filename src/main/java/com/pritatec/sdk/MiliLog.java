/*
 * Writes debug, warning and error messages to Android's log under the single tag MiliLog, where
 * the tests read logged events back.
 */
package com.pritatec.sdk;

import android.util.Log;

public class MiliLog {
    private static final String TAG = "MiliLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
