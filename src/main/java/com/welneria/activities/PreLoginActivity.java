/*
 * Entry screen shown before login. If stored preferences mark the user as logged in, it finishes
 * and opens MainActivity; otherwise it offers buttons that open the login, normal registration and
 * card registration screens. A static field points at the live instance for other code to reach.
 * Back closes every tracked activity and ends the process.
 */
package com.welneria.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import com.welneria.R;
import com.welneria.app.EJTActivity;
import com.pelvirel.app.AppManager;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;

public class PreLoginActivity extends EJTActivity implements View.OnClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points at this object, so a newer
	 * instance is not wiped.
	 */
	public static PreLoginActivity instance = null;

	private RelativeLayout btn_login; // 登录按钮
	private RelativeLayout btn_regByNormal; // 普通注册.
	private RelativeLayout btn_regByCard; // 刷卡注册
	private long firstTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(isLogin()){
			// finish does not end onCreate, so the layout and listeners are still set up before
			// the activity closes.
			finish();
			startActivity(new Intent(this,MainActivity.class));
		}
		setContentView(R.layout.activity_prelogin_layout);
		instance = this;
		initViews();
		initEvents();
	}
	
	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	boolean isLogin(){
		SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(this);
		mSmkConfig.loadConfig();
		if(mSmkConfig.isLoadConfig()) {
			// Reads the IsLogin flag, and a config that fails to load counts as not logged in.
			return mSmkConfig.getBoolean("IsLogin", false);
		}
		return false;
	}

	private void initViews() {
		btn_login = (RelativeLayout) findViewById(R.id.home_btn_login);
		btn_regByNormal = (RelativeLayout) findViewById(R.id.home_btn_regnorm);
		btn_regByCard = (RelativeLayout) findViewById(R.id.home_btn_regcard);
	}

	private void initEvents() {
		btn_login.setOnClickListener(this);
		btn_regByNormal.setOnClickListener(this);
		btn_regByCard.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// 直接登录
		case R.id.home_btn_login:
			intent.setClass(PreLoginActivity.this, LoginActivity.class);
			startActivity(intent);
			break;
		// 普通注册
		case R.id.home_btn_regnorm:
			intent.setClass(PreLoginActivity.this,
					RegisterByNormalActivity.class);
			startActivity(intent);
			break;
		// 刷卡注册
		case R.id.home_btn_regcard:
			intent.setClass(PreLoginActivity.this, RegisterByCardActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Closes all activities tracked by AppManager, then ends the process.
		AppManager.getAppManager().finishAllActivity();
		System.exit(0);
	}
}
