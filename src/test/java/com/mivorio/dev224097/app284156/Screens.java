/*
 * Test helpers that stand in for a user: picking a context menu item by its title, pressing a
 * dialog button, and polling an ImageView until its photo's bitmap arrives. Each action idles the
 * main looper afterwards, so its callbacks have run before the caller asserts.
 */
package com.mivorio.dev224097.app284156;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.robolectric.shadows.ShadowDialog;

/**
 * What a user's hand and eye do in the tests: long-press for a context menu and pick an item, and
 * wait for a photo that loads off the main thread.
 */
final class Screens
{
  static void chooseFromContextMenu(View target, CharSequence title)
  {
    // The long-click must be handled, and idling then lets the context menu dialog appear.
    assertTrue(target.performLongClick());
    shadowOf(Looper.getMainLooper()).idle();
    // The context menu is read as the latest AlertDialog, whose list adapter holds MenuItems. The
    // test fails if no title matches.
    ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    for (int i = 0; i < items.getAdapter().getCount(); i++)
      if (title.equals(((MenuItem) items.getAdapter().getItem(i)).getTitle()))
      {
        shadowOf(items).performItemClick(i);
        shadowOf(Looper.getMainLooper()).idle();
        return;
      }
    fail("no context menu item " + title);
  }

  static void pressDialogButton(int which)
  {
    ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    // Idling runs the button's click handling before the caller checks its effects.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The shown bitmap has the photo's colour at its centre, whatever its scale. */
  static void assertShowsPhoto(Bitmap shown, Bitmap photo)
  {
    int expected = photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
    int actual = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    // Compares the blue, green and red bytes within 24 each and ignores alpha. For example,
    // 0xFF3366CC against 0xFF3A60D0 differs by 4, 6 and 7, so it passes.
    for (int shift = 0; shift < 24; shift += 8)
      assertEquals((expected >> shift) & 0xff, (actual >> shift) & 0xff, 24);
  }

  static Bitmap waitForBitmap(ImageView view) throws InterruptedException
  {
    // Up to 500 rounds with a 10 ms sleep each, so the wait lasts at least about 5 seconds before
    // it fails.
    for (int i = 0; i < 500; i++)
    {
      shadowOf(Looper.getMainLooper()).idle();
      if (view.getDrawable() instanceof BitmapDrawable)
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
      Thread.sleep(10);
    }
    throw new AssertionError("no bitmap shown");
  }
}
