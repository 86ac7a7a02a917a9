/*
 * Publishes a space post with optional pictures. Send reads the user id, content and image list
 * from a SendPublished model and adds each image as a numbered JPEG attachment. It then sets the
 * Space.Send method and returns the client's result as SpaceSendResponse.
 */
package com.welneria.api.space;

import android.annotation.SuppressLint;

import com.welneria.app.bean.SendPublished;
import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.FileItem;
import com.pelvirel.api.XiaoMaClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.UUID;

/*
 * 发布消息
 */
public class SpaceSendRequest {
	public static XiaoMaClient client = XiaoMaClient.getInstance();

	public class Method {

		public static final String SEND = "Space.Send";
	}

	@SuppressLint("SimpleDateFormat")
	public static SpaceSendResponse Send(SendPublished sendModel)
			throws ParseException {

		ApiParameters parameters = new ApiParameters();
		UUID uuid = UUID.randomUUID();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 添加参数
		parameters.addParam("userId", String.valueOf(sendModel.getUser_id()));		
		parameters.addParam("content", sendModel.getSend_Content());

		// 添加附件
		List<byte[]> image = sendModel.getSend_imgs();
		// A null or empty image list adds no attachments, so a text-only post is sent.
		if (image != null && image.size() > 0) {
			for (int i = 0; i < image.size(); i++) {
				// Attachments use the same naming as the homework upload, so three images become
				// keys file_0 to file_2 with names abc0.jpg to abc2.jpg.
				parameters.addAttachment("file_" + i, new FileItem(
						"abc" + String.valueOf(i) + ".jpg", image.get(i)));
			}
		}

		parameters.setMethod(SpaceSendRequest.Method.SEND);
		return client
				.api(parameters, SpaceSendResponse.class);

	}

}
