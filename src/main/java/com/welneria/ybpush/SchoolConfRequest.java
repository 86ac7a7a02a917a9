package com.welneria.ybpush;

import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.XiaoMaClient;

public class SchoolConfRequest 
{
	public static XiaoMaClient client = XiaoMaClient.getInstance();
	
	public class Method
	{
		public static final String SCHOOLCONF = "ConfigApi.GetSchoolConf";
	}
	
	/**
	 * Calls ConfigApi.GetSchoolConf with the ID under "userId" and reads the reply as a
	 * SchoolConfResponse.
	 */
	public static SchoolConfResponse getSchoolConf(String userid)
	{
		ApiParameters param = new ApiParameters();
		param.addParam("userId", userid);
		param.setMethod(Method.SCHOOLCONF);
		
		return client.api(param, SchoolConfResponse.class);
	}
}
