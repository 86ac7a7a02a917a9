/*
 * Drives the two registration screens, one by name and phone and one by student card. For a
 * successful registration, it follows the auto-login that registration starts through to the main
 * screen and an authenticated XMPP connection. Each test fills the form through type and taps the
 * register button. Refusals are checked through toast text; the server's refusal is read only
 * after waitForToast, because it arrives later than the click.
 */
package com.welneria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.welneria.R;
import com.welneria.Wait;
import com.welneria.app.smack.SmackImpl;
import com.welneria.service.EjtMainService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.host.Host;
import stubs.host.StandInRunner;

@RunWith(StandInRunner.class)
public class RegisterTest {
	private EjtMainService service;

	@Before
	public void startService() {
		service = Host.startService();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static void waitForToast() {
		// Waits until any toast has been shown; the caller then reads the latest one.
		Wait.until("a message", new Wait.Condition() {
			public boolean holds() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
	}

	/** Follows the auto-login that registration starts, to the main screen. */
	private void autoLogin(String phone, String password) {
		Intent autoLogin = LoginTest.nextScreen();
		// Registration ends by starting the login screen with this action, carrying the phone and
		// password as extras. Running that screen must in turn start MainActivity.
		assertEquals("com.way.action.autologin", autoLogin.getAction());
		assertEquals(phone, autoLogin.getStringExtra("mobile"));
		assertEquals(password, autoLogin.getStringExtra("LoginUserPwd"));
		Robolectric.buildActivity(LoginActivity.class, autoLogin).setup();
		assertEquals(MainActivity.class.getName(), LoginTest.nextScreen().getComponent().getClassName());
		Wait.until("the XMPP log-in", new Wait.Condition() {
			public boolean holds() {
				return service.isAuthenticated();
			}
		});
		// The XMPP user must begin with the phone followed by @, which ties the session to the
		// account just registered.
		assertTrue(SmackImpl.mXMPPConnection.getUser().startsWith(phone + "@"));
	}

	@Test
	public void normalRegistrationLogsTheNewUserIn() {
		// The number is 137 followed by the clock's remainder modulo 10^8: for example, millis
		// ending in 12345678 give 13712345678, so each run takes its number from the clock.
		String phone = "137" + (System.currentTimeMillis() % 100000000L);
		RegisterByNormalActivity screen = Robolectric.buildActivity(RegisterByNormalActivity.class).setup().get();
		type(screen, R.id.et_fullName, "吴芳");
		type(screen, R.id.et_phoneNum, phone);
		type(screen, R.id.et_pwd, "pw123456");
		type(screen, R.id.et_confirmPwd, "pw123456");
		screen.findViewById(R.id.regnorm_btn).performClick();

		autoLogin(phone, "pw123456");
	}

	@Test
	public void differentPasswordsAreRefused() {
		RegisterByNormalActivity screen = Robolectric.buildActivity(RegisterByNormalActivity.class).setup().get();
		type(screen, R.id.et_fullName, "吴芳");
		type(screen, R.id.et_phoneNum, "13700000000");
		type(screen, R.id.et_pwd, "pw123456");
		type(screen, R.id.et_confirmPwd, "pw654321");
		screen.findViewById(R.id.regnorm_btn).performClick();
		// The mismatch is caught on the screen itself, so the toast is read right after the click
		// without waiting.
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
	}

	private static RegisterByCardActivity registerByCard(String card, String student, String phone) {
		// Fills every card-form field with a fixed relationship and password, taps register and
		// returns the screen.
		RegisterByCardActivity screen = Robolectric.buildActivity(RegisterByCardActivity.class).setup().get();
		type(screen, R.id.et_cardNum, card);
		type(screen, R.id.et_certificatedName, student);
		type(screen, R.id.et_relationship, "妈妈");
		type(screen, R.id.et_telnumber, phone);
		type(screen, R.id.regcard_pwd, "card1234");
		type(screen, R.id.regcard_pwdcfm, "card1234");
		type(screen, R.id.et_pwd, "明明妈");
		screen.findViewById(R.id.reg_btn).performClick();
		return screen;
	}

	@Test
	public void studentCardRegistrationLogsTheNewParentIn() {
		String phone = "136" + (System.currentTimeMillis() % 100000000L);
		registerByCard("0001000103", "孙小明", phone);

		autoLogin(phone, "card1234");
	}

	@Test
	public void unknownCardShowsServersMessage() {
		registerByCard("9999999999", "无名", "13600000000");
		waitForToast();
		assertEquals("注册失败！ 学生卡不存在", ShadowToast.getTextOfLatestToast());
		// An unknown card gets the server's message in a toast, and no screen is started
		// afterwards.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
