/*
 * Holds the helpers on the ad side: the direction an ad slides away in, and a check for a live
 * network connection.
 */
package com.mivorio.dev43414.app212240;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class AdSupport {

    /** Where an ad slides away to; NONE leaves it in place. */
    public enum SlideDirection {
        UP, DOWN, NONE
    }

    public static final class ConnectionChecker {
        public static boolean isConnected(Context context) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network yields null, which counts as not connected; the index-banner test
            // sets exactly this case.
            return (info != null) && info.isConnected();
        }
    }
}
