/*
 * Drives the index screen under Robolectric: its grid of four thumbnails, the tap that opens the
 * pager, the context menu's wallpaper and share entries, the About item and the navigation
 * spinner. Each test starts with a fresh activity from start. Context-menu choices go through
 * chooseFromContextMenu, which clicks an entry in the dialog Robolectric shows and then lets
 * posted work run.
 */
package com.mivorio.dev43414.app212240;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IndexScreenTest {
    private Gallery12275_Index activity;
    private GridView grid;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(Gallery12275_Index.class);
        grid = (GridView) activity.findViewById(R.id.gridview);
    }

    private void chooseFromContextMenu(int cell, int entry) {
        // Robolectric shows the context menu as an alert dialog, so the entry is clicked through
        // that dialog's shadow.
        activity.openContextMenu(grid.getChildAt(cell));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        // Runs the work the choice posted to the main looper before the test checks its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gridShowsOneCellPerThumbnailLoadedFromItsAsset() throws Exception {
        // Four items in the adapter and four laid-out cells means every thumbnail is on screen.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(4, grid.getChildCount());
        final ImageView thumbnail = (ImageView) grid.getChildAt(2).findViewById(R.id.thumbnail);
        // Thumbnails load in the background, so the test waits for a drawable before comparing.
        Loads.waitFor(() -> thumbnail.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        // Cell positions count from 0 while asset names count from 1, so position 2 shows
        // thumb_03.jpg.
        assertTrue(shown.sameAs(Loads.asset("thumb_03.jpg")));
    }

    @Test
    public void tapOpensThePagerOnThatPhoto() {
        // A position and id of 1 act as a tap on the second cell.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery12275.class.getName(), next.getComponent().getClassName());
        // The pager learns which photo to open from the index_position extra; -1 only marks a
        // missing extra.
        assertEquals(1, next.getIntExtra("index_position", -1));
    }

    @Test
    public void wallpaperEntrySetsThePhotoAndOnlyThatChangeToasts() throws Exception {
        // A wallpaper change the app did not make must not toast.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        // Entry 0 sets the wallpaper, and cell 1 holds photo_02.jpg.
        chooseFromContextMenu(1, 0);
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity))
                .getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(wallpaper.sameAs(Loads.asset("photo_02.jpg")));

        // After the app's own change, the same broadcast toasts success.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareEntryStartsAChooserForThePhotosProviderUri() {
        // Entry 1 is share, and cell 2 shares photo_03.jpg.
        chooseFromContextMenu(2, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, which carries the full photo's provider uri as its
        // stream.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertEquals(Uri.parse("content://com.mivorio.dev43414.app212240.provider.FileAssetProvider/"
                + Loads.PHOTOS + "photo_03.jpg"), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aboutOpensTheDialog() {
        assertTrue(shadowOf(activity).clickMenuItem(R.id.about));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog shown must be the one the activity keeps for id 0, the About id.
        assertEquals(dialog, shadowOf(activity).getDialogById(0));
    }

    @Test
    public void spinnerStartsTheOtherScreenAndComesBack() {
        // Selecting position 1 goes through NavigationCallback, which starts the pager.
        activity.getSupportActionBar().setSelectedNavigationItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery12275.class.getName(), next.getComponent().getClassName());
        // The spinner is put back on the index's own position, 0.
        assertEquals(0, activity.getSupportActionBar().getSelectedNavigationIndex());
    }
}
