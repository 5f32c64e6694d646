/*
 * Supplies SlideAd with the house ad's layout, fills that layout with the promotion text, and lets
 * it show whenever the inherited enabled flag is set.
 */
package com.mivorio.dev43414.app212240;

import android.view.View;
import android.widget.TextView;

/**
 * The house ad: the app's own promotion text, shown while the ad is enabled.
 */
public final class DefaultAdView extends SlideAd {
    @Override
    protected final int getLayoutId() {
        return R.layout.default_ad;
    }

    @Override
    protected final boolean configure(View insertedView) {
        ((TextView) insertedView).setText(R.string.house_ad);
        return true;
    }

    @Override
    protected final boolean canShow() {
        return enabled;
    }
}
