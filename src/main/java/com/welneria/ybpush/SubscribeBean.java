/*
 * Holds one subscription record. Its TopicID carries the comma-separated topic list that
 * UserSubscribeTimerTask passes to handleTopics.
 */
package com.welneria.ybpush;

public class SubscribeBean 
{
	private String MessageID;
	private String CreateOn;
	/**
	 * UserID is an int here, while the request sends the user ID as a string.
	 */
	private int UserID;
	private String Type;
	private String TopicID;
	public String getMessageID() {
		return MessageID;
	}
	public void setMessageID(String messageid) {
		this.MessageID = messageid;
	}
	public String getCreateOn() {
		return CreateOn;
	}
	public void setCreateOn(String createon) {
		this.CreateOn = createon;
	}
	public int getUserID() {
		return UserID;
	}
	public void setUserID(int userid) {
		this.UserID = userid;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		this.Type = type;
	}
	public String getTopicID() {
		return TopicID;
	}
	public void setTopicID(String topicid) {
		this.TopicID = topicid;
	}
	
}
