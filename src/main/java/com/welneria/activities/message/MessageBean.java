/*
 * Holds the six strings of one message, set once in the constructor and read only through getters;
 * a changed message needs a new bean.
 */
package com.welneria.activities.message;

/**
 * One message of a chat list.
 */
public class MessageBean {
	/** "text", "voice" 或 "img" */
	private String msgType;
	/** 图片消息的图片路径 */
	private String msgText;
	/** 消息id；语音消息为语音文件路径 */
	private String msgId;
	/** "IN" 为收到的消息 */
	private String from;
	/** 显示的消息内容 */
	private String msg;
	/** 显示的时间 */
	private String date;

	/**
	 * Arguments are in field order; msgText, msgId and msg are all strings, so swapped arguments
	 * are not caught by the compiler.
	 */
	public MessageBean(String msgType, String msgText, String msgId, String from,
			String msg, String date) {
		this.msgType = msgType;
		this.msgText = msgText;
		this.msgId = msgId;
		this.from = from;
		this.msg = msg;
		this.date = date;
	}

	public String getMsgType() {
		return msgType;
	}

	public String getMsgText() {
		return msgText;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	public String getMsg() {
		return msg;
	}

	public String getDate() {
		return date;
	}
}
