/*
 * Thin wrappers over android.util.Log: debug lines go to the fixed tag WifiMouse unless a tag is
 * passed, and errors take the given tag.
 */
package com.belvonia.wifimouse.Utils;

import android.util.Log;

public class DebugLog {
    private static final String TAG = "WifiMouse";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }
}
