/*
 * Asks the server for Android version data; no parameters are sent beyond the method name, and the
 * reply is an UpdateVersionResponse.
 */
package com.welneria.api.user;

import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.XiaoMaClient;

public class UpdateVersionRequest {
    public class Method {
        public static final String ANDROIDVERSION = "Setting.AndroidVersion";
    }
    public static XiaoMaClient client = XiaoMaClient.getInstance();
    public static UpdateVersionResponse AndroidVersion(){
        ApiParameters api = new ApiParameters();
        api.setMethod(Method.ANDROIDVERSION);
        return client.api(api, UpdateVersionResponse.class);
    }
}
