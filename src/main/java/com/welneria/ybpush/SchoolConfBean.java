/*
 * Plain holder for one school's configuration: its IDs, four boolean switches and a creation-time
 * string. SchoolConfResponse.getObj returns it. Its boolean getters use the get prefix rather than
 * is.
 */
package com.welneria.ybpush;

public class SchoolConfBean 
{
	private int ConfigId;
	private int C_SchoolId;
	private boolean C_ShowMyClass;
	private boolean C_ShowSpace;
	/**
	 * The name C_CanPunlish is used as it stands in both the getter and the setter.
	 */
	private boolean C_CanPunlish;
	private boolean C_CanParentChat;
	/**
	 * CreateOn is kept as an unparsed string.
	 */
	private String CreateOn;
	public int getConfigId() {
		return ConfigId;
	}
	public void setConfigId(int configid) {
		this.ConfigId = configid;
	} 
	public int getC_SchoolId() {
		return C_SchoolId;
	}
	public void setC_SchoolId(int c_schoolid) {
		this.C_SchoolId = c_schoolid;
	}
	public boolean getC_ShowMyClass() {
		return C_ShowMyClass;
	}
	public void setC_ShowMyClass(boolean c_showmyclass) {
		this.C_ShowMyClass = c_showmyclass;
	}
	public boolean getC_ShowSpace() {
		return C_ShowSpace;
	}
	public void setC_ShowSpace(boolean c_showspace) {
		this.C_ShowSpace = c_showspace;
	}
	public boolean getC_CanPunlish() {
		return C_CanPunlish;
	}
	public void setC_CanPunlish(boolean c_canpunlish) {
		this.C_CanPunlish = c_canpunlish;
	}
	public boolean getC_CanParentChat() {
		return C_CanParentChat;
	}
	public void setC_CanParentChat(boolean c_canparentchat) {
		this.C_CanParentChat = c_canparentchat;
	}
	public String getCreateOn() {
		return CreateOn;
	}
	public void setCreateOn(String createon) {
		this.CreateOn = createon;
	}
	
}
