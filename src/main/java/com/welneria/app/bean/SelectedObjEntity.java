/*
 * Pairs a list of selected organizations with a list of selected users; both fields are public, so
 * they can be read or replaced directly as well as through the accessors.
 */
package com.welneria.app.bean;

import java.io.Serializable;
import java.util.List;

public class SelectedObjEntity implements Serializable{
	public List<SelectedOrgin> SOrgin;
	public List<SelectedUser> SUser;
	public List<SelectedOrgin> getSOrgin() {
		return SOrgin;
	}
	public void setSOrgin(List<SelectedOrgin> sOrgin) {
		SOrgin = sOrgin;
	}
	public List<SelectedUser> getSUser() {
		return SUser;
	}
	public void setSUser(List<SelectedUser> sUser) {
		SUser = sUser;
	}
	
	
}
