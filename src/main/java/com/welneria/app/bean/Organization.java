/*
 * Holds one organization node as plain fields behind getters and setters, with no logic. Parent
 * ID, root ID, depth and child count describe where the node sits in a tree, but nothing here
 * keeps them consistent with one another: each setter changes one value and leaves the rest as
 * they were. Compared with PreschoolList it carries two extra fields, O_ChildType and O_SchoolID.
 */
package com.welneria.app.bean;

public class Organization {

	/**
	 * Primitive int ID, 0 when unset and then indistinguishable from a stored ID of 0.
	 */
	private int OrganizationID;
	private int O_Type;
	private int O_ChildType;
	/**
	 * Parent and root are plain int IDs, not object references, so finding the related node is up
	 * to the caller; both read 0 until set.
	 */
	private int O_ParentID;
	private String O_Name;
	private String O_Code;
	/**
	 * Plain int with no range check; nothing in this class sorts by it.
	 */
	private int O_ShowOrder;
	/**
	 * Both flags default to false, so a node built without them reads as hidden and not deleted.
	 */
	private boolean O_IsShow;
	private boolean O_IsDelete;
	private int O_ChildCount;
	private int O_Depth;
	private int O_RootID;
	/**
	 * Object-typed fields keep any assigned value, including null, and callers must cast on read.
	 */
	private Object O_AreaID;
	private Object O_Address;
	private Object O_Website;

	private Object O_BBS;
	/**
	 * PreschoolList has neither this field nor O_ChildType.
	 */
	private Object O_SchoolID;
	/**
	 * Date values are plain strings; nothing here parses or validates them.
	 */
	private String CreateOn;
	private String DateModified;
	private String O_Description;
	public int getOrganizationID() {
		return OrganizationID;
	}
	public void setOrganizationID(int organizationID) {
		OrganizationID = organizationID;
	}
	public int getO_Type() {
		return O_Type;
	}
	public void setO_Type(int o_Type) {
		O_Type = o_Type;
	}
	public int getO_ChildType() {
		return O_ChildType;
	}
	public void setO_ChildType(int o_ChildType) {
		O_ChildType = o_ChildType;
	}
	public int getO_ParentID() {
		return O_ParentID;
	}
	public void setO_ParentID(int o_ParentID) {
		O_ParentID = o_ParentID;
	}
	public String getO_Name() {
		return O_Name;
	}
	public void setO_Name(String o_Name) {
		O_Name = o_Name;
	}
	public String getO_Code() {
		return O_Code;
	}
	public void setO_Code(String o_Code) {
		O_Code = o_Code;
	}
	public int getO_ShowOrder() {
		return O_ShowOrder;
	}
	public void setO_ShowOrder(int o_ShowOrder) {
		O_ShowOrder = o_ShowOrder;
	}
	public boolean getO_IsShow() {
		return O_IsShow;
	}
	public void setO_IsShow(boolean o_IsShow) {
		O_IsShow = o_IsShow;
	}
	public boolean getO_IsDelete() {
		return O_IsDelete;
	}
	public void setO_IsDelete(boolean o_IsDelete) {
		O_IsDelete = o_IsDelete;
	}
	public int getO_ChildCount() {
		return O_ChildCount;
	}
	public void setO_ChildCount(int o_ChildCount) {
		O_ChildCount = o_ChildCount;
	}
	public int getO_Depth() {
		return O_Depth;
	}
	public void setO_Depth(int o_Depth) {
		O_Depth = o_Depth;
	}
	public int getO_RootID() {
		return O_RootID;
	}
	public void setO_RootID(int o_RootID) {
		O_RootID = o_RootID;
	}
	public Object getO_AreaID() {
		return O_AreaID;
	}
	public void setO_AreaID(Object o_AreaID) {
		O_AreaID = o_AreaID;
	}
	public Object getO_Address() {
		return O_Address;
	}
	public void setO_Address(Object o_Address) {
		O_Address = o_Address;
	}
	public Object getO_Website() {
		return O_Website;
	}
	public void setO_Website(Object o_Website) {
		O_Website = o_Website;
	}
	public Object getO_BBS() {
		return O_BBS;
	}
	public void setO_BBS(Object o_BBS) {
		O_BBS = o_BBS;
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
	public String getO_Description() {
		return O_Description;
	}
	public void setO_Description(String o_Description) {
		O_Description = o_Description;
	}
	public Object getO_SchoolID() {
		return O_SchoolID;
	}
	public void setO_SchoolID(Object o_SchoolID) {
		O_SchoolID = o_SchoolID;
	}
	
	
}
