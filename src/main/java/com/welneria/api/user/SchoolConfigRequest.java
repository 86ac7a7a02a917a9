/*
 * Wraps one remote call that sends a user's message text by filling a fresh parameter set and
 * handing it to the shared client.
 */
package com.welneria.api.user;

import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.XiaoMaClient;

public class SchoolConfigRequest {
    public class Method {
        public static final String SUMBIT = "FeedBack.Sumbit";
    }
    public static XiaoMaClient client = XiaoMaClient.getInstance();
    public static FeedBackResponse Sumbit(String userId,String message){
        ApiParameters api = new ApiParameters();
        api.addParam("userId",userId);
        // The text goes out under the key content, not message, so the key and the argument name
        // differ.
        api.addParam("content",message);
        api.setMethod(Method.SUMBIT);
        return client.api(api, FeedBackResponse.class);
    }

}
