/*
 * Holds one feedback entry along with a user name, an avatar and an option text, all passed
 * through getters and setters without checks. Its fields match ChooseTypeMsg one for one, but the
 * two classes share no type. A BooleanMsg therefore cannot be used where a ChooseTypeMsg is
 * expected without copying each field.
 */
package com.welneria.bean;

public class BooleanMsg {
	private int PostFeedbackID;
	private int FB_PostID;
	private int FB_UserID;
	private String FB_Content;
	private String CreateOn;
	private String U_CName;
	/**
	 * Typed Object, so the avatar value is returned exactly as stored and needs a cast by the
	 * caller.
	 */
	private Object U_Avatar;
	/**
	 * Same name as the option text field in BoolOptsItem, but nothing here ties the two together.
	 */
	private String O_Content;
	
	public int getPostFeedbackID() {
		return PostFeedbackID;
	}
	public void setPostFeedbackID(int postfeedbackid) {
		PostFeedbackID = postfeedbackid;
	}
	public int getFB_PostID() {
		return FB_PostID;
	}
	public void setFB_PostID(int fb_postid) {
		FB_PostID = fb_postid;
	}
	public int getFB_UserID() {
		return FB_UserID;
	}
	public void setFB_UserID(int fb_userid) {
		FB_UserID = fb_userid;
	}
	public String getFB_Content() {
		return FB_Content;
	}
	public void setFB_Content(String fb_content) {
		FB_Content = fb_content;
	}
	public String getCreateOn() {
		return CreateOn;
	}
	public void setCreateOn(String createon) {
		CreateOn = createon;
	}
	public String getU_CName() {
		return U_CName;
	}
	public void setU_CName(String u_cname) {
		U_CName = u_cname;
	}
	public Object getU_Avatar() {
		return U_Avatar;
	}
	public void setU_Avatar(Object u_avatar) {
		U_Avatar = u_avatar;
	}
	public String getO_Content() {
		return O_Content;
	}
	public void setO_Content(String o_content) {
		O_Content = o_content;
	}
}
