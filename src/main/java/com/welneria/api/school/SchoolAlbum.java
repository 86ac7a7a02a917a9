/*
 * Holds one school album as a plain data record: ids, title, author, content, a
 * target-organization string, a send description, a creation time kept as text, and its
 * attachments. It has no mapping annotations, so any name-based mapping must match these field
 * names exactly, including case.
 */
package com.welneria.api.school;

import java.util.List;

public class SchoolAlbum {
	private int SchoolAlbumId;
	private String S_Title;
	private int S_SchoolId;
	private String S_Autor;
	private int S_UserId;
	private String S_Content;
	/**
	 * Kept as one String rather than a list of ids, and nothing here splits it.
	 */
	private String S_ToOrganIDStr;
	private String S_SendDesc;
	/**
	 * Stored as raw text; this class does no date parsing.
	 */
	private String CreateOn;
	private List<SchoolAlbumAttachment> attachmentlist;

	/**
	 * Returns the stored list itself, so changes made through it affect this album; it is null
	 * until set.
	 */
	public List<SchoolAlbumAttachment> getattachmentlist() {
		return attachmentlist;
	}

	public void setattachmentlist(List<SchoolAlbumAttachment> attachmentlist) {
		this.attachmentlist = attachmentlist;
	}

	public int getSchoolAlbumId() {
		return SchoolAlbumId;
	}

	public void setSchoolAlbumId(int schoolalbumid) {
		this.SchoolAlbumId = schoolalbumid;
	}

	public String getS_Title() {
		return S_Title;
	}

	public void setS_Title(String s_title) {
		this.S_Title = s_title;
	}

	public int getS_SchoolId() {
		return S_SchoolId;
	}

	public void setS_SchoolId(int s_schoolid) {
		this.S_SchoolId = s_schoolid;
	}

	public String getS_Autor() {
		return S_Autor;
	}

	public void setS_Autor(String s_autor) {
		this.S_Autor = s_autor;
	}

	public int getS_UserId() {
		return S_UserId;
	}

	public void setS_UserId(int s_userid) {
		this.S_UserId = s_userid;
	}

	public String getS_Content() {
		return S_Content;
	}

	public void setS_Content(String s_content) {
		this.S_Content = s_content;
	}

	public String getS_ToOrganIDStr() {
		return S_ToOrganIDStr;
	}

	public void setS_ToOrganIDStr(String s_toorganidstr) {
		this.S_ToOrganIDStr = s_toorganidstr;
	}

	public String getS_SendDesc() {
		return S_SendDesc;
	}

	public void setS_SendDesc(String s_senddesc) {
		this.S_SendDesc = s_senddesc;
	}

	public String getCreateOn() {
		return CreateOn;
	}

	public void setCreateOn(String createon) {
		this.CreateOn = createon;
	}

}
