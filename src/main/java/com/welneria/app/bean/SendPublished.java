/*
 * Holds one outgoing post: a user ID, text, a date string and images as raw byte arrays, behind
 * getters and setters with no checks.
 */
package com.welneria.app.bean;

import java.util.List;

public class SendPublished {
	private int user_id;
	private String send_content;
	private String send_date;
	/**
	 * The list and its byte arrays are stored and returned by reference, so changes made by the
	 * caller after setting show up here.
	 */
	private List<byte[]> send_imgs;
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getSend_Content() {
		return send_content;
	}
	public void setSend_Content(String send_content) {
		this.send_content = send_content;
	}
	public String getSend_date() {
		return send_date;
	}
	public void setSend_date(String send_date) {
		this.send_date = send_date;
	}
	public List<byte[]> getSend_imgs() {
		return send_imgs;
	}
	public void setSend_imgs(List<byte[]> send_imgs) {
		this.send_imgs = send_imgs;
	}
	
}
