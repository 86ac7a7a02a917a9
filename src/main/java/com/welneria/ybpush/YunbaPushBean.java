/*
 * Holds one pushed message: its IDs, type codes, text fields and five permission flags. Four of
 * the flags share names with SchoolConfBean's switches, and all five with the suffixes in
 * PushPrefConstants. Boolean getters use the is prefix. Unset fields keep Java defaults: 0, false
 * or null.
 */
package com.welneria.ybpush;

public class YunbaPushBean 
{
	private int pushMessageID;	//消息ID
	private int msgType;//短消息类型
	private String title; //短消息标题
	private String content; //短消息正文内容
	private String sender; //短消息发送者
	private int noticeType;//园务通知类型
	/**
	 * By name, these five flags match PushPrefConstants' ShowClass, ForbidLogin, CanPublish,
	 * ShowSpace and CanParentChat.
	 */
	private boolean ShowMyClass;//显示我的班级
	private boolean ForbidLogin;//禁止登录
	private boolean CanPublish;
	private boolean ShowSpace;//能否显示空间
	private boolean CanParentChat;
	/**
	 * postId has no comment of its own and stays 0 when never set.
	 */
	private int postId;

	public int getPushMessageID() {
		return pushMessageID;
	}
	public void setPushMessageID(int pushMessageID) {
		this.pushMessageID = pushMessageID;
	}
	public int getMsgType() {
		return msgType;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	/**
	 * The flag getters use is rather than get, unlike SchoolConfBean.
	 */
	public boolean isShowMyClass() {
		return ShowMyClass;
	}
	public void setShowMyClass(boolean showMyClass) {
		this.ShowMyClass = showMyClass;
	}
	public boolean isForbidLogin() {
		return ForbidLogin;
	}
	public void setForbidLogin(boolean forbidLogin) {
		this.ForbidLogin = forbidLogin;
	}
	public boolean isCanPublish() {
		return CanPublish;
	}
	public void setCanPublish(boolean canPublish) {
		this.CanPublish = canPublish;
	}
	public boolean isShowSpace() {
		return ShowSpace;
	}
	public void setShowSpace(boolean showSpace) {
		this.ShowSpace = showSpace;
	}
	public int getPostId() {
		return postId;
	}
	public void setPostId(int postId) {
		this.postId = postId;
	}
	public int getNoticeType() {
		return noticeType;
	}
	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}
	public boolean isCanParentChat() {
		return CanParentChat;
	}
	public void setCanParentChat(boolean canParentChat) {
		this.CanParentChat = canParentChat;
	}
}
