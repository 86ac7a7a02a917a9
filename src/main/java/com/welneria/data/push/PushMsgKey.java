/*
 * Key string constants, each field holding its key text; type holds "attend".
 */
package com.welneria.data.push;

public class PushMsgKey {
	
	public static final String address = "address";
	public static final String type = "attend";
	public static final String time = "time";
	public static final String imgUrl = "img";
	public static final String orgName = "orgName";
	public static final String name = "name";

}
