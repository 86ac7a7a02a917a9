package com.welneria.data.push;

import java.io.Serializable;

/**
 * An attendance push message. It is stored serialized in the bd_push table (see PushOptImp), so
 * its fields must stay Serializable.
 */
public class PushMsg implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 推送消息ID */
	private int id;
	/** "address" of the push, the message text */
	private String message;
	private String imgUrl;
	private String name;
	private String orgName;
	/** 推送时间, also the sort key of the stored rows */
	private String time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
