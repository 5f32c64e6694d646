package com.mivorio.dev43414.app212240;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * FileAssetProvider provides access to asset files through a content URI. Files in the .apk are
 * packed within it and have no separate files on the filesystem, so they cannot be opened with a
 * filesystem API (eg, java.io.FileInputStream).
 *
 * Every file is reported as image/jpeg. Queries return a Cursor with a single row.
 *
 * FileAssetProvider does not implement update, insert or delete.
 */
public class FileAssetProvider extends ContentProvider {

  /**
   * Set once in onCreate; every query and open call reads assets through it.
   */
  private AssetManager assets;


  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public String getType(Uri uri) {
    return "image/jpeg";
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public boolean onCreate() {
    assets = getContext().getAssets();
    return true;
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    return null;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    // Drops the leading slash so the path is relative to the assets root, e.g.
    // "/Gallery12275/a.jpg" becomes "Gallery12275/a.jpg".
    String fileName = uri.getPath().substring(1);
    long length = 0;
    if (fileName != null) {
      try {
        // If openFd fails, the IOException is swallowed and length stays 0, so the row is still
        // returned, only without a size.
        AssetFileDescriptor afd = assets.openFd(fileName);
        if (afd != null) {
          length = afd.getLength();
          afd.close();
        }
      } catch (IOException e) {
      }
    }

    // The size column is only reported when the length is known
    String[] cols;
    // Zero stands for unknown, so a genuinely empty asset is also reported without SIZE.
    if (length == 0) {
      cols = new String[]{OpenableColumns.DISPLAY_NAME, "mime_type", "_data"};
    } else {
      cols = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, "mime_type", "_data"};
    }

    MatrixCursor cursor = new MatrixCursor(cols);
    if (length == 0) {
      // Values must follow the column order chosen above; the last path segment serves as both
      // display name and _data.
      cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
    } else {
      cursor.addRow(new Object[]{uri.getLastPathSegment(), Long.valueOf(length), "image/jpeg", uri.getLastPathSegment()});
    }
    return cursor;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
    // The caller receives the open descriptor and is responsible for closing it.
    String fileName = uri.getPath().substring(1);
    if (fileName == null) {
      throw new FileNotFoundException("Unable to open file: " + uri);
    }

    AssetFileDescriptor afd = null;
    try {
      afd = assets.openFd(fileName);
    } catch (IOException e) {
      throw new FileNotFoundException("Unable to open file: " + uri);
    }
    return afd;
  }

  /**
   * The MIME filter and options are ignored; this opens the same asset as openAssetFile.
   */
  @Override
  public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter,
      Bundle opts) throws FileNotFoundException {
    String fileName = uri.getPath().substring(1);
    if (fileName == null) {
      throw new FileNotFoundException("Unable to open file: " + uri);
    }

    AssetFileDescriptor afd = null;
    try {
      afd = assets.openFd(fileName);
    } catch (IOException e) {
      throw new FileNotFoundException("Unable to open file: " + uri);
    }
    return afd;
  }
}
