package com.welneria.activities.contact;

/**
 * Data holder for this package's User. The adapters in this package use com.welneria.app.bean.Role
 * instead, which is a separate type.
 */
public class Role {
	private int RoleID;
	private String R_RoleName;
	private String R_Description;
	private String CreateOn;
	public String getCreateOn() {
		return CreateOn;
	}
	
	public String getR_Description() {
		return R_Description;
	}
	
	public String getR_RoleName() {
		return R_RoleName;
	}
	
	public int getRoleID() {
		return RoleID;
	}
	public void setCreateOn(String createOn) {
		CreateOn = createOn;
	}
	public void setR_Description(String r_Description) {
		R_Description = r_Description;
	}
	public void setR_RoleName(String r_RoleName) {
		R_RoleName = r_RoleName;
	}
	public void setRoleID(int roleID) {
		RoleID = roleID;
	}
	
}
