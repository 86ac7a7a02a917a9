/*
 * Fetches the student card for one user id: the id is added under the key userID, and the reply
 * comes back as a StudentCardReponse.
 */
package com.welneria.api.user;

import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.XiaoMaClient;

public class StudentCardRequest {
    public class Method {
        public static final String STUDENTCARDINFO = "User.StudentCardInfo";
    }
    public static XiaoMaClient client = XiaoMaClient.getInstance();
    public static StudentCardReponse StudentCardInfo(String userID){
        ApiParameters api = new ApiParameters();
        api.addParam("userID",userID);
        api.setMethod(Method.STUDENTCARDINFO);
        return client.api(api, StudentCardReponse.class);
    }
}
