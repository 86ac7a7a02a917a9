/*
 * Carries one selected organization's ID and name, mapped to fixed JSON keys by Gson annotations
 * and serializable under a fixed version ID.
 */
package com.welneria.app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SelectedOrgin  implements Serializable{
	/**
	 * A fixed version ID keeps earlier serialized instances readable as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = -8858214509393414889L;
	/**
	 * SerializedName pins the JSON key, so renaming the field leaves the key unchanged; Expose
	 * matters only when Gson is built to exclude fields without it.
	 */
	@Expose
	@SerializedName("OrganizationID")
	public int OrganizationID;
	@Expose
	@SerializedName("O_Name")
	public String O_Name;
	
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
		O_Name = o_Name;
	}
	
}
