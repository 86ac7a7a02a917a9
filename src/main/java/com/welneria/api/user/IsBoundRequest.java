/*
 * Checks whether a user has a bound student card. CheckIsBindStudentCard sends the user id under
 * User.CheckIsBindStudentCard and returns the client's result typed as UnReadResponse.
 */
package com.welneria.api.user;

import com.welneria.bean.UnReadResponse;
import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.XiaoMaClient;

public class IsBoundRequest {
  public static XiaoMaClient client = XiaoMaClient.getInstance();
  public class Method
  {
  	public static final String CHECKISBINDSTUDENTCARD = "User.CheckIsBindStudentCard";
  }
  
  public static UnReadResponse CheckIsBindStudentCard(String userId){
	  ApiParameters parameters = new ApiParameters();
	  parameters.addParam("userId", userId);
	  parameters.setMethod(Method.CHECKISBINDSTUDENTCARD); 
	  return client.api(parameters,UnReadResponse.class);
	  
  }
}
