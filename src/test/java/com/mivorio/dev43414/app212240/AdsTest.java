/*
 * Checks ad timing on both screens under Robolectric by moving the main looper's clock forward.
 * The pager's house ad must slide away between 19 and 21 seconds, the index banner must stay when
 * there is no network, and interstitials are limited by an expiry time kept in shared preferences.
 * Shown interstitials are counted from the log lines that InterstitialTracker writes.
 */
package com.mivorio.dev43414.app212240;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static void settle(long millis) {
        // Runs every task that falls due within the given time on the main looper, so delayed
        // posts such as the ad's slide fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static long interstitialsShown() {
        // Matches the exact interstitial text, so the tracker's other events are not counted.
        return ShadowLog.getLogsForTag("InterstitialTracker").stream()
                .filter(log -> log.msg.equals("interstitial shown")).count();
    }

    @Test
    public void pagerHouseAdSlidesAwayTwentySecondsAfterShowingWhenConnected() {
        Gallery12275 activity = Robolectric.buildActivity(Gallery12275.class, new Intent()).setup().get();
        ViewGroup holder = (ViewGroup) activity.findViewById(R.id.photoAdHolder);
        assertEquals(1, holder.getChildCount());
        View ad = holder.getChildAt(0);
        assertEquals(activity.getString(R.string.house_ad), ((TextView) ad).getText().toString());
        // After 19 s the ad must still be visible, and after 21 s in all it must be gone, so the
        // slide-away falls between the two.
        settle(19000);
        assertEquals(View.VISIBLE, ad.getVisibility());
        settle(2000);
        assertEquals(View.GONE, ad.getVisibility());
    }

    @Test
    public void indexBannerStaysWithoutANetwork() {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network, the connection check reports false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Gallery12275_Index activity = Robolectric.setupActivity(Gallery12275_Index.class);
        ViewGroup banner = (ViewGroup) activity.findViewById(R.id.contentLayout);
        assertEquals(1, banner.getChildCount());
        // Thirty seconds is past the pager's slide-away time, so a banner that is still visible
        // shows it never slides away without a network.
        settle(30000);
        assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());
    }

    @Test
    public void interstitialShowsAtMostOncePerTenMinutes() {
        Robolectric.setupActivity(Gallery12275_Index.class);
        // The index screen shows one interstitial on its first start; the pager started right
        // after falls within the limit and adds none.
        assertEquals(1, interstitialsShown());
        Robolectric.buildActivity(Gallery12275.class, new Intent()).setup();
        assertEquals(1, interstitialsShown());

        // An expiry one millisecond in the past lets the next screen show another interstitial.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.mivorio.dev43414.app212240.tapgage", 0).edit()
                .putLong("tapgageAdExpiration", System.currentTimeMillis() - 1).commit();
        Robolectric.buildActivity(Gallery12275.class, new Intent()).setup();
        assertEquals(2, interstitialsShown());
    }
}
