/*
 * A SlideAd that never displays anything: show() returns false without touching the parent, and
 * createView() and canShow() report that there is no view.
 */
package com.mivorio.dev43414.app212240;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class NoAd extends SlideAd {
    @Override
    public final boolean show(Activity activity, ViewGroup parent, AdSupport.SlideDirection direction) {
        return false;
    }

    @Override
    public final View createView(LayoutInflater inflater) {
        return null;
    }

    @Override
    protected final boolean configure(View insertedView) {
        return false;
    }

    @Override
    protected final int getLayoutId() {
        // No layout is ever inflated, because show() is overridden and canShow() is false, so no
        // real id is needed.
        return 0;
    }

    @Override
    protected final boolean canShow() {
        return false;
    }
}
