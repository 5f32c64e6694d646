package com.tapgage.publisherlibrary;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Tapgage ad service, which is not served here: it takes the keys it is given
 * and shows no interstitial, only writing a line to the log.
 */
public class TapgageConnector {
    private static final String TAG = "TapgageConnector";

    private final String appKey;
    private final String appId;
    private String affId;

    public TapgageConnector(String appKey, String appId) {
        this.appKey = appKey;
        this.appId = appId;
    }

    public void setAffId(String affId) {
        this.affId = affId;
    }

    public void showInterstitial(Activity activity) {
        Log.i(TAG, "stand-in: no interstitial for " + appId + "/" + appKey + "/" + affId
                + " on " + activity.getClass().getSimpleName());
    }
}
