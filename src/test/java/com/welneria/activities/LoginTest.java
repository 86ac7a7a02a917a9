/*
 * Drives the login screen under Robolectric and checks where each attempt leads: the started
 * screen, the stored preferences, the XMPP connection, the push topics, or the dialog or toast
 * shown. Each test first starts the main service through Host and keeps it in a field. The static
 * helpers login and nextScreen are also used by MoreTest and LoginTestAccess. Call them in that
 * order: login only clicks the button and returns at once, and nextScreen then polls with
 * Wait.until until a started activity shows up.
 */
package com.welneria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;
import com.welneria.R;
import com.welneria.Wait;
import com.welneria.app.smack.SmackImpl;
import com.welneria.service.EjtMainService;
import com.welneria.ybpush.YbMsgHandler;

import io.yunba.android.manager.YunBaManager;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubs.host.Host;
import stubs.host.StandInRunner;

@RunWith(StandInRunner.class)
public class LoginTest {
	/**
	 * Set again before each test; the XMPP, push-topic and logout checks ask this instance.
	 */
	private EjtMainService service;

	@Before
	public void startService() {
		service = Host.startService();
	}

	/**
	 * setup() takes the activity through create, start and resume before the fields are filled.
	 * The click starts the log-in, but nothing here waits for its outcome.
	 */
	static LoginActivity login(String account, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_tel)).setText(account);
		((EditText) login.findViewById(R.id.et_pwd)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	/**
	 * The condition only peeks, so it leaves the intent queued. The final get removes it, so a
	 * later call waits for the screen started after this one.
	 */
	static Intent nextScreen() {
		Wait.until("the next screen", new Wait.Condition() {
			public boolean holds() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void seededUserLogsInOverHttpAndXmppAndMainScreenOpens() {
		LoginActivity login = login("zhangmin", "teach123");

		assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
		assertTrue(login.isFinishing());
		// The configuration is loaded before it is read, so the asserts see the values the log-in
		// saved.
		SmkConfig config = PreferenceConfig.getPreferenceConfig(login);
		config.loadConfig();
		assertTrue(config.getBoolean("IsLogin", false));
		assertEquals(102, config.getInt("UserId", -1));
		assertEquals("zhangmin", config.getString("LoginName", ""));
		assertEquals(5, config.getInt("RoleId", -1));
		assertTrue(config.getBoolean(YbMsgHandler.canPublishKey, false));

		// The XMPP log-in can finish after the main screen has opened, so it gets its own wait.
		Wait.until("the XMPP log-in", new Wait.Condition() {
			public boolean holds() {
				return service.isAuthenticated();
			}
		});
		assertEquals("zhangmin@" + "203.0.113.10/Ejt", SmackImpl.mXMPPConnection.getUser());
		assertTrue(SmackImpl.mXMPPConnection.isUsingTLS());

		service.logout(true);
		// Passes whether the connection object was cleared or only disconnected.
		assertFalse(SmackImpl.mXMPPConnection != null && SmackImpl.mXMPPConnection.isConnected());
	}

	@Test
	public void serviceSubscribesTheUsersPushTopicsThreeMinutesAfterItStarts() {
		login("zhangmin", "teach123");
		nextScreen();
		// Moves the main looper's clock three minutes ahead, so work the service posted with that
		// delay runs now.
		ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
		// A one-slot array, because the anonymous listener can only capture final locals.
		// onSuccess writes the JSON text of the "topics" array into it.
		final String[] topics = new String[1];
		Wait.until("the subscribed topics", new Wait.Condition() {
			public boolean holds() {
				YunBaManager.getTopicList(service, new IMqttActionListener() {
					public void onSuccess(IMqttToken token) {
						topics[0] = token.getResult().optJSONArray("topics").toString();
					}

					public void onFailure(IMqttToken token, Throwable exception) {
					}
				});
				return topics[0].contains("class_11");
			}
		});
		// The wait covers the class topic; the school topic is checked once that one is present.
		assertTrue(topics[0].contains("school_1"));
	}

	@Test
	public void emptyFieldShowsItsDialog() {
		login("", "teach123");
		// Read with no wait, because the check on the empty field runs during the click itself.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("手机号码不能为空！", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void wrongPasswordShowsServersMessageAndStays() {
		LoginActivity login = login("zhangmin", "wrong");
		Wait.until("the server's message", new Wait.Condition() {
			public boolean holds() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// The started-activity queue is still empty, so a failed log-in opened no screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void forgotPasswordDialsTheServiceNumber() {
		// Needs no log-in: the screen is built straight away and the link is clicked.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forget_password).performClick();
		Intent forget = shadowOf(login).getNextStartedActivity();
		// Built from the intent the login screen started, so the screen gets whatever extras that
		// intent carries.
		ForgetPWDActivity screen = Robolectric.buildActivity(ForgetPWDActivity.class, forget).setup().get();
		screen.findViewById(R.id.forget_dial).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:02000000000", call.getDataString());
	}
}
