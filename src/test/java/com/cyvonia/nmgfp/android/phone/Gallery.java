/*
 * Test ContentProvider acting as the phone's media store. picture copies a file from
 * stubs/server/files onto external storage and records a row. query returns every recorded row,
 * whatever uri, projection, selection or order it is given. rows is static, so all instances share
 * it and it persists across tests in one class loader unless a test clears it.
 */
package com.cyvonia.nmgfp.android.phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The phone's media store for the tests: the pictures a test puts on the storage (Robolectric.setupContentProvider(Gallery.class, "media")). */
public class Gallery extends ContentProvider {
    public static final ArrayList<Object[]> rows = new ArrayList<Object[]>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Columns follow the order in which picture builds its rows: path, bucket id, bucket name,
        // modified time.
        MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_MODIFIED});
        for (Object[] r : rows) {
            c.addRow(r);
        }
        return c;
    }

    /** The media scan a file:// camera output goes through before the camera app gets it. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + rows.size()));
        return out;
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
    public int delete(Uri uri, String s, String[] a) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues v, String s, String[] a) {
        return 0;
    }

    /** Puts a picture of the stand-in's files on the phone and into its media store. */
    public static String picture(String folder, String name, String from, long modified) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        f.getParentFile().mkdirs();
        // Files.copy without a replace option fails when the target exists, so the same folder and
        // name cannot be placed twice on one storage.
        Files.copy(new File("stubs/server/files/" + from).toPath(), f.toPath());
        // The bucket id is the hash of the whole folder string, while the bucket name is only its
        // last part, e.g. "DCIM/Camera" is named "Camera".
        rows.add(new Object[] {f.getPath(), folder.hashCode(), new File(folder).getName(), modified});
        return f.getPath();
    }
}
