/*
 * Plain data holder for one contact in the letter-indexed list. sortLetters groups the rows under
 * SortAdapter's headers and is PinyinComparator's first key, and name is its next key. A null
 * imgPath leaves the default avatar in place.
 */
package com.welneria.action.pinyin;

/**
 * 通讯录中的一位好友：姓名、用户ID、登录名、头像和拼音首字母
 */
public class SortModel {
	private String name;
	private int userid;
	private String loginName;
	private String imgPath;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
