/*
 * Asks the API client for the picture of one push message, identified by its id. The request uses
 * the method name held in the nested Method class, and the reply is parsed into
 * GetAttendPhotoResponse.
 */
package com.welneria.activities.msg.attend;

import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.XiaoMaClient;

public class GetAttendPhotoRequest {
	/**
	 * A single client instance shared by every call in this class.
	 */
	public static XiaoMaClient client=XiaoMaClient.getInstance();
	public static GetAttendPhotoResponse GetAttendPhoto(int pushmsgid){
		ApiParameters params=new ApiParameters();
		// The numeric id is sent as a string parameter named "pushMessageID".
		params.addParam("pushMessageID", String.valueOf(pushmsgid));
		params.setMethod(Method.GETATTENDPHOTO);
		
		return client.api(params,GetAttendPhotoResponse.class);
	}
	
	public class  Method{
		public static final String GETATTENDPHOTO="PushMessage.GetPushMessagePicture";
	}
}
