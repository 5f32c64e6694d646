/*
 * Loader callback that puts the image into an ImageView only if the view's tag still equals the
 * requested url, ignoring case. It then clears the tag, so later results are dropped.
 */
package com.mivorio.dev43414.app212240;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public final class ImageViewLoadCallback implements ImageLoader.LoadCallback {
	private final SoftReference<ImageView> viewRef;
	private final String expectedUrl;

	public ImageViewLoadCallback(ImageView view, String url) {
		// Soft reference, so the callback does not keep the view alive; a collected view ends the
		// call.
		viewRef = new SoftReference<ImageView>(view);
		expectedUrl = url;
	}

	@Override
	public final void onLoaded(BitmapDrawable result) {
		final ImageView view = viewRef.get();
		if (view != null) {
			Object currentUrl = view.getTag();
			if (currentUrl != null && currentUrl instanceof String) {
				if (((String) currentUrl).equalsIgnoreCase(expectedUrl)) {
					view.setImageDrawable(result);
					view.setTag(null);
				}
			}
		}
	}
}
