package com.welneria.activities;

import android.content.Intent;

/** LoginTest's log-in for the tests of other packages: logs in and returns the main screen's intent. */
public final class LoginTestAccess {
	public static Intent login(String account, String password) {
		LoginTest.login(account, password);
		return LoginTest.nextScreen();
	}
}
