/*
 * Binds a student card to a registered user. bindStudentCard sends the user id, student name, card
 * number and relation name under User.RegisterUserBindStudentCard, and returns the client's result
 * as BindStudentCardResponse.
 */
package com.welneria.api.user;

import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.XiaoMaClient;

/**
 * Bind student card
 * 
 * 
 */
public class BindStudentCardRequest {
	public static XiaoMaClient client = XiaoMaClient.getInstance();

	public class Method {
		public static final String REGISTERUSERBINDSTUDENTCARD = "User.RegisterUserBindStudentCard";

	}

	public static BindStudentCardResponse bindStudentCard(String userid, String studentname ,String cardnumber,String relationname){
		ApiParameters parameters = new ApiParameters();
		parameters.addParam("userID", userid);
		parameters.addParam("studentName", studentname);
		parameters.addParam("cardNumber", cardnumber);
		// The relation name is sent together with the card; ChangeRelationshipRequest later
		// updates the same relationName key.
		parameters.addParam("relationName",relationname);
		parameters.setMethod(Method.REGISTERUSERBINDSTUDENTCARD);
		return client.api(parameters,
				BindStudentCardResponse.class);
	}

}
