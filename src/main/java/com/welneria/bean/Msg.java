/*
 * Holds one post with its author, user and organization ids, content and send state, and is filled
 * from JSON by Gson. Every field carries @Expose and a @SerializedName equal to its own name, so
 * the JSON keys must match these names exactly. The class also implements Serializable, so the
 * same object can be stored with Java serialization. Getters and setters pass values through
 * unchanged.
 */
package com.welneria.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Msg implements Serializable{

	/**
	 * A fixed serialVersionUID keeps earlier serialized Msg objects readable after recompiling.
	 * Changing it makes that stored data fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 7204347335406423996L;
	
	@Expose
	@SerializedName("U_CName")
	private String U_CName;
	@Expose
	@SerializedName("UO_OrganizationID")
	private int UO_OrganizationID;
	/**
	 * The int and boolean fields stay at 0 or false when their key is missing from the JSON, so a
	 * missing value cannot be told apart from a real 0 or false.
	 */
	@Expose
	@SerializedName("UO_UserID")
	private int UO_UserID;
	@Expose
	@SerializedName("PostID")
	private int PostID;
	@Expose
	@SerializedName("P_UserID")
	private int P_UserID;
	@Expose
	@SerializedName("P_Type")
	private int P_Type;
	@Expose
	@SerializedName("P_Title")
	private String P_Title;
	@Expose
	@SerializedName("P_FaceUrl")
	private String P_FaceUrl;
	/**
	 * P_Summary and P_SendTime are typed Object, so Gson fills them with whatever JSON arrives: a
	 * String, a Double for a number, or a map for a nested object. Callers must check the type
	 * before using the value.
	 */
	@Expose
	@SerializedName("P_Summary")
	private Object P_Summary;
	@Expose
	@SerializedName("P_PostContent")
	private String P_PostContent;
	@Expose
	@SerializedName("P_Author")
	private String P_Author;
	@Expose
	@SerializedName("P_Sort")
	private int P_Sort;
	@Expose
	@SerializedName("P_SendState")
	private boolean P_SendState;
	/**
	 * Organization ids arrive as one string, not a list; any splitting is left to the caller.
	 */
	@Expose
	@SerializedName("P_ToOrganIDStr")
	private String P_ToOrganIDStr;
	@Expose
	@SerializedName("P_FeedBackType")
	private int P_FeedBackType;
	@Expose
	@SerializedName("P_SendDesc")
	private String P_SendDesc;
	@Expose
	@SerializedName("P_IsDingShi")
	private boolean P_IsDingShi;
	@Expose
	@SerializedName("P_SendTime")
	private Object P_SendTime;
	/**
	 * A plain flag; the class keeps deleted posts like any other, so filtering them out is up to
	 * the caller.
	 */
	@Expose
	@SerializedName("P_IsDeleted")
	private boolean P_IsDeleted;
	@Expose
	@SerializedName("CreateOn")
	private String CreateOn;
	@Expose
	@SerializedName("DateModified")
	private String DateModified;
	/**
	 * The JSON key is lower-case rowid, and its accessors getrowid and setrowid use the same
	 * spelling.
	 */
	@Expose
	@SerializedName("rowid")
	private int rowid;
	
	public String getU_CName() {
		return U_CName;
	}
	public void setU_CName(String u_cname) {
		U_CName = u_cname;
	}
	public int getUO_UserID() {
		return UO_UserID;
	}
	public void setUO_UserID(int uo_userid) {
		UO_UserID = uo_userid;
	}
	public int getUO_OrganizationID() {
		return UO_OrganizationID;
	}
	public void setUO_OrganizationID(int uo_organizationid) {
		UO_OrganizationID = uo_organizationid;
	}
	public int getPostID() {
		return PostID;
	}
	public void setPostID(int postid) {
		PostID = postid;
	}
	public int getP_UserID() {
		return P_UserID;
	}
	public void setP_UserID(int p_userid) {
		P_UserID = p_userid;
	}
	public int getP_Type() {
		return P_Type;
	}
	public void setP_Type(int p_type) {
		P_Type = p_type;
	}
	public String getP_Title() {
		return P_Title;
	}
	public void setP_Title(String p_title) {
		P_Title = p_title;
	}
	public String getP_FaceUrl() {
		return P_FaceUrl;
	}
	public void setP_FaceUrl(String p_faceurl) {
		P_FaceUrl = p_faceurl;
	}
	public Object getP_Summary() {
		return P_Summary;
	}
	public void setP_Summary(Object p_summary) {
		P_Summary = p_summary;
	}
	public String getP_PostContent() {
		return P_PostContent;
	}
	public void setP_PostContent(String p_postcontent) {
		P_PostContent = p_postcontent;
	}
	public String getP_Author() {
		return P_Author;
	}
	public void setP_Author(String p_author) {
		P_Author = p_author;
	}
	public int getP_Sort() {
		return P_Sort;
	}
	public void setP_Sort(int p_sort) {
		P_Sort = p_sort;
	}
	public boolean getP_SendState() {
		return P_SendState;
	}
	public void setP_SendState(boolean p_sendstate) {
		P_SendState = p_sendstate;
	}
	public String getP_ToOrganIDStr() {
		return P_ToOrganIDStr;
	}
	public void setP_ToOrganIDStr(String p_toorganidstr) {
		P_ToOrganIDStr = p_toorganidstr;
	}
	public int getP_FeedBackType() {
		return P_FeedBackType;
	}
	public void setP_FeedBackType(int p_feedbacktype) {
		P_FeedBackType = p_feedbacktype;
	}
	public String getP_SendDesc() {
		return P_SendDesc;
	}
	public void setP_SendDesc(String p_senddesc) {
		P_SendDesc = p_senddesc;
	}
	public boolean getP_IsDingShi() {
		return P_IsDingShi;
	}
	public void setP_IsDingShi(boolean p_isdingshi) {
		P_IsDingShi = p_isdingshi;
	}
	public Object getP_SendTime() {
		return P_SendTime;
	}
	public void setP_SendTime(Object p_sendtime) {
		P_SendTime = p_sendtime;
	}
	public boolean getP_IsDeleted() {
		return P_IsDeleted;
	}
	public void setP_IsDeleted(boolean p_isdeleted) {
		P_IsDeleted = p_isdeleted;
	}
	public String getCreateOn() {
		return CreateOn;
	}
	public void setCreateOn(String createon) {
		CreateOn = createon;
	}
	public String getDateModified() {
		return DateModified;
	}
	public void setDateModified(String datemodified) {
		DateModified = datemodified;
	}
	public int getrowid() {
		return rowid;
	}
	public void setrowid(int rowid) {
		this.rowid = rowid;
	}

}
