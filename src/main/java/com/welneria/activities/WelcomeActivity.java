/*
 * Shows a splash image that fades from 30% to full opacity over ANIMATION_TIME milliseconds and,
 * when the fade starts, runs an app update check. UpdateManager is configured with the version URL
 * and a state callback before the check is started; that callback, not the animation's end,
 * decides what follows. States 0 and 1 open PreLoginActivity and close this screen, state 2 exits
 * the app, and any other state does nothing here. Saved login name and password are read from
 * SmkConfig when it loads.
 */
package com.welneria.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.welneria.R;
import com.welneria.app.EJTActivity;
import com.welneria.utils.Properties;
import com.pelvirel.app.AppManager;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;
import com.pelvirel.utils.app.UpdateManager;

public class WelcomeActivity extends EJTActivity {

	UpdateManager updator;
	/**
	 * Fade length in milliseconds, used as the AlphaAnimation duration.
	 */
	public static final int ANIMATION_TIME = 3000;

	private String userLoginname;
	private String userLoginpwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);

		// Values stay null when loadConfig fails and become empty strings when the keys are
		// absent.
		SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(this);
		mSmkConfig.loadConfig();
		if (mSmkConfig.isLoadConfig()) {
			userLoginname = mSmkConfig.getString("LoginName", "");
			userLoginpwd = mSmkConfig.getString("Password", "");
		}

		// 添加欢迎界面动画
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(ANIMATION_TIME);
		findViewById(R.id.iv_animation_welcome).startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				Log.v("onAnimationStart", "onAnimationStart");
				// Must run first: it assigns updator, which checkAppUpdate is called on next.
				updateVersionPrepare();
				Log.v("updateVersionPrepare", "updateVersionPrepare ended");
				updator.checkAppUpdate(WelcomeActivity.this, false);
				Log.v("checkAppUpdate", "checkAppUpdate ended");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				Log.v("onAnimationRepeat", "onAnimationRepeat");
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Log.v("onAnimationEnd", "onAnimationEnd");
			}

		});
	}

	private void updateVersionPrepare(){
		updator = UpdateManager.getUpdateManager();
		updator.SetVersionUrl(Properties.VersionCheckURL);
		updator.SetAppName("Ejt");
		updator.setStateChangeCallback(new UpdateManager.StateChangeCallback() {
			@Override
			public void change(int state) {
				Log.v("setStateChangeCallback.change()", "setStateChangeCallback.change()");
				// 版本检测完后的跳转工作
				if (state == 0 || state == 1) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Intent intent = new Intent();
							intent.setClass(WelcomeActivity.this, PreLoginActivity.class);
							WelcomeActivity.this.startActivity(intent);
							WelcomeActivity.this.finish();
							Log.v("WelcomeActivity.this.finish", "WelcomeActivity.this.finish");
						}
					});
				} else if (state == 2) {
					// State 2 closes the whole app through AppManager instead of moving on.
					AppManager.getAppManager().AppExit(WelcomeActivity.this);
					Log.v("UpdateManager.UPDATE_Error", "UpdateManager.UPDATE_Error");
				}
			}
		});
	}
}
