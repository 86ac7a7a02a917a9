/*
 * Holds one answer option: its id, name and count, plus three lists of the people who chose it
 * (names, avatar URLs, user ids). The set-style methods on the lists append one value each rather
 * than replace the list. An entry in one list matches the same index in the others only if callers
 * append to all three in step.
 */
package com.welneria.activities.msg.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * One answer of a selection or vote post, with the people who gave it.
 */
public class FBType {
	private String id;
	private String name;
	private int num;
	/**
	 * The lists start empty, never null; the getters return these same lists, not copies.
	 */
	private List<String> nameList = new ArrayList<String>();
	private List<String> userImgUrlList = new ArrayList<String>();
	private List<String> userIdList = new ArrayList<String>();

	public String getId() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNum() {
		return num;
	}

	/**
	 * num is stored as given and is not kept equal to the size of any list.
	 */
	public void setNum(int num) {
		this.num = num;
	}

	public List<String> getNameList() {
		return nameList;
	}

	/**
	 * Each call adds one more entry; a repeated name is added again.
	 */
	public void setNameToList(String name) {
		nameList.add(name);
	}

	public List<String> getUserImgUrlList() {
		return userImgUrlList;
	}

	public void setUserImgList(String url) {
		userImgUrlList.add(url);
	}

	public List<String> getUserIdList() {
		return userIdList;
	}

	public void setUserIdList(String userId) {
		userIdList.add(userId);
	}
}
