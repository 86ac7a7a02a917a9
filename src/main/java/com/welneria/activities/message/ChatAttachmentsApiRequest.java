/*
 * Uploads voice and image chat attachments through the shared XiaoMaClient singleton. Each call
 * builds ApiParameters with the sender, the recipient, one file attached with a fixed MIME type,
 * and the remote method name, then parses the reply into ChatAttachmentsResponse. getBytes
 * separately reads a whole file into memory.
 */
package com.welneria.activities.message;

import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.FileItem;
import com.pelvirel.api.XiaoMaClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ChatAttachmentsApiRequest {

	public static XiaoMaClient client = XiaoMaClient.getInstance();

	/**
	 * Remote method names passed to ApiParameters.setMethod.
	 */
	public class Method {
		/**
		 * 图片接口方法名
		 */
		public static final String TESTIMG = "ChatAttachmentsApi.UpdateImageFile";
		/**
		 * 音频文件接口方法名
		 */
		public static final String TESTVOICE = "ChatAttachmentsApi.UpdateSoundFile";

	}

	/**
	 * 
	 * 上传音频文件
	 * 
	 * @param formuser
	 *            发件人
	 * @param touser
	 *            收件人
	 * @param recodtime
	 *            时间
	 * @param filePath
	 *            文件路径
	 * @return ChatAttachmentsResponse
	 */
	public static ChatAttachmentsResponse uploadVoice(String formuser,
			String touser, int recodtime, String filePath) {
		ApiParameters params = new ApiParameters();
		params.addParam("formuser", formuser);
		params.addParam("touser", touser);
		// Sent as a decimal string, so 12 is sent as "12".
		params.addParam("recodtime", String.valueOf(recodtime));
		FileItem file = new FileItem(filePath);
		// The MIME type is fixed whatever format the file at filePath actually has.
		file.setMimeType("audio/amr-wb");
		params.addAttachment("voice", file);
		params.setMethod(Method.TESTVOICE);
		return client.api(params, ChatAttachmentsResponse.class);
	}

	/**
	 * 
	 * 上传图片文件
	 * 
	 * @param formuser
	 *            发件人
	 * @param touser
	 *            收件人
	 * @param filePath
	 *            文件路径
	 * @return ChatAttachmentsResponse
	 */
	public static ChatAttachmentsResponse uploadImg(String formuser,
			String touser, String filePath) {
		ApiParameters params = new ApiParameters();
		params.addParam("formuser", formuser);
		params.addParam("touser", touser);
		FileItem file = new FileItem(filePath);
		// Always labelled as JPEG, sent under the form field "img".
		file.setMimeType("image/jpeg");
		params.addAttachment("img", file);
		params.setMethod(Method.TESTIMG);
		return client.api(params, ChatAttachmentsResponse.class);
	}

	/**
	 * 读取文件内容为Byte数组
	 * 
	 * @param filePath
	 * @return byte[]
	 */
	public static byte[] getBytes(String filePath) {
		// Stays null if the file is missing or a read fails, after the stack trace is printed. An
		// empty file yields a zero-length array.
		byte[] buffer = null;
		try {
			File file = new File(filePath);
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
			byte[] b = new byte[1000];
			int n;
			// Copies in 1000-byte chunks until read returns -1, so a 2500-byte file takes three
			// reads of 1000, 1000 and 500.
			while ((n = fis.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			fis.close();
			bos.close();
			// Still valid after close, since closing a ByteArrayOutputStream has no effect on its
			// contents.
			buffer = bos.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;
	}

}
