/*
 * Pager and zoom test helpers: a bounded wait that drains the main looper until a condition holds,
 * and a decoder for gallery assets to compare shown bitmaps against.
 */
package com.mivorio.dev43414.app212240;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** The image loader works on its own thread and posts its results to the main looper. */
final class Loads {
    static final String PHOTOS = "Gallery12275/gallery_212240_43414_12275/";

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 100 rounds of a 20 ms sleep plus a looper drain give the 2 s bound; the condition is
        // checked once more for the assertion.
        for (int i = 0; (i < 100) && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("not loaded in 2 s", condition.getAsBoolean());
    }

    static Bitmap asset(String name) throws IOException {
        return BitmapFactory.decodeStream(
                RuntimeEnvironment.getApplication().getAssets().open(PHOTOS + name));
    }
}
