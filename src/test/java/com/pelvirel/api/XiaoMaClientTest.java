/*
 * Tests how XiaoMaClient reports failures. A call to an unknown API method reaches the listener's
 * onError. A bad app key or an unreachable URL still ends an attendance request with a result
 * whose list is null. A synchronous device login against an unreachable server returns null. Tests
 * that re-register the client put the default key, secret and Properties.APIURL back in a finally
 * block, because the client is a singleton that later tests use too.
 */
package com.pelvirel.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelvirel.api.requests.ApiError;
import com.welneria.Wait;
import com.welneria.action.request.IResult;
import com.welneria.action.request.attend.RequestAttendData;
import com.welneria.bean.AttendDataList;
import com.welneria.api.user.UserRequest;
import com.welneria.utils.Properties;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import stubs.host.StandInRunner;

/** The client's failure paths that the requests rely on (its replies are used by every job's test). */
@RunWith(StandInRunner.class)
public class XiaoMaClientTest {

	@Test
	public void listenerGetsTheErrorOfAFailedCall() {
		// The listener sets this, and it is read straight after api returns with no wait, so
		// onError must already have run by then.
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

	/** The answer that an attendance request gets while the client uses this key and URL. */
	private static AttendDataList attendAnswer(String appKey, String url) {
		// The IResult callback fills this, and Wait.until polls it for up to twenty seconds while
		// running the main looper.
		final AtomicReference<AttendDataList> answer = new AtomicReference<AttendDataList>();
		// Registering again replaces the singleton's key and URL for the request below; the
		// finally block restores the defaults even when the wait times out.
		XiaoMaClient.registerAndroidClient(RuntimeEnvironment.getApplication(), appKey, "AndriodCientSecret", url);
		try {
			RequestAttendData.getUserPushInfo("102", "2015-01-01 00:00:00", new IResult<AttendDataList>() {
				public void onResult(AttendDataList result) {
					answer.set(result);
				}
			});
			Wait.until("the answer", new Wait.Condition() {
				public boolean holds() {
					return answer.get() != null;
				}
			});
		} finally {
			XiaoMaClient.registerAndroidClient(RuntimeEnvironment.getApplication(), "AndriodCientAppKey",
					"AndriodCientSecret", Properties.APIURL);
		}
		return answer.get();
	}

	@Test
	public void aFailedAsyncRequestStillAnswersItsCaller() {
		// A bad key and an unreachable URL both still call onResult, with a null list, so the
		// caller is never left waiting; the bad key also shows the server's invalid-key message as
		// a toast.
		assertNull(attendAnswer("NoSuchAppKey", Properties.APIURL).getList());
		assertEquals("appKey 或 appSecret 无效", ShadowToast.getTextOfLatestToast());
		assertNull(attendAnswer("AndriodCientAppKey", "http://127.0.0.1:1/api.ashx").getList());
	}

	@Test
	public void unreachableServerGivesNull() {
		XiaoMaClient.registerAndroidClient(RuntimeEnvironment.getApplication(), "AndriodCientAppKey",
				"AndriodCientSecret", "http://127.0.0.1:1/api.ashx");
		try {
			// With nothing listening at the registered URL, the blocking login returns null
			// instead of throwing.
			assertNull(UserRequest.loginDevice("wangli", "head123", "device-1"));
		} finally {
			XiaoMaClient.registerAndroidClient(RuntimeEnvironment.getApplication(), "AndriodCientAppKey",
					"AndriodCientSecret", Properties.APIURL);
		}
	}
}
