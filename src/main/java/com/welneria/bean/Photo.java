package com.welneria.bean;

/**
 * An avatar to upload: the user's id and the JPEG bytes.
 */
public class Photo {
	private String userId;
	private byte[] img;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public byte[] getImg() {
		return img;
	}

	public void setImg(byte[] img) {
		this.img = img;
	}
}
