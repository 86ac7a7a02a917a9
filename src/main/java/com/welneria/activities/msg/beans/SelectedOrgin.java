/*
 * Holds an organization's numeric ID and its name. Gson maps each field to the JSON key given in
 * its annotation, so the name field appears under O_Name.
 */
package com.welneria.activities.msg.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SelectedOrgin {
	@Expose
	@SerializedName("OrganizationID")
	private int OrganizationID;

	@Expose
	@SerializedName("O_Name")
	private String O_Name;

	public int getOrganizationID() {
		return OrganizationID;
	}

	public void setOrganizationID(int organizationID) {
		OrganizationID = organizationID;
	}

	public String getO_Name() {
		return O_Name;
	}

	public void setO_Name(String o_Name) {
		this.O_Name = o_Name;
	}

}
