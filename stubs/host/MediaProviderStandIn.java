/*
 * Part of the Android host stand-in (Robolectric runs the app here): the system's media provider
 * (authority "media"), which Robolectric leaves out. Android asks it to scan the file that a camera
 * intent of an app targeting an old SDK writes to (Intent.maybeConvertFileToContentUri); this one
 * scans nothing and answers with the file's own URI, so the intent keeps it.
 */
package stubs.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.Robolectric;

import java.io.File;

public class MediaProviderStandIn extends ContentProvider {

	/** Registers the stand-in in the running app. */
	public static void install() {
		Robolectric.setupContentProvider(MediaProviderStandIn.class, "media");
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return out;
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
