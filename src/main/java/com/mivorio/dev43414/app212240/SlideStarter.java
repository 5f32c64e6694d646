/*
 * Holds a view and an animation, and starts the animation on the view when run, so it can be
 * posted to run later.
 */
package com.mivorio.dev43414.app212240;

import android.view.View;
import android.view.animation.Animation;

/**
 * Starts the slide animation on the ad view when the delay posted by SlideAd has passed.
 */
final class SlideStarter implements Runnable {
    private final View view;
    private final Animation animation;

    SlideStarter(View view, Animation animation) {
        this.view = view;
        this.animation = animation;
    }

    @Override
    public final void run() {
        view.startAnimation(animation);
    }
}
