/*
 * Checks ImageLoader's asynchronous delivery. A missing asset never calls back, a loaded one is
 * afterwards returned at once from the cache, and a request made just as the worker finishes its
 * queue still arrives.
 */
package com.mivorio.dev43414.app212240;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void missingAssetNeverCallsBackAndALoadedOneComesFromTheCacheAtOnce() throws Exception {
        ImageLoader loader = ImageLoader.create(RuntimeEnvironment.getApplication());
        final List<BitmapDrawable> arrived = new ArrayList<BitmapDrawable>();
        // The worker takes requests in order, so the missing one is done when the other arrives.
        assertNull(loader.load(Loads.PHOTOS + "missing.jpg", arrived::add));
        assertNull(loader.load(Loads.PHOTOS + "thumb_01.jpg", arrived::add));
        Loads.waitFor(() -> !arrived.isEmpty());
        // Exactly one arrival shows that the missing asset delivered nothing.
        assertEquals(1, arrived.size());
        // Now cached, so load returns the drawable at once instead of null.
        assertNotNull(loader.load(Loads.PHOTOS + "thumb_01.jpg", arrived::add));
    }

    @Test
    public void loadJustAsTheWorkerRunsOutOfRequestsIsStillDelivered() throws Exception {
        final List<BitmapDrawable> arrived = new ArrayList<BitmapDrawable>();
        // Repeated 200 times with a fresh loader each round, to hit the narrow moment when the
        // worker is about to stop.
        for (int i = 0; i < 200; i++) {
            ImageLoader loader = ImageLoader.create(RuntimeEnvironment.getApplication());
            arrived.clear();
            loader.load(Loads.PHOTOS + "thumb_01.jpg", arrived::add);
            // Idles without sleeping, so the next load comes as soon as the first arrives.
            long end = System.currentTimeMillis() + 2000;
            while (arrived.isEmpty() && (System.currentTimeMillis() < end)) {
                // Idling lets work posted to the main looper run.
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The worker may still be ending when this is asked for.
            loader.load(Loads.PHOTOS + "thumb_02.jpg", arrived::add);
            // Both must arrive: the second request must not be lost while the worker is ending.
            Loads.waitFor(() -> arrived.size() == 2);
        }
    }
}
