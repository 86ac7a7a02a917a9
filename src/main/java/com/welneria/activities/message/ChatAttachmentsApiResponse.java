/*
 * Plain data holder for one chat attachment record. Each private field has a getter and setter
 * that store and return the value unchanged, with no checks, so int fields read 0 and the others
 * null until they are set.
 */
package com.welneria.activities.message;

public class ChatAttachmentsApiResponse {
	private int ChatAttachmentsID;
	private String C_SendUserName;
	private String C_ToUserName;
	private int C_TypeID;
	private String C_Filename;
	private String C_Filetype;
	/**
	 * File size is an int, so it can only hold values up to Integer.MAX_VALUE.
	 */
	private int C_FileSize;
	private String C_AttachmentName;
	/**
	 * Width and height are typed as Object rather than a number, so a caller must check the
	 * runtime type before doing arithmetic on them.
	 */
	private Object C_Width;
	private Object C_Height;
	/**
	 * Record time and creation time stay as raw strings; nothing here parses or checks their
	 * format.
	 */
	private String C_AudioRecordTime;
	private String CreateOn;

	public int getChatAttachmentsID() {
		return this.ChatAttachmentsID;
	}

	public void setChatAttachmentsID(int chatattachmentsid) {
		this.ChatAttachmentsID = chatattachmentsid;
	}

	public String getC_SendUserName() {
		return this.C_SendUserName;
	}

	public void setC_SendUserName(String c_sendusername) {
		this.C_SendUserName = c_sendusername;
	}

	public String getC_ToUserName() {
		return this.C_ToUserName;
	}

	public void setC_ToUserName(String c_tousername) {
		this.C_ToUserName = c_tousername;
	}

	public int getC_TypeID() {
		return this.C_TypeID;
	}

	public void setC_TypeID(int c_typeid) {
		this.C_TypeID = c_typeid;
	}

	public String getC_Filename() {
		return this.C_Filename;
	}

	public void setC_Filename(String c_filename) {
		this.C_Filename = c_filename;
	}

	public String getC_Filetype() {
		return this.C_Filetype;
	}

	public void setC_Filetype(String c_filetype) {
		this.C_Filetype = c_filetype;
	}

	public int getC_FileSize() {
		return this.C_FileSize;
	}

	public void setC_FileSize(int c_filesize) {
		this.C_FileSize = c_filesize;
	}

	public String getC_AttachmentName() {
		return this.C_AttachmentName;
	}

	public void setC_AttachmentName(String c_attachmentname) {
		this.C_AttachmentName = c_attachmentname;
	}

	public Object getC_Width() {
		return this.C_Width;
	}

	public void setC_Width(Object c_width) {
		this.C_Width = c_width;
	}

	public Object getC_Height() {
		return this.C_Height;
	}

	public void setC_Height(Object c_height) {
		this.C_Height = c_height;
	}

	public String getC_AudioRecordTime() {
		return this.C_AudioRecordTime;
	}

	public void setC_AudioRecordTime(String c_audiorecordtime) {
		this.C_AudioRecordTime = c_audiorecordtime;
	}

	public String getCreateOn() {
		return this.CreateOn;
	}

	public void setCreateOn(String createon) {
		this.CreateOn = createon;
	}
}
