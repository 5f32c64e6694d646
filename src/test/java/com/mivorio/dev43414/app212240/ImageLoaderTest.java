package com.mivorio.dev43414.app212240;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.BitmapDrawable;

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
        assertEquals(1, arrived.size());
        assertNotNull(loader.load(Loads.PHOTOS + "thumb_01.jpg", arrived::add));
    }
}
