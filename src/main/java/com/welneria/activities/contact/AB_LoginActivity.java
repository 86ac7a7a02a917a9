/*
 * Login screen that binds the phone and password fields and two buttons; pressing the login button
 * opens MainActivity without reading either field.
 */
package com.welneria.activities.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.welneria.R;
import com.welneria.activities.MainActivity;
import com.welneria.app.EJTActivity;

public class AB_LoginActivity extends EJTActivity implements View.OnClickListener {
	public static final String IS_SAVE_STATIC = "isLogin";
	public static final String LOGIN_ID = "loginId";
	public static final String TAG = "LoginDirectActivity";
	
	private EditText mPhoneNumber;//电话号码输入框
	private EditText mPwd;//密码输入框
	private Button mBtnLogin;//登陆按钮
	private ImageButton mBtnShowPwd;//明文查看密码按钮

	private int mCountShowPwd = 0;//明文查看密码次数标识

	public boolean hasMenu() {
		return false;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ab_activity_login);
		// initViews has to run first, because initEvents registers listeners on the buttons it
		// looks up; in the other order it would throw a NullPointerException.
		initViews(); 
		initEvents();
	}
	private void initEvents() {
		mBtnLogin.setOnClickListener(this);
		mBtnShowPwd.setOnClickListener(this);
	}
	private void initViews() {
		mBtnLogin = (Button) findViewById(R.id.login_btn);
		mBtnShowPwd = (ImageButton) findViewById(R.id.pwd_show);
		mPwd = (EditText) findViewById(R.id.et_pwd);
		mPhoneNumber = (EditText) findViewById(R.id.et_tel);
	}
	@Override
	public void onClick(View v) {
		// Compares by view identity. The show-password button is also registered here but matches
		// no branch, so its clicks do nothing.
		if (v == mBtnLogin) {
			Intent intent = new Intent();
			intent.setClass(AB_LoginActivity.this, MainActivity.class);
			startActivity(intent);
		}
	}
}
