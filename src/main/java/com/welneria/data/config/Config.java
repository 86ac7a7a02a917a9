/*
 * Two public string constants, each set to a name string.
 */
package com.welneria.data.config;

public class Config {

	public static final String DELETED_RECENT_CHAT = "DeletedRecentChat";
	public static final String PREFER_MSGLIST = "PreferMsgList";
}
