/*
 * Holds one organization entry with the same fields as Organization apart from O_ChildType and
 * O_SchoolID, each behind a plain getter and setter with no logic. It implements Serializable, so
 * instances can pass through object streams or be handed to APIs that require Serializable;
 * writing one succeeds only if every value in its Object-typed fields is serializable too.
 */
package com.welneria.app.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; changing the
 * fields changes it, and streams written before the change can no longer be read.
 */
public class PreschoolList implements Serializable{
		/**
		 * Primitive int IDs and counters read 0 when never set, the same as a stored 0.
		 */
		private int OrganizationID;
		private int O_Type;
		private int O_ParentID;
		private String O_Name;
		private String O_Code;
		private int O_ShowOrder;
		/**
		 * Both flags default to false until set.
		 */
		private boolean O_IsShow;
		private boolean O_IsDelete;
		private int O_ChildCount;
		private int O_Depth;
		private int O_RootID;
		/**
		 * Object-typed fields accept any value; if one holds a non-serializable object, writing
		 * the instance throws NotSerializableException.
		 */
		private Object O_AreaID;
		private Object O_Address;
		private Object O_Website;
		private Object O_BBS;
		/**
		 * Dates are kept as unparsed strings with no format check.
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
		
}
