/*
 * Fetches the about information. About sends Setting.About with no parameters and returns the
 * client's AboutUsResponse, whose obj field carries an About bean.
 */
package com.welneria.api.user;

import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.XiaoMaClient;

/**
 * About Us
 * 
 * 
 */
public class AboutUsRequest {
	public static XiaoMaClient client = XiaoMaClient.getInstance();

	public class Method {
		public static final String ABOUT = "Setting.About";

	}

	public static AboutUsResponse About(){
		ApiParameters parameters = new ApiParameters();

		parameters.setMethod(Method.ABOUT);
		return client.api(parameters,
				AboutUsResponse.class);
	}

}
