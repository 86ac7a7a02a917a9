/*
 * Keeps PushMsg objects in the push table of the shared database, keyed by user ID and the
 * message's own ID. Each row uses PushMsg.getTime as its date value and holds the serialized
 * object in a BLOB. add skips duplicates, delete and deleteAll return the number of rows removed,
 * and reads return messages by descending date text. queryPage also sets the static
 * AttendActivity.isMoreData flag from how many rows the page returned.
 */
package com.welneria.data.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welneria.activities.msg.attend.AttendActivity;
import com.welneria.data.DBOpenHelper;
import com.welneria.data.SerializableUtil;

import java.util.ArrayList;
import java.util.List;

public class PushOptImp implements IPushOpt {
	
	private DBOpenHelper dbOpenHelper;
	
	public PushOptImp(Context context) {
		dbOpenHelper = DBOpenHelper.getInstance(context);
	}

	@Override
	public void add(int uo_userId, String longTime, PushMsg pushMsg) {
		SQLiteDatabase sqLiteDatabase = dbOpenHelper.getWritableDatabase();
		int postId = pushMsg.getId();
		// The existence check on user and message ID runs before the insert, so the same push
		// message is stored at most once per user.
		String sql_search = "SELECT * FROM "+DBOpenHelper.BAIDU_PUSH_TABLE+" WHERE "+DBOpenHelper.UO_UserID+"="+String.valueOf(uo_userId)+" AND "+DBOpenHelper.PushMessageId+"="+String.valueOf(postId);
		Cursor cursor = sqLiteDatabase.rawQuery(sql_search, null);
		int resultCount = cursor.getCount();
		cursor.close();
		if(resultCount<=0){
			ContentValues contentValues = new ContentValues();
			contentValues.put(DBOpenHelper.UO_UserID, uo_userId);
			// The column is TEXT, so DESC ordering compares strings, and rows appear in time order
			// only when getTime values sort lexically.
			contentValues.put(DBOpenHelper.DateModified, pushMsg.getTime());
			contentValues.put(DBOpenHelper.PushMessageId, String.valueOf(postId));
			contentValues.put(DBOpenHelper.MSG, SerializableUtil.serialize(pushMsg));
			sqLiteDatabase.insert(DBOpenHelper.BAIDU_PUSH_TABLE, null, contentValues);
		}
	}

	@Override
	public int delete(int uo_userId, PushMsg pushMsg) {
		int postId = pushMsg.getId();
		SQLiteDatabase sqLiteDatabase = dbOpenHelper.getWritableDatabase();
		// Returns the number of rows removed, which is 0 when no row matches the user and message
		// ID.
		return sqLiteDatabase.delete(DBOpenHelper.BAIDU_PUSH_TABLE, DBOpenHelper.UO_UserID+"=?"+" AND "+DBOpenHelper.PushMessageId+"=?", new String[]{String.valueOf(uo_userId),String.valueOf(postId)});
	}
	
	@Override
	public int deleteAll(int uo_userId) {
		SQLiteDatabase sqLiteDatabase = dbOpenHelper.getWritableDatabase();
		// Removes every push row for the user and returns how many there were.
		return sqLiteDatabase.delete(DBOpenHelper.BAIDU_PUSH_TABLE, DBOpenHelper.UO_UserID+"=?", new String[]{String.valueOf(uo_userId)});
	}

	@Override
	public List<PushMsg> query(int uo_userId) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		List<PushMsg> msgList = null;
		Cursor cursor = db.query(DBOpenHelper.BAIDU_PUSH_TABLE, null, DBOpenHelper.UO_UserID+"=?"
				, new String[]{String.valueOf(uo_userId)}, null, null, DBOpenHelper.DateModified+" DESC");
		if(cursor != null) {
			msgList = new ArrayList<PushMsg>();
			while(cursor.moveToNext()) {
				// Any row whose bytes fail to deserialize adds null to the list.
				PushMsg msg = SerializableUtil.deserializePushMsg(cursor.getBlob(cursor.getColumnIndex(DBOpenHelper.MSG)));
				msgList.add(msg);
			}
			cursor.close();
			return msgList;
		}
		return msgList;
	}

	@Override
	public List<PushMsg> queryPage(int UserId, int pageNum, int pageSize) {
		// Pages start at 0. Example: pageNum 2 and pageSize 10 give offset 20 and limit "20,10",
		// which returns the 21st to 30th rows.
		String offset = String.valueOf(pageNum*pageSize);
		String max = String.valueOf(pageSize);
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		List<PushMsg> msgList = null;
		Cursor cursor = db.query(DBOpenHelper.BAIDU_PUSH_TABLE, null, DBOpenHelper.UO_UserID+"=?"
				, new String[]{String.valueOf(UserId)}, null, null, DBOpenHelper.DateModified+" DESC"
				, new StringBuilder(String.valueOf(offset)).append(",").append(max).toString());
		if(cursor != null) {
			msgList = new ArrayList<PushMsg>();
			while(cursor.moveToNext()) {
				PushMsg msg = SerializableUtil.deserializePushMsg(cursor.getBlob(cursor.getColumnIndex(DBOpenHelper.MSG)));
				msgList.add(msg);
			}
			cursor.close();
		}
		// Compares the row count with a fixed 10, not with pageSize: for example 7 rows set the
		// flag false, while 10 rows set it true.
		if (msgList.size()<10) {
			AttendActivity.isMoreData=false;
		} else {
			AttendActivity.isMoreData=true;
		}
		return msgList;
	}
}
