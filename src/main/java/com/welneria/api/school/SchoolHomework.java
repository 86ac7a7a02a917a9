/*
 * Holds one homework item as plain fields: ids, title, content, author, an organization value of
 * no fixed type, a target-organization string, a send description, a creation time as text and its
 * attachments.
 */
package com.welneria.api.school;

import java.util.List;

public class SchoolHomework {
	private int HomeworkId;
	private String H_Title;
	private String H_Content;
	private String H_Autor;
	private int H_UserId;
	private int H_SchoolId;
	/**
	 * Typed Object, so it can hold any value; callers must check its runtime type before casting,
	 * or a ClassCastException follows.
	 */
	private Object H_OrgId;
	/**
	 * One String of target organizations, not split here.
	 */
	private String H_ToOrganIDStr;
	private String H_SendDesc;
	/**
	 * Kept as text; no date parsing happens here.
	 */
	private String CreateOn;
	private List<SchoolHomeworkAttachment> attachmentlist;

	/**
	 * Returns the stored list reference, so edits made through it change this record; it is null
	 * until set.
	 */
	public List<SchoolHomeworkAttachment> getattachmentlist() {
		return attachmentlist;
	}

	public void setattachmentlist(List<SchoolHomeworkAttachment> attachmentlist) {
		this.attachmentlist = attachmentlist;
	}

	public int getHomeworkId() {
		return HomeworkId;
	}

	public void setHomeworkId(int homeworkid) {
		this.HomeworkId = homeworkid;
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

	public Object getH_OrgId() {
		return H_OrgId;
	}

	public void setH_OrgId(Object h_orgid) {
		this.H_OrgId = h_orgid;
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
