/*
 * Plain mutable record for one organization entry: numeric ids and ordering values, text for code,
 * name, location, contact and description, two flags, two timestamps kept as text, and a child
 * count. It has no logic beyond paired getters and setters, so nothing is computed, checked or
 * kept in step between fields. Lists of it are held by this package's User.
 */
package com.welneria.activities.contact;

public class Organization {
	private int OrganizationID;
	/**
	 * Depth, parent id, root id and child count are independent values. Setting one never updates
	 * the others, so keeping them consistent with each other is up to the caller.
	 */
	private int O_Depth;
	private int O_ParentID;
	private String O_Code;
	private int O_Type;
	private int O_ShowOrder;
	private String O_Name;
	private int O_RootID;
	private String O_AreaID;
	private String O_Address;
	private String O_Website;
	private String O_BBS;
	private String O_Description;
	private boolean O_IsDelete;
	/**
	 * Creation and modification times are stored as raw strings with no parsing or format check,
	 * so any comparison by them is a text comparison unless the caller parses them first.
	 */
	private String CreateOn;
	private String DateModified;
	private boolean O_IsShow;
	private int O_ChildCount;
	public String getCreateOn() {
		return CreateOn;
	}
	public String getDateModified() {
		return DateModified;
	}
	public String getO_Address() {
		return O_Address;
	}
	public String getO_AreaID() {
		return O_AreaID;
	}
	public String getO_BBS() {
		return O_BBS;
	}
	public int getO_ChildCount() {
		return O_ChildCount;
	}
	public String getO_Code() {
		return O_Code;
	}
	public int getO_Depth() {
		return O_Depth;
	}
	public String getO_Description() {
		return O_Description;
	}
	/**
	 * Both boolean getters use the get prefix rather than is, and both flags read false until set.
	 */
	public boolean getO_IsDelete() {
		return O_IsDelete;
	}
	public boolean getO_IsShow() {
		return O_IsShow;
	}
	public String getO_Name() {
		return O_Name;
	}
	public int getO_ParentID() {
		return O_ParentID;
	}
	public int getO_RootID() {
		return O_RootID;
	}
	public int getO_ShowOrder() {
		return O_ShowOrder;
	}
	public int getO_Type() {
		return O_Type;
	}
	public String getO_Website() {
		return O_Website;
	}
	public int getOrganizationID() {
		return OrganizationID;
	}
	public void setCreateOn(String createOn) {
		CreateOn = createOn;
	}
	public void setDateModified(String dateModified) {
		DateModified = dateModified;
	}
	public void setO_Address(String o_Address) {
		O_Address = o_Address;
	}
	public void setO_AreaID(String o_AreaID) {
		O_AreaID = o_AreaID;
	}
	public void setO_BBS(String o_BBS) {
		O_BBS = o_BBS;
	}
	public void setO_ChildCount(int o_ChildCount) {
		O_ChildCount = o_ChildCount;
	}
	public void setO_Code(String o_Code) {
		O_Code = o_Code;
	}
	public void setO_Depth(int o_Depth) {
		O_Depth = o_Depth;
	}
	public void setO_Description(String o_Description) {
		O_Description = o_Description;
	}
	public void setO_IsDelete(boolean o_IsDelete) {
		O_IsDelete = o_IsDelete;
	}
	public void setO_IsShow(boolean o_IsShow) {
		O_IsShow = o_IsShow;
	}
	public void setO_Name(String o_Name) {
		O_Name = o_Name;
	}
	public void setO_ParentID(int o_ParentID) {
		O_ParentID = o_ParentID;
	}
	public void setO_RootID(int o_RootID) {
		O_RootID = o_RootID;
	}
	public void setO_ShowOrder(int o_ShowOrder) {
		O_ShowOrder = o_ShowOrder;
	}
	public void setO_Type(int o_Type) {
		O_Type = o_Type;
	}
	public void setO_Website(String o_Website) {
		O_Website = o_Website;
	}
	public void setOrganizationID(int organizationID) {
		OrganizationID = organizationID;
	}
}
