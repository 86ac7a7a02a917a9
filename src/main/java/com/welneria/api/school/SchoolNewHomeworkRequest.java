/*
 * Builds and submits a new homework post. postNewSchoolHomework copies the user id, content, title
 * and recipient JSON string from a SchoolXXXEntity into an ApiParameters set, attaches each image
 * byte array, and sets the Homework.Add method name. It then returns the shared client's result,
 * typed as SchoolXXXResponse.
 */
package com.welneria.api.school;

import android.annotation.SuppressLint;

import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.FileItem;
import com.pelvirel.api.XiaoMaClient;

import java.text.ParseException;
import java.util.List;

public class SchoolNewHomeworkRequest {
	/**
	 * The client reference is fetched once, when the class loads, and every call in this class
	 * reuses it.
	 */
	public static XiaoMaClient client = XiaoMaClient.getInstance();

	public class Method {

		public static final String ADD = "Homework.Add";
	}

	@SuppressLint("SimpleDateFormat")
	public static SchoolXXXResponse postNewSchoolHomework(SchoolXXXEntity newAlbum)
			throws ParseException {
		
		ApiParameters parameters = new ApiParameters();
		// 添加参数
	    parameters.addParam("userId", String.valueOf(newAlbum.getUser_id()));
	    parameters.addParam("content", newAlbum.getSend_content());
	    parameters.addParam("title", newAlbum.getSend_title());
	
	    parameters.addParam("strjson", newAlbum.getSendObjJsonStr());
	    // 添加附件
	    List<byte[]> image = newAlbum.getSend_imgs();
		// A null or empty image list adds no attachments, so the request carries only the text
		// fields.
		if (image != null && image.size() > 0) {
			for (int i = 0; i < image.size(); i++) {
				// Image i goes under the key file_i with the file name abci.jpg, so two images
				// give file_0/abc0.jpg and file_1/abc1.jpg in list order.
				parameters.addAttachment("file_" + i, new FileItem(
						"abc" + String.valueOf(i) + ".jpg", image.get(i)));
			}
		}
	    parameters.setMethod(SchoolNewHomeworkRequest.Method.ADD);
		return client.api(parameters,
					SchoolXXXResponse.class);

	}
	

}
