/*
 * Fetches one user's details by id under the key userID, calling the same User.Get method as
 * UserRequest.Get but reading the reply as UserInfoResponse.
 */
package com.welneria.api.user;

import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.XiaoMaClient;

public class UserInfoRequest {
    public class Method{
        public static final String GET = "User.Get";
    }
    public static XiaoMaClient client = XiaoMaClient.getInstance();
    public static UserInfoResponse Get(String userId){
        ApiParameters api = new ApiParameters();
        api.addParam("userID",userId);
        api.setMethod(Method.GET);
        return client.api(api, UserInfoResponse.class);
    }
}
