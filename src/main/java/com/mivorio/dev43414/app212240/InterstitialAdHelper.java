/*
 * Shows a Tapgage interstitial at most once per ten-minute window, using an expiry time kept in
 * private shared preferences (mode 0).
 */
package com.mivorio.dev43414.app212240;

import android.app.Activity;
import android.content.SharedPreferences;

import com.tapgage.publisherlibrary.TapgageConnector;

public final class InterstitialAdHelper {

    public static void showInterstitialIfDue(Activity act) {
        SharedPreferences sharedPreferences = act.getSharedPreferences(
                "com.mivorio.dev43414.app212240.tapgage", 0);
        // We use Tapgage:
        long expiresAt = sharedPreferences.getLong("tapgageAdExpiration", -1L);
        boolean adExpired = System.currentTimeMillis() > expiresAt;

        if (adExpired) {
            TapgageConnector tapgageConnector = new TapgageConnector(
                    "YOUR_TAPGAGE_APP_KEY", "YOUR_TAPGAGE_APP_ID");
            tapgageConnector.setAffId("YOUR_TAPGAGE_AFF_ID");
            tapgageConnector.showInterstitial(act);

            InterstitialTracker.recordInterstitialShown();

            SharedPreferences.Editor editor = act.getSharedPreferences(
                    "com.mivorio.dev43414.app212240.tapgage", 0).edit();
            // 600000 ms is ten minutes. commit() writes synchronously, so the next call already
            // sees the new expiry.
            long millis = System.currentTimeMillis() + 600000;
            editor.putLong("tapgageAdExpiration", millis);
            editor.commit();
            return;
        }
    }
}
