/*
 * Pairs a bitmap with a clockwise rotation and caches its raw size and the size of its bounding
 * box after rotation.
 */
package com.mivorio.dev43414.app212240;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

public final class RotatedBitmap {
	Bitmap bitmap;
	// This is clockwise from 0.
	int rotation;
	int rotatedHeight;
	int rotatedWidth;
	int height;
	int width;

	public RotatedBitmap(Bitmap bitmap, int rotation) {
		// Java's remainder keeps the sign, so 450 becomes 90 but -90 stays -90.
		this.rotation = rotation % 360;
		setBitmap(bitmap);
	}

	public final int getRotation() {
		return rotation % 360;
	}

	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		if (this.bitmap != null) {
			this.width = this.bitmap.getWidth();
			this.height = this.bitmap.getHeight();
			computeRotatedBounds();
		}
	}

	final void computeRotatedBounds() {
		Matrix matrix = new Matrix();

		matrix.preTranslate(-this.width / 2, -this.height / 2);
		matrix.postRotate(this.rotation);
		matrix.postTranslate(this.width / 2, this.width / 2);

		RectF rectF = new RectF(0F, 0F, this.width, this.height);
		// mapRect gives the axis-aligned bounds of the rotated rectangle, and only its size is
		// kept, so the translations do not change the result. For example, a 200x100 bitmap at 90
		// degrees gives about 100 wide and 200 high.
		matrix.mapRect(rectF);

		this.rotatedWidth = (int) rectF.width();
		this.rotatedHeight = (int) rectF.height();
	}
}
