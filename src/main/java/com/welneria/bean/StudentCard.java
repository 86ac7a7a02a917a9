package com.welneria.bean;

/**
 * The student card bound to a user, as User.StudentCardInfo returns it in Obj.
 */
public class StudentCard {
	private String S_CardNumber;
	private String S_CardUserName;

	public String getS_CardNumber() {
		return S_CardNumber;
	}

	public String getS_CardUserName() {
		return S_CardUserName;
	}
}
