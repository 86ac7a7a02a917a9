/*
 * Holds one user's account and profile data as a mutable bean with no logic of its own: each
 * private field has a getter that returns it and a setter that overwrites it, with no validation,
 * copying or conversion. Numeric and flag fields are primitives, so an unset user reports 0 or
 * false rather than null. The String, Object and List fields stay null until they are set. Many
 * fields are typed Object, so whatever value a caller puts there comes back unchanged and the
 * reader must cast it. The two lists link a user to Role and Organization beans.
 */
package com.welneria.app.bean;

import java.util.List;

public class User {

	
	private String KT_Name;
	/**
	 * Keeps whatever list reference it is given, because the setter does not copy it, so later
	 * changes to the caller's list show up here too.
	 */
	private List<com.welneria.app.bean.Role> Roles;
	private List<com.welneria.app.bean.Organization> Organizations;
	/**
	 * This is a primitive int, so a user whose ID was never set reports 0 rather than null.
	 */
	private int UserID;
	/**
	 * Typed Object, like several fields below, so no type is enforced and readers must check or
	 * cast what they get back.
	 */
	private Object U_Code;
	private int U_EID;
	private String U_LoginName;
	/**
	 * Held exactly as given, since this class does no hashing or masking, and the getter hands
	 * back the same string.
	 */
	private String U_Password;
	private String U_CName;
	private String U_EName;
	private String U_Email;
	private int U_Type;
	private int U_Status;
	/**
	 * The getter for this boolean uses the get prefix rather than is, which JavaBeans
	 * introspection also accepts for boolean properties, and the same holds for U_IsActivated.
	 */
	private boolean U_IsDelete;
	private String U_MobileNo;
	private Object U_Ramek;
	private Object U_LoginNum;
	private Object U_LoginTime;
	private Object U_LoginClientIp;
	/**
	 * Dates are kept as plain strings, and this class never parses or checks their format.
	 */
	private String CreateOn;
	private String DateModified;
	private Object U_Ext1;
	private Object U_Ext2;
	private String U_Ext3;
	private Object U_Ext4;
	private Object U_Ext5;
	private boolean U_IsActivated;
	private Object U_AreaID;
	private Object U_Address;
	private Object U_PostCode;
	private String U_Avatar;
	private Object U_NickName;
	private Object U_RelationName;

	public String getKT_Name() {
		return KT_Name;
	}

	public void setKT_Name(String kT_Name) {
		KT_Name = kT_Name;
	}

	public List<com.welneria.app.bean.Role> getRoles() {
		return Roles;
	}

	/**
	 * Assigns the caller's list directly, so passing null clears the roles and the getter then
	 * returns null rather than an empty list.
	 */
	public void setRoles(List<com.welneria.app.bean.Role> roles) {
		Roles = roles;
	}

	public List<com.welneria.app.bean.Organization> getOrganizations() {
		return Organizations;
	}

	public void setOrganizations(List<com.welneria.app.bean.Organization> organizations) {
		Organizations = organizations;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	public Object getU_Code() {
		return U_Code;
	}

	public void setU_Code(Object u_Code) {
		U_Code = u_Code;
	}

	public int getU_EID() {
		return U_EID;
	}

	public void setU_EID(int u_EID) {
		U_EID = u_EID;
	}

	public String getU_LoginName() {
		return U_LoginName;
	}

	public void setU_LoginName(String u_LoginName) {
		U_LoginName = u_LoginName;
	}

	public String getU_Password() {
		return U_Password;
	}

	public void setU_Password(String u_Password) {
		U_Password = u_Password;
	}

	public String getU_CName() {
		return U_CName;
	}

	public void setU_CName(String u_CName) {
		U_CName = u_CName;
	}

	public String getU_EName() {
		return U_EName;
	}

	public void setU_EName(String u_EName) {
		U_EName = u_EName;
	}

	public String getU_Email() {
		return U_Email;
	}

	public void setU_Email(String u_Email) {
		U_Email = u_Email;
	}

	public int getU_Type() {
		return U_Type;
	}

	public void setU_Type(int u_Type) {
		U_Type = u_Type;
	}

	public int getU_Status() {
		return U_Status;
	}

	public void setU_Status(int u_Status) {
		U_Status = u_Status;
	}

	public boolean getU_IsDelete() {
		return U_IsDelete;
	}

	public void setU_IsDelete(boolean u_IsDelete) {
		U_IsDelete = u_IsDelete;
	}

	public String getU_MobileNo() {
		return U_MobileNo;
	}

	public void setU_MobileNo(String u_MobileNo) {
		U_MobileNo = u_MobileNo;
	}

	public Object getU_Ramek() {
		return U_Ramek;
	}

	public void setU_Ramek(Object u_Ramek) {
		U_Ramek = u_Ramek;
	}

	public Object getU_LoginNum() {
		return U_LoginNum;
	}

	public void setU_LoginNum(Object u_LoginNum) {
		U_LoginNum = u_LoginNum;
	}

	public Object getU_LoginTime() {
		return U_LoginTime;
	}

	public void setU_LoginTime(Object u_LoginTime) {
		U_LoginTime = u_LoginTime;
	}

	public Object getU_LoginClientIp() {
		return U_LoginClientIp;
	}

	public void setU_LoginClientIp(Object u_LoginClientIp) {
		U_LoginClientIp = u_LoginClientIp;
	}

	public String getCreateOn() {
		return CreateOn;
	}

	public void setCreateOn(String createOn) {
		CreateOn = createOn;
	}

	public String getDateModified() {
		return DateModified;
	}

	public void setDateModified(String dateModified) {
		DateModified = dateModified;
	}

	public Object getU_Ext1() {
		return U_Ext1;
	}

	public void setU_Ext1(Object u_Ext1) {
		U_Ext1 = u_Ext1;
	}

	public Object getU_Ext2() {
		return U_Ext2;
	}

	public void setU_Ext2(Object u_Ext2) {
		U_Ext2 = u_Ext2;
	}

	public String getU_Ext3() {
		return U_Ext3;
	}

	public void setU_Ext3(String u_Ext3) {
		U_Ext3 = u_Ext3;
	}

	public Object getU_Ext4() {
		return U_Ext4;
	}

	public void setU_Ext4(Object u_Ext4) {
		U_Ext4 = u_Ext4;
	}

	public Object getU_Ext5() {
		return U_Ext5;
	}

	public void setU_Ext5(Object u_Ext5) {
		U_Ext5 = u_Ext5;
	}

	public boolean getU_IsActivated() {
		return U_IsActivated;
	}

	public void setU_IsActivated(boolean u_IsActivated) {
		U_IsActivated = u_IsActivated;
	}

	public Object getU_AreaID() {
		return U_AreaID;
	}

	public void setU_AreaID(Object u_AreaID) {
		U_AreaID = u_AreaID;
	}

	public Object getU_Address() {
		return U_Address;
	}

	public void setU_Address(Object u_Address) {
		U_Address = u_Address;
	}

	public Object getU_PostCode() {
		return U_PostCode;
	}
	public void setU_PostCode(Object u_PostCode) {
		U_PostCode = u_PostCode;
	}

	public String getU_Avatar() {
		return U_Avatar;
	}

	public void setU_Avatar(String u_Avatar) {
		U_Avatar = u_Avatar;
	}

	public Object getU_NickName() {
		return U_NickName;
	}

	public void setU_NickName(Object u_NickName) {
		U_NickName = u_NickName;
	}

	public Object getU_RelationName() {
		return U_RelationName;
	}

	public void setU_RelationName(Object u_RelationName) {
		U_RelationName = u_RelationName;
	}

	
	/**
	 * 班级名称
	 */
	private String Class_Name;

	/**
	 * Returns the field declared just above, which stays null until setClass_Name is called.
	 */
	public String getClass_Name() {
		return Class_Name;
	}

	public void setClass_Name(String class_Name) {
		Class_Name = class_Name;
	}
	
	

	

}
