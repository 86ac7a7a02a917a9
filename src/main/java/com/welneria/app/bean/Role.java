/*
 * Holds one role as an ID, a name, a description and a creation-time string, each behind a plain
 * getter and setter; RoleID reads 0 and the strings read null until set.
 */
package com.welneria.app.bean;

public class Role {

	private int RoleID;
	private String R_RoleName;
	private String R_Description;
	private String CreateOn;
	
	
	public int getRoleID() {
		return RoleID;
	}
	public void setRoleID(int roleID) {
		RoleID = roleID;
	}
	public String getR_RoleName() {
		return R_RoleName;
	}
	public void setR_RoleName(String r_RoleName) {
		R_RoleName = r_RoleName;
	}
	public String getR_Description() {
		return R_Description;
	}
	public void setR_Description(String r_Description) {
		R_Description = r_Description;
	}
	public String getCreateOn() {
		return CreateOn;
	}
	public void setCreateOn(String createOn) {
		CreateOn = createOn;
	}
	
}
