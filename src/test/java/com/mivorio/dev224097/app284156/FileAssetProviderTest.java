/*
 * Reads a shipped photo through FileAssetProvider with a ContentResolver and compares the bytes,
 * MIME type and query row with the raw asset. It also checks that an unknown path fails, and that
 * insert, update and delete leave everything as it was.
 */
package com.mivorio.dev224097.app284156;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest
{
  private final Application app = RuntimeEnvironment.getApplication();
  private final ContentResolver resolver = app.getContentResolver();
  private final String name = app.getResources().getStringArray(R.array.Gallery65022_photo_files)[0];
  private final String path = GalleryIndexTest.ASSETS + name;

  private Uri uriOf(String assetPath) throws Exception
  {
    // The authority is read from the manifest entry for FileAssetProvider, so the URIs follow
    // whatever the manifest declares.
    String authority = app.getPackageManager().getProviderInfo(new ComponentName(app, FileAssetProvider.class), 0).authority;
    return Uri.parse("content://" + authority + "/" + assetPath);
  }

  private static byte[] read(AssetFileDescriptor descriptor) throws Exception
  {
    // Sizes the buffer by the descriptor's length and requires one read to fill it.
    byte[] bytes = new byte[(int) descriptor.getLength()];
    InputStream in = descriptor.createInputStream();
    assertEquals(bytes.length, in.read(bytes));
    in.close();
    return bytes;
  }

  @Test
  public void sharedPhotoIsServedWithItsBytesTypeAndRow() throws Exception
  {
    byte[] photo = GalleryIndexTest.assetBytes(path);
    Uri uri = uriOf(path);
    assertArrayEquals(photo, read(resolver.openAssetFileDescriptor(uri, "r")));
    assertArrayEquals(photo, read(resolver.openTypedAssetFileDescriptor(uri, "image/*", null)));
    assertEquals("image/jpeg", resolver.getType(uri));
    // A null projection must still yield display name, size, MIME type and data columns; the data
    // column holds the bare file name, not the asset path.
    Cursor row = resolver.query(uri, null, null, null, null);
    assertTrue(row.moveToFirst());
    assertEquals(name, row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
    assertEquals(photo.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
    assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
    assertEquals(name, row.getString(row.getColumnIndex(MediaStore.MediaColumns.DATA)));
  }

  @Test
  public void unknownPathIsNotFoundAndWritesChangeNothing() throws Exception
  {
    Uri missing = uriOf(GalleryIndexTest.ASSETS + "missing-" + name);
    try
    {
      resolver.openAssetFileDescriptor(missing, "r");
      fail();
    }
    catch (FileNotFoundException e)
    {
      // The error message is the app's unable_to_open_file string formatted with the URI.
      assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
    }
    Cursor row = resolver.query(missing, null, null, null, null);
    // The query for a missing file still returns a cursor, but one without a size column.
    assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));

    Uri uri = uriOf(path);
    ContentValues values = new ContentValues();
    values.put(OpenableColumns.DISPLAY_NAME, "other");
    // Writes are refused: insert gives null, update and delete touch no rows, and the bytes read
    // afterwards still equal the asset.
    assertNull(resolver.insert(uri, values));
    assertEquals(0, resolver.update(uri, values, null, null));
    assertEquals(0, resolver.delete(uri, null, null));
    assertArrayEquals(GalleryIndexTest.assetBytes(path), read(resolver.openAssetFileDescriptor(uri, "r")));
  }
}
