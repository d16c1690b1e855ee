// Stand-in for the analytics and error-report service the app reports to (not available here).
// It logs each event, error report and lifecycle call it is given; nothing is sent anywhere.
package com.analytics.event;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EventTracker {
    private static final String TAG = "EventTracker";

    public static void onEvent(Context context, String event) {
        Log.i(TAG, "event " + event);
    }

    public static void onEvent(Context context, String event, Map params) {
        Log.i(TAG, "event " + event + " " + params);
    }

    public static void reportError(Context context, String error) {
        Log.w(TAG, "error " + error);
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getName());
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getName());
    }

    public static void onKillProcess(Context context) {
        Log.i(TAG, "kill process");
    }
}
