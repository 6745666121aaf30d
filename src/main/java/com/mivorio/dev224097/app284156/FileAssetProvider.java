/*
 * Serves files bundled in the app's assets through content URIs, taking the asset name from the
 * URI path without its leading slash. Both asset-open methods return a descriptor from
 * AssetManager.openFd and turn any IOException into a FileNotFoundException carrying a localized
 * message built from the URI. query opens the same asset only to read its length, then returns a
 * single-row cursor with the display name, an optional size, a fixed JPEG MIME type and the last
 * path segment as data. The write methods change nothing and report zero rows or no URI.
 */
package com.mivorio.dev224097.app284156;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate from the provider's context; every open and query goes through it.
     */
    private AssetManager assetManager;

    private static String buildErrorMessage(final Uri uri) {
        // The message comes from a string resource on the app-wide instance, with the URI as its
        // format argument, so MivorioApplication must already exist.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(final Uri uri, final String mode) throws FileNotFoundException {
        // A URI path of "/images/a.jpg" gives the asset name "images/a.jpg"; nested folders are
        // kept whole.
        final String file = uri.getPath().substring(1);
        if (file == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));

        } else {
            try {
                return assetManager.openFd(file);

            } catch (IOException e) {
                throw new FileNotFoundException(buildErrorMessage(uri));
            }
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(final Uri uri, final String mimeTypeFilter, final Bundle opts)
            throws FileNotFoundException {
        final String file = uri.getPath().substring(1);
        if (file == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        } else {
            try {
                return assetManager.openFd(file);
            } catch (IOException e) {
                throw new FileNotFoundException(buildErrorMessage(uri));
            }
        }
    }

    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) {
        return null;
    }

    @Override
    public String getType(final Uri uri) {
        // Every URI is reported as JPEG whatever the asset holds, and query uses the same type.
        return "image/jpeg";
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
            final String sortOrder) {
        final String file = uri.getPath().substring(1);
        long size = 0;
        if (file != null) {
            try {
                // openFd works only on assets stored uncompressed in the package; for compressed
                // ones it throws, and size stays zero.
                final AssetFileDescriptor fd = assetManager.openFd(file);
                if (fd != null) {
                    size = fd.getLength();
                    try {
                        fd.close();
                    } catch (IOException ex) {
                        // size is already known; ignore close failure
                    }
                }
            } catch (IOException e) {
                // unknown size; the size column is left out
            }
        }

        // A zero size, whether from a failed open or an empty asset, drops the SIZE column so
        // readers see no size rather than 0; the row added below must match whichever column list
        // is chosen here.
        final String[] columns = (size == 0) ? new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA } : new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };

        final MatrixCursor cursor = new MatrixCursor(columns);
        // Display name and data both come from the last path segment, so "/images/a.jpg" yields
        // "a.jpg" for each.
        cursor.addRow((size == 0) ? new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() }
                : new Object[] { uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment() });
        return cursor;
    }
}
