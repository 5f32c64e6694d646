/*
 * Forwards zoom-in and zoom-out requests to the photo pager for whichever ImageView was last
 * passed to setView. The view is held weakly so the helper does not keep it alive.
 */
package com.mivorio.dev43414.app212240;

import android.widget.ImageView;

import java.lang.ref.WeakReference;

public final class ImageZoomHelper {
    PhotoViewPager pager = null;
    private WeakReference<ImageView> viewRef = null;

    public ImageZoomHelper(PhotoViewPager photoViewPager) {
        pager = photoViewPager;
        // Wraps null, so both zoom methods do nothing until a view is set.
        setView(null);
    }

    public final void setView(ImageView v) {
        viewRef = new WeakReference<ImageView>(v);
    }

    private ImageView getView() {
        return viewRef != null ? viewRef.get() : null;
    }

    public final void zoomIn() {
        ImageView view = getView();
        if (view != null && pager != null) {
            pager.zoomImage(view, true);
        }
    }

    public final void zoomOut() {
        ImageView view = getView();
        if (view != null && pager != null) {
            pager.zoomImage(view, false);
        }
    }
}
