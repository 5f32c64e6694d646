/*
 * Shows the photos named in a resource array in a pager, building one fragment per page from
 * parallel arrays of file names, titles and captions. A single captionsVisible flag is pushed to
 * the fragments when pages scroll, when a page is selected and when the captions menu item toggles
 * it, and is kept across recreation under the "CaptionState" bundle key. Sharing builds a content
 * URI whose path is the photo's asset path. Setting a wallpaper streams the asset into
 * WallpaperManager and raises awaitingWallpaperResult, so the receiver registered in onCreate
 * shows a toast on the next wallpaper-changed broadcast.
 */
package com.mivorio.dev43414.app212240;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows the gallery's photos in a pager, each with a title and caption, and offers
 * sharing a photo and setting it as wallpaper.
 *
 * Declares the WallpaperChangedReceiver BroadcastReceiver class.
 */
public class Gallery12275 extends SherlockFragmentActivity implements
    ViewPager.OnPageChangeListener{

  /**
   * Creates a photo fragment for each photo file and keeps weak references to the
   * fragments it has instantiated.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Maps each page position to a weak reference to the fragment last instantiated there, so the
     * caption toggle can reach live fragments without keeping them alive after the adapter lets
     * them go.
     */
    private Map<Integer, WeakReference<Fragment>> fragmentRefs =
         new HashMap<Integer, WeakReference<Fragment>>();

    public PhotoPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public final int getCount() {
      // The page count comes from the file array alone; getItem indexes the title and caption
      // arrays by the same position, so those arrays need at least as many entries or it throws
      // ArrayIndexOutOfBoundsException.
      return getResources().getStringArray(R.array.Gallery12275_photo_files).length;
    }

    @Override
    public final Fragment getItem(int pos) {
      PhotoViewerFragment fragment = null;

      Resources resources = getResources();
      if (resources != null) {
        String[] uris = resources.getStringArray(R.array.Gallery12275_photo_files);
        String[] titles = resources.getStringArray(R.array.Gallery12275_photo_titles);
        String[] captions = resources.getStringArray(R.array.Gallery12275_photo_captions);
        if ((uris != null) && (titles != null) && (captions != null)) {
          // The folder prefix matches getPhotoPath, e.g. entry "a.jpg" becomes
          // "Gallery12275/gallery_212240_43414_12275/a.jpg", so the displayed and shared paths
          // agree; the caption state is taken from captionsVisible at the moment the fragment is
          // built.
          String uri = "Gallery12275/gallery_212240_43414_12275/" + uris[pos];
          String title = titles[pos];
          String caption = captions[pos];
          fragment = PhotoViewerFragment.newInstance(uri, title, caption, captionsVisible, imageLoader);
        }
      }
      return fragment;
    }

    /**
     * Returns null when no fragment was recorded for pos, after destroyItem cleared it, or once
     * the fragment has been garbage collected.
     */
    public final Fragment getExistingFragment(int pos) {
      Fragment result = null;
      WeakReference<Fragment> weakRef = fragmentRefs.get(pos);
      if (weakRef != null) {
        result = weakRef.get();
      }
      return result;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
      // The result is cast to PhotoViewerFragment below, so every item the adapter produces has to
      // be of that type.
      Object obj = super.instantiateItem(container, position);
      if (obj != null) {
        PhotoViewerFragment photoFrag = (PhotoViewerFragment)obj;
        WeakReference<Fragment> oldRef = fragmentRefs.get(position);
        if (oldRef != null) {
          oldRef.clear();
        }
        WeakReference<Fragment> ref = new WeakReference<Fragment>(photoFrag);
        fragmentRefs.put(position, ref);
      }
      return obj;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
      super.destroyItem(container, position, object);

      // Only the reference is cleared; the map entry stays, so getExistingFragment returns null
      // for this position until it is instantiated again.
      WeakReference<Fragment> oldRef = fragmentRefs.get(position);
      if (oldRef != null) {
        oldRef.clear();
      }
    }
  }

  private final class WallpaperChangedReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
      // Reports the change only when this activity started a wallpaper set, so wallpaper changes
      // made elsewhere produce no toast.
      if (awaitingWallpaperResult) {
        showToast("Wallpaper set successfully.");
        awaitingWallpaperResult = false;
      }
    }
  }

  PhotoPagerAdapter pagerAdapter;

  PhotoViewPager pager;
  int selectedIndex = -1;

  /**
   * When true, the launching intent's "index_position" extra chooses the first page shown.
   */
  private boolean honorIndexExtra = true;

  /**
   * These three flags gate the matching options-menu items, context-menu items and the share and
   * wallpaper actions.
   */
  private boolean wallpaperEnabled = true;
  private boolean shareEnabled = true;
  private boolean captionsEnabled = true;

  private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
  private Toast toast = null;
  private ShareActionProvider shareProvider = null;
  private ImageZoomHelper zoomHelper = null;

  /**
   * Raised just before a wallpaper write and lowered either by the receiver on the change
   * broadcast or by the IOException handler in setAsWallpaper.
   */
  private boolean awaitingWallpaperResult = false;

  /** Indicates whether or not the pager caption is visible */
  private boolean captionsVisible = captionsEnabled;

  /**
   * Created in onCreate and passed to every fragment that getItem builds.
   */
  private ImageLoader imageLoader = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.photo_viewer);

    InterstitialTracker.initialize(this);

    ActionBar ab = getSupportActionBar();
    if (ab != null) {
      ActionBarHelper.setDisplayHomeAsUp(ab, true);
      ActionBarHelper.setTitle(ab, "Gallery of pictures");
    }

    // A recreated activity takes the saved flag, defaulting to visible when the key is missing; a
    // fresh start uses captionsEnabled.
    if (savedInstanceState != null) {
      captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    } else {
      captionsVisible = captionsEnabled;
    }

    // Created before setAdapter below, since the adapter hands it to each new fragment.
    imageLoader = ImageLoader.create(this);

    // Register for system wallpaper changes so we can display a message
    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Paired with unregisterReceiver in onDestroy; the receiver lives as long as the activity.
    registerReceiver(wallpaperReceiver, filter);

    pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
    pager = (PhotoViewPager) findViewById(R.id.pager);

    float pageMarginDp = 20.0f;
    // Converts 20dp to pixels for the screen density, e.g. 40 px at density 2.0; the int cast then
    // drops any fraction.
    float pageMarginPx = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, pageMarginDp, getResources().getDisplayMetrics());
    pager.setPageMargin((int) pageMarginPx);

    pager.setAdapter(pagerAdapter);
    pager.setOnPageChangeListener(this);

    if (honorIndexExtra) {
      Bundle bundle = getIntent().getExtras();
      int index = -1;
      if (bundle != null) {
        index = bundle.getInt("index_position", -1);
      }
      // -1 is the default when the extra or the whole bundle is missing, and leaves the pager on
      // its first page.
      if (index != -1) {
        pager.setCurrentItem(index);
      }
    }

    // Load the ad into the ad container view
    LinearLayout adContainerView = (LinearLayout)findViewById(R.id.photoAdHolder);
    AdLoader.loadAd(this, adContainerView, AdSupport.SlideDirection.UP);

    SetupHelper.setUp(this);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onDestroy() {
    super.onDestroy();

    // Must match the registerReceiver call in onCreate, since unregistering a receiver that is not
    // registered throws IllegalArgumentException.
    unregisterReceiver(wallpaperReceiver);
  }

  /**
   * Returns null when sharing is disabled or the position lies outside the file array; otherwise
   * the stream extra carries a content URI whose path is the same asset path getPhotoPath builds.
   */
  private Intent createShareIntent(int position) {
    Intent result = null;
    if (shareEnabled) {
      Intent share = new Intent(Intent.ACTION_SEND);
      share.setType("image/jpeg");
      String file = getPhotoPath(position);
      if (file != "") {
        Uri assetUri = Uri.parse("content://com.mivorio.dev43414.app212240.provider.FileAssetProvider/" + file);
        share.putExtra(Intent.EXTRA_STREAM, assetUri);
        result = share;
      }
    }
    return result;
  }

  /**
   * Wraps the share intent in a chooser titled with the share_using string, and returns null
   * whenever no share intent could be built.
   */
  private Intent createShareChooser(int position) {
    Intent result = null;
    if (shareEnabled) {
      Intent share = createShareIntent(position);
      if (share != null) {
        result = Intent.createChooser(share, getString(R.string.share_using));
      }
    }
    return result;
  }

  /**
   * Returns the empty literal for a position outside the array, e.g. -1 or the count itself;
   * otherwise the folder prefix plus the entry.
   */
  private String getPhotoPath(int position) {
    String assetName = "";
    Resources resources = getResources();
    String[] resArray = resources.getStringArray(R.array.Gallery12275_photo_files);
    if ((position >= 0) && (position < resArray.length)) {
      if (resArray[position] != "") {
        assetName = "Gallery12275/gallery_212240_43414_12275/" + resArray[position];
      }
    }
    return assetName;
  }

  private void setFragmentCaptions(int position, boolean visible, boolean animate) {
    // The bounds check skips the neighbour past the last page that onPageScrolled passes in.
    if ((position >= 0) && (position < pagerAdapter.getCount())) {
      PhotoViewerFragment frag = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
      if (frag != null) {
        frag.setCaptionVisible(visible, animate);
      }
    }
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // While dragging, both the current page and the next one coming into view get the current
    // caption state without animation, so the incoming page already matches.
    setFragmentCaptions(position, captionsVisible, false);
    setFragmentCaptions(position + 1, captionsVisible, false);
  }

  @Override
  public final void onPageScrollStateChanged(int state) {
  }

  @Override
  public final void onPageSelected(int position) {
    pager.handlePageSelected();

    setFragmentCaptions(position, captionsVisible, false);

    // The provider exists only after onCreateOptionsMenu has run; the share intent is retargeted
    // to each newly selected page.
    if (shareProvider != null) {
      shareProvider.setShareIntent(createShareIntent(pager.getCurrentItem()));
    }
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dlg;
    switch (id) {
      // Id 0 is the about dialog opened by showDialog(0) from the about menu item; onPrepareDialog
      // refreshes it each time it is shown.
      case 0:
        dlg = AboutDialogHelper.createDialog(this);
        break;

      default:
        dlg = super.onCreateDialog(id);
        break;
    }

    return dlg;
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dlg) {
    super.onPrepareDialog(id, dlg);

    if (id == 0) {
      AboutDialogHelper.prepareDialog(dlg);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getSupportMenuInflater();
    inflater.inflate(R.menu.photo_viewer_options_menu, menu);

    if (menu != null) {
      // Items whose feature flag is off are removed before the common items are added.
      if (!captionsEnabled) {
        menu.removeItem(R.id.captions);
      }
      if (!shareEnabled) {
        menu.removeItem(R.id.share);
      }
      if (!wallpaperEnabled) {
        menu.removeItem(R.id.set_as_wallpaper);
      }

      ActionBarHelper.addCommonItems(inflater, menu);
    }

    final MenuItem shareItem = menu.findItem(R.id.share);
    if (shareItem != null) {
      // Kept so onPageSelected can point the provider's intent at whichever page becomes current.
      shareProvider = (ShareActionProvider) shareItem.getActionProvider();
      shareProvider.setShareHistoryFileName("share_history.xml");
      if (shareProvider != null) {
        shareProvider.setShareIntent(createShareIntent(pager.getCurrentItem()));
      }
    }

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = true;
    switch (item.getItemId()) {
      case R.id.captions:
        // The current page animates its caption; other fragments still held in fragmentRefs switch
        // without animation, and pages built later read the new value when getItem creates them.
        captionsVisible = !captionsVisible;
        int pos = pager.getCurrentItem();
        setFragmentCaptions(pos, captionsVisible, true);

        for (int i = 0; i < pagerAdapter.getCount(); ++i) {
          PhotoViewerFragment frag =
              (PhotoViewerFragment)pagerAdapter.getExistingFragment(i);
          if (i != pos) {
            if (frag != null) {
              frag.setCaptionVisible(captionsVisible, false);
            }
          }
        }
        break;

      case R.id.set_as_wallpaper:
        setAsWallpaper(pager.getCurrentItem());
        break;

      case R.id.share:
        startActivity(createShareChooser(pager.getCurrentItem()));
        break;

      case R.id.about:
        showDialog(0);
        break;

      default:
        // Attempt to handle by the helper, then by the base class
        if (!ActionBarHelper.handleMenuItem(this, item) && !super.onOptionsItemSelected(item)) {
          handled = false;
        }
        break;
    }

    return handled;
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);

     menu.setHeaderTitle(R.string.photo_context_menu_title);
    if (wallpaperEnabled) {
      // The group id carries the action: onContextItemSelected treats group 1 as wallpaper and
      // group 3 as share, while group 2 is consumed with no action.
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    }
    if (shareEnabled) {
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }
  }

  @Override
  public boolean onContextItemSelected(android.view.MenuItem item) {
    boolean result = true;
    int position = pager.getCurrentItem();
    if (position != -1) {
      switch (item.getGroupId()) {
        case 1:
          if (wallpaperEnabled) {
            setAsWallpaper(position);
          }
          break;

        case 2:
          break;

        case 3:
          if (shareEnabled) {
            Intent share = createShareChooser(position);
            if (share != null) {
              startActivity(share);
            }
          }
          break;

        default:
          result = super.onContextItemSelected(item);
          break;
      }
    } else {
      result = super.onContextItemSelected(item);
    }
    return result;
  }

  private void setAsWallpaper(int position) {
    if (wallpaperEnabled) {
      String assetName = getPhotoPath(position);
      if (assetName != "") {
        try {
          // Raised before the write so the broadcast that follows finds it set; the catch lowers
          // it again so a later unrelated change is not reported as this one.
          awaitingWallpaperResult = true;
          InputStream bitmapIs = getResources().getAssets().open(assetName);
          try {
            WallpaperManager.getInstance(this).setStream(bitmapIs);
          } finally {
            // The stream is closed whether setStream succeeds or throws; an IOException from open,
            // setStream or close all reach the catch below.
            bitmapIs.close();
          }
          // Two events are recorded, the first labelled with the asset path and the second without
          // a label.
          InterstitialTracker.trackEvent("Photo", "Set as wallpaper", assetName);
          InterstitialTracker.trackEvent("Photo", "Set as wallpaper");
        } catch (IOException e) {
          awaitingWallpaperResult = false;
          showToast("Failed to set wallpaper.");
        }
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle saveInstanceState) {
    super.onSaveInstanceState(saveInstanceState);

    // Remember whether the caption was visible
    if (saveInstanceState != null) {
      // Written under the same key that onCreate and onRestoreInstanceState read back.
      saveInstanceState.putBoolean("CaptionState", captionsVisible);
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // Repeats the value onCreate already read from the same bundle, defaulting to visible when
      // the key is absent.
      captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    }
    super.onRestoreInstanceState(savedInstanceState);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void onStart() {
    super.onStart();

    InterstitialAdHelper.showInterstitialIfDue(this);
    // Paired with activityStop in onStop under the screen name "Photo".
    InterstitialTracker.activityStart(this, "Photo");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void onStop() {
    super.onStop();

    InterstitialTracker.activityStop(this);
  }

  private void showToast(String text) {
    // Null or empty text shows nothing.
    if ((text == null) || (text.length() <= 0)) {
      // There is nothing to display
      return;
    }

    // One Toast is created lazily and reused, so a new message replaces the text of the current
    // toast rather than creating another one.
    if (toast == null) {
      toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
    }

    if (toast != null) {
      toast.setText(text);
      toast.show();
    }
  }
}
