// Stand-in for the Crashlytics crash-reporting kit (not served by any registry here):
// the reports it would send go to the device log through android.util.Log.
package com.crashlytics.android;

import android.util.Log;

/**
 * Crash-reporting kit handed to Fabric.with; its static calls write to the device log.
 */
public class Crashlytics {
    private static final String TAG = "Crashlytics";

    /**
     * Records a caught exception as a non-fatal report.
     */
    public static void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception", throwable);
    }

    /**
     * Adds a line to the report log.
     */
    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /**
     * Adds a line to the report log with the given android.util.Log priority and tag.
     */
    public static void log(int priority, String tag, String msg) {
        Log.println(priority, String.valueOf(tag), String.valueOf(msg));
    }
}
