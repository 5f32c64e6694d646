/*
 * Adds pinch zoom, double-tap zoom steps, panning and flinging to the base image view. Each touch
 * event goes to the scale detector first, and to the gesture detector only while no pinch is in
 * progress. When a finger lifts, the scale is pulled back into the range from 1 to the maximum
 * zoom. The two listeners share currentScale, scaleDirection and touchHandled with the view, and
 * double taps rely on the zoomStep that setRotatedBitmap sets.
 */
package com.mivorio.dev43414.app212240;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Extends ImageViewTouchBase adding scroll and scale functionalities. <br>
 * It uses the {@link ScaleDetectorCompat} class for supporting scale
 * gesture events on older devices in a backwards-compatible way.
 */
public class ImageViewTouch extends ImageViewTouchBase {
	private ScaleDetectorCompat scaleDetector;
	protected GestureDetector gestureDetector;
	/**
	 * Base for pinch zooming: onScale multiplies it by the detector's factor, and onScaleChanged
	 * copies the view's scale into it only outside a pinch.
	 */
	protected float currentScale;
	protected float zoomStep;
	/**
	 * 1 means the next double tap zooms in; -1 means it returns to scale 1.
	 */
	protected int scaleDirection;
	/**
	 * Cleared on every finger down and set by a pinch, so a pinch suppresses the long-press action
	 * until the next down.
	 */
	protected boolean touchHandled;
	
	protected ScaleListener scaleListener;
	protected GestureListener gestureListener;
	protected int touchSlop;

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final void init() {
		super.init();
		touchSlop = ViewConfiguration.getTouchSlop();
		gestureListener = new GestureListener();
		scaleListener = new ScaleListener();
		
		scaleDetector = ScaleDetectorCompat.factory(getContext(), scaleListener);

		// Build gesture Detector
		if( Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO ) {
			gestureDetector =
				new GestureDetector( getContext(), gestureListener );

		} else {			// SDK version is Froyo or above
			gestureDetector =
				new GestureDetector( getContext(), gestureListener,
									 null, true /* ignoreMultitouch */);
		}
      currentScale = 1.0f;
      scaleDirection = 1;
	}

	@Override
	public final void setRotatedBitmap( RotatedBitmap rotatedBitmap,
                                       boolean resetSupportMatrix ) {
		super.setRotatedBitmap( rotatedBitmap, resetSupportMatrix );
		// A maximum zoom of 3 gives steps of 1.
		zoomStep = getMaxZoom() / 3.0F;
	}

	@Override
	public boolean onTouchEvent( MotionEvent event ) {
		scaleDetector.onTouchEvent( event );

		if (!scaleDetector.isInProgress() ) {
			gestureDetector.onTouchEvent( event );
		}

		// Masking drops the pointer index, so secondary pointer downs and ups match the cases
		// below.
		switch ( event.getAction() & MotionEvent.ACTION_MASK ) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
         touchHandled = false;
			break;	// DOWN

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		{
			// Scales below 1 return to 1 with a duration of 50, and scales beyond the maximum
			// return to it with 500.
			if( getScale() < 1f ) {
				zoomTo( 1f, 50 );
			}
			if (getScale() > getMaxZoom()) {
				zoomTo(getMaxZoom(), 500);
			}
			break;	// UP
		}
		default:
			break;
		}

		// Returning true keeps every event of the gesture coming to this view.
		return true;
	}

	@Override
	protected void onScaleChanged( float scale ) {
		super.onScaleChanged( scale );

		if (!scaleDetector.isInProgress() ) {
			currentScale = scale;
		}
	}

	/**
	 * With a maximum of 3 and a step of 1: scale 1 becomes 2, since 1 + 2 <= 3; scale 2 jumps to
	 * 3, since 2 + 2 > 3, and flips the direction; the next tap returns to 1 and flips it back.
	 * The test looks two steps ahead, so the zoom jumps to the maximum instead of taking the last
	 * step.
	 */
	protected final float computeDoubleTapZoom(float scale, float maxZoom) {
		float newScale;
		if (scaleDirection == 1) {
			// increase the magnification
			if (scale + zoomStep*2f <= maxZoom) {
				newScale = scale + zoomStep;
			}
			else {
				newScale = maxZoom;
				// set flag to decrease the magnification next time
				scaleDirection = -1;
			}
		}
		else {
			// set flag to increase the magnification next time
			scaleDirection = 1;
			newScale = 1f;	// normal view
		}
		return newScale;
	}

	final class GestureListener
	extends GestureDetector.SimpleOnGestureListener {
		@Override
		public final boolean onSingleTapConfirmed( MotionEvent e ) {
            // A confirmed single tap becomes a click; the default runs only when performClick
            // reports that nothing handled it.
            return ImageViewTouch.this.performClick() ? true : super.onSingleTapConfirmed(e);
		}

		@Override
		public final boolean onDoubleTap( MotionEvent e ) {
			// recognized double tap for zoom operation.

         float currentScale = getScale();
			float targetScale = computeDoubleTapZoom(currentScale, getMaxZoom());
			// Clamped to between 0.9 and the maximum zoom.
			targetScale = Math.min( getMaxZoom(), Math.max( targetScale, 0.9F ) );
         ImageViewTouch.this.currentScale = targetScale;

			zoomTo( targetScale, e.getX(), e.getY(), 200 );
			invalidate();

			return super.onDoubleTap( e );
		}

		@Override
		public final boolean onScroll( MotionEvent e1,
                                     MotionEvent e2,
                                     float distanceX,
                                     float distanceY ) {
			// Panning needs both events, one pointer, no pinch in progress and a scale other than
			// exactly 1.
			if (    e1 != null && e2 != null	// check null object
					// check multi-touch
					&& e1.getPointerCount() <= 1 && e2.getPointerCount() <= 1
					&& !scaleDetector.isInProgress()
					&& getScale() != 1f ) {
				scrollBy( -distanceX, -distanceY );
				invalidate();
				return super.onScroll( e1, e2, distanceX, distanceY );
			}else return false;
		}

		@Override
		public final boolean onFling( MotionEvent e1,
                                    MotionEvent e2,
                                    float velocityX,
                                    float velocityY ) {
			if (    e1.getPointerCount() <= 1 && e2.getPointerCount() <= 1
					&& !scaleDetector.isInProgress() ) {
				// Fling speed is cut to a third before the base view flings.
				fling( velocityX / 3, velocityY / 3 );
				invalidate();
				return super.onFling( e1, e2, velocityX, velocityY );
			}else return false;
		}

		@Override
		public final void onLongPress( MotionEvent e ) {
			super.onLongPress( e );
			// perform long click only if long press is not handled by others.
			if( !touchHandled ) {
				ImageViewTouch.this.performLongClick();
            handleLongPress();
			}
		}
	}

	private final class ScaleListener
	implements ScaleDetectorCompat.Listener {
		@Override
		public final boolean onScale( float scale, float focusX, float focusY ) {
			// scale views or images if the scale event is accepted.
			touchHandled = true;
			// Clamped to between 0.9 and the maximum; after any pinch, the next double tap zooms
			// in again.
			float targetScale = currentScale * scale;
			targetScale = Math.min( getMaxZoom(), Math.max( targetScale, 0.9F ) );
			zoomTo( targetScale, focusX, focusY );
            currentScale = Math.min(getMaxZoom(), Math.max(targetScale, 0.9F));

            // next double tap increases the magnification
            scaleDirection = 1;
			invalidate();
			return true;	// accept the event
		}
	}
}
