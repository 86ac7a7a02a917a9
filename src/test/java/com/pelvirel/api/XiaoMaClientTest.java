package com.pelvirel.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelvirel.api.requests.ApiError;
import com.welneria.api.user.UserRequest;
import com.welneria.utils.Properties;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import stubs.host.StandInRunner;

/** The client's failure paths that the requests rely on (its replies are used by every job's test). */
@RunWith(StandInRunner.class)
public class XiaoMaClientTest {

	@Test
	public void listenerGetsTheErrorOfAFailedCall() {
		final AtomicReference<ApiError> error = new AtomicReference<ApiError>();
		ApiParameters unknown = new ApiParameters();
		unknown.setMethod("User.NoSuchMethod");
		XiaoMaClient.getInstance().api(unknown, new ApiListener() {
			public void onComplete(JSONObject rootJSON) {
			}

			public void onError(ApiError e) {
				error.set(e);
			}

			public void onException(Exception e) {
			}
		}, false);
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
