/*
 * Holds the state of a two-pointer gesture between a previous and a current MotionEvent.
 * updateFromEvent() copies the new event and works out, against previousEvent, the pointer
 * separations, the midpoint, the time gap and the pressure sums. The span getters turn the
 * separations into distances the first time they are asked. reset() recycles both held events and
 * clears the flags.
 */
package com.mivorio.dev43414.app212240;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public final class TwoFingerDetector {

    public interface MultiTouchListener {
        boolean onScale(TwoFingerDetector detector);
    }

	Context context;
	MultiTouchListener listener;
	float edgeSlop;
	float prevSpanDelta;
	float pressureSum;
	float prevPressure;
	long timeDelta;
	float spanDelta;
	boolean active;
	boolean inProgress;
	/**
	 * Assigned by callers in the package, and here only cleared in reset(). updateFromEvent needs
	 * it non-null and holding at least two pointers.
	 */
	MotionEvent previousEvent;
	private MotionEvent currentEvent;
	private float prevDeltaX;
	private float prevDeltaY;
	private float deltaX;
	private float deltaY;
	private float previousSpan;
	private float span;
	float prevFocusX;
	float focusX;
	float focusY;

	public TwoFingerDetector(Context context, MultiTouchListener listener) {
		ViewConfiguration vc = ViewConfiguration.get(context);

		this.context = context;
		this.listener = listener;

		edgeSlop = vc.getScaledEdgeSlop();
	}

    public static class SimpleMultiTouchListener implements MultiTouchListener {
        @Override
        public boolean onScale(TwoFingerDetector detector) {
            return true;
        }
    }

    static float getFocusX(MotionEvent me) {
        // getRawX() minus getX() is the view's offset on screen, which is added to pointer 1's
        // local x. For example, rawX 300, x 100 and getX(1) 150 give 350.
        return me.getRawX() - me.getX() + me.getX(1);
    }

    static float getFocusY(MotionEvent me) {
        return me.getRawY() - me.getY() + me.getY(1);
    }

    final void updateFromEvent(MotionEvent event) {
        if (currentEvent != null) {
            currentEvent.recycle();
        }
        // Owned copy, recycled before the next copy and in reset(), because the incoming event may
        // be reused after dispatch.
        currentEvent = MotionEvent.obtain(event);
        // -1 marks the spans as not yet computed for this event, so the getters work them out
        // lazily.
        span = previousSpan = prevFocusX = -1.0F;
        MotionEvent prev = previousEvent;
        float prevX0 = prev.getX(0);
        float prevY0 = prev.getY(0);
        float prevX1 = prev.getX(1);
        float prevY1 = prev.getY(1);
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        float dx = x1 - x0;
        float dy = y1 - y0;
        prevDeltaX = prevX1 - prevX0;
        prevDeltaY = prevY1 - prevY0;
        deltaX = dx;
        deltaY = dy;
        focusX = x0 + dx * 0.5F;
        focusY = y0 + dy * 0.5F;
        timeDelta = event.getEventTime() - prev.getEventTime();
        pressureSum = event.getPressure(0) + event.getPressure(1);
        prevPressure = prev.getPressure(0) + prev.getPressure(1);
    }

	final void reset() {
		if (previousEvent != null) {
			previousEvent.recycle();
			previousEvent = null;
		}
		if (currentEvent != null) {
			currentEvent.recycle();
			currentEvent = null;
		}
		active = false;
		inProgress = false;
	}

	public final float getSpan() {
		if (span == -1.0F) {
			float dx = deltaX;
			float dy = deltaY;
			// Distance between the two pointers; for example, dx 30 and dy 40 give 50.
			span = (float) Math.sqrt(dx * dx + dy * dy);
		}
		return span;
	}

	public final float getPreviousSpan() {
		if (previousSpan == -1.0F) {
			float dx = prevDeltaX;
			float dy = prevDeltaY;
			previousSpan = (float) Math.sqrt(dx * dx + dy * dy);
		}
		return previousSpan;
	}
}
