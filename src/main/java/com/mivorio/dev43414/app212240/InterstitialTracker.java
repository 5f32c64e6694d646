/*
 * Writes each tracking call as one info-level log line under TAG, naming an activity by its simple
 * class name.
 */
package com.mivorio.dev43414.app212240;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Records screen starts and stops, events and shown interstitials. The app names no analytics
 * service, so every call is written to the log under one tag.
 */
public final class InterstitialTracker {
    /**
     * AdsTest counts interstitials by reading log lines with this tag and the exact text
     * "interstitial shown", so both must stay unchanged.
     */
    static final String TAG = "InterstitialTracker";

    public static void initialize(Context context) {
        Log.i(TAG, "initialize " + context.getClass().getSimpleName());
    }

    public static void activityStart(Activity activity, String screenName) {
        Log.i(TAG, "start " + screenName + " (" + activity.getClass().getSimpleName() + ")");
    }

    public static void activityStop(Activity activity) {
        Log.i(TAG, "stop " + activity.getClass().getSimpleName());
    }

    public static void trackEvent(String category, String action, String label) {
        // The arguments Screen, Set up and Gallery12275 are logged as "event Screen/Set
        // up/Gallery12275".
        Log.i(TAG, "event " + category + "/" + action + "/" + label);
    }

    public static void trackEvent(String category, String action) {
        Log.i(TAG, "event " + category + "/" + action);
    }

    public static void recordInterstitialShown() {
        Log.i(TAG, "interstitial shown");
    }
}
