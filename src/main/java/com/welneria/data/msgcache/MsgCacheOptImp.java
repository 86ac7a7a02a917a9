/*
 * Keeps Msg objects in the msgList table of the shared database, one row per user and post ID.
 * Each row holds the serialized Msg as a BLOB and a date derived by DateUtil. add skips a post
 * already stored for that user, and delete removes the matching row. find returns all of a user's
 * messages by descending post ID, and findBeyound returns one page ordered by the date column.
 */
package com.welneria.data.msgcache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welneria.bean.Msg;
import com.welneria.data.DBOpenHelper;
import com.welneria.data.SerializableUtil;
import com.welneria.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class MsgCacheOptImp implements IMsgCacheOpt {

	private DBOpenHelper dbOpenHelper;
	
	public MsgCacheOptImp(Context context) {
		dbOpenHelper = DBOpenHelper.getInstance(context);
	}
	
	@Override
	public void add(int uo_userId, Msg msg) {
		// The existence check runs before the insert, so repeated add calls for the same user and
		// post leave a single row.
		SQLiteDatabase sqLiteDatabase = dbOpenHelper.getWritableDatabase();
		int postId = msg.getPostID();
		String sql_search = "SELECT * FROM "+DBOpenHelper.MSG_TABLE+" WHERE "+DBOpenHelper.UO_UserID+"="+String.valueOf(uo_userId)+" AND "+DBOpenHelper.PostID+"="+String.valueOf(postId);
		Cursor cursor = sqLiteDatabase.rawQuery(sql_search, null);
		int resultCount = cursor.getCount();
		cursor.close();
		if(resultCount <= 0) {
			ContentValues contentValues = new ContentValues();
			// The user ID goes in as text, but the INTEGER column's affinity in SQLite stores
			// numeric text as an integer, so the numeric WHERE clauses still match.
			contentValues.put(DBOpenHelper.UO_UserID, String.valueOf(uo_userId));
			contentValues.put(DBOpenHelper.PostID, msg.getPostID());
			contentValues.put(DBOpenHelper.MSG, SerializableUtil.serialize(msg));
			// findBeyound sorts on this column, so its value, produced by DateUtil from the
			// message's date string, sets the page order.
			contentValues.put(DBOpenHelper.DateModified, DateUtil.formatStrDateToLong2(msg.getDateModified()));
			
			sqLiteDatabase.insert(DBOpenHelper.MSG_TABLE, null, contentValues);
		}
		
	}

	@Override
	public void delete(int uo_userId, int postID) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String sql = "DELETE FROM "+DBOpenHelper.MSG_TABLE+" WHERE "+DBOpenHelper.UO_UserID+"="+uo_userId+" AND "+DBOpenHelper.PostID+"="+postID;
		db.execSQL(sql);
	}

	@Override
	public List<Msg> find(String uo_userId) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		List<Msg> msgList = null;
		Cursor cursor = null;
		try {
			// The user ID is bound as a parameter, and DISTINCT drops only rows identical in every
			// column.
			cursor = db.rawQuery(
					"SELECT distinct  * FROM " + DBOpenHelper.MSG_TABLE
							+ " WHERE " + DBOpenHelper.UO_UserID + "= ?  order by "+DBOpenHelper.PostID+" desc",
					new String[] {uo_userId});
		

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(cursor != null) {
			msgList = new ArrayList<Msg>();
			while(cursor.moveToNext()) {
				// Any row whose bytes fail to deserialize adds null to the list.
				Msg msg = SerializableUtil.deserialize(cursor.getBlob(cursor.getColumnIndex(DBOpenHelper.MSG)));
				msgList.add(msg);
			}
		}
		cursor.close();
		return msgList;
	}


	@Override
	public List<Msg> findBeyound(int uo_userId, int offset, int max) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		List<Msg> msgList = null;
		// SQLite reads the limit "offset,max" as skip then take. Example: offset 20 and max 10
		// give "20,10", which returns the 21st to 30th rows by date descending.
		Cursor cursor = db.query(DBOpenHelper.MSG_TABLE, null, DBOpenHelper.UO_UserID + "=?",
				new String[]{String.valueOf(uo_userId)}, null, null, DBOpenHelper.DateModified+" DESC", offset + "," + max);
		if(cursor != null) {
			msgList = new ArrayList<Msg>();
			while(cursor.moveToNext()) {
				Msg msg = SerializableUtil.deserialize(cursor.getBlob(cursor.getColumnIndex(DBOpenHelper.MSG)));
				msgList.add(msg);
			}
		}
		cursor.close();
		return msgList;
	}

}
