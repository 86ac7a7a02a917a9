/*
 * Holds a user's numeric id and name, which Gson maps to the JSON keys "UserID" and "U_CName";
 * being Serializable, it can be put in an Intent or a Bundle.
 */
package com.welneria.app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SelectedUser implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	@SerializedName("UserID")
	public int UserID;
	@Expose
	@SerializedName("U_CName")
	public String U_CName;

	public int getUserID() {
		return UserID;
	}
	public void setUserID(int userID) {
		UserID = userID;
	}
	public String getU_CName() {
		return U_CName;
	}
	public void setU_CName(String u_CName) {
		U_CName = u_CName;
	}
}
