/*
 * Plain holder for a homework post being composed: user id, title, content, a date string, image
 * bytes and a JSON string for the send targets. Each value is reached only through its getter and
 * setter.
 */
package com.welneria.api.school;

import java.util.List;

public class SchoolXXXEntity {
	
	private int user_id;
	private String send_title;
	private String send_content;
	/**
	 * SchoolNewHomeworkRequest never reads this value, so setting it has no effect on the homework
	 * request.
	 */
	private String send_date;//暂不传
	/**
	 * Each element is the raw bytes of one image, and its position in the list decides which
	 * file_N key it gets in the request.
	 */
	private List<byte[]> send_imgs;//图片数据
	
	private String sendObjJsonStr;//发送对象Json
	
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int userid) {
		this.user_id = userid;
	}

	public String getSend_title() {
		return send_title;
	}
	public void setSend_title(String send_title) {
		this.send_title = send_title;
	}
	public String getSend_content() {
		return send_content;
	}
	public void setSend_content(String content) {
		this.send_content = content;
	}

	public String getSend_date() {
		return send_date;
	}
	public void setSend_date(String sendDate) {
		this.send_date = sendDate;
	}
	public List<byte[]> getSend_imgs() {
		return send_imgs;
	}
	/**
	 * The caller's list reference is stored as is, so later changes to that list show up in any
	 * request built from this entity.
	 */
	public void setSend_imgs(List<byte[]> imgs) {
		this.send_imgs = imgs;
	}
	public String getSendObjJsonStr() {
		return sendObjJsonStr;
	}
	public void setSendObjJsonStr(String sendObjJsonStr) {
		this.sendObjJsonStr = sendObjJsonStr;
	}
	
	
	
	

}
