/*
 * Posts a new healthcare notice the same way the album request does, sending the entity's text
 * fields, JSON string and images under the call name HealthCareInfo.Add.
 */
package com.welneria.api.school;

import android.annotation.SuppressLint;

import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.FileItem;
import com.pelvirel.api.XiaoMaClient;

import java.text.ParseException;
import java.util.List;

public class SchoolNewHealcareRequest {

	public static XiaoMaClient client = XiaoMaClient.getInstance();

	@SuppressLint("SimpleDateFormat")
	public static SchoolXXXResponse postNewSchoolHealthcare(SchoolXXXEntity newAlbum) throws ParseException{
		ApiParameters parameters = new ApiParameters();

        parameters.addParam("userId", String.valueOf(newAlbum.getUser_id()));
        parameters.addParam("content", newAlbum.getSend_content());
        parameters.addParam("title",newAlbum.getSend_title());
        parameters.addParam("strjson", newAlbum.getSendObjJsonStr());
		List<byte[]> attachmentList = newAlbum.getSend_imgs();
    	// With a null or empty list no attachments are added, but the text fields are still sent.
    	if(attachmentList!=null&&attachmentList.size()>0){
    		for(int i=0;i<attachmentList.size();i++){
    			// Each image's key and name follow its index, so for i = 0 they are file_0 and
    			// abc0.jpg.
    			parameters.addAttachment("file_"+i, new FileItem("abc"+String.valueOf(i)+".jpg", attachmentList.get(i)));
    		}
    	}
    	parameters.setMethod(Method.ADD);

		return client.api(parameters, SchoolXXXResponse.class);


	}
	public class Method {
		public static final String ADD = "HealthCareInfo.Add";
	}
}
