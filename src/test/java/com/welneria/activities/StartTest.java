/*
 * Tests the app's start: the welcome screen's version check leading to the pre-login screen and
 * its register buttons, the update prompt when the server reports a higher version code, skipping
 * straight to the main screen when the stored login flag is set, and the main screen binding the
 * service and switching tabs.
 */
package com.welneria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.pelvirel.components.TabBar;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;
import com.welneria.R;
import com.welneria.Wait;
import com.welneria.app.EJTApplication;
import com.welneria.service.EjtMainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.host.Host;
import stubs.host.StandInRunner;
import stubs.server.ApiServer;

@RunWith(StandInRunner.class)
public class StartTest {
	@Test
	public void welcomeChecksVersionThenOpensPreLoginWithItsButtons() {
		// The test runner must create the app's own application class.
		assertTrue(RuntimeEnvironment.getApplication() instanceof EJTApplication);
		Robolectric.buildActivity(WelcomeActivity.class).setup();

		Intent next = LoginTest.nextScreen();
		assertEquals(PreLoginActivity.class.getName(), next.getComponent().getClassName());
		PreLoginActivity preLogin = Robolectric.buildActivity(PreLoginActivity.class, next).setup().get();
		assertEquals(View.VISIBLE, preLogin.findViewById(R.id.home_btn_login).getVisibility());
		preLogin.findViewById(R.id.home_btn_regnorm).performClick();
		assertEquals(RegisterByNormalActivity.class.getName(),
				shadowOf(preLogin).getNextStartedActivity().getComponent().getClassName());
		preLogin.findViewById(R.id.home_btn_regcard).performClick();
		assertEquals(RegisterByCardActivity.class.getName(),
				shadowOf(preLogin).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newerVersionIsOfferedAndLaterGoesOnToPreLogin() {
		// A server version code of 2 makes the welcome screen offer an update.
		ApiServer.setVersionCode(2);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Wait.until("the prompt", new Wait.Condition() {
			public boolean holds() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		// No screen starts while the prompt waits for an answer.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		// The negative button defers the update, and the app goes on to pre-login.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(PreLoginActivity.class.getName(), LoginTest.nextScreen().getComponent().getClassName());
	}

	@Test
	public void loggedInUserGoesStraightToTheMainScreen() {
		SmkConfig config = PreferenceConfig.getPreferenceConfig(RuntimeEnvironment.getApplication());
		// Preferences are loaded before the login flag is set and saved.
		config.loadConfig();
		config.setBoolean("IsLogin", true);
		PreLoginActivity preLogin = Robolectric.buildActivity(PreLoginActivity.class).setup().get();
		// A stored login makes pre-login finish at once and start the main screen.
		assertTrue(preLogin.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(preLogin).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mainScreenBindsTheServiceAndSwitchesTabs() {
		// Started before MainActivity so there is a service for it to bind.
		EjtMainService service = Host.startService();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets the queued binding and the first fragment complete before the checks.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertSame(main, MainActivity.getInstance());
		assertSame(service, main.getService());

		TabBar tabs = (TabBar) ((ViewGroup) main.findViewById(R.id.ll_main)).getChildAt(0);
		Fragment messages = main.getSupportFragmentManager().findFragmentById(R.id.content_layout);
		// The More tab sits at child TAB_MORE * 2.
		tabs.getChildAt(MainActivity.TAB_MORE * 2).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals(MainActivity.TAB_MORE, tabs.getSelectIndex());
		// Switching tabs replaces the fragment that was first shown.
		assertTrue(messages != main.getSupportFragmentManager().findFragmentById(R.id.content_layout));
	}
}
