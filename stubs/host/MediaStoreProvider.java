/*
 * Part of the Android host stand-in (Robolectric runs the app here): the device's media store
 * (authority "media"), which Robolectric leaves out. It knows the pictures put on the device and
 * those the camera is asked to write, by path, and lists them in their albums (the folders that
 * hold them), as the gallery reads them.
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
	private static final String[] COLUMNS = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };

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

	/**
	 * One picture by its content URI, or all of them on the store's own URI, newest first when the
	 * order asks for it; each in the album (bucket) of its folder.
	 */
	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection == null ? COLUMNS : projection);
		List<Integer> ids = new ArrayList<Integer>();
		if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
			for (int id = 1; id <= paths.size(); id++) {
				ids.add(sortOrder != null && sortOrder.endsWith(" DESC") ? 0 : ids.size(), id);
			}
		} else {
			ids.add((int) ContentUris.parseId(uri));
		}
		for (int id : ids) {
			File file = new File(paths.get(id - 1));
			MatrixCursor.RowBuilder row = cursor.newRow();
			row.add(MediaStore.Images.Media._ID, id);
			row.add(MediaStore.Images.Media.DATA, file.getPath());
			row.add(MediaStore.Images.Media.BUCKET_ID, file.getParent().toLowerCase().hashCode());
			row.add(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
		}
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
