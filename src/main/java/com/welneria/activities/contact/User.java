/*
 * Holds one user account record. It carries identity and login values, names, contact and address
 * text, five spare text fields, status and type numbers, two flags and text timestamps. It also
 * holds the user's organizations and roles as lists of this package's Organization and Role.
 * Everything goes through paired getters and setters with no logic. Nothing ties the fields
 * together; for example, changing U_Type does not touch Roles.
 */
package com.welneria.activities.contact;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable data holder for this package; the adapters here use com.welneria.app.bean.User instead.
 * Fields have no validation. Until set, ints are 0, booleans false, and strings and lists null.
 */
public class User implements Serializable{
	public String getCreateOn() {
		return CreateOn;
	}
	public String getDateModified() {
		return DateModified;
	}
	/**
	 * Returns the stored list itself, not a copy, so adding to or removing from it changes this
	 * user. It stays null until setOrganizations is called.
	 */
	public List<Organization> getOrganizations() {
		return Organizations;
	}
	/**
	 * Works the same as getOrganizations: it returns the live list, or null until set. A caller
	 * reading the first role must check for both null and an empty list.
	 */
	public List<Role> getRoles() {
		return Roles;
	}
	public String getU_Address() {
		return U_Address;
	}
	public String getU_AreaID() {
		return U_AreaID;
	}
	public String getU_Avatar() {
		return U_Avatar;
	}
	public String getU_CName() {
		return U_CName;
	}
	public String getU_Code() {
		return U_Code;
	}
	public String getU_EID() {
		return U_EID;
	}
	public String getU_EName() {
		return U_EName;
	}
	public String getU_Email() {
		return U_Email;
	}
	public String getU_Ext1() {
		return U_Ext1;
	}
	public String getU_Ext2() {
		return U_Ext2;
	}
	public String getU_Ext3() {
		return U_Ext3;
	}
	public String getU_Ext4() {
		return U_Ext4;
	}
	public String getU_Ext5() {
		return U_Ext5;
	}
	/**
	 * Both flags read false until set and use the get prefix rather than is.
	 */
	public boolean getU_IsActivated() {
		return U_IsActivated;
	}
	public boolean getU_IsDelete() {
		return U_IsDelete;
	}
	public String getU_LoginClientIp() {
		return U_LoginClientIp;
	}
	public String getU_LoginName() {
		return U_LoginName;
	}
	/**
	 * U_LoginNum is a string rather than an int, so any numeric use needs parsing first.
	 */
	public String getU_LoginNum() {
		return U_LoginNum;
	}
	public String getU_LoginTime() {
		return U_LoginTime;
	}
	public String getU_MobileNo() {
		return U_MobileNo;
	}
	public String getU_Password() {
		return U_Password;
	}
	public String getU_PostCode() {
		return U_PostCode;
	}
	public String getU_Ramek() {
		return U_Ramek;
	}
	public int getU_Status() {
		return U_Status;
	}
	public int getU_Type() {
		return U_Type;
	}
	public int getUserID() {
		return UserID;
	}
	public void setCreateOn(String createOn) {
		CreateOn = createOn;
	}
	public void setDateModified(String dateModified) {
		DateModified = dateModified;
	}
	/**
	 * Stores the given list reference as is. Later changes the caller makes to that list show
	 * through this user.
	 */
	public void setOrganizations(List<Organization> organizations) {
		Organizations = organizations;
	}
	public void setRoles(List<Role> roles) {
		Roles = roles;
	}
	public void setU_Address(String u_Address) {
		U_Address = u_Address;
	}
	public void setU_AreaID(String u_AreaID) {
		U_AreaID = u_AreaID;
	}
	public void setU_Avatar(String u_Avatar) {
		U_Avatar = u_Avatar;
	}
	public void setU_CName(String u_CName) {
		U_CName = u_CName;
	}
	public void setU_Code(String u_Code) {
		U_Code = u_Code;
	}
	public void setU_EID(String u_EID) {
		U_EID = u_EID;
	}
	public void setU_EName(String u_EName) {
		U_EName = u_EName;
	}
	public void setU_Email(String u_Email) {
		U_Email = u_Email;
	}
	public void setU_Ext1(String u_Ext1) {
		U_Ext1 = u_Ext1;
	}
	public void setU_Ext2(String u_Ext2) {
		U_Ext2 = u_Ext2;
	}
	public void setU_Ext3(String u_Ext3) {
		U_Ext3 = u_Ext3;
	}
	public void setU_Ext4(String u_Ext4) {
		U_Ext4 = u_Ext4;
	}
	public void setU_Ext5(String u_Ext5) {
		U_Ext5 = u_Ext5;
	}
	public void setU_IsActivated(boolean u_IsActivated) {
		U_IsActivated = u_IsActivated;
	}
	public void setU_IsDelete(boolean u_IsDelete) {
		U_IsDelete = u_IsDelete;
	}
	public void setU_LoginClientIp(String u_LoginClientIp) {
		U_LoginClientIp = u_LoginClientIp;
	}
	public void setU_LoginName(String u_LoginName) {
		U_LoginName = u_LoginName;
	}
	public void setU_LoginNum(String u_LoginNum) {
		U_LoginNum = u_LoginNum;
	}
	public void setU_LoginTime(String u_LoginTime) {
		U_LoginTime = u_LoginTime;
	}
	public void setU_MobileNo(String u_MobileNo) {
		U_MobileNo = u_MobileNo;
	}
	public void setU_Password(String u_Password) {
		U_Password = u_Password;
	}
	public void setU_PostCode(String u_PostCode) {
		U_PostCode = u_PostCode;
	}
	public void setU_Ramek(String u_Ramek) {
		U_Ramek = u_Ramek;
	}
	public void setU_Status(int u_Status) {
		U_Status = u_Status;
	}
	public void setU_Type(int u_Type) {
		U_Type = u_Type;
	}
	public void setUserID(int userID) {
		UserID = userID;
	}
	/**
	 * No serialVersionUID is declared, so Java derives one from the class's shape. Adding,
	 * removing or retyping a field changes it, and previously serialized copies then fail to read
	 * back.
	 */
	private int UserID;
	private String U_Code;
	private String U_CName;
	private String U_EName;
	private String U_Password;
	private int U_Type;
	private String U_Email;
	private String U_AreaID;
	private String U_Address;
	private String U_PostCode;
	private String U_Avatar;
	private String U_Ramek;
	private String U_LoginName;
	private String U_EID;
	private String U_Ext1;
	private String U_Ext2;
	private String U_Ext3;
	private String U_Ext4;
	private String U_Ext5;
	private int U_Status;
	private String U_MobileNo;
	private boolean U_IsDelete;
	private boolean U_IsActivated;
	private String U_LoginTime;
	private String U_LoginNum;
	private String U_LoginClientIp;
	private String CreateOn;
	private String DateModified;
	/**
	 * Serializing a user also serializes these lists and every element in them, so the element
	 * classes must themselves be serializable for that to succeed.
	 */
	private List<Organization> Organizations;
	private List<Role> Roles;
	
}
