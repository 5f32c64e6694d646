/*
 * Animation listener that sets a view to GONE once its animation ends, so a slid-out view stops
 * taking up layout space; start and repeat events are ignored.
 */
package com.mivorio.dev43414.app212240;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class HideOnAnimationEnd implements Animation.AnimationListener {
    /**
     * Weak so that a pending animation does not keep the view alive; if the view has been
     * collected, the end event does nothing.
     */
    final WeakReference<View> viewRef;
    final int visibility;

    public HideOnAnimationEnd(View view) {
        viewRef = new WeakReference<View>(view);
        visibility = View.GONE;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        View view = viewRef.get();
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
