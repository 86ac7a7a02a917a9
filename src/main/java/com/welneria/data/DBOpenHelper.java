/*
 * Opens the shared SQLite file that holds two tables of serialized messages: msgList, keyed by
 * user and post ID, and the push table, keyed by user and push message ID. Both tables have a text
 * date column and a BLOB holding the object bytes. getInstance hands out one shared helper, so
 * MsgCacheOptImp and PushOptImp use the same database.
 */
package com.welneria.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	public static final String TAG = "tag";
	
	private static final String DB_NAME = "msglist.db";
	private static DBOpenHelper helper = null;
	/**
	 * Schema version given to SQLiteOpenHelper; raising it makes the helper call onUpgrade on
	 * existing databases.
	 */
	private static final int VERSION = 1;	
	
	public static final String MSG_TABLE = "msgList";
	public static final String UO_UserID = "UO_UserID";
	public static final String PostID = "PostID";
	public static final String PushMessageId = "PushMessageId";
	public static final String DateModified = "DateModified";
	public static final String MSG = "Msg";
	
	public static final String BAIDU_PUSH_TABLE="bd_push";
	
	private static final String CREATE_MSG_LIST_CACHE_TABLE_SQL = "CREATE TABLE "
			+ MSG_TABLE
			+ " ( "
			+ UO_UserID
			+ " INTEGER "
			+ "," 
			+ PostID
			+ " INTEGER " + "," + DateModified + " TEXT " + "," + MSG + " BLOB)";
	
	private static final String BAIDU_PUSH_TABLE_SQL="CREATE TABLE "+BAIDU_PUSH_TABLE+" ("+UO_UserID+" INTEGER, "+PushMessageId+" INTEGER ,"+DateModified+" TEXT"+", "+MSG+" BLOB)";
	 
	private DBOpenHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}
	
	/**
	 * The instance is created on the first call, and later calls return that object without using
	 * their context argument.
	 */
	public static DBOpenHelper getInstance(Context context) {
		if(helper == null) {
			helper = new DBOpenHelper(context);
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file is first created, so both tables are built
		// together at that point.
		db.execSQL(CREATE_MSG_LIST_CACHE_TABLE_SQL);
		db.execSQL(BAIDU_PUSH_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
