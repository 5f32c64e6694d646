/*
 * Shows a bitmap fitted and centred in the view, and lets callers zoom, pan and fling it. The
 * matrix on screen is always the base matrix followed by the support matrix. fitBitmap rebuilds
 * the base from the bitmap's rotation and the view's size, while the support matrix only ever
 * receives the user's scale and translation. Every change passes through keepInside before the new
 * matrix is applied. All timed changes run as frames on one handler, so a new animation or a long
 * press cancels the one that is running.
 */
package com.mivorio.dev43414.app212240;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that fits its bitmap into the view (the base matrix) and lays the user's zoom and
 * pan over it (the support matrix). Zoom and fling animations ease out through Easing.
 */
public class ImageViewTouchBase extends ImageView {
    /** The largest zoom over the fitted size. */
    static final float MAX_ZOOM = 3f;
    /**
     * About sixty frames a second.
     */
    static final long FRAME_MS = 16;
    static final float FLING_MS = 400f;

    private final Matrix baseMatrix = new Matrix();
    /**
     * Only ever scaled and translated, so its MSCALE_X entry is the user's zoom over the fitted
     * size, with 1 meaning unzoomed.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Reused for every computed display matrix, so each call to getImageViewMatrix overwrites what
     * the last one returned.
     */
    private final Matrix displayMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private final Handler handler = new Handler();
    /**
     * Null until a bitmap is set; fitting and keepInside do nothing while it is null.
     */
    private RotatedBitmap rotatedBitmap = null;

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        // With the MATRIX scale type, the ImageView draws through the matrix set here instead of
        // applying its own fitting.
        setScaleType(ScaleType.MATRIX);
    }

    public void setRotatedBitmap(RotatedBitmap bitmap, boolean resetSupportMatrix) {
        rotatedBitmap = bitmap;
        setImageBitmap(bitmap.bitmap);
        // Passing false keeps the current zoom and pan while the new bitmap is fitted.
        if (resetSupportMatrix) {
            suppMatrix.reset();
        }
        fitBitmap();
        setImageMatrix(getImageViewMatrix());
    }

    public final void setImageBitmapReset(Bitmap bitmap) {
        setRotatedBitmap(new RotatedBitmap(bitmap, 0), true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A bitmap set before the view had its size is fitted again once it has one.
        if (changed && (rotatedBitmap != null)) {
            fitBitmap();
            setImageMatrix(getImageViewMatrix());
        }
    }

    /** Turns the bitmap by its rotation and scales it to fit the view, centred. */
    private void fitBitmap() {
        // Reset first, so while the view has no width the base stays the identity until onLayout
        // fits the bitmap again.
        baseMatrix.reset();
        if ((rotatedBitmap != null) && (rotatedBitmap.rotatedWidth > 0) && (getWidth() > 0)) {
            // For a 1080 by 1920 view and a rotated bitmap of 2000 by 1000, this gives min(0.54,
            // 1.92) = 0.54, so the photo fills the width.
            float scale = Math.min((float) getWidth() / rotatedBitmap.rotatedWidth,
                    (float) getHeight() / rotatedBitmap.rotatedHeight);
            // The order matters. The unrotated bitmap's centre is moved to the origin so that it
            // turns about its centre, then it is turned, scaled, and moved to the view's centre.
            baseMatrix.postTranslate(-rotatedBitmap.width / 2f, -rotatedBitmap.height / 2f);
            baseMatrix.postRotate(rotatedBitmap.getRotation());
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        }
    }

    private Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        // Concatenating the support matrix after the base means zoom and pan act in view pixels.
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    public final float getScale() {
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    public final float getMaxZoom() {
        return MAX_ZOOM;
    }

    /** Called on each change of the zoom; shows the photo at its new scale. */
    protected void onScaleChanged(float scale) {
        setImageMatrix(getImageViewMatrix());
    }

    public final void zoomTo(float scale, float centerX, float centerY) {
        // The target is turned into a ratio of the current scale: going from 1.5 to 3 is a
        // post-scale of 2 about the given point.
        float deltaScale = scale / getScale();
        suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        keepInside();
        onScaleChanged(getScale());
    }

    public final void zoomTo(float scale, float durationMs) {
        zoomTo(scale, getWidth() / 2f, getHeight() / 2f, durationMs);
    }

    public final void zoomTo(final float scale, final float centerX, final float centerY,
            float durationMs) {
        // Captured once, so each frame sets an absolute scale on the line from old to target; from
        // 1 to 3, a progress of 0.5 gives 2.
        final float oldScale = getScale();
        runAnimation(durationMs, new Step() {
            @Override
            public void apply(float progress) {
                zoomTo(oldScale + (scale - oldScale) * progress, centerX, centerY);
            }
        });
    }

    /** Pans the photo, no further than its edges allow. */
    protected final void scrollBy(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        keepInside();
        setImageMatrix(getImageViewMatrix());
    }

    /** Pans on at the given speed in pixels a second, easing out. */
    protected final void fling(float velocityX, float velocityY) {
        // The distance is speed times the fling's 0.4 seconds, so 2000 px/s gives 800 px.
        final float distanceX = velocityX * FLING_MS / 1000f;
        final float distanceY = velocityY * FLING_MS / 1000f;
        runAnimation(FLING_MS, new Step() {
            // Progress already applied. Each frame pans only the newly added share, so the steps
            // add up to the whole distance however progress is eased.
            private float done = 0f;

            @Override
            public void apply(float progress) {
                scrollBy(distanceX * (progress - done), distanceY * (progress - done));
                done = progress;
            }
        });
    }

    /** The photo holds still under a long press: a running zoom or fling stops. */
    protected final void handleLongPress() {
        // Every post on this handler is an animation frame, so clearing it stops whatever is
        // running.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Centres the photo on each axis where it is smaller than the view; elsewhere keeps its edges
     * from coming inside the view's.
     */
    private void keepInside() {
        if (rotatedBitmap == null) {
            return;
        }
        // The bitmap's own rectangle, mapped through base and support, is where the photo lies in
        // view pixels.
        RectF rect = new RectF(0, 0, rotatedBitmap.width, rotatedBitmap.height);
        getImageViewMatrix().mapRect(rect);
        suppMatrix.postTranslate(insideDelta(rect.left, rect.right, getWidth()),
                insideDelta(rect.top, rect.bottom, getHeight()));
    }

    private static float insideDelta(float start, float end, float size) {
        // For a view 1000 wide: a photo spanning 100 to 700 is narrower and moves by 100, to sit
        // at 200 to 800. One spanning 50 to 1550 moves by -50. One spanning -600 to 900 moves by
        // 100, so its right edge meets the view's.
        if (end - start < size) {
            return (size - (end - start)) / 2f - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0f;
    }

    private interface Step {
        void apply(float progress);
    }

    /** Runs one animation at a time, a frame every FRAME_MS, with progress eased from 0 to 1. */
    private void runAnimation(final float durationMs, final Step step) {
        final long startTime = SystemClock.uptimeMillis();
        // Starting a new animation drops the pending frame of the previous one.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Clamped so the last frame gets full progress and ends the loop, even when frames
                // arrive late.
                float currentMs = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
                step.apply(Easing.interpolate(currentMs, 1f, durationMs));
                if (currentMs < durationMs) {
                    handler.postDelayed(this, FRAME_MS);
                }
            }
        });
    }
}
