/*
 * Lets a logged-in user bind a student card by card number, student name and relationship, sent
 * with the stored user id on a background task. The activity starts and binds the main chat
 * service, so that after a successful bind it can log out and open LoginActivity with an
 * auto-login action and the login name and password read from preferences. The service callback is
 * registered while the screen is resumed and removed on pause, and the binding is released on
 * destroy. Each input hides its hint while it has focus and gets it back on losing focus; tapping
 * the background pulls focus away from the inputs.
 */
package com.welneria.activities.more;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.activities.LoginActivity;
import com.welneria.activities.PreLoginActivity;
import com.welneria.api.user.BindStudentCardRequest;
import com.welneria.api.user.BindStudentCardResponse;
import com.welneria.app.EJTActivity;
import com.welneria.app.FragmentCallBack;
import com.welneria.service.EjtMainService;
import com.welneria.service.IConnectionStatusCallback;
import com.pelvirel.components.DialogUtil;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;
import com.pelvirel.debug.AppLogger;

public class BindStudentCardActivity extends EJTActivity implements View.OnClickListener, IConnectionStatusCallback {

	/**
	 * Set as the action of the intent used to bind the service.
	 */
	public static final String LOGOUT_ACTION = "com.welneria.action.LOGOUT";
	private RelativeLayout btnBind;//绑定按钮
	private ImageButton ib_back;//返回按钮
	private EditText edt_cardNumber;//卡号
	private EditText edt_Name;//学生姓名
	private EditText edt_relationship;//家长关系
	private RelativeLayout rlBg_bind_card;
	/**
	 * These three are filled only when the config loads; otherwise they stay null.
	 */
	private String userId;//用户id
	private String userLoginName;//登录用户名
	private String userPassword;//登录用户名密码
	private EjtMainService mXxService;
	private FragmentCallBack mFragmentCallBack;
	
	/**
	 * Connecting registers this activity as the status callback; disconnecting unregisters it and
	 * drops the reference, so the later null checks skip the service.
	 */
	ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mXxService = ((EjtMainService.XXBinder) service).getService();
			mXxService.registerConnectionStatusCallback(BindStudentCardActivity.this);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mXxService.unRegisterConnectionStatusCallback();
			mXxService = null;
		}
	};
	
	/**
	 * 焦点切换监听器
	 */
	View.OnFocusChangeListener mEditTextFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The tag carries the hint while the field has focus; losing focus relies on the tag
			// set when focus was gained.
			EditText et = (EditText) v;
			if (!hasFocus) {
				// 失去焦点
				et.setHint(et.getTag().toString()); // 恢复提示
			} else {
				// 获取焦点
				String hint = et.getHint().toString();
				// 设置提示信息为空
				et.setTag(hint);
				et.setHint("");
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_card_layout);
		
		// Starting the service before binding keeps it running after this screen unbinds.
		startService(new Intent(this, EjtMainService.class));
		bindXMPPService();
		
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume the connection may not be up yet; registration then happens in
		// onServiceConnected.
		if (mXxService != null) {
			mXxService.registerConnectionStatusCallback(this);
		}
	}

	// The callback goes at pause, not at destroy: after a bind, LoginActivity registers its own
	// callback before this screen is destroyed.
	@Override
	protected void onPause() {
		super.onPause();
		if (mXxService != null) {
			mXxService.unRegisterConnectionStatusCallback();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindXMPPService();
	}
	
	/**
	 * 解绑定聊天服务
	 */
	private void unbindXMPPService() {
		// unbindService throws IllegalArgumentException when nothing is bound; it is caught and
		// logged.
		try {
			unbindService(mServiceConnection);
			AppLogger.i(LoginActivity.class.getName() + "[SERVICE] Unbind");
		} catch (IllegalArgumentException e) {
			AppLogger.e(LoginActivity.class.getName() + "Service wasn't bound!");
		}
	}
	
	/**
	 * 绑定聊天服务
	 */
	private void bindXMPPService() {
		AppLogger.e(LoginActivity.class.getName() + "[SERVICE] Unbind");
		Intent mServiceIntent = new Intent(this, EjtMainService.class);
		mServiceIntent.setAction(LOGOUT_ACTION);
		// The two flags are distinct bits, so adding them equals combining them with OR.
		bindService(mServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);
	}
	
	private void initView(){
		btnBind = (RelativeLayout)findViewById(R.id.bindcard_btn);
		ib_back = (ImageButton)findViewById(R.id.bindcard_back);
		edt_cardNumber = (EditText)findViewById(R.id.et_cardnumber);
		edt_Name = (EditText)findViewById(R.id.et_name);
		edt_relationship = (EditText)findViewById(R.id.et_relationship);
		rlBg_bind_card = (RelativeLayout) findViewById(R.id.rl_bind_card);
	}
	
	private void initData(){
		SmkConfig mSmkConfig = PreferenceConfig
				.getPreferenceConfig(this);
		mSmkConfig.loadConfig();
		if(mSmkConfig.isLoadConfig()){
			// A missing UserId gives -1, which is sent as the string "-1".
			userId = String.valueOf(mSmkConfig.getInt("UserId", -1));
			userLoginName = String.valueOf(mSmkConfig.getString("LoginName", ""));
			userPassword = String.valueOf(mSmkConfig.getString("Password", ""));
		}
	}
	
	private void initEvent(){
		rlBg_bind_card.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Making the background focusable and taking focus moves focus off the inputs,
				// which restores their hints; returning false lets the touch continue.
				RelativeLayout relative = (RelativeLayout)v;
				relative.setFocusable(true);
				relative.setFocusableInTouchMode(true);
				relative.requestFocus();
				return false;
			}
		});
		
		ib_back.setOnClickListener(this);
		btnBind.setOnClickListener(this);
		edt_cardNumber.setOnFocusChangeListener(mEditTextFocusChangeListener);
		edt_Name.setOnFocusChangeListener(mEditTextFocusChangeListener);
		edt_relationship.setOnFocusChangeListener(mEditTextFocusChangeListener);
	}
	
	@Override
	public void onClick(View v) {		
		Intent intent = new Intent();
		switch(v.getId()){
		case R.id.bindcard_back:
			// Opens PreLoginActivity without finishing this screen.
			intent.setClass(this, PreLoginActivity.class);
			startActivity(intent);
			break;
		case R.id.bindcard_btn:
			String cardNumber = edt_cardNumber.getText().toString().trim();
			String name = edt_Name.getText().toString().trim();
			String relationship = edt_relationship.getText().toString().trim();
			// All three trimmed fields must be non-empty; a name of only spaces trims to empty and
			// shows the prompt.
			if(!"".equals(cardNumber)&&!"".equals(name)&&!"".equals(relationship)){
				// The order must match params[0] to params[3] in doInBackground: user id, name,
				// card number, relationship.
				new BindStudentCardAsynTask().execute(
						userId,
						name,
						cardNumber,
						relationship
						);				
			}else{
				Toast.makeText(this, "请输入完整信息", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	class BindStudentCardAsynTask extends AsyncTask<String, Void, BindStudentCardResponse> {
		ProgressDialog dialog = null;
		
		@Override
		protected BindStudentCardResponse doInBackground(String... params) {
			return BindStudentCardRequest.bindStudentCard(params[0], params[1], params[2], params[3]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the background work starts, and dismissed first in onPostExecute.
			dialog = DialogUtil.showDialog(BindStudentCardActivity.this, "温馨提示",
							"正在绑定，请稍候...");
		}
		
		@Override
		protected void onPostExecute(BindStudentCardResponse result) {
			super.onPostExecute(result);
			DialogUtil.dismiss(dialog);
			// A null result only dismisses the dialog.
			if (result != null) {
				com.welneria.app.bean.Error error = result.getError();
				// Success needs errCode 0 with subCode 0 or 1; subCode 3 with a message shows the
				// server's message, and anything else shows a generic failure.
				if(error.getErrCode() == 0 && (error.getSubCode() == 0 || error.getSubCode()== 1)){					
					Toast.makeText(BindStudentCardActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
					//绑定成功后退出聊天服务，然后用当前用户信息重新登录
					if (mXxService != null) {
						// Logs out of the chat service before the login screen starts, so the new
						// login begins without the old session.
						mXxService.logout(true);
					}
					Intent intent = new Intent(BindStudentCardActivity.this, LoginActivity.class);
					// The stored login name and password travel under these extra keys for the
					// automatic login.
					intent.setAction("com.way.action.autologin");
					intent.putExtra("mobile", userLoginName);
					intent.putExtra("LoginUserPwd", userPassword);
					startActivity(intent);
					// Finishing removes this screen, so back does not return to it.
					finish();					
				}else if(error.getErrMsg()!=null && error.getSubCode()==3){
					Toast.makeText(BindStudentCardActivity.this, "绑定失败！ "+ error.getErrMsg(), Toast.LENGTH_SHORT).show();
					Log.v("Error Message:", error.getErrMsg());
				}else{
					Toast.makeText(BindStudentCardActivity.this, "注册失败！ ", Toast.LENGTH_SHORT).show();
					Log.v("Error Message:", "Error Message:");
				}
			}
		}
	}

	@Override
	public void connectionStatusChanged(int connectedState, String reason) {
		
	}
}
