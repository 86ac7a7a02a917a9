/*
 * Gathers who a post goes to and what it offers: lists of selected organizations and users, a list
 * of option items, and one key string. Gson serializes each field under its annotated key, and any
 * field left unset stays null.
 */
package com.welneria.activities.msg.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SendPostObj {
	@Expose
	@SerializedName("SOrgin")
	private List<com.welneria.app.bean.SelectedOrgin> SOrgin;
	@Expose
	@SerializedName("SUser")
	private List<com.welneria.app.bean.SelectedUser> SUser;
	@Expose
	@SerializedName("OptionItem")
	private List<PostOptionItem> OptionItem;
	@Expose
	@SerializedName("SpecialOrginKey")
	private String SpecialOrginKey;

	public List<com.welneria.app.bean.SelectedOrgin> getSOrgin() {
		return SOrgin;
	}

	public void setSOrgin(List<com.welneria.app.bean.SelectedOrgin> sOrgin) {
		this.SOrgin = sOrgin;
	}

	public List<com.welneria.app.bean.SelectedUser> getSUser() {
		return SUser;
	}

	public void setSUser(List<com.welneria.app.bean.SelectedUser> sUser) {
		this.SUser = sUser;
	}

	public List<PostOptionItem> getOptionItem() {
		return OptionItem;
	}

	public void setOptionItem(List<PostOptionItem> optionItem) {
		this.OptionItem = optionItem;
	}

	public String getSpecialOrginKey() {
		return SpecialOrginKey;
	}

	public void setSpecialOrginKey(String specialOrginKey) {
		this.SpecialOrginKey = specialOrginKey;
	}

}
