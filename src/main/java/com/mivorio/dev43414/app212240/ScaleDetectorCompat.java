/*
 * Turns raw touch events into scale callbacks by driving a TwoFingerDetector by hand. A second
 * pointer going down starts a gesture, each move updates the detector and asks the listener, and
 * any pointer going up, or a cancel, ends it. The detector's previous event and in-progress flag
 * are set here directly, so onTouchEvent must see every event of a gesture, in order.
 */
package com.mivorio.dev43414.app212240;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports two-finger scale gestures: the scale is the ratio of the pointers' span to the span of
 * the previous accepted event, and the focus is their midpoint, both kept by a TwoFingerDetector.
 */
public final class ScaleDetectorCompat {

    public interface Listener {
        boolean onScale(float scale, float focusX, float focusY);
    }

    private final TwoFingerDetector detector;

    private ScaleDetectorCompat(Context context, final Listener listener) {
        detector = new TwoFingerDetector(context, new TwoFingerDetector.MultiTouchListener() {
            @Override
            public boolean onScale(TwoFingerDetector d) {
                // A span of 300 px against a previous 200 px reports a scale of 1.5 about the
                // midpoint.
                return listener.onScale(d.getSpan() / d.getPreviousSpan(), d.focusX, d.focusY);
            }
        });
    }

    /**
     * The only way to build one, since the constructor is private.
     */
    public static ScaleDetectorCompat factory(Context context, Listener listener) {
        return new ScaleDetectorCompat(context, listener);
    }

    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // The gesture starts when the second finger comes down.
                if (event.getPointerCount() == 2) {
                    detector.reset();
                    // obtain makes a copy, since the framework may reuse the event it passed in.
                    detector.previousEvent = MotionEvent.obtain(event);
                    detector.inProgress = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (detector.inProgress) {
                    detector.updateFromEvent(event);
                    // An accepted event becomes the one that the next span is measured against.
                    if (detector.listener.onScale(detector)) {
                        // A rejected scale keeps the old previous event, so the next ratio is
                        // measured from the last accepted span and small moves add up. The old
                        // copy is recycled before it is replaced.
                        detector.previousEvent.recycle();
                        detector.previousEvent = MotionEvent.obtain(event);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting any one finger ends the gesture.
                detector.reset();
                break;
            default:
                break;
        }
        // Always true, so every event counts as consumed.
        return true;
    }

    public final boolean isInProgress() {
        return detector.inProgress;
    }
}
