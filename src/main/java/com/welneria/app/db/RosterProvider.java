/*
 * Stores the roster, one row per bare jid with a presence mode and status text, behind a content
 * provider that takes only the collection URI. Inserting a jid already present replaces its row,
 * so insert does the work of update, which is refused. Inserts, and deletes that remove rows,
 * notify the collection URI so query cursors refresh.
 */
package com.welneria.app.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The XMPP roster with each contact's presence, in table "roster" of database "roster.db".
 * <p>
 * Columns: _id, jid (bare), status_mode (0 offline, 1 available, 2 chat, 3 away, 4 xa, 5 dnd),
 * status_message.
 */
public class RosterProvider extends ContentProvider {
	public static final String AUTHORITY = "com.welneria.provider.Roster";
	private static final String TABLE_NAME = "roster";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/" + TABLE_NAME);

	private static final int CONTACTS = 1;
	private static final UriMatcher URI_MATCHER = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		URI_MATCHER.addURI(AUTHORITY, TABLE_NAME, CONTACTS);
	}

	private SQLiteOpenHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		// The database is not opened here; the helper creates it on the first read or write.
		mOpenHelper = new RosterDatabaseHelper(getContext());
		return true;
	}

	/**
	 * Only the exact collection URI passes; anything else throws IllegalArgumentException.
	 */
	private void checkUri(Uri uri) {
		if (URI_MATCHER.match(uri) != CONTACTS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		checkUri(uri);
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, projection, selection,
				selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		checkUri(uri);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		long rowId = db.insert(TABLE_NAME, null, values);
		// SQLiteDatabase.insert returns -1 on failure; null is returned and nothing is notified.
		if (rowId < 0) {
			return null;
		}
		// The collection URI is notified, not the row's, which reaches every cursor from query.
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(CONTENT_URI, rowId);
	}

	/** Rows are replaced by insert (jid is unique). */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		checkUri(uri);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// A null selection deletes every row; SmackImpl does this before it attaches its roster
		// listener.
		int count = db.delete(TABLE_NAME, selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	private static class RosterDatabaseHelper extends SQLiteOpenHelper {
		private static final String DATABASE_NAME = "roster.db";
		private static final int DATABASE_VERSION = 1;

		RosterDatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// ON CONFLICT REPLACE deletes the old row for the same jid and inserts a new one, so a
			// contact's _id changes each time it is stored.
			db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "jid TEXT UNIQUE ON CONFLICT REPLACE, "
					+ "status_mode INTEGER, "
					+ "status_message TEXT);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
