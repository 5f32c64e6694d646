/*
 * Extends ViewPager so that touches go to a zoomed photo instead of turning pages. It also offers
 * the helpers that reset zoom when the page changes and that step the zoom on a double-tap. Each
 * page's ImageViewTouch is found by the id photo inside the page view.
 */
package com.mivorio.dev43414.app212240;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * A ViewPager of zoomable photos. A pinch, or a drag on a zoomed photo, goes to the photo and does
 * not turn the page.
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves the event to the child, so a second finger always reaches the
        // photo's pinch handling.
        if (event.getPointerCount() > 1) {
            return false;
        }
        // Children lie in scrolled coordinates. On the third page of a 1080-wide pager with no
        // page margin, the scroll is 2160, so a touch at x 300 looks for the page spanning 2160 to
        // 3240.
        ImageViewTouch photo = getPhotoAt(event.getX() + getScrollX());
        // A scale above 1 means the photo is zoomed in, so the drag pans the photo instead of
        // turning the page.
        if ((photo != null) && (photo.getScale() > 1f)) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    /** The photo of the page that lies under x, in the pager's scrolled coordinates. */
    private ImageViewTouch getPhotoAt(float x) {
        for (int i = 0; i < getChildCount(); ++i) {
            View page = getChildAt(i);
            if ((page.getLeft() <= x) && (x < page.getRight())) {
                return (ImageViewTouch) page.findViewById(R.id.photo);
            }
        }
        // Null when no laid-out page lies under x; the pager then treats the event as usual.
        return null;
    }

    /**
     * Brings the page just left back to scale 1. Every other page is already at 1, since each is
     * reset when it is left, so all pages are set to 1.
     */
    public void handlePageSelected() {
        for (int i = 0; i < getChildCount(); ++i) {
            ImageViewTouch photo = (ImageViewTouch) getChildAt(i).findViewById(R.id.photo);
            if ((photo != null) && (photo.getScale() != 1f)) {
                // An instant, unanimated zoom about the photo's centre.
                photo.zoomTo(1f, photo.getWidth() / 2f, photo.getHeight() / 2f);
            }
        }
    }

    /** Zooms the photo one double-tap step in or out, between 1 and its maximum. */
    public void zoomImage(ImageView view, boolean in) {
        ImageViewTouch photo = (ImageViewTouch) view;
        // With a step of 1: zooming in at 2.5 gives 3.5, which is clamped to the maximum of 3;
        // zooming out at 1.5 gives 0.5, which is clamped to 1.
        float scale = in ? photo.getScale() + photo.zoomStep : photo.getScale() - photo.zoomStep;
        // 200 is the animation's length in ms.
        photo.zoomTo(Math.max(1f, Math.min(photo.getMaxZoom(), scale)), 200);
    }
}
