/*
 * Builds the call that registers an account against a student card. Six string arguments become
 * named parameters, the remote method name is set, and the shared client returns the reply as a
 * StudentCardRegisterResponse.
 */
package com.welneria.api.user;

import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.XiaoMaClient;

public class StudentCardRegisterRequest {
    public class Method {
        public static final String STUDENTCARDREGISTER = "User.StudentCardRegister";
    }
    public static XiaoMaClient client = XiaoMaClient.getInstance();
    public static StudentCardRegisterResponse StudentCardRegister(String nikename,String relationname,String phonenumber,String pwd,String studentname,String cardnumber){
        ApiParameters api = new ApiParameters();
        // Keys are camel case while arguments are lower case; nikename becomes the key nikeName,
        // spelled exactly as written here.
        api.addParam("nikeName",nikename);
        api.addParam("relationName",relationname);
        api.addParam("phoneNumber",phonenumber);
        api.addParam("password",pwd);
        api.addParam("studentName",studentname);
        api.addParam("cardNumber",cardnumber);
        api.setMethod(Method.STUDENTCARDREGISTER);
        return client.api(api, StudentCardRegisterResponse.class);
    }
}
