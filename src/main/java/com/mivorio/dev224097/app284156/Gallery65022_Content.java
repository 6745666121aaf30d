/*
 * Shows the gallery's photos as swipeable ViewPager pages, one PhotoViewerFragment per entry of a
 * string-array resource of asset file names, and lets the user share the current photo or set it
 * as wallpaper from the options or context menu. Setting a wallpaper goes through
 * checkStoragePermission, then setAsWallpaper copies the asset into a Pictures subfolder with
 * saveToPictures and hands its MediaStore Uri to an ATTACH_DATA chooser, with WallpaperManager as
 * a fallback. The captionState flag is flipped by the captions menu item, kept across instance
 * state and pushed to live fragments through refreshFragment and the adapter's weak fragment map.
 * WallpaperReceiver shows a success toast only while wallpaperPending is set.
 */
package com.mivorio.dev224097.app284156;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery65022_Content
  extends MivorioActivity implements ViewPager.OnPageChangeListener
{
  /**
   * Static and shared by every instance; only isParentReachable uses it, to test for the
   * "material" style.
   */
  private static MivorioActivity.StyleHelper styleHelper;
  /**
   * Its fragmentRefs map is read directly by the captions toggle in onOptionsItemSelected.
   */
  PhotoPagerAdapter pagerAdapter;
  /**
   * Set to 2 by checkStoragePermission so the rationale dialog's request reaches the case 2 branch
   * of onRequestPermissionsResult.
   */
  private int permissionRequestCode;
  int lastPosition;
  /**
   * Gates the share menu items and createShareIntent.
   */
  private boolean shareEnabled;
  /**
   * Gates the wallpaper menu items and setAsWallpaper.
   */
  private boolean wallpaperEnabled;
  PhotoViewPager viewPager;
  /**
   * Registered in onCreate and unregistered in onDestroy, so it lives only while the activity
   * exists.
   */
  private final BroadcastReceiver wallpaperReceiver;
  /**
   * True between a WallpaperManager.setStream call and the next wallpaper-changed broadcast; it
   * decides whether WallpaperReceiver shows the success toast.
   */
  private boolean wallpaperPending;
  /**
   * Whether captions are shown; new fragments start with it, and it is saved and restored under
   * "CaptionState".
   */
  private boolean captionState;
  private boolean captionsEnabled;
  /**
   * When true, onCreate opens the page given by the "index_position" intent extra.
   */
  private boolean useIntentIndex;
  private CaptionSource captionSource;

  static
  {
    styleHelper = new MivorioActivity.StyleHelper();
  }

  public Gallery65022_Content()
  {
    this.lastPosition = -1;
    this.useIntentIndex = true;
    // The wallpaper feature is off on devices DeviceCheck reports as unsupported.
    this.wallpaperEnabled = (!DeviceCheck.isWallpaperUnsupported());
    this.shareEnabled = true;
    this.captionsEnabled = true;
    this.wallpaperReceiver = new WallpaperReceiver();
    this.wallpaperPending = false;
    this.captionState = this.captionsEnabled;
    this.captionSource = null;
  }

  private Uri saveToPictures(int position, boolean forWallpaper)
  {
    String assetPath = getPhotoAssetPath(position);
    File outputFile = null;
    if (!"".equals(assetPath))
    {
      Uri assetUri = Uri.parse(assetPath);
      if (assetUri != null)
      {
        String baseName = assetUri.getLastPathSegment();
        // The extension keeps its dot: "cat.png" gives ".png".
        String extension = baseName.substring(baseName.lastIndexOf("."));
        if (forWallpaper)
        {
          if ((baseName != null) && (!"".equals(baseName)))
          {
            extension = baseName.substring(baseName.lastIndexOf("."));
            baseName = "wallpaper";
          }
          else
          {
            baseName = "wallpaper";
            extension = ".jpg";
          }
        }
        else if ((baseName == null) || ("".equals(baseName)))
        {
          baseName = "image";
          extension = ".jpg";
        }
        File directory;
        // API 8 and later ask for the public Pictures directory; older versions build the same
        // path by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= 8)
          directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Funny Photos");
        else
          directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Funny Photos");
        // The mkdirs result is not checked; if the folder can't be made, the copy below fails with
        // an IOException.
        if (!directory.exists())
          directory.mkdirs();
        String filePath = directory.getAbsolutePath();
        if (filePath != null)
          filePath = uniqueFilePath(filePath, baseName, extension);
        Uri fileUri;
        if (filePath != null)
        {
          fileUri = Uri.parse(filePath);
          if (fileUri != null)
            outputFile = new File(fileUri.getPath());
        }
        else
        {
          fileUri = null;
        }
        if (outputFile != null)
        {
          try
          {
            copyAssetToFile(getResources().getAssets().openFd(assetPath), outputFile);
            // The media scan runs asynchronously, which is why setAsWallpaper inserts a MediaStore
            // row itself when its query finds none.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
            return fileUri;
          }
          catch (IOException exception)
          {
            exception.printStackTrace();
            return fileUri;
          }
        }
        return fileUri;
      }
    }
    return null;
  }

  private static String uniqueFilePath(String directoryPath, String baseName, String extension)
  {
    int i = 0;
    String fileName = baseName + extension;
    for (File file = new File(directoryPath, fileName); file.exists(); file = new File(directoryPath, fileName))
    {
      i++;
      fileName = baseName + i + extension;
    }
    return "file://" + directoryPath + File.separator + fileName;
  }

  /**
   * Gate for setting the wallpaper: if write-storage permission is already granted, it calls
   * setAsWallpaper for the current page at once. Otherwise it requests the permission, first
   * showing a rationale dialog when the platform suggests one, and onRequestPermissionsResult
   * carries on under request code 2.
   */
  private void checkStoragePermission()
  {
    this.permissionRequestCode = 2;
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
    {
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
      {
        String message = getString(R.string.file_save_permission_request);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
        {
          public final void onClick(DialogInterface dialogInterface, int which)
          {
            // Cancel shares this listener and returns here without asking.
            if (which != DialogInterface.BUTTON_POSITIVE)
              return;
            ActivityCompat.requestPermissions(Gallery65022_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, Gallery65022_Content.this.permissionRequestCode);
          }
        };
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
        return;
      }
      // The literal 2 must stay equal to permissionRequestCode and the case in
      // onRequestPermissionsResult.
      ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
      return;
    }
    setAsWallpaper(this.viewPager.getCurrentItem());
  }

  /**
   * Sets caption visibility on the fragment for position; positions outside the adapter, such as
   * position + 1 on the last page, are ignored. instantiateItem hands back the fragment the
   * adapter already holds for that page, and the override records it in fragmentRefs.
   */
  private void refreshFragment(int position, boolean showCaption, boolean animate)
  {
    if ((position >= 0) && (position < this.pagerAdapter.getCount()))
    {
      PhotoViewerFragment fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.viewPager, position);
      if (fragment != null)
        fragment.setCaptionVisible(showCaption, animate);
    }
  }

  /**
   * Streams the asset into outputFile in 8 KB chunks until read returns -1. Both streams are
   * closed in finally, input first; an IOException from copying or closing is logged and rethrown
   * to saveToPictures.
   */
  private static void copyAssetToFile(AssetFileDescriptor inputSource, File outputFile)
    throws IOException
  {
    BufferedInputStream input = null;
    BufferedOutputStream output = null;
    try
    {
      byte[] buffer = new byte[8192];
      input = new BufferedInputStream(inputSource.createInputStream());
      output = new BufferedOutputStream(new FileOutputStream(outputFile));
      while (true)
      {
        int read = input.read(buffer);
        if (read == -1)
          break;
        output.write(buffer, 0, read);
      }
    }
    catch (IOException exception)
    {
      exception.printStackTrace();
      throw exception;
    }
    finally
    {
      try
      {
        if (input != null)
          input.close();
        if (output != null)
          output.close();
      }
      catch (IOException exception)
      {
        exception.printStackTrace();
        throw exception;
      }
    }
  }

  /**
   * Wraps an ACTION_SEND image/jpeg intent in a chooser; its stream is a content Uri on the app's
   * asset provider with the asset path appended. Returns null when sharing is off or the position
   * has no asset, so callers check for null before startActivity.
   */
  private Intent createShareIntent(int position)
  {
    Intent chooser = null;
    if (this.shareEnabled)
    {
      Intent intent = null;
      if (this.shareEnabled)
      {
        intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        String assetPath = getPhotoAssetPath(position);
        if (!"".equals(assetPath))
          intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev224097.app284156.provider.FileAssetProvider/" + assetPath));
        else
          intent = null;
      }
      if (intent != null)
        chooser = Intent.createChooser(intent, getString(R.string.share_using));
    }
    return chooser;
  }

  /**
   * Maps a page position to an asset path by prefixing the gallery folder to that entry of the
   * photo-files array. An out-of-range position or an empty entry gives an empty string, which
   * callers check for before using the path.
   */
  private String getPhotoAssetPath(int position)
  {
    String[] photoFiles = getResources().getStringArray(R.array.Gallery65022_photo_files);
    if ((position >= 0) && (position < photoFiles.length) && (!"".equals(photoFiles[position])))
      return "Gallery65022/gallery_284156_224097_65022/" + photoFiles[position];
    return "";
  }

  /**
   * Sets the photo at position as wallpaper. Below API 9 without attach-data support it streams
   * the asset straight into WallpaperManager. Otherwise it saves a copy with saveToPictures, finds
   * or creates its MediaStore row and offers an ACTION_ATTACH_DATA chooser for that content Uri.
   * If no activity can take the chooser, it tries WallpaperHelper's custom handler, then the
   * direct WallpaperManager path.
   */
  private void setAsWallpaper(int position)
  {
    if (this.wallpaperEnabled)
    {
      // Older platforms set the wallpaper directly instead of offering a chooser
      if ((Build.VERSION.SDK_INT < 9) && (!WallpaperHelper.supportsAttachData()))
      {
        String assetPath = getPhotoAssetPath(position);
        if (!"".equals(assetPath))
        {
          try (InputStream stream = getResources().getAssets().open(assetPath))
          {
            // Set before setStream so that the resulting wallpaper-changed broadcast finds it true
            // and shows the success toast; it is reset on failure.
            this.wallpaperPending = true;
            WallpaperManager.getInstance(this).setStream(stream);
            getActivityTitleForAnalytics();
            return;
          }
          catch (IOException exception)
          {
            this.wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
          }
        }
        return;
      }
      if (this.wallpaperEnabled)
      {
        String assetPath = getPhotoAssetPath(position);
        if (!"".equals(assetPath))
        {
          Uri savedUri = saveToPictures(position, this.wallpaperEnabled);
          File file = new File(savedUri.getPath());
          String absolutePath = file.getAbsolutePath();
          // Looks up the saved file's MediaStore id by its DATA path; the scan started in
          // saveToPictures may not have indexed it yet.
          Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] { absolutePath }, null);
          Uri content;
          if ((cursor != null) && (cursor.moveToFirst()))
          {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            // An id of 42, for example, gives EXTERNAL_CONTENT_URI with "/42" appended.
            content = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
          }
          else if (file.exists())
          {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, absolutePath);
            // The file exists but is not indexed yet, so a row is inserted directly to get a
            // content Uri to hand over.
            content = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
          }
          else
          {
            content = null;
          }
          if (cursor != null)
            cursor.close();
          if (content != null)
          {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(content, "image/*");
            intent.putExtra("mimeType", "image/*");
            // The chosen app may open the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            // Needed when starting an activity outside an existing task context; here it puts the
            // chooser in a new task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            try
            {
              startActivity(chooser);
              return;
            }
            catch (ActivityNotFoundException activityNotFoundException)
            {
              if (WallpaperHelper.hasCustomHandler())
              {
                WallpaperHelper.openCustomHandler(this);
                return;
              }
              try
              {
                if (!"".equals(assetPath))
                {
                  try (InputStream stream = getResources().getAssets().open(assetPath))
                  {
                    this.wallpaperPending = true;
                    WallpaperManager.getInstance(this).setStream(stream);
                    getActivityTitleForAnalytics();
                    return;
                  }
                  catch (IOException exception)
                  {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                  }
                }
                return;
              }
              catch (NullPointerException ignored)
              {
                return;
              }
            }
          }
        }
      }
    }
  }

  protected String getActivityTitleForAnalytics()
  {
    return getString(R.string.Gallery65022_activity_title);
  }

  protected String getActivityTypeForAnalytics()
  {
    return "Photo";
  }

  /**
   * Forces pinned variants of the detail style: each of the two unpinned overrides from the parent
   * is swapped for its pinned counterpart, and any other value passes through unchanged.
   */
  protected int getDetailOverridesResId()
  {
    int overridesResId = super.getDetailOverridesResId();
    if (overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
      return R.style.DetailOverrides_PinnedWithBackgroundImage;
    if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage)
      return R.style.DetailOverrides_PinnedNoImage;
    return overridesResId;
  }

  protected boolean getHandleCustomWindowColor()
  {
    return false;
  }

  public String[] getParentClassNamesArray()
  {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  protected boolean isDetailActivity()
  {
    return true;
  }

  protected boolean isParentReachable()
  {
    return styleHelper.matches(this, "material");
  }

  protected boolean isToolbarEnabled()
  {
    return true;
  }

  public void onBackPressed()
  {
    super.onBackPressed();
  }

  /**
   * Dispatches on the group ids set in onCreateContextMenu: group 1 is wallpaper and group 3 is
   * share. Group 2 is consumed without action, and any other group goes to the superclass.
   */
  public boolean onContextItemSelected(MenuItem item)
  {
    int id = this.viewPager.getCurrentItem();
    if (id == -1)
      return super.onContextItemSelected(item);
    switch (item.getGroupId())
    {
    default:
      return super.onContextItemSelected(item);
    case 2:
      return true;
    case 1:
      if (this.wallpaperEnabled)
        checkStoragePermission();
      return true;
    case 3:
      if (this.shareEnabled)
      {
        Intent intent = createShareIntent(id);
        if (intent != null)
          startActivity(intent);
      }
      return true;
    }
  }

  /**
   * captionState is settled before the adapter is created because getItem passes it to every new
   * fragment.
   */
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setToolbarTitle(R.string.Gallery65022_activity_title);
    this.captionState = this.captionsEnabled;
    if (savedInstanceState != null)
      this.captionState = savedInstanceState.getBoolean("CaptionState", true);
    this.captionSource = CaptionSource.from(this);
    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(this.wallpaperReceiver, filter);
    this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
    this.viewPager = findViewById(R.id.pager);
    // 16 dp page gap, converted to pixels for this display.
    this.viewPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics()));
    this.viewPager.setAdapter(this.pagerAdapter);
    this.viewPager.setOnPageChangeListener(this);
    // A valid "index_position" extra opens that page without a scroll animation; a missing extra
    // or -1 keeps page 0.
    if (this.useIntentIndex)
    {
      Bundle extras = getIntent().getExtras();
      int index = -1;
      if (extras != null)
        index = extras.getInt("index_position", -1);
      if (index != -1)
        this.viewPager.setCurrentItem(index, false);
    }
    AdManager.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
  }

  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
  {
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    if (this.wallpaperEnabled)
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    if (this.shareEnabled)
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
  }

  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
    if (menu != null)
    {
      if (!this.captionsEnabled)
        menu.removeItem(R.id.captions);
      if (!this.wallpaperEnabled)
        menu.removeItem(R.id.set_as_wallpaper);
    }
    if (this.shareEnabled)
    {
      // The share item is added in code rather than from the menu resource and is always shown in
      // the toolbar with an icon.
      MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
      if (shareItem != null)
      {
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        shareItem.setIcon(R.drawable.ic_share_black_24dp);
      }
    }
    return super.onCreateOptionsMenu(menu);
  }

  public void onDelayedAdLoad()
  {
    super.onDelayedAdLoad();
    AdManager.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
  }

  public void onDestroy()
  {
    super.onDestroy();
    unregisterReceiver(this.wallpaperReceiver);
  }

  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
    default:
      return super.onOptionsItemSelected(item);
    case R.id.share:
      Intent shareIntent = createShareIntent(this.viewPager.getCurrentItem());
      if (shareIntent != null)
        startActivity(shareIntent);
      return true;
    case R.id.captions:
      // Flips captionState, animates the change on the current page, then applies it without
      // animation to every other page still held in fragmentRefs. Pages created later pick up the
      // new state through getItem.
      this.captionState = !this.captionState;
      int current = this.viewPager.getCurrentItem();
      refreshFragment(current, this.captionState, true);
      int j = 0;
      while (true)
      {
        if (j >= this.pagerAdapter.getCount())
          return true;
        Fragment fragment = null;
        // References may have been cleared by destroyItem or by garbage collection, so null
        // fragments are skipped.
        WeakReference<Fragment> reference = this.pagerAdapter.fragmentRefs.get(j);
        if (reference != null)
          fragment = reference.get();
        PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
        if ((j != current) && (photoFragment != null))
          photoFragment.setCaptionVisible(this.captionState, false);
        j++;
      }
    case R.id.set_as_wallpaper:
      checkStoragePermission();
      return true;
    }
  }

  protected void onPause()
  {
    super.onPause();
  }

  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    switch (requestCode)
    {
    default:
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      return;
    case 2:
    }
    // Request code 2 comes from checkStoragePermission. The flow continues only if the single
    // requested permission was granted.
    if ((grantResults.length <= 0) || (grantResults[0] != PackageManager.PERMISSION_GRANTED))
      return;
    setAsWallpaper(this.viewPager.getCurrentItem());
  }

  /**
   * Restores captionState before the superclass restores the view hierarchy, with true when the
   * key is missing.
   */
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    if (savedInstanceState != null)
      this.captionState = savedInstanceState.getBoolean("CaptionState", true);
    super.onRestoreInstanceState(savedInstanceState);
  }

  protected void onResume()
  {
    super.onResume();
  }

  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    if (outState != null)
      outState.putBoolean("CaptionState", this.captionState);
  }

  protected void onStart()
  {
    super.onStart();
  }

  protected void onStop()
  {
    super.onStop();
  }

  @Override
  public final void onPageScrollStateChanged(int state)
  {
  }

  /**
   * During a swipe, both the page leaving and the one coming in (position and position + 1) get
   * the current caption state, so the incoming page already matches when it settles.
   */
  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
    refreshFragment(position, this.captionState, false);
    refreshFragment(position + 1, this.captionState, false);
  }

  @Override
  public final void onPageSelected(int position)
  {
    this.viewPager.activeView = null;
    refreshFragment(position, this.captionState, false);
  }

  protected void setContentView()
  {
    setContentView(R.layout.photo_main);
  }

  /**
   * Listens for ACTION_WALLPAPER_CHANGED and shows the success toast only when this activity set
   * wallpaperPending. It then clears the flag, so a later wallpaper change made elsewhere shows
   * nothing.
   */
  private final class WallpaperReceiver extends BroadcastReceiver
  {
    private WallpaperReceiver()
    {
    }

    public final void onReceive(Context context, Intent intent)
    {
      if (Gallery65022_Content.this.wallpaperPending)
      {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        Gallery65022_Content.this.wallpaperPending = false;
      }
    }
  }

  /**
   * Creates one PhotoViewerFragment per entry of the photo-files array. It keeps each live
   * fragment in fragmentRefs, keyed by position, through weak references so the map does not keep
   * destroyed pages alive.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
  {
    Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

    public PhotoPagerAdapter(FragmentManager manager)
    {
      super(manager);
    }

    public final void destroyItem(ViewGroup container, int position, Object object)
    {
      super.destroyItem(container, position, object);
      // The map entry stays in place but its reference is emptied, so the captions loop sees null
      // for a destroyed page.
      WeakReference<Fragment> reference = this.fragmentRefs.get(position);
      if (reference != null)
        reference.clear();
    }

    public final int getCount()
    {
      // The count is read from the resource again on every call.
      return Gallery65022_Content.this.getResources().getStringArray(R.array.Gallery65022_photo_files).length;
    }

    public final Fragment getItem(int position)
    {
      Resources resources = Gallery65022_Content.this.getResources();
      if (resources != null)
      {
        String[] photoFiles = resources.getStringArray(R.array.Gallery65022_photo_files);
        String[] photoTitles = resources.getStringArray(R.array.Gallery65022_photo_titles);
        String[] photoCaptions = resources.getStringArray(R.array.Gallery65022_photo_captions);
        if ((photoFiles != null) && (photoTitles != null) && (photoCaptions != null))
        {
          // The titles and captions arrays are indexed by the same position as the files array, so
          // each must be at least as long as it. The fragment starts with the activity's current
          // captionState.
          return PhotoViewerFragment.newInstance("Gallery65022/gallery_284156_224097_65022/" + photoFiles[position], photoTitles[position], photoCaptions[position], Gallery65022_Content.this.captionState, Gallery65022_Content.this.captionSource);
        }
      }
      return null;
    }

    public final Object instantiateItem(ViewGroup container, int position)
    {
      Object item = super.instantiateItem(container, position);
      if (item != null)
      {
        PhotoViewerFragment fragment = (PhotoViewerFragment)item;
        // Any older reference for this position is cleared before it is replaced, so only the
        // fragment returned here is tracked.
        WeakReference<Fragment> oldReference = this.fragmentRefs.get(position);
        if (oldReference != null)
          oldReference.clear();
        this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
      }
      return item;
    }
  }
}
