/*
 * Resolves the launcher through the package manager, so it follows the manifest; it asserts
 * nothing and fails only if start-up, drawing or the file write throws.
 */
package com.mivorio.dev43414.app212240;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under its host: the launcher activity that the manifest names goes through its
 * lifecycle, then a picture of its window is written to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent is null when no activity declares MAIN with LAUNCHER, and the next
        // line then throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // The thumbnails load on the loader's own thread and arrive through the main looper.
        for (int i = 0; i < 20; i++) {
            // Unlike Loads.waitFor this waits a fixed second, so whatever is still loading is
            // missing from the picture.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View window = activity.getWindow().getDecorView();
        // The decor view must already be laid out; a zero width or height makes createBitmap
        // throw.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory, and a missing target folder makes the
        // stream throw.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.getSimpleName() + "; its window is in target/start.png");
    }
}
