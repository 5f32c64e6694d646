/*
 * Shows the photo index as a grid of square thumbnails loaded from asset paths built from a
 * string-array resource, with the column count and cell size worked out from the display in
 * onCreate. Tapping a cell starts the Gallery12275 activity at the tapped position. A long press
 * opens a context menu whose item id carries the position and whose group id picks
 * set-as-wallpaper or share. Setting a wallpaper raises mWallpaperPending, which the receiver
 * registered in onCreate and released in onDestroy turns into a success toast. Action bar
 * navigation, options items and the about dialog with id 0 are passed to helper classes.
 */
package com.mivorio.dev43414.app212240;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

import java.io.IOException;
import java.io.InputStream;

import junit.framework.Assert;

public class Gallery12275_Index extends SherlockActivity {

   /**
    * Supplies one thumbnail cell per entry of the photo index array; the field initializers read
    * the file names once, through the enclosing activity's resources, when the adapter is created.
    */
   public final class GalleryAdapter extends BaseAdapter {
      private Context context;
      private final LayoutInflater inflater;
      private ImageLoader imageLoader = null;
      int photoFilesResId = R.array.Gallery12275_photo_index_files;
      Resources resources = getResources();
      String[] photoFiles = resources.getStringArray(photoFilesResId);

      

      public GalleryAdapter(Context context) {
         this.context = context;
         this.inflater = LayoutInflater.from(context);
         // One image loader serves every cell of this adapter.
         imageLoader = ImageLoader.create(context);
      }

      // getCount()
      // The number of items in the grid is determined by the number of
      // photo files in our array.
      //
      public final int getCount() {
         return photoFiles.length;
      }

      // getItem()
      // No data item is exposed; always returns null.
      //
      public final Object getItem(int position) {
         return null;
      }

      // getItemId()
      // Our data, part of adapter, is just an array so we can simply return
      // the current position as the ID.
      //
      public final long getItemId(int position) {
         return position;
      }

      /**
       * Inflates a new cell only when no recycled view is given, caching its ImageView in a
       * ViewHolder tag; a negative position, a missing inflater or a null inflation result yields
       * null.
       */
      public final View getView(int position, View convertView, ViewGroup parent) {

         // Validate position for request
         //
         if (position < 0) {
            return null;
         }

         View view = null;
         if (convertView == null) {
            if (inflater == null)
               return null;

            view = inflater.inflate(R.layout.index_grid_entry, parent, false);
            if (view != null) {
               ViewHolder viewHolder = new ViewHolder();
               viewHolder.thumbnail = (ImageView) view
               .findViewById(R.id.thumbnail);
               // The square size comes from the activity's galleryItemSize, so onCreate must
               // compute it before the grid asks for views; a recycled view keeps the size it was
               // given when inflated.
               viewHolder.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
                     galleryItemSize, galleryItemSize));

               view.setTag(viewHolder);
            } else {
               // failed to inflate the view... indicate the problem
               return null;

            }
         } else {
            view = convertView;
         }

         // set the thumbnail image for this position

         if (view != null) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            if (viewHolder != null && viewHolder.thumbnail != null) {
               // Uses the same asset folder prefix as getPhotoPath, but takes names from the photo
               // index array rather than the photo files array.
               String fullPath = "Gallery12275/gallery_212240_43414_12275/" + photoFiles[position];
               ImageViewLoadCallback callback = new ImageViewLoadCallback(viewHolder.thumbnail, fullPath);
               // The path is kept as the view's tag while the load is outstanding; when load hands
               // back a drawable at once, the image is set here and the tag is cleared.
               viewHolder.thumbnail.setTag(fullPath);
               BitmapDrawable drawable = imageLoader.load(fullPath, callback);
               if (drawable != null) {
                  viewHolder.thumbnail.setImageDrawable(drawable);
                  viewHolder.thumbnail.setTag(null);
               }
            }

         }

         return view;

      }
   }

   /**
    * Holds the thumbnail found at inflation so findViewById runs only then, not on each reuse of
    * the cell.
    */
   static final class ViewHolder {
      ImageView thumbnail = null;
   }

   /**
    * Reacts to wallpaper-changed broadcasts but shows a toast only while this activity has a
    * request pending, so wallpaper changes made elsewhere stay silent; clearing the flag allows
    * one toast per request.
    */
   private final class WallpaperReceiver extends BroadcastReceiver {
      @Override
      public final void onReceive(Context context, Intent intent) {
         if (mWallpaperPending) {
            showToast("Wallpaper set successfully.");
            mWallpaperPending = false;
         }
      }
   }


   GalleryAdapter gridAdapter;
   /**
    * -1 means not yet read; onCreate fills it in, and onStart reselects it in the action bar
    * spinner.
    */
   int navigationPosition = -1;

   // flag to control UI elements
   private boolean wallpaperEnabled = true;
   /**
    * Both flags start true, so the grid gets a context menu holding both the wallpaper item and
    * the share item.
    */
   private boolean shareEnabled = true;

   private Toast toast = null;
   /**
    * Raised just before the wallpaper stream is written, and lowered on an IOException or by the
    * receiver once the change broadcast arrives.
    */
   private boolean mWallpaperPending = false;
   private final BroadcastReceiver wallpaperReceiver =
      new WallpaperReceiver();


   /**
    * Both are computed from the display in onCreate and stay 0 until then.
    */
   private int galleryItemSize = 0;
   private int numGridColumns = 0;

   /** Called when the activity is first created. */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);


      setContentView(R.layout.photo_index_gallery12275);

      InterstitialTracker.initialize(this);

      IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
      // Registered here and unregistered in onDestroy, so the receiver spans the activity's
      // lifetime.
      registerReceiver(wallpaperReceiver, intentFilter);

      // read the navigation position
      if (navigationPosition == -1) {
         // setupSpinner asserts the position is non-negative, so this read must not return -1.
         navigationPosition = ActionBarHelper.readNavigationPosition(this);
      }

      // set up the action bar & spinner for navigation
      ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
         ActionBarHelper.setDisplayHomeAsUp(actionBar, false);
         setupSpinner(actionBar, navigationPosition);
      }

      GridView gridView = (GridView) findViewById(R.id.gridview);
      if (gridView != null) {
         WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
         Display display = wm.getDefaultDisplay();
         // For a 480x800 display: min(160, 266) = 160, 480/160 = 3 columns, no remainder so no
         // extra column, cells 480/3 - 4 = 156. For 500x800: min(166, 266) = 166, 500/166 = 3, but
         // 3 < 3.01 so 4 columns, cells 125 - 4 = 121. Comparing against the exact quotient rounds
         // the column count up whenever the width isn't a whole multiple of the cell size.
         galleryItemSize = Math.min(display.getWidth()/3, display.getHeight()/3);
         numGridColumns = display.getWidth()/galleryItemSize;
         if ( numGridColumns < (double)display.getWidth()/galleryItemSize )
            numGridColumns++;
         galleryItemSize = (display.getWidth()/numGridColumns) - 4;

         // The adapter is created only after galleryItemSize is final, because getView reads it
         // when inflating cells.
         gridAdapter = new GalleryAdapter(this);
         gridView.setNumColumns(numGridColumns);
         gridView.setAdapter(gridAdapter);

         if (wallpaperEnabled || shareEnabled) {
            // With both flags off, no context menu is registered and long presses show nothing.
            registerForContextMenu(gridView);
         }

         gridView.setOnItemClickListener(
         new AdapterView.OnItemClickListener() {
            public final void onItemClick(
                  AdapterView<?> parent, View view,
                  int position, long id) {
               try {
                  String className = "com.mivorio.dev43414.app212240.Gallery12275";
                  // The target activity is resolved by name at run time; if the class can't be
                  // found, the tap does nothing.
                  Class<?> clazz = Class.forName(className);
                  Intent i = new Intent(Gallery12275_Index.this, clazz);
                  /*
                   * If set, and the activity being launched is
                   * already running in the current task, then instead
                   * of launching a new instance of that activity,
                   * all of the other activities on top of it will be
                   * closed and this Intent will be delivered to the
                   * (now on top) old activity as a new Intent.
                   */

                  i.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP );

                  /*
                   * We need to pass the index position of this item
                   * in the display.
                   */
                  i.putExtra("index_position", position);

                  startActivity(i);
               } catch (ClassNotFoundException e) {
                  // ignored
               }
            }
         });
      }

      // attach a banner ad to the bottom of the screen
      AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentLayout), AdSupport.SlideDirection.DOWN);
      SetupHelper.setUp(this);
   }


   @Override
   public void onDestroy() {
      super.onDestroy();
      // Pairs with registerReceiver in onCreate.
      unregisterReceiver(wallpaperReceiver);
   }


   @Override
   protected void onStart() {
      super.onStart();
      // Each start may show an interstitial, and it puts the spinner back on this screen's
      // navigation entry.
      InterstitialAdHelper.showInterstitialIfDue(this);

      ActionBar actionBar = getSupportActionBar();
      int selectedItem = navigationPosition;
      if (actionBar != null) {
         actionBar.setSelectedNavigationItem(selectedItem);
      }
      InterstitialTracker.activityStart(this, "Photo Index");
   }


   @Override
   protected void onStop() {
      super.onStop();
      InterstitialTracker.activityStop(this);
   }


   @Override
   public void onCreateContextMenu(ContextMenu menu, View view,
   ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, view, menuInfo);
      menu.setHeaderTitle(R.string.photo_context_menu_title);

      // The cast holds because only the grid view is registered for context menus. Each item's id
      // is the grid position and its group id names the action, 1 for wallpaper and 3 for share;
      // onContextItemSelected decodes the two.
      AdapterView.AdapterContextMenuInfo acmi =
         (AdapterView.AdapterContextMenuInfo) menuInfo;
      if (wallpaperEnabled) {
         // the first element is the group
         menu.add(1, acmi.position, 0, R.string.photo_context_menu_wallpaper);
      }
      if (shareEnabled) {
         // the first element is the group
         menu.add(3, acmi.position, 0, R.string.photo_context_menu_share);
      }
   }


   @Override
   public boolean onContextItemSelected(MenuItem item) {
      boolean handled = true;
      // The photo index is the item id set in onCreateContextMenu.
      int photoIndex = item.getItemId();

      if (photoIndex != -1) {
         switch (item.getGroupId()) {
         case 1:
            // set as wallpaper
            if (wallpaperEnabled) {
               if (!wallpaperEnabled) {
               } // if
               else {
                  // get the name of the file to use as the wallpaper
                  String fileName = getPhotoPath(photoIndex);
                  InputStream is = null;

                  if (fileName != "") {
                     try {

                        // The flag is raised before setStream so that the change broadcast finds
                        // it set; on an IOException it is lowered and a failure toast is shown
                        // instead.
                        mWallpaperPending = true;
                        is = getResources().getAssets().open(fileName);
                        WallpaperManager mgr = WallpaperManager.getInstance(this);
                        try {
                           mgr.setStream(is);
                        } finally {
                           // Closed in finally so the asset stream is released even when setStream
                           // throws.
                           is.close();
                        }
                     } catch (IOException e) {
                        mWallpaperPending = false;
                        showToast("Failed to set wallpaper.");
                     } // try
                  } // if
               } // if
            } // if

            break;
         // Group 2 is not added by onCreateContextMenu and is consumed without action.
         case 2:
            break;
         case 3:
            // share photo
            if (shareEnabled) {
               Intent sendIntent = null;
               String fileName;
               if (!shareEnabled) {
               } // if
               else {
                  sendIntent = new Intent(Intent.ACTION_SEND);
                  sendIntent.setType("image/jpeg");
                  // build the URI to the image file
                  fileName = getPhotoPath(photoIndex);
                  if (fileName != "") {
                     // The asset path is appended to the FileAssetProvider authority, and the type
                     // is set to image/jpeg whatever the file is.
                     Uri imageUri = Uri.parse("content://com.mivorio.dev43414.app212240.provider.FileAssetProvider/" + fileName);
                     sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                     CharSequence intentTitle = getString(R.string.share_using);
                     // Wrapping the send intent in a chooser lets the user pick the receiving app,
                     // under the share_using title.
                     sendIntent = Intent.createChooser(sendIntent, intentTitle);
                  } else {
                     // An empty path leaves nothing to send, so no activity starts.
                     sendIntent = null;
                  }
               } // if
               if (sendIntent != null) {
                  startActivity(sendIntent);
               }
            } // if
            break;
         default:
            // Items from any other group, like items with id -1, go to the superclass, whose
            // answer is returned.
            handled = super.onContextItemSelected(item);
            break;
         } // switch
      } // if
      else {
         handled = super.onContextItemSelected(item);
      } // if
      return handled;

   }


   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater menuInflater = getSupportMenuInflater();
      if (menuInflater != null) {
         ActionBarHelper.addCommonItems(menuInflater, menu);
      }

      return super.onCreateOptionsMenu(menu);
   }


   @Override
   public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {

      // let the ActionBarHelper handle any menu items it understands
      if (ActionBarHelper.handleMenuItem(this, item)) {
         return true;
      }
      // and call the super's version for anything else
      return super.onOptionsItemSelected(item);
   }


   @Override
   protected Dialog onCreateDialog(int id) {
      Dialog dialog;
      switch(id) {
      // Id 0 is the about dialog; it is created here once and refreshed by onPrepareDialog each
      // time it is shown.
      case 0:
         dialog = AboutDialogHelper.createDialog(this);
         break;
      default:
         dialog = super.onCreateDialog(id);
         break;
      }
      return dialog;
   }


   @Override
   protected void onPrepareDialog(int id, Dialog dialog) {
      super.onPrepareDialog(id, dialog);
      switch(id) {
      case 0:
         AboutDialogHelper.prepareDialog(dialog);
         break;
      default:
         break;
      }
   }


   private void setupSpinner(ActionBar actionBar, int selectedItem) {
      // Throws junit's AssertionFailedError when the position is negative, for example the -1
      // default left unreplaced.
      Assert.assertTrue(selectedItem >= 0);

      // fill a spinner with all the activity titles
      if (actionBar != null) {
         Context themedContext = actionBar.getThemedContext();
         ArrayAdapter<CharSequence> list =
            ArrayAdapter.createFromResource(
                  themedContext, R.array.activity_titles,
                  R.layout.sherlock_spinner_dropdown_item);
         list.setDropDownViewResource(
               R.layout.sherlock_spinner_dropdown_item);

         // set up the spinner in the action bar
         actionBar.setNavigationMode(
               ActionBar.NAVIGATION_MODE_LIST);
         // The callback receives the starting selection and the action bar along with the themed
         // context.
         actionBar.setListNavigationCallbacks(list,
               new NavigationCallback(themedContext, selectedItem, actionBar));
      }
   }


   /**
    * Reads the photo files array on each call; an index past its end throws
    * ArrayIndexOutOfBoundsException, and an empty entry gives an empty string instead of a path.
    */
   private String getPhotoPath(int index) {
      String[] photoFiles = getResources().getStringArray(R.array.Gallery12275_photo_files);
      // get the name of the file to use
      if (!"".equals(photoFiles[index])) {
         return "Gallery12275/gallery_212240_43414_12275/" + photoFiles[index];
      } else {
         return "";
      }
   }

   /**
    * One Toast is created on first use and reused with its text swapped; null or empty text is
    * ignored.
    */
   private void showToast(String text) {
      if (text != null && text.length() > 0) {
         if (toast == null) {
            toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
         } // if
         if (toast != null) {
            toast.setText(text);
            toast.show();
         } // if
      }
   }

}
