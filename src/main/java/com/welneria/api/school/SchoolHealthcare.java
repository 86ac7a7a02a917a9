/*
 * Holds one healthcare notice as plain fields: id, title, content, author, user and school ids, a
 * target-organization string, a send description and a creation time as text. Unlike the album and
 * homework records, it carries no attachment list.
 */
package com.welneria.api.school;

public class SchoolHealthcare {
	/**
	 * Defaults to 0 until set, like the other int ids.
	 */
	private int HealthCareInfoId;
	private String H_Title;
	private String H_Content;
	private String H_Autor;
	private int H_UserId;
	private int H_SchoolId;
	/**
	 * A single String of target organizations, which this class never splits or checks.
	 */
	private String H_ToOrganIDStr;
	private String H_SendDesc;
	/**
	 * Raw text; no date parsing happens here.
	 */
	private String CreateOn;

	public int getHealthCareInfoId() {
		return HealthCareInfoId;
	}

	public void setHealthCareInfoId(int healthcareinfoid) {
		this.HealthCareInfoId = healthcareinfoid;
	}

	public String getH_Title() {
		return H_Title;
	}

	public void setH_Title(String h_title) {
		this.H_Title = h_title;
	}

	public String getH_Content() {
		return H_Content;
	}

	public void setH_Content(String h_content) {
		this.H_Content = h_content;
	}

	public String getH_Autor() {
		return H_Autor;
	}

	public void setH_Autor(String h_autor) {
		this.H_Autor = h_autor;
	}

	public int getH_UserId() {
		return H_UserId;
	}

	public void setH_UserId(int h_userid) {
		this.H_UserId = h_userid;
	}

	public int getH_SchoolId() {
		return H_SchoolId;
	}

	public void setH_SchoolId(int h_schoolid) {
		this.H_SchoolId = h_schoolid;
	}

	public String getH_ToOrganIDStr() {
		return H_ToOrganIDStr;
	}

	public void setH_ToOrganIDStr(String h_toorganidstr) {
		this.H_ToOrganIDStr = h_toorganidstr;
	}

	public String getH_SendDesc() {
		return H_SendDesc;
	}

	public void setH_SendDesc(String h_senddesc) {
		this.H_SendDesc = h_senddesc;
	}

	public String getCreateOn() {
		return CreateOn;
	}

	public void setCreateOn(String createon) {
		this.CreateOn = createon;
	}

}
