/*
 * Robolectric tests of the photo's zoom and pan gestures on the second page, run once its bitmap
 * has loaded. event() builds each touch event and keeps the gesture's start and down times in
 * fields, so every gesture must begin with an offset-0 ACTION_DOWN. Taps and pinches go to the
 * ImageViewTouch, drags to the PhotoViewPager; results are read as the scale or the image matrix's
 * x translation.
 */
package com.mivorio.dev43414.app212240;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZoomTest {
    private Gallery12275 activity;
    private ImageViewTouch photo;
    /**
     * Uptime of a gesture's first event; each event's time is this plus its offset.
     */
    private long start;
    /**
     * Set by each ACTION_DOWN and carried on the gesture's later events.
     */
    private long downTime;

    @Before
    public void openOnSecondPhoto() throws Exception {
        activity = Robolectric.buildActivity(Gallery12275.class,
                new Intent().putExtra("index_position", 1)).setup().get();
        photo = (ImageViewTouch) PagerScreenTest.page(activity, 1).findViewById(R.id.photo);
        Loads.waitFor(() -> photo.getDrawable() != null);
    }

    private static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** An event at the time offset from the gesture's start, with one point per finger. */
    private MotionEvent event(int action, long offset, float... xy) {
        // Offset 0 starts a new gesture; one begun at another offset would be timed from the
        // previous start, or from 0.
        if (offset == 0) {
            start = SystemClock.uptimeMillis();
        }
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = start + offset;
        }
        // xy holds x,y pairs: (160,150) gives one pointer, (140,150,180,150) two; an odd last
        // value is dropped.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids follow the array index, so a pinch's second finger is always id 1.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(downTime, start + offset, action, count, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
    }

    private void doubleTap() {
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 160, 150));
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 50, 160, 150));
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 160, 150));
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 150, 160, 150));
        // Taps 100 ms apart, each held 50 ms, make one double tap; 400 ms lets the zoom animation
        // end before the scale is read.
        settle(400);
    }

    private void pinch(float fromSpan, float toSpan) {
        float c = 160;
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0, c - fromSpan / 2, 150));
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        photo.dispatchTouchEvent(event(secondDown, 10, c - fromSpan / 2, 150, c + fromSpan / 2, 150));
        // One move changes the span about x = 160; pinch(40, 60) gives the ratio 60/40 = 1.5.
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 20, c - toSpan / 2, 150, c + toSpan / 2, 150));
        int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        photo.dispatchTouchEvent(event(secondUp, 30, c - toSpan / 2, 150, c + toSpan / 2, 150));
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 40, c - toSpan / 2, 150));
    }

    private float translationX() {
        float[] values = new float[9];
        photo.getImageMatrix().getValues(values);
        // Horizontal offset of the drawn image; panning left lowers it.
        return values[Matrix.MTRANS_X];
    }

    @Test
    public void doubleTapStepsUpToTheMaximumThenBackToOne() {
        doubleTap();
        assertEquals(2f, photo.getScale(), 0.01f);
        doubleTap();
        assertEquals(3f, photo.getScale(), 0.01f);
        doubleTap();
        assertEquals(1f, photo.getScale(), 0.01f);
    }

    @Test
    public void pinchZoomsAndARelaseBelowOneReturnsToOne() {
        pinch(40, 60);
        assertEquals(1.5f, photo.getScale(), 0.01f);
        settle(400);
        // The ratio alone would give 1.5 × 20/60 = 0.5, but the scale must stop at 0.9 while
        // pinching and be back at 1 within 100 ms of release.
        pinch(60, 20);
        assertEquals(0.9f, photo.getScale(), 0.01f);
        settle(100);
        assertEquals(1f, photo.getScale(), 0.01f);
    }

    @Test
    public void dragPansAZoomedPhotoLeavingItResetsItAndTurnsThePageAtOne() {
        PhotoViewPager pager = activity.pager;
        // With the focus at the left edge the zoomed image has room to pan left for the whole
        // drag.
        photo.zoomTo(3f, 0, 150);
        float before = translationX();
        pager.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 250, 150));
        // Four moves 100 ms apart take the finger from 250 to 90; the image must follow those 160
        // px and the pager stay on page 1.
        for (int i = 1; i <= 4; i++) {
            pager.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100 * i, 250 - 40 * i, 150));
        }
        pager.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 500, 90, 150));
        assertEquals(before - 160, translationX(), 1f);
        settle(1000);
        assertEquals(1, pager.getCurrentItem());

        // Turning to page 2 must reset the page-1 photo to 1, and the same drag then turns the
        // unzoomed page on to 3.
        pager.setCurrentItem(2);
        assertEquals(1f, photo.getScale(), 0.01f);
        pager.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 250, 150));
        for (int i = 1; i <= 4; i++) {
            pager.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100 * i, 250 - 40 * i, 150));
        }
        pager.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 500, 90, 150));
        settle(1000);
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void flingPansOnAfterTheFingerLeaves() {
        photo.zoomTo(3f, 160, 150);
        // A 60 px leftward drag in 30 ms must go on as a fling: a second later the translation is
        // over 20 px below its value at release.
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 250, 150));
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 10, 230, 150));
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 20, 210, 150));
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 30, 190, 150));
        float released = translationX();
        settle(1000);
        assertTrue(translationX() < released - 20);
    }

    @Test
    public void zoomHelperStepsThePhotoInAndOutThroughThePager() {
        ImageZoomHelper helper = new ImageZoomHelper(activity.pager);
        helper.setView(photo);
        // zoomIn and zoomOut animate, so each needs 300 ms of looper time before the scale reads
        // 2, then 1.
        helper.zoomIn();
        settle(300);
        assertEquals(2f, photo.getScale(), 0.01f);
        helper.zoomOut();
        settle(300);
        assertEquals(1f, photo.getScale(), 0.01f);
    }
}
