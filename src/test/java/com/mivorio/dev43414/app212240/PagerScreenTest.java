/*
 * Robolectric tests of the photo pager screen: each starts Gallery12275 on the page named by the
 * index_position extra, then checks that page or what its menu, share provider and long-press menu
 * hand on. Position p shows photo_0(p+1).jpg under the provider authority and asset folder.
 * Bitmaps come from the loader thread, so checks poll through Loads.waitFor, while slides and
 * timers run by advancing the main looper's clock with settle.
 */
package com.mivorio.dev43414.app212240;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PagerScreenTest {
    /**
     * Authority prefix the expected share URIs start with; the asset folder and file name follow
     * it.
     */
    static final String PROVIDER = "content://com.mivorio.dev43414.app212240.provider.FileAssetProvider/";

    /**
     * Kept so a test can recreate the activity and fetch the new instance.
     */
    private ActivityController<Gallery12275> controller;

    private Gallery12275 open(int index) {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("index_position", index);
        // setup() takes the activity through create, start and resume and makes its window visible
        // before returning it.
        controller = Robolectric.buildActivity(Gallery12275.class, intent).setup();
        return controller.get();
    }

    static View page(Gallery12275 activity, int position) {
        // Also used by ZoomTest; it reads the view of the fragment the adapter holds for that
        // position.
        return activity.pagerAdapter.getExistingFragment(position).getView();
    }

    private static void settle(long millis) {
        // Runs every main-looper task falling due in the given time, so delayed slides and timers
        // end without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The intent that ActionBarSherlock's share provider holds, kept in its share history. */
    private static Intent sharedIntent(Context context) throws Exception {
        Class<?> model = Class.forName("com.actionbarsherlock.widget.ActivityChooserModel");
        Method get = model.getMethod("get", Context.class, String.class);
        Method getIntent = model.getMethod("getIntent");
        get.setAccessible(true);
        getIntent.setAccessible(true);
        // get is invoked statically with the history file name; getIntent on the model it returns
        // gives the intent offered at that moment.
        return (Intent) getIntent.invoke(get.invoke(null, context, "share_history.xml"));
    }

    @Test
    public void opensOnTheRequestedPhotoWithItsTitleAndCaption() throws Exception {
        Gallery12275 activity = open(2);
        assertEquals(2, activity.pager.getCurrentItem());
        View page = page(activity, 2);
        assertEquals("Blue", ((TextView) page.findViewById(R.id.photoTitle)).getText().toString());
        assertEquals("A plain blue photo.",
                ((TextView) page.findViewById(R.id.photoCaption)).getText().toString());
        final ImageViewTouch photo = (ImageViewTouch) page.findViewById(R.id.photo);
        // Polls until the loader has posted a drawable; sameAs then compares pixel by pixel with
        // the decoded asset.
        Loads.waitFor(() -> photo.getDrawable() != null);
        assertTrue(((BitmapDrawable) photo.getDrawable()).getBitmap().sameAs(Loads.asset("photo_03.jpg")));
    }

    @Test
    public void captionsItemHidesCaptionsAndTheStateSurvivesRecreation() {
        Gallery12275 activity = open(1);
        View shown = page(activity, 1).findViewById(R.id.captionPanel);
        View beside = page(activity, 2).findViewById(R.id.captionPanel);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
        // The page beside hides at once, the page shown once its slide has run.
        assertEquals(View.GONE, beside.getVisibility());
        assertEquals(View.VISIBLE, shown.getVisibility());
        // Half a second lets the shown page's slide end and hide its panel.
        settle(500);
        assertEquals(View.GONE, shown.getVisibility());
        // recreate() rebuilds the activity from saved state; page 1 and its neighbour page 0 must
        // both come back hidden.
        controller.recreate();
        Gallery12275 recreated = controller.get();
        assertEquals(View.GONE, page(recreated, 1).findViewById(R.id.captionPanel).getVisibility());
        assertEquals(View.GONE, page(recreated, 0).findViewById(R.id.captionPanel).getVisibility());
    }

    @Test
    public void shareIntentFollowsThePageShown() throws Exception {
        Gallery12275 activity = open(0);
        assertEquals(Uri.parse(PROVIDER + Loads.PHOTOS + "photo_01.jpg"),
                sharedIntent(activity).getParcelableExtra(Intent.EXTRA_STREAM));
        // A page change made in code, without touch, must still move the shared stream from
        // photo_01 to photo_04.
        activity.pager.setCurrentItem(3);
        assertEquals(Uri.parse(PROVIDER + Loads.PHOTOS + "photo_04.jpg"),
                sharedIntent(activity).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setAsWallpaperItemHandsOverThePhotoShown() throws Exception {
        Gallery12275 activity = open(3);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
        assertTrue(shadowOf(WallpaperManager.getInstance(activity))
                .getBitmap(WallpaperManager.FLAG_SYSTEM).sameAs(Loads.asset("photo_04.jpg")));
    }

    @Test
    public void longPressOnThePhotoOpensTheContextMenuWhoseShareStartsAChooser() {
        Gallery12275 activity = open(2);
        View photo = page(activity, 2).findViewById(R.id.photo);
        long now = SystemClock.uptimeMillis();
        // A down with no up, then idling 100 ms past the long-press timeout, lets the long-press
        // fire on the main looper.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        settle(ViewConfiguration.getLongPressTimeout() + 100);
        // The context menu is an alert dialog; its Share item must start a chooser wrapping a send
        // of page 2's photo_03.jpg.
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Share", menu.getAdapter().getItem(1).toString());
        menu.clickOnItem(1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse(PROVIDER + Loads.PHOTOS + "photo_03.jpg"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void upReturnsToTheIndexAndAboutOpensTheDialog() {
        Gallery12275 activity = open(1);
        // Up must start Gallery12275_Index with FLAG_ACTIVITY_CLEAR_TOP, so activities above an
        // existing index are cleared.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery12275_Index.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        assertTrue(shadowOf(activity).clickMenuItem(R.id.about));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
