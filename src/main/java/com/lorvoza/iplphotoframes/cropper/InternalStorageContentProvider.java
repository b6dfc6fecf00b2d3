/*
 * Only openFile does any work. Whatever the uri and requested mode, it opens the one file for
 * reading and writing, creating it if absent, so the camera's write and the crop's later read meet
 * at the same path. The other operations store nothing and return null or 0.
 */
package com.lorvoza.iplphotoframes.cropper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the camera write its photo into the app's own files folder when external storage is not
 * mounted: every uri opens "temp_photo.jpg" there, the temp file the crop then reads.
 */
public class InternalStorageContentProvider extends ContentProvider {
    /**
     * The uri the camera is handed as its output, as CropTest checks.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.lorvoza.iplphotoframes.cropper/");
    private static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getFilesDir(), TEMP_PHOTO_FILE_NAME);
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
