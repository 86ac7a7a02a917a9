/*
 * Stores chat messages in a SQLite table behind a content provider. Reads and inserts use the
 * collection URI only; updates also take a single-row URI whose last segment is the _id. Deletes
 * are refused. Each insert, and each update that changes rows, notifies observers so that cursors
 * returned by query refresh. The helper creates the table on first open and has only version 1.
 */
package com.welneria.app.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Chat messages, one row per message, in table "chats" of database "chat.db". The chat screen
 * also reads that file directly, so the table is created when the provider starts.
 * <p>
 * Columns: _id, date (ms), from_me (1 = sent), friend_jid, login_jid, message, read (0 unread or
 * unsent, 1 read or sent, 2 receipt), subject ("text", "voice", "image"), property, cname,
 * file_send_dir, friend_avatar_url, pid (packet id).
 */
public class ChatProvider extends ContentProvider {
	public static final String AUTHORITY = "com.welneria.provider.Chats";
	private static final String TABLE_NAME = "chats";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/" + TABLE_NAME);

	private static final int MESSAGES = 1;
	private static final int MESSAGE_ID = 2;
	/**
	 * The collection path matches MESSAGES; "/#" matches MESSAGE_ID for a numeric last segment
	 * only. Any other URI gets NO_MATCH, which each method rejects.
	 */
	private static final UriMatcher URI_MATCHER = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		URI_MATCHER.addURI(AUTHORITY, TABLE_NAME, MESSAGES);
		URI_MATCHER.addURI(AUTHORITY, TABLE_NAME + "/#", MESSAGE_ID);
	}

	private SQLiteOpenHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new ChatDatabaseHelper(getContext());
		// Opening the database here runs the helper's onCreate, so the table exists before
		// anything reads the file directly.
		mOpenHelper.getWritableDatabase();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// A single-row URI is rejected here; callers select by _id through the selection arguments
		// instead.
		if (URI_MATCHER.match(uri) != MESSAGES) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, projection, selection,
				selectionArgs, null, null, sortOrder);
		// Cursors watch with descendants included, so this cursor is also told of changes to row
		// URIs under it.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is declared for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (URI_MATCHER.match(uri) != MESSAGES) {
			throw new IllegalArgumentException("Cannot insert into URI " + uri);
		}
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		long rowId = db.insert(TABLE_NAME, null, values);
		// SQLiteDatabase.insert returns -1 on failure; the caller then gets null and no
		// notification is sent.
		if (rowId < 0) {
			return null;
		}
		Uri rowUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
		// The row URI lies under CONTENT_URI, so cursors opened on the collection are notified as
		// well.
		getContext().getContentResolver().notifyChange(rowUri, null);
		return rowUri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		switch (URI_MATCHER.match(uri)) {
		case MESSAGES:
			break;
		case MESSAGE_ID:
			// The caller's selection and the id are ANDed. Example: "read = 0" on .../chats/42
			// becomes "(read = 0) AND (_id = ?)" with "42" appended to the arguments. With a null
			// selection only the id clause remains.
			selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
					new String[] { uri.getLastPathSegment() });
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = db.update(TABLE_NAME, values, selection, selectionArgs);
		// An update that changes no rows sends no notification.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	/** Nothing deletes messages. */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	private static class ChatDatabaseHelper extends SQLiteOpenHelper {
		private static final String DATABASE_NAME = "chat.db";
		private static final int DATABASE_VERSION = 1;

		ChatDatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// AUTOINCREMENT makes each new _id higher than any used before, so ids are not reused.
			db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "date INTEGER, "
					+ "from_me INTEGER, "
					+ "friend_jid TEXT, "
					+ "login_jid TEXT, "
					+ "message TEXT, "
					+ "read INTEGER, "
					+ "subject TEXT, "
					+ "property TEXT, "
					+ "cname TEXT, "
					+ "file_send_dir TEXT, "
					+ "friend_avatar_url TEXT, "
					+ "pid TEXT);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
