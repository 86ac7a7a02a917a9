package com.pelvirel.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.pelvirel.api.requests.ApiError;
import com.pelvirel.api.requests.BaseResponse;
import com.welneria.api.user.UserLoginResponse;
import com.welneria.api.user.UserRequest;
import com.welneria.utils.Properties;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import stubs.host.StandInRunner;
import stubs.server.ApiRequest;
import stubs.server.ApiServer;

@RunWith(StandInRunner.class)
public class XiaoMaClientTest {

	@Test
	public void loginCallReachesServerAndReplyParsesIntoItsResponseClass() {
		UserLoginResponse response = UserRequest.loginDevice("wangli", "head123", "device-1");

		ApiRequest request = ApiServer.get().lastRequest();
		assertEquals("User.Login2", request.method());
		assertEquals("wangli", request.param("loginName"));
		assertEquals("head123", request.param("pwd"));
		assertEquals("device-1", request.param("deviceid"));
		assertEquals(0, response.getError().getErrCode());
		assertEquals("王丽", response.getObj().getU_CName());
	}

	@Test
	public void attachmentFromPathTravelsWithItsNameAndType() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.amr");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { 1, 2, 3, '\r', '\n', '-', '-', 4 });
		out.close();
		ApiParameters params = new ApiParameters();
		params.setMethod("User.LogOut");
		params.addParam("userId", "101");
		FileItem item = new FileItem(file.getPath());
		item.setMimeType("audio/amr-wb");
		params.addAttachment("voice", item);

		assertNotNull(XiaoMaClient.getInstance().api(params, BaseResponse.class));

		ApiRequest.Attachment attachment = ApiServer.get().lastRequest().attachments().get(0);
		assertEquals("voice", attachment.field);
		assertEquals("voice.amr", attachment.fileName);
		assertEquals("audio/amr-wb", attachment.contentType);
		assertEquals(8, attachment.size());
	}

	@Test
	public void serverErrorsComeBackAsError() {
		UserLoginResponse wrongPassword = UserRequest.loginDevice("wangli", "wrong", "device-1");
		assertEquals(0, wrongPassword.getError().getErrCode());
		assertEquals(3, wrongPassword.getError().getSubCode());
		assertNotNull(wrongPassword.getError().getErrMsg());

		ApiParameters unknown = new ApiParameters();
		unknown.setMethod("User.NoSuchMethod");
		assertEquals(1, XiaoMaClient.getInstance().api(unknown, BaseResponse.class).getError().getErrCode());
	}

	@Test
	public void listenerGetsRootJsonOrError() {
		final AtomicReference<JSONObject> root = new AtomicReference<JSONObject>();
		final AtomicReference<ApiError> error = new AtomicReference<ApiError>();
		ApiListener listener = new ApiListener() {
			public void onComplete(JSONObject rootJSON) {
				root.set(rootJSON);
			}

			public void onError(ApiError e) {
				error.set(e);
			}

			public void onException(Exception e) {
			}
		};
		ApiParameters conf = new ApiParameters();
		conf.setMethod("ConfigApi.GetSchoolConf");
		conf.addParam("userId", "101");
		XiaoMaClient.getInstance().api(conf, listener, false);
		assertNotNull(root.get().optJSONObject("Obj"));

		ApiParameters unknown = new ApiParameters();
		unknown.setMethod("User.NoSuchMethod");
		XiaoMaClient.getInstance().api(unknown, listener, false);
		assertEquals(1, error.get().getErrCode());
	}

	@Test
	public void unreachableServerGivesNull() {
		XiaoMaClient.registerAndroidClient(RuntimeEnvironment.getApplication(), "AndriodCientAppKey",
				"AndriodCientSecret", "http://127.0.0.1:1/api.ashx");
		try {
			assertNull(UserRequest.loginDevice("wangli", "head123", "device-1"));
		} finally {
			XiaoMaClient.registerAndroidClient(RuntimeEnvironment.getApplication(), "AndriodCientAppKey",
					"AndriodCientSecret", Properties.APIURL);
		}
	}
}
