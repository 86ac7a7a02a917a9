/*
 * One entry of NewMsgCount's list, pairing a type string M_Type with its Counts value; nothing
 * makes the types unique across entries.
 */
package com.welneria.bean;

public class NewMsgCountBean {
	private String M_Type;
	private int Counts;

	public String getM_Type() {
		return M_Type;
	}

	public void setM_Type(String m_Type) {
		M_Type = m_Type;
	}

	public int getCounts() {
		return Counts;
	}

	public void setCounts(int counts) {
		Counts = counts;
	}
	
}
