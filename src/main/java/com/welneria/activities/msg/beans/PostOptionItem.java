/*
 * Holds one selectable option as a name and a sort number. The Gson annotations map each field to
 * a JSON key spelled exactly like the field.
 */
package com.welneria.activities.msg.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostOptionItem {
	@Expose
	@SerializedName("ItemName")
	private String ItemName;
	@Expose
	@SerializedName("SortNumber")
	private int SortNumber;

	public String getItemName() {
		return ItemName;
	}

	public void setItemName(String itemName) {
		this.ItemName = itemName;
	}

	public int getSortNumber() {
		return SortNumber;
	}

	public void setSortNumber(int sortNumber) {
		this.SortNumber = sortNumber;
	}
}
