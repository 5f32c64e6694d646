/*
 * Logs a Screen/Set up event, labelled with the activity's simple class name, through
 * InterstitialTracker.
 */
package com.mivorio.dev43414.app212240;

import android.app.Activity;

/**
 * Runs once a screen is built, as the last step of its onCreate.
 */
public final class SetupHelper {

    /** Records that the screen is set up, with the tracker's other events. */
    public static void setUp(Activity activity) {
        InterstitialTracker.trackEvent("Screen", "Set up", activity.getClass().getSimpleName());
    }
}
