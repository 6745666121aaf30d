/*
 * Drives the real launcher screen, Gallery65022, under Robolectric with native graphics, so
 * thumbnails are decoded and drawn to actual pixels. Each test starts from the launch intent. The
 * tests check the grid, the viewer intent, sharing through FileAssetProvider, the grid's teardown
 * and a late banner. They also follow the wallpaper flow through its permission, rationale, saved
 * copies and fallbacks. FileAssetProviderTest uses ASSETS and assetBytes from here.
 */
package com.mivorio.dev224097.app284156;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryIndexTest
{
  /**
   * The asset folder holding the photos; file names from the string arrays are appended to it.
   */
  static final String ASSETS = "Gallery65022/gallery_284156_224097_65022/";

  private final Application app = RuntimeEnvironment.getApplication();
  private ActivityController<? extends Activity> controller;
  private Gallery65022 index;
  private RecyclerView grid;
  private String[] files;

  @Before
  public void startFromLauncher() throws Exception
  {
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    // The screen class comes from the manifest's launcher entry, and the cast below fails unless
    // that class is Gallery65022.
    Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    // setup() runs create, start and resume and makes the screen visible, so the grid has its
    // children when each test begins.
    controller = Robolectric.buildActivity(screen, launch).setup();
    index = (Gallery65022) controller.get();
    grid = index.findViewById(R.id.recycler);
    // The index's own file list, matched position by position against the grid's children.
    files = index.getResources().getStringArray(R.array.Gallery65022_photo_index_files);
  }

  static byte[] assetBytes(String path) throws Exception
  {
    InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path);
    try
    {
      // The whole asset must come back in one read of available() bytes.
      byte[] bytes = new byte[in.available()];
      assertEquals(bytes.length, in.read(bytes));
      return bytes;
    }
    finally
    {
      in.close();
    }
  }

  @Test
  public void launcherShowsTitleOneSquareThumbnailPerPhotoSpacingAndBanner() throws Exception
  {
    assertEquals(index.getString(R.string.Gallery65022_activity_title), index.getSupportActionBar().getTitle());
    // One child per file: all thumbnails are laid out at once on this screen.
    assertEquals(files.length, grid.getChildCount());
    for (int i = 0; i < files.length; i++)
    {
      ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
      assertEquals(thumbnail.getWidth(), thumbnail.getHeight());
      Bitmap shown = Screens.waitForBitmap(thumbnail);
      Bitmap photo = BitmapFactory.decodeStream(index.getAssets().open(ASSETS + files[i]));
      // The shown bitmap is scaled down from the photo but not below the cell width, which fits
      // ThumbnailLoader's power-of-two sample size.
      assertTrue(shown.getWidth() >= thumbnail.getWidth() && shown.getWidth() < photo.getWidth());
      Screens.assertShowsPhoto(shown, photo);
    }
    int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, index.getResources().getDisplayMetrics());
    // The gap between the first two cells: the half-spacing insets of two neighbouring cells add
    // up to the 4 dp measured here.
    assertEquals(spacing, grid.getChildAt(1).getLeft() - grid.getChildAt(0).getRight());
    assertEquals(1, ((LinearLayout) index.findViewById(R.id.contentAdLayout)).getChildCount());

    // The start's picture, for the README.
    View screen = index.getWindow().getDecorView();
    // Relies on the native graphics mode for real pixels; the output path is relative to the
    // directory the tests run in.
    Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(picture));
    OutputStream out = new FileOutputStream("target/index.png");
    picture.compress(Bitmap.CompressFormat.PNG, 100, out);
    out.close();
  }

  @Test
  public void tappingAThumbnailOpensTheViewerAtThatPhoto()
  {
    int n = files.length - 1;
    // Clicking the last cell must start exactly one activity, the viewer, and the viewer's intent
    // positions its pager at that index.
    grid.getChildAt(n).performClick();
    Intent started = shadowOf(index).getNextStartedActivity();
    assertNull(shadowOf(index).getNextStartedActivity());
    assertEquals(Gallery65022_Content.class.getName(), started.getComponent().getClassName());
    // Building the viewer from the captured intent checks the intent's extras, not just its
    // target.
    Gallery65022_Content viewer = Robolectric.buildActivity(Gallery65022_Content.class, started).setup().get();
    assertEquals(n, viewer.viewPager.getCurrentItem());
  }

  static void assertSharesPhoto(Intent chooser, String assetPath) throws Exception
  {
    Application app = RuntimeEnvironment.getApplication();
    String authority = app.getPackageManager().getProviderInfo(new ComponentName(app, FileAssetProvider.class), 0).authority;
    // The chooser must wrap an ACTION_SEND for image/jpeg whose stream is the provider URI of the
    // asset path.
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("image/jpeg", send.getType());
    assertEquals(Uri.parse("content://" + authority + "/" + assetPath), send.getParcelableExtra(Intent.EXTRA_STREAM));
  }

  @Test
  public void sharingAThumbnailOffersItsProviderUri() throws Exception
  {
    int n = files.length - 2;
    // A long-press menu choice; the started activity must be the share chooser for that cell's
    // asset.
    Screens.chooseFromContextMenu(grid.getChildAt(n), index.getString(R.string.photo_context_menu_share));
    assertSharesPhoto(shadowOf(index).getNextStartedActivity(), ASSETS + files[n]);
  }

  private static File pictureCopy(String fileName)
  {
    // The copies go into a named folder under the public Pictures directory.
    return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Funny Photos"), fileName);
  }

  static void assertCopiedToPictures(String fileName, String assetPath) throws Exception
  {
    // The saved copy must be byte-identical to the asset.
    assertArrayEquals(assetBytes(assetPath), Files.readAllBytes(pictureCopy(fileName).toPath()));
  }

  @Test
  public void wallpaperWithTheRationaleAsksOnlyOnOk()
  {
    // With the rationale flag on, choosing the wallpaper item first shows a dialog: Cancel must
    // request nothing, and OK must request with the screen's pendingPermissionCode.
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
    String wallpaper = index.getString(R.string.photo_context_menu_wallpaper);
    Screens.chooseFromContextMenu(grid.getChildAt(0), wallpaper);
    Screens.pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
    assertNull(shadowOf(index).getLastRequestedPermission());
    Screens.chooseFromContextMenu(grid.getChildAt(0), wallpaper);
    Screens.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    assertEquals(index.pendingPermissionCode, shadowOf(index).getLastRequestedPermission().requestCode);
  }

  @Test
  public void wallpaperOnceGrantedSavesNumberedCopiesAndOffersThem() throws Exception
  {
    Screens.chooseFromContextMenu(grid.getChildAt(1), index.getString(R.string.photo_context_menu_wallpaper));
    int code = shadowOf(index).getLastRequestedPermission().requestCode;
    // The request code comes from the screen's own request, so the result reaches it as the
    // system's answer would; a denial saves nothing.
    index.onRequestPermissionsResult(code, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_DENIED });
    assertFalse(pictureCopy("wallpaper.jpg").exists());
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // Only once the permission is granted does the result save wallpaper.jpg and open a chooser
    // wrapping ATTACH_DATA on a MediaStore image URI.
    index.onRequestPermissionsResult(code, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
    Intent chooser = shadowOf(index).getNextStartedActivity();
    Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    assertTrue(attach.getData().toString().startsWith(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    assertCopiedToPictures("wallpaper.jpg", ASSETS + files[1]);

    // With the permission already held, the second choice skips the request, and because
    // wallpaper.jpg exists the copy is numbered wallpaper1.jpg.
    Screens.chooseFromContextMenu(grid.getChildAt(2), index.getString(R.string.photo_context_menu_wallpaper));
    assertEquals(Intent.ACTION_CHOOSER, shadowOf(index).getNextStartedActivity().getAction());
    assertCopiedToPictures("wallpaper1.jpg", ASSETS + files[2]);
  }

  @Test
  public void wallpaperWithNoAppIsSetDirectlyAndToastedOnce() throws Exception
  {
    // checkActivities(true) makes starting an intent that no activity resolves throw
    // ActivityNotFoundException, so the screen falls back to setting the wallpaper itself.
    shadowOf(app).checkActivities(true);
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    Screens.chooseFromContextMenu(grid.getChildAt(3), index.getString(R.string.photo_context_menu_wallpaper));
    Bitmap photo = BitmapFactory.decodeStream(index.getAssets().open(ASSETS + files[3]));
    Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(index)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    // The system wallpaper must be exactly the decoded photo.
    assertTrue(photo.sameAs(wallpaper));
    // Two WALLPAPER_CHANGED broadcasts must give the success toast just once; idle() delivers each
    // broadcast on the main looper.
    index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(index.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, ShadowToast.shownToastCount());
  }

  /** An index on a device where no app takes ATTACH_DATA, while choosers still open. */
  public static class NoAttachDataApp extends Gallery65022
  {
    @Override
    public void startActivity(Intent intent)
    {
      // Only the chooser wrapping ATTACH_DATA fails; other starts, such as the SET_WALLPAPER
      // chooser, go through.
      if (Intent.ACTION_ATTACH_DATA.equals(((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction()))
        throw new ActivityNotFoundException();
      super.startActivity(intent);
    }
  }

  @Test
  public void wallpaperWithNoAttachDataAppOpensTheCustomHandlerInstead()
  {
    ComponentName handler = new ComponentName("other.app", "other.app.SetWallpaper");
    // Registers an outside activity for ACTION_SET_WALLPAPER, so WallpaperHelper.hasCustomHandler
    // finds one.
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, new IntentFilter(Intent.ACTION_SET_WALLPAPER));
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // A fresh NoAttachDataApp screen replaces the launcher screen built in startFromLauncher.
    index = Robolectric.buildActivity(NoAttachDataApp.class).setup().get();
    grid = index.findViewById(R.id.recycler);
    Screens.chooseFromContextMenu(grid.getChildAt(0), index.getString(R.string.photo_context_menu_wallpaper));
    Intent chooser = shadowOf(index).getNextStartedActivity();
    assertEquals(Intent.ACTION_SET_WALLPAPER, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    // Nothing was set directly: the custom handler takes over instead of WallpaperManager.
    assertNull(shadowOf(WallpaperManager.getInstance(index)).getBitmap(WallpaperManager.FLAG_SYSTEM));
  }

  @Test
  public void gridDropsItsAdapterWhenTheIndexIsDestroyed()
  {
    // Running the lifecycle through to destroy must leave the grid with no adapter.
    controller.pause().stop().destroy();
    assertNull(grid.getAdapter());
  }

  @Test
  public void bannerAskedBeforeAdsAreReadyArrivesOnceTheyAre()
  {
    LinearLayout banner = index.findViewById(R.id.contentAdLayout);
    banner.removeAllViews();
    // Restarting AdManager resets ready to false, so this banner request is queued rather than
    // filled.
    AdManager.start(app);
    AdManager.loadBanner(index, banner, AdConfig.Placement.CONTENT);
    assertEquals(0, banner.getChildCount());
    // Idling the main looper lets the network's callback run, and that callback calls
    // onDelayedAdLoad on the queued screen, which adds the banner.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, banner.getChildCount());
  }
}
