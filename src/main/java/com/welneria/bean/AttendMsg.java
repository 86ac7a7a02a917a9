/*
 * Flat data holder for one push-message record, with user, card, school, date, time and push-state
 * values. Getters and setters copy values in and out without validation. Nothing in the class
 * links one field to another, so P_IsPush, P_PushDate and P_IsPushSucess can disagree unless the
 * caller keeps them in step.
 */
package com.welneria.bean;

public class AttendMsg {
	/**
	 * P_OrgMessage and P_IsPushSucess are typed Object, so whatever is stored comes back unchanged
	 * and must be cast by the caller.
	 */
	private Object P_OrgMessage;
	private boolean P_IsPush;
	private String P_PushDate;
	/**
	 * Date and time are held in two forms, the P_DateTime string and the int pair P_Date and
	 * P_Time; setting one never updates the others.
	 */
	private String P_DateTime;
	/**
	 * An int, so an unset time reads as 0 and cannot be told apart from a real value of 0.
	 */
	private int P_Time;
	private int P_IntSchoolId;
	private int PushMessageId;
	private int P_UserId;
	private int P_EjtUserId;
	private String P_CardNo;
	private String CreateOn;
	private String P_PushMessage;
	private Object P_IsPushSucess;
	
	public int getPushMessageId() {
		return PushMessageId;
	}
	public void setPushMessageId(int pushmessageid) {
		PushMessageId = pushmessageid;
	}
	public int getP_UserId() {
		return P_UserId;
	}
	public void setP_UserId(int p_userid) {
		P_UserId = p_userid;
	}
	public int getP_EjtUserId() {
		return P_EjtUserId;
	}
	public void setP_EjtUserId(int p_ejtuserid) {
		P_EjtUserId = p_ejtuserid;
	}
	public String getP_CardNo() {
		return P_CardNo;
	}
	public void setP_CardNo(String p_cardno) {
		P_CardNo = p_cardno;
	}
	public int getP_IntSchoolId() {
		return P_IntSchoolId;
	}
	public void setP_IntSchoolId(int p_intschoolid) {
		P_IntSchoolId = p_intschoolid;
	}
	public String getP_DateTime() {
		return P_DateTime;
	}
	public void setP_DateTime(String p_datetime) {
		P_DateTime = p_datetime;
	}
	public int getP_Date() {
		return P_Date;
	}
	public void setP_Date(int p_date) {
		P_Date = p_date;
	}
	/**
	 * Declared below its accessors; where a field sits in the source has no effect on the getter
	 * and setter above it.
	 */
	private int P_Date;
	public int getP_Time() {
		return P_Time;
	}
	public void setP_Time(int p_time) {
		P_Time = p_time;
	}
	public boolean getP_IsPush() {
		return P_IsPush;
	}
	public void setP_IsPush(boolean p_ispush) {
		P_IsPush = p_ispush;
	}
	public String getP_PushDate() {
		return P_PushDate;
	}
	public void setP_PushDate(String p_pushdate) {
		P_PushDate = p_pushdate;
	}
	public String getCreateOn() {
		return CreateOn;
	}
	public void setCreateOn(String createon) {
		CreateOn = createon;
	}
	public String getP_PushMessage() {
		return P_PushMessage;
	}
	public void setP_PushMessage(String p_pushmessage) {
		P_PushMessage = p_pushmessage;
	}
	public Object getP_IsPushSucess() {
		return P_IsPushSucess;
	}
	public void setP_IsPushSucess(Object p_ispushsucess) {
		P_IsPushSucess = p_ispushsucess;
	}
	public Object getP_OrgMessage() {
		return P_OrgMessage;
	}
	public void setP_OrgMessage(Object p_orgmessage) {
		P_OrgMessage = p_orgmessage;
	}
	
}
