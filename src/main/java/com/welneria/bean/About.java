/*
 * Plain data holder for one settings record. Each private field is read and written only through
 * its matching getter and setter, with no checks or conversion. A field that is never set keeps
 * Java's default value, 0 for the ints and null for the rest.
 */
package com.welneria.bean;

public class About {
	private int SettingID;
	private String S_Key;
	/**
	 * S_Title and S_Ext1 are typed Object, so the value comes back exactly as stored and the
	 * caller must check its runtime type before casting.
	 */
	private Object S_Title;
	private Object S_Ext1;
	private String S_Content;
	private int S_LauangeID;
	private String CreateOn;
	public int getSettingID() {
		return SettingID;
	}
	public void setSettingID(int settingid) {
		SettingID = settingid;
	}
	public String getS_Key() {
		return S_Key;
	}
	public void setS_Key(String s_key) {
		S_Key = s_key;
	}
	public Object getS_Title() {
		return S_Title;
	}
	public void setS_Title(Object s_title) {
		S_Title = s_title;
	}
	public Object getS_Ext1() {
		return S_Ext1;
	}
	public void setS_Ext1(Object s_ext1) {
		S_Ext1 = s_ext1;
	}
	public String getS_Content() {
		return S_Content;
	}
	public void setS_Content(String s_content) {
		S_Content = s_content;
	}
	public int getS_LauangeID() {
		return S_LauangeID;
	}
	public void setS_LauangeID(int s_lauangeid) {
		S_LauangeID = s_lauangeid;
	}
	public String getCreateOn() {
		return CreateOn;
	}
	public void setCreateOn(String createon) {
		CreateOn = createon;
	}
	
}
