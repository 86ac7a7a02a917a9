/*
 * Part of the Android host stand-in (Robolectric runs the app here): the device's media store
 * (authority "media"), which Robolectric leaves out. It knows the pictures put on the device and
 * those the camera is asked to write, by path.
 */
package stubs.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
	private final List<String> paths = new ArrayList<String>();

	/** Installs the media store on the device of this test. */
	public static MediaStoreProvider install() {
		return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	/** A picture on the device: its content URI, as the gallery returns it. */
	public synchronized Uri add(String path) {
		paths.add(path);
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size());
	}

	/** The file behind a content URI of this store. */
	public synchronized String path(Uri uri) {
		return paths.get((int) ContentUris.parseId(uri) - 1);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/** Android hands a file URI given to the camera to the media store, which answers with its content URI. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, add(arg));
		return out;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
		cursor.addRow(new Object[] { ContentUris.parseId(uri), path(uri) });
		return cursor;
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
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
