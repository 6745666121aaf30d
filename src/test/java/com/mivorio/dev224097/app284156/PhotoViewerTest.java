/*
 * Drives the photo viewer activity in Robolectric with native graphics, so decoded and drawn
 * bitmaps carry real pixels. Each test starts with the viewer opened at photo n through the
 * "index_position" extra. Helpers reach a page's views through pagerAdapter.fragmentRefs and press
 * options items through the shadow's menu. The tests cover paging and captions, the captions
 * toggle across recreation, sharing, setting a wallpaper with its permission steps, the photo
 * context menu, up navigation with the pinned style, and the texture limits that bound decoded
 * photos.
 */
package com.mivorio.dev224097.app284156;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RecordingCanvas;
import android.graphics.RenderNode;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewerTest
{
  /**
   * Shared with GalleryIndexTest so both build the same asset paths for the photo files.
   */
  private static final String ASSETS = GalleryIndexTest.ASSETS;

  private final Application app = RuntimeEnvironment.getApplication();
  private ActivityController<Gallery65022_Content> controller;
  private Gallery65022_Content viewer;
  private String[] files;
  /**
   * The start index; with 1 the page before it (n - 1) exists as a neighbour, which the captions
   * test relies on.
   */
  private int n;

  @Before
  public void openAtPhoto()
  {
    files = app.getResources().getStringArray(R.array.Gallery65022_photo_files);
    n = 1;
    // setup() takes the activity through create, start, resume and visible, so the pager and
    // options menu exist before any test runs.
    controller = Robolectric.buildActivity(Gallery65022_Content.class, new Intent(app, Gallery65022_Content.class).putExtra("index_position", n)).setup();
    viewer = controller.get();
  }

  private View page(int position)
  {
    // Throws if the page's fragment was never created, so callers first make the page current or
    // adjacent to the current one.
    return viewer.pagerAdapter.fragmentRefs.get(position).get().getView();
  }

  private TextView caption(int position)
  {
    return page(position).findViewById(R.id.caption);
  }

  private void tapOptionsItem(int id)
  {
    Menu menu = shadowOf(viewer).getOptionsMenu();
    // Fails the test when the menu has no such item to invoke.
    assertTrue(menu.performIdentifierAction(id, 0));
  }

  @Test
  public void pagesShowEveryPhotoThroughGlideWithItsCaptionAndTheBanner() throws Exception
  {
    String[] titles = app.getResources().getStringArray(R.array.Gallery65022_photo_titles);
    String[] captions = app.getResources().getStringArray(R.array.Gallery65022_photo_captions);
    assertEquals(files.length, viewer.viewPager.getAdapter().getCount());
    // The margin is 16 dp truncated to pixels, e.g. 16 px at density 1.0 or 32 px at 2.0.
    assertEquals((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, app.getResources().getDisplayMetrics()), viewer.viewPager.getPageMargin());
    for (int p = 0; p < files.length; p++)
    {
      // Switching without a smooth scroll makes page p current at once. waitForBitmap then polls,
      // because the photo arrives off the main thread.
      viewer.viewPager.setCurrentItem(p, false);
      Bitmap shown = Screens.waitForBitmap((ImageView) page(p).findViewById(R.id.photo));
      assertEquals(Bitmap.Config.ARGB_8888, shown.getConfig());
      Bitmap photo = BitmapFactory.decodeStream(app.getAssets().open(ASSETS + files[p]));
      // Only the centre colour is compared, so a scaled-down decode still matches the asset.
      Screens.assertShowsPhoto(shown, photo);
      String text = caption(p).getText().toString();
      assertTrue(text, text.contains(titles[p]) && text.contains(captions[p]));
      assertEquals(View.VISIBLE, caption(p).getVisibility());
    }
    // The ad layout is expected to hold exactly one view, the banner.
    assertEquals(1, ((LinearLayout) viewer.findViewById(R.id.contentAdLayout)).getChildCount());
  }

  @Test
  public void captionsToggleOnEveryPageAnimatingOnlyTheCurrentAndSurviveRecreation()
  {
    tapOptionsItem(R.id.captions);
    assertEquals(View.GONE, caption(n).getVisibility());
    assertNotNull(caption(n).getAnimation());
    // The neighbouring page is hidden too, but without an animation, since only the current page
    // animates.
    assertEquals(View.GONE, caption(n - 1).getVisibility());
    assertNull(caption(n - 1).getAnimation());
    int later = files.length - 1;
    // The last page has no fragment yet. Its hidden caption after scrolling shows that the toggle
    // state is applied to pages created later, not only to existing ones.
    assertNull(viewer.pagerAdapter.fragmentRefs.get(later));
    viewer.viewPager.setCurrentItem(later, false);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.GONE, caption(later).getVisibility());

    // recreate() builds a new activity instance, so the viewer field must be fetched again before
    // it is used.
    controller.recreate();
    viewer = controller.get();
    assertEquals(View.GONE, caption(viewer.viewPager.getCurrentItem()).getVisibility());
    tapOptionsItem(R.id.captions);
    assertEquals(View.VISIBLE, caption(viewer.viewPager.getCurrentItem()).getVisibility());
  }

  @Test
  public void shareItemInTheActionBarSharesTheCurrentPhoto() throws Exception
  {
    assertNotNull(shadowOf(viewer).getOptionsMenu().findItem(R.id.share).getIcon());
    tapOptionsItem(R.id.share);
    GalleryIndexTest.assertSharesPhoto(shadowOf(viewer).getNextStartedActivity(), ASSETS + files[n]);
  }

  @Test
  public void wallpaperItemAsksOnOkUnderCode2ThenOffersTheFoundMediaRow() throws Exception
  {
    // An arbitrary media row id. The fake cursor's first row answers it for the _ID column and -1
    // for any other column.
    final int row = 7;
    shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new BaseCursor()
    {
      public boolean moveToFirst()
      {
        return true;
      }

      public int getColumnIndex(String column)
      {
        return MediaStore.Images.ImageColumns._ID.equals(column) ? 0 : -1;
      }

      public int getInt(int column)
      {
        return row;
      }

      public void close()
      {
      }
    });
    // A rationale flag of true makes the viewer explain first. Cancelling that dialog requests
    // nothing; accepting it requests the permission under code 2.
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
    tapOptionsItem(R.id.set_as_wallpaper);
    Screens.pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
    assertNull(shadowOf(viewer).getLastRequestedPermission());
    tapOptionsItem(R.id.set_as_wallpaper);
    Screens.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // The permission result is delivered by hand with the same code 2. The shadow grant comes
    // first, so permission checks made during the callback pass too.
    viewer.onRequestPermissionsResult(2, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
    // The ATTACH_DATA intent is carried inside the started intent under EXTRA_INTENT, as a chooser
    // carries it. Its data is the content URI with the fake row id 7 appended.
    Intent attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(row)), attach.getData());
    GalleryIndexTest.assertCopiedToPictures("wallpaper.jpg", ASSETS + files[n]);
  }

  @Test
  public void photoContextMenuSetsAndSharesTheCurrentPhoto() throws Exception
  {
    // Granting the permission first skips the rationale dialog, so choosing the wallpaper item
    // goes straight to the attach step.
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    View photo = page(n).findViewById(R.id.photo);
    // Items are picked by their localized titles, the same strings the viewer shows.
    Screens.chooseFromContextMenu(photo, viewer.getString(R.string.photo_context_menu_wallpaper));
    Intent attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    GalleryIndexTest.assertCopiedToPictures("wallpaper.jpg", ASSETS + files[n]);
    Screens.chooseFromContextMenu(photo, viewer.getString(R.string.photo_context_menu_share));
    GalleryIndexTest.assertSharesPhoto(shadowOf(viewer).getNextStartedActivity(), ASSETS + files[n]);
  }

  @Test
  public void upArrowReturnsToTheParentAndTheDetailStyleIsPinned()
  {
    assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    shadowOf(viewer).clickMenuItem(android.R.id.home);
    Intent up = shadowOf(viewer).getNextStartedActivity();
    String parent = null;
    // The expected parent is the first name in activity_000_classes that is not this viewer.
    for (String name : app.getResources().getStringArray(R.array.activity_000_classes))
      if ((parent == null) && !name.equals(Gallery65022_Content.class.getName()))
        parent = name;
    assertEquals(parent, up.getComponent().getClassName());
    // CLEAR_TOP returns to the existing parent instead of stacking a new one.
    assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

    int[] overlay = { R.attr.windowActionBarOverlay };
    TypedArray pinned = viewer.obtainStyledAttributes(R.style.DetailOverrides_PinnedNoImage, overlay);
    TypedArray unpinned = viewer.obtainStyledAttributes(R.style.DetailOverrides_UnpinnedNoImage, overlay);
    TypedArray theme = viewer.obtainStyledAttributes(overlay);
    // The two styles must disagree on the action bar overlay. Otherwise the next check could not
    // tell which style the theme holds.
    assertNotEquals(pinned.getBoolean(0, false), unpinned.getBoolean(0, false));
    // The fallback is the opposite of the pinned value, so a theme without the attribute fails
    // instead of passing by default.
    assertEquals(pinned.getBoolean(0, false), theme.getBoolean(0, !pinned.getBoolean(0, false)));
  }

  @Test
  public void textureLimitsComeFromAHardwareCanvasAndBoundThePhotos() throws Exception
  {
    // Zeroed so that any non-zero value afterwards can only come from the draws below.
    TextureLimits.maxWidth = 0;
    TextureLimits.maxHeight = 0;
    View software = LayoutInflater.from(viewer).inflate(R.layout.photo_main, null);
    software.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
    // A software canvas leaves the limits untouched.
    assertEquals(0, TextureLimits.maxWidth);

    View hardware = LayoutInflater.from(viewer).inflate(R.layout.photo_main, null);
    RenderNode node = new RenderNode("test");
    node.setPosition(0, 0, 10, 10);
    RecordingCanvas canvas = node.beginRecording();
    hardware.draw(canvas);
    node.endRecording();
    assertTrue(canvas.getMaximumBitmapWidth() > 0);
    // Drawing into the hardware RenderNode canvas copies that canvas's maximum bitmap size into
    // TextureLimits.
    assertEquals(canvas.getMaximumBitmapWidth(), TextureLimits.maxWidth);
    assertEquals(canvas.getMaximumBitmapHeight(), TextureLimits.maxHeight);

    Bitmap photo = BitmapFactory.decodeStream(app.getAssets().open(ASSETS + files[files.length - 1]));
    // A quarter of the asset's size in each direction, e.g. a 4000 by 3000 photo would give limits
    // of 1000 by 750.
    TextureLimits.maxWidth = photo.getWidth() / 4;
    TextureLimits.maxHeight = photo.getHeight() / 4;
    // The limits are set before the page is shown, so its photo loads under them and the shown
    // bitmap must fit inside them.
    viewer.viewPager.setCurrentItem(files.length - 1, false);
    Bitmap shown = Screens.waitForBitmap((ImageView) page(files.length - 1).findViewById(R.id.photo));
    assertTrue(shown.getWidth() <= TextureLimits.maxWidth && shown.getHeight() <= TextureLimits.maxHeight);
  }
}
