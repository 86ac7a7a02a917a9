/*
 * Describes one file attached to a homework item and is the element type of SchoolHomework's
 * attachment list. It holds ids, type id, file name and type, size, display name, pixel dimensions
 * and creation time as text.
 */
package com.welneria.api.school;

public class SchoolHomeworkAttachment {
	private int SchoolAttachmentsId;
	private int SA_TypeId;
	private int SA_DetailId;
	private String SA_Filename;
	private String SA_Filetype;
	/**
	 * Held as an int, so sizes past Integer.MAX_VALUE do not fit.
	 */
	private int SA_FileSize;
	private String SA_AttachmentName;
	private int SA_Width;
	private int SA_Height;
	/**
	 * Stored as text, not parsed into a date here.
	 */
	private String CreateOn;
	
	/**
	 * Each getter returns its field as stored, so unset ints read 0 and unset strings read null.
	 */
	public int getSchoolAttachmentsId() {
		return SchoolAttachmentsId;
	}
	public void setSchoolAttachmentsId(int schoolattachmentsid) {
		this.SchoolAttachmentsId = schoolattachmentsid;
	}
	public int getSA_TypeId() {
		return SA_TypeId;
	}
	public void setSA_TypeId(int sa_typeid) {
		this.SA_TypeId = sa_typeid;
	}
	public int getSA_DetailId() {
		return SA_DetailId;
	}
	public void setSA_DetailId(int sa_detailid) {
		this.SA_DetailId = sa_detailid;
	}
	public String getSA_Filename() {
		return SA_Filename;
	}
	public void setSA_Filename(String sa_filename) {
		this.SA_Filename = sa_filename;
	}
	public String getSA_Filetype() {
		return SA_Filetype;
	}
	public void setSA_Filetype(String sa_filetype) {
		this.SA_Filetype = sa_filetype;
	}
	public int getSA_FileSize() {
		return SA_FileSize;
	}
	public void setSA_FileSize(int sa_filesize) {
		this.SA_FileSize = sa_filesize;
	}
	public String getSA_AttachmentName() {
		return SA_AttachmentName;
	}
	public void setSA_AttachmentName(String sa_attachmentname) {
		this.SA_AttachmentName = sa_attachmentname;
	}
	public int getSA_Width() {
		return SA_Width;
	}
	public void setSA_Width(int sa_width) {
		this.SA_Width = sa_width;
	}
	public int getSA_Height() {
		return SA_Height;
	}
	public void setSA_Height(int sa_height) {
		this.SA_Height = sa_height;
	}
	public String getCreateOn() {
		return CreateOn;
	}
	public void setCreateOn(String createon) {
		this.CreateOn = createon;
	}

}
