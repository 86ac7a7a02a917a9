/*
 * Reads and writes rows of the SQLite User table, copying each row to and from a User object one
 * column at a time. Every method gets a database handle through BaseDAO's getDB(), does one
 * operation, and closes that handle before it returns. The three query methods copy the same
 * columns in the same order, and they read the flag columns as integers where nonzero means true.
 * insertUser writes the same columns the other way inside a transaction, and insertUserList calls
 * it once for each user. The delete methods and the list insert return true no matter how many
 * rows changed.
 */
package com.welneria.activities.contact;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class UserDAO extends BaseDAO {
	private String TAG = UserDAO.class.getSimpleName();
	/**
	 * 必須要有建構子
	 */
	public UserDAO(Context context) {
		// Passes the context to BaseDAO, which supplies the getDB() handle that every method here
		// starts from.
		super(context);
	}


	/**
	 * delete user
	 */
	public boolean deleteUser(User user) {
        // The row is matched by the passed User's ID only; no other field of the object is used.
        SQLiteDatabase db = getDB();
        //刪除使用者
        db.delete("User", "UserID = ?", new String[]{String.valueOf(user.getUserID())});
		db.close();
        // The row count from db.delete is discarded, so true comes back even when no row had that
        // ID. For example, deleting ID 99 from a table that holds IDs 1 to 3 still returns true.
        return true;
	}

	/**
	 * delete a user by user id
	 */
	public boolean deleteUserById(int userId) {
		// Same delete as deleteUser, but it takes the raw ID, so a caller that holds only a number
		// does not need to build a User.
		SQLiteDatabase db = getDB();
		// delete user
		db.delete("User", "UserID = ?", new String[]{String.valueOf(userId)});
		db.close();
		// As in deleteUser, true does not mean that a row existed.
		return true;
	}


	/**
	 * get all users
	 */
	public ArrayList<User> getAllUser() {
        // An empty table never enters the loop, so the caller gets an empty list rather than null.
        ArrayList<User> users = new ArrayList<User>();
		SQLiteDatabase db = getDB();
		// There is no ORDER BY, so rows come back in whatever order SQLite scans the table.
		Cursor cursor = db.rawQuery("select * from User", null);

		// The cursor starts before the first row, so the first moveToNext lands on row 0. The loop
		// ends when moveToNext returns false past the last row.
		while (cursor.moveToNext()) {
			//將欄位資料，設定到對應的物件屬性上
			User u = new User();
			//取得指定的欄位 => 利用該到一定屬性的getter，然後利用get取得對應的值
			int index = cursor.getColumnIndex("UserID");//回應用戶對應的的Index
			int userId = cursor.getInt(index);
			u.setUserID(userId);//設定對應的欄位資料

			String columnName = "U_Code";
			// Each column index is looked up by name rather than by position, so the mapping does
			// not depend on the order of columns in the table.
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_Code(cursor.getString(index));

			columnName = "U_EID";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_EID(cursor.getString(index));

			columnName = "U_LoginName";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_LoginName(cursor.getString(index));

			columnName = "U_Password";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_Password(cursor.getString(index));

			columnName = "U_CName";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_CName(cursor.getString(index));

			columnName = "U_EName";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_EName(cursor.getString(index));

			columnName = "U_Email";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_Email(cursor.getString(index));

			columnName = "U_Type";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			// U_Type, U_Status, U_IsDelete and U_IsActivated are read as integers; every other field
			// except UserID is read as text.
			u.setU_Type(cursor.getInt(index));

			columnName = "U_Status";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_Status(cursor.getInt(index));

			columnName = "U_IsDelete";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			// SQLite has no boolean type, so the flag is read as an integer: 0 becomes false and
			// any other value, such as 1, becomes true.
			u.setU_IsDelete(cursor.getInt(index) != 0);

			columnName = "U_MobileNo";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_MobileNo(cursor.getString(index));

			columnName = "U_Ramek";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_Ramek(cursor.getString(index));

			columnName = "U_LoginNum";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_LoginNum(cursor.getString(index));

			columnName = "U_LoginTime";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_LoginTime(cursor.getString(index));

			columnName = "U_LoginClientIp";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_LoginClientIp(cursor.getString(index));

			columnName = "CreateOn";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setCreateOn(cursor.getString(index));

			columnName = "DateModified";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setDateModified(cursor.getString(index));

			columnName = "U_Ext1";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_Ext1(cursor.getString(index));

			columnName = "U_Ext2";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_Ext2(cursor.getString(index));

			columnName = "U_Ext3";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_Ext3(cursor.getString(index));

			columnName = "U_Ext4";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_Ext4(cursor.getString(index));

			columnName = "U_Ext5";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_Ext5(cursor.getString(index));

			columnName = "U_IsActivated";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			// Uses the same nonzero-means-true conversion as U_IsDelete.
			u.setU_IsActivated(cursor.getInt(index) != 0);

			columnName = "U_AreaID";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_AreaID(cursor.getString(index));

			columnName = "U_Address";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_Address(cursor.getString(index));

			columnName = "U_PostCode";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_PostCode(cursor.getString(index));

			columnName = "U_Avatar";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_Avatar(cursor.getString(index));

			// The User is added only after all of its fields are set, so the list follows cursor
			// order.
			users.add(u);
		}
		// The cursor is closed before the database handle it reads from.
		cursor.close();
		db.close();
		return users;

	}


	/**
	 * get all matching users
	 */
	public ArrayList<User> getMatchingUser(String matchingPattern) {
		ArrayList<User> users = new ArrayList<User>();
    	SQLiteDatabase db = getDB();
    	
    	//執行查詢 by U_CName
    	String sql = "select * from User"
				+ " where U_CName like ?";
    	// The pattern is passed as a bound argument rather than pasted into the SQL. It is wrapped
    	// in % on both sides so it matches anywhere in U_CName: "Lin" becomes "%Lin%" and matches
    	// both "Lin Mei" and "Chen Lin". A null pattern becomes the text "%null%" through string
    	// concatenation, and any % or _ inside the pattern acts as a LIKE wildcard.
    	Cursor cursor = db.rawQuery(sql, new String[] { "%" + matchingPattern + "%" });
    	
    	// The copying below is the same as in getAllUser. A column added to the table has to be
    	// added in all three query methods and in insertUser.
    	while (cursor.moveToNext()) {
    		//將欄位資料，設定到對應的物件屬性上
			User u = new User();
            //取得指定的欄位 => 利用該到一定屬性的getter，然後利用get取得對應的值
            int index = cursor.getColumnIndex("UserID");//回應用戶對應的的Index
            int userId = cursor.getInt(index);
            u.setUserID(userId);//設定對應的欄位資料

			String columnName = "U_Code";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_Code(cursor.getString(index));

			columnName = "U_EID";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_EID(cursor.getString(index));

			columnName = "U_LoginName";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_LoginName(cursor.getString(index));

			columnName = "U_Password";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_Password(cursor.getString(index));

			columnName = "U_CName";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_CName(cursor.getString(index));

			columnName = "U_EName";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_EName(cursor.getString(index));

			columnName = "U_Email";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_Email(cursor.getString(index));

			columnName = "U_Type";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_Type(cursor.getInt(index));

			columnName = "U_Status";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_Status(cursor.getInt(index));

			columnName = "U_IsDelete";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_IsDelete(cursor.getInt(index) != 0);

			columnName = "U_MobileNo";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_MobileNo(cursor.getString(index));

			columnName = "U_Ramek";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_Ramek(cursor.getString(index));

			columnName = "U_LoginNum";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_LoginNum(cursor.getString(index));

			columnName = "U_LoginTime";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_LoginTime(cursor.getString(index));

			columnName = "U_LoginClientIp";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_LoginClientIp(cursor.getString(index));

			columnName = "CreateOn";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setCreateOn(cursor.getString(index));

			columnName = "DateModified";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setDateModified(cursor.getString(index));

			columnName = "U_Ext1";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_Ext1(cursor.getString(index));

			columnName = "U_Ext2";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_Ext2(cursor.getString(index));

			columnName = "U_Ext3";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_Ext3(cursor.getString(index));

			columnName = "U_Ext4";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_Ext4(cursor.getString(index));

			columnName = "U_Ext5";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_Ext5(cursor.getString(index));

			columnName = "U_IsActivated";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_IsActivated(cursor.getInt(index) != 0);

			columnName = "U_AreaID";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_AreaID(cursor.getString(index));

			columnName = "U_Address";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_Address(cursor.getString(index));

			columnName = "U_PostCode";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_PostCode(cursor.getString(index));

			columnName = "U_Avatar";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			u.setU_Avatar(cursor.getString(index));

  			users.add(u);
		}
    	cursor.close();
    	db.close();

    	// A search with no match returns an empty list.
    	return users;
	}
	

	/**
	 * get user by user id
	 */
	public User getUser(int userId) {
		// Stays null unless the query returns a row, so callers must check for null when the ID
		// may be unknown.
		User user = null;
		// execute query， find the User by user id
		SQLiteDatabase db = getDB();
		String sql = "select * from User where "
				+ "UserID = ?";
		String[] args = new String[] { String.valueOf(userId) };
		Cursor cursor = db.rawQuery(sql, args);
		// Uses if rather than while, so only the first matching row is copied and any further rows
		// with the same UserID are ignored.
		if (cursor.moveToNext()) {
			// copy the value to user instance
			user = new User();
			int index = cursor.getColumnIndex("UserID");
			user.setUserID(cursor.getInt(index));

			String columnName = "U_Code";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			user.setU_Code(cursor.getString(index));

			columnName = "U_EID";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			user.setU_EID(cursor.getString(index));

			columnName = "U_LoginName";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			user.setU_LoginName(cursor.getString(index));

			columnName = "U_Password";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			user.setU_Password(cursor.getString(index));

			columnName = "U_CName";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			user.setU_CName(cursor.getString(index));

			columnName = "U_EName";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			user.setU_EName(cursor.getString(index));

			columnName = "U_Email";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			user.setU_Email(cursor.getString(index));

			columnName = "U_Type";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			user.setU_Type(cursor.getInt(index));

			columnName = "U_Status";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			user.setU_Status(cursor.getInt(index));

			columnName = "U_IsDelete";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			user.setU_IsDelete(cursor.getInt(index) != 0);

			columnName = "U_MobileNo";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			user.setU_MobileNo(cursor.getString(index));

			columnName = "U_Ramek";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			user.setU_Ramek(cursor.getString(index));

			columnName = "U_LoginNum";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			user.setU_LoginNum(cursor.getString(index));

			columnName = "U_LoginTime";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			user.setU_LoginTime(cursor.getString(index));

			columnName = "U_LoginClientIp";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			user.setU_LoginClientIp(cursor.getString(index));

			columnName = "CreateOn";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			user.setCreateOn(cursor.getString(index));

			columnName = "DateModified";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			user.setDateModified(cursor.getString(index));

			columnName = "U_Ext1";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			user.setU_Ext1(cursor.getString(index));

			columnName = "U_Ext2";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			user.setU_Ext2(cursor.getString(index));

			columnName = "U_Ext3";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			user.setU_Ext3(cursor.getString(index));

			columnName = "U_Ext4";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			user.setU_Ext4(cursor.getString(index));

			columnName = "U_Ext5";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			user.setU_Ext5(cursor.getString(index));

			columnName = "U_IsActivated";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			user.setU_IsActivated(cursor.getInt(index) != 0);

			columnName = "U_AreaID";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			user.setU_AreaID(cursor.getString(index));

			columnName = "U_Address";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			user.setU_Address(cursor.getString(index));

			columnName = "U_PostCode";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			user.setU_PostCode(cursor.getString(index));

			columnName = "U_Avatar";
			index = cursor.getColumnIndex(columnName);//回應用戶對應的的Index
			user.setU_Avatar(cursor.getString(index));
		}
        cursor.close();
		db.close();
		// Returns null when no row has this ID.
		return user;
	}
	
	/**
	 * Insert Single User data
	 */
	public boolean insertUser(User user) {
		SQLiteDatabase db = getDB();
		// The transaction wraps the insert, and the setTransactionSuccessful call near the end
		// commits it. Any early exit skips that call, so endTransaction in finally rolls back.
		db.beginTransaction();//開始交易
        
    	try {
            ContentValues values = new ContentValues();
            //新增主表的內容
            //挑出對應的使用者欄位

			String columnName = "UserID";
            // UserID is written explicitly instead of being left for SQLite to assign. If the
            // table keeps UserID unique, a second insert with the same ID fails and insert returns
            // -1.
            Integer value = user.getUserID();
            values.put(columnName, value);
            
            columnName = "U_Code";
            String sValue = user.getU_Code();
            values.put(columnName, sValue);

			columnName = "U_EID";
			String eid = user.getU_EID();
			values.put(columnName, eid);

			columnName = "U_LoginName";
			String loginName = user.getU_LoginName();
			values.put(columnName, loginName);

			columnName = "U_Password";
			String password = user.getU_Password();
			values.put(columnName, password);

			columnName =  "U_CName";
			String cName = user.getU_CName();
			values.put(columnName, cName);

			columnName =  "U_EName";
			String eName = user.getU_EName();
			values.put(columnName, eName);

			columnName =  "U_Email";
			String email = user.getU_Email();
			values.put(columnName, email);

			columnName =  "U_Type";
			Integer type = user.getU_Type();
			values.put(columnName, type);

			columnName =  "U_Status";
			Integer status = user.getU_Status();
			values.put(columnName, status);

			columnName =  "U_IsDelete";
			Boolean isDelete = user.getU_IsDelete();
			// Boolean flags go in as Boolean values. The query methods read them back with
			// getInt(...) != 0, so a stored true must come back as a nonzero integer.
			values.put(columnName, isDelete);

			columnName =  "U_MobileNo";
			String mobileNo = user.getU_MobileNo();
			values.put(columnName, mobileNo);

			columnName =  "U_Ramek";
			String ramek = user.getU_Ramek();
			values.put(columnName, ramek);

			columnName =  "U_LoginNum";
			String loginNum = user.getU_LoginNum();
			values.put(columnName, loginNum);

			columnName =  "U_LoginTime";
			String loginTime = user.getU_LoginTime();
			values.put(columnName, loginTime);

			columnName =  "U_LoginClientIp";
			String loginClientIp = user.getU_LoginClientIp();
			values.put(columnName, loginClientIp);

			columnName =  "CreateOn";
			String createOn = user.getCreateOn();
			values.put(columnName, createOn);

			columnName =  "DateModified";
			String dateModified = user.getDateModified();
			values.put(columnName, dateModified);

			columnName =  "U_Ext1";
			String ext1 = user.getU_Ext1();
			values.put(columnName, ext1);

			columnName =  "U_Ext2";
			String ext2 = user.getU_Ext2();
			values.put(columnName, ext2);

			columnName =  "U_Ext3";
			String ext3 = user.getU_Ext3();
			values.put(columnName, ext3);

			columnName =  "U_Ext4";
			String ext4 = user.getU_Ext4();
			values.put(columnName, ext4);

			columnName =  "U_Ext5";
			String ext5 = user.getU_Ext5();
			values.put(columnName, ext5);

			columnName =  "U_IsActivated";
			Boolean isActivated = user.getU_IsActivated();
			values.put(columnName, isActivated);

			columnName =  "U_AreaID";
			String areaId = user.getU_AreaID();
			values.put(columnName, areaId);

			columnName =  "U_Address";
			String address = user.getU_Address();
			values.put(columnName, address);

			columnName =  "U_PostCode";
			String postCode = user.getU_PostCode();
			values.put(columnName, postCode);

			columnName =  "U_Avatar";
			String avatar = user.getU_Avatar();
			values.put(columnName, avatar);

            // SQLiteDatabase.insert reports failure by returning -1 rather than throwing.
            // Returning here still runs the finally block, which ends the transaction without
            // marking it successful and then closes the handle.
            if (db.insert("User", null, values) == -1) {//由主表執行insert
                return false;
            }
            values.clear();

			List<Role> roles = user.getRoles();
			if (roles != null && roles.size() != 0) {
				roles.iterator();
			}
			// Reached only after the insert succeeded; it marks the transaction to be committed
			// when endTransaction runs.
			db.setTransactionSuccessful();

        } catch(SQLException e){
			// A SQLException thrown while the row is built or inserted also skips the commit, so
			// nothing is written and false is returned.
			return false;
        } finally{
            // endTransaction must run before close, because it commits or rolls back on this same
            // handle.
            db.endTransaction();//結束交易
            db.close();
        }
		// Reached only after the finally block has committed the row and closed the handle.
		return true;
	}

	/**
	 * insert userList
	 */
	public boolean insertUserList(List<User> userList) {
		// Each user gets its own transaction and handle through insertUser, so a user that fails
		// does not undo users inserted before it. A null list throws NullPointerException at this
		// loop.
		for(User user : userList) {
			insertUser(user);
		}
		// The per-user results are discarded, so true comes back even if some or all inserts
		// failed. An empty list inserts nothing and also returns true.
		return true;
	}
	
}
