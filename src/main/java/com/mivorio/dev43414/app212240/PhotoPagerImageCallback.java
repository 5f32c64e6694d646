/*
 * Loader callback for a touch image view. It applies the bitmap with setImageBitmapReset only
 * while the view's tag still equals the requested url, ignoring case, then clears the tag.
 */
package com.mivorio.dev43414.app212240;

import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.SoftReference;

public final class PhotoPagerImageCallback implements ImageLoader.LoadCallback {
	private final SoftReference<ImageViewTouch> viewRef;
	private final String expectedUrl;

	public PhotoPagerImageCallback(ImageViewTouch view, String url) {
		viewRef = new SoftReference<ImageViewTouch>(view);
		expectedUrl = url;
	}

	@Override
	public final void onLoaded(BitmapDrawable result) {
		// If the soft reference has been cleared, the call ends without doing anything.
		final ImageViewTouch view = viewRef.get();
		if (view != null) {
			Object currentUrl = view.getTag();
			if (currentUrl != null && currentUrl instanceof String) {
				if (((String) currentUrl).equalsIgnoreCase(expectedUrl)) {
					view.setImageBitmapReset(result.getBitmap());
					view.setTag(null);
				}
			}
		}
	}
}
