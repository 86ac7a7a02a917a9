/*
 * Shows the forgot-password screen, which has a back arrow and a dial icon. Tapping the back arrow
 * closes the screen, and tapping the dial icon calls a fixed number. onCreate must inflate the
 * layout before initViews looks up views, and initViews must run before initEvents, which makes
 * this activity the click listener for both icons.
 */
package com.welneria.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welneria.R;
import com.welneria.app.EJTActivity;

public class ForgetPWDActivity extends EJTActivity implements View.OnClickListener{
	
	private ImageView btn_top_back;
	private TextView top_title;
	private ImageView iv_dial;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd_layout);
		initViews();
		initEvents();
	}

	// 初始化控件
	private void initViews() {
		
		btn_top_back = (ImageView) findViewById(R.id.top_back);
		btn_top_back.setVisibility(View.VISIBLE);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("忘记密码");
		iv_dial = (ImageView) findViewById(R.id.forget_dial);
	}
	
	private void initEvents(){
		iv_dial.setOnClickListener(this);
		btn_top_back.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the clicked view; the views registered in initEvents are the
		// ones that reach this method.
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.forget_dial:
			String EjtTellNumber = "02000000000";
        	//用IntentCALL_PHONE 拨打电话
        	Intent phoneIntent =  new Intent("android.intent.action.CALL", 
        	                Uri.parse("tel:" + EjtTellNumber));
        	// The CALL action places the call at once rather than opening the dialer for the user
        	// to confirm.
        	startActivity(phoneIntent);
			break;
		default:
			break;
		}
		
	}
	
}
