/*
 * Puts the ad that is selected, if there is one, into a container and reports whether it was
 * shown.
 */
package com.mivorio.dev43414.app212240;

import android.app.Activity;
import android.view.ViewGroup;

public final class AdLoader {

    /** Shows the ad that AdProvider selects, if any, in the container. */
    public static boolean loadAd(Activity activity, ViewGroup container,
            AdSupport.SlideDirection direction) {
        SlideAd ad = AdProvider.selectAd();
        // Short-circuits on null, so when no ad is selected the result is false and show is never
        // called.
        return (ad != null) && ad.show(activity, container, direction);
    }
}
