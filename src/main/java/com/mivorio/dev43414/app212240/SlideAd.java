/*
 * Base for ads that slide out of a container. show() gets a view from createView(), adds it to the
 * parent and, for UP or DOWN with a network connection, schedules an animation that moves the view
 * off by its own height and then hides it. Subclasses supply the layout id, decide through
 * canShow() whether a view is made, and fill in the inflated view in configure().
 */
package com.mivorio.dev43414.app212240;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public abstract class SlideAd {
    /**
     * Set true by AdProvider.selectAd before it returns an ad.
     */
    boolean enabled = true;

    public boolean show(Activity activity, ViewGroup parent, AdSupport.SlideDirection direction) {
        if ((activity == null) || (parent == null)) {
            return false;
        }

        View newView = createView(activity.getLayoutInflater());

        if (newView == null) {
            return false;
        }
        // The plumbing is now in place so we can add the view to our hierarchy.
        parent.addView(newView);

        // The switch dereferences direction, so it must not be null; any value other than UP or
        // DOWN leaves the view in place.
        switch (direction) {
            default:
                break;
            case UP:
                if (AdSupport.ConnectionChecker.isConnected(activity)) {
                    // A new Handler posts to the calling thread's Looper, so show() must run on a
                    // thread that has one.
                    Handler handler = new Handler();
                    // Create an UP animation
                    TranslateAnimation animation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, -1);
                    // With RELATIVE_TO_SELF, a toY of -1 moves the view up by its full height; the
                    // move takes 500 ms and speeds up as it goes.
                    animation.setDuration(500);

                    animation.setInterpolator(new AccelerateInterpolator(1f));
                    animation.setAnimationListener(new HideOnAnimationEnd(newView));
                    // The view and its animation go to a SlideStarter posted 20000 ms later. When
                    // the animation ends, HideOnAnimationEnd sets the view GONE.
                    handler.postDelayed(new SlideStarter(newView, animation), 20000);
                }
                break;
            case DOWN:
                if (AdSupport.ConnectionChecker.isConnected(activity)) {
                    Handler handler = new Handler();
                    // Create a DOWN animation
                    TranslateAnimation animation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, +1);
                    animation.setDuration(500);

                    animation.setInterpolator(new AccelerateInterpolator(1f));
                    animation.setAnimationListener(new HideOnAnimationEnd(newView));
                    handler.postDelayed(new SlideStarter(newView, animation), 20000);

                }
                break;

        }
        // Returns true once the view is added, whether or not an animation was scheduled.
        return true;
    }

    public View createView(LayoutInflater inflater) {
        int layout = getLayoutId();
        if (!canShow() || (inflater == null)) {
            // Fast fail.
            return null;
        }
        // Create the view
        View newView = inflater.inflate(layout, null);
        if (newView != null) {
            // The result of configure() is ignored, and the view is returned either way.
            configure(newView);
        }
        return newView;
    }

    protected abstract int getLayoutId();

    protected abstract boolean configure(View insertedView);

    protected abstract boolean canShow();
}
