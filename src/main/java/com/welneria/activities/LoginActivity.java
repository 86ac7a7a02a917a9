/*
 * Collects a phone number and password, logs in through the bound EjtMainService, and moves to
 * MainActivity once the service reports a connected state. onCreate starts the service and binds
 * to it, and onServiceConnected stores the service and registers this activity as its
 * connection-status callback. A login click starts a ConnectionOutTimeProcess watchdog thread,
 * shows a progress dialog and sets the static isAsyncLoading flag before calling Login.
 * connectionStatusChanged then stops the watchdog and either completes the login or shows the
 * failure reason. If no status arrives within 20000 ms, the watchdog posts LOGIN_OUT_TIME to
 * mHandler, which dismisses the dialog and shows a timeout toast on the main thread.
 */
package com.welneria.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welneria.R;
import com.welneria.app.EJTActivity;
import com.welneria.service.EjtMainService;
import com.welneria.service.IConnectionStatusCallback;
import com.welneria.utils.T;
import com.pelvirel.components.AlertDialogUtil;
import com.pelvirel.components.DialogUtil;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;
import com.pelvirel.debug.AppLogger;

public class LoginActivity extends EJTActivity implements
		IConnectionStatusCallback, View.OnClickListener {

	/**
	 * Values for isAsyncLoading: no login pending, a login in progress, or a login marked
	 * cancelled; connectionStatusChanged reads them to decide what a CONNECTED status means.
	 */
	public static final int NO_ASYNC_TASK = 0;
	public static final int ASYNC_LOADING = 1;
	public static final int ASYNC_CANCELLED = 2;
	/**
	 * Set as the action on the intent used to bind the service.
	 */
	public static final String LOGIN_ACTION = "com.way.action.LOGIN";
	/**
	 * onResume checks for this action on the launching intent and fills in and submits the form
	 * from its "mobile" and "LoginUserPwd" extras.
	 */
	public static final String AUTO_LOGIN_ACTION = "com.way.action.autologin";
	/**
	 * Static, so the value outlives this activity instance and is shared by every instance.
	 */
	public static int isAsyncLoading = NO_ASYNC_TASK;						//用于判断登陆成功与否

	/**
	 * The what value of the timeout message that the watchdog thread sends to mHandler.
	 */
	private static final int LOGIN_OUT_TIME = 0;

	private RelativeLayout mBtnLogin;
	private ImageButton mBtnBack;
	private ImageButton mBtnShowPwd;

	private RelativeLayout mShowPwdRL;
	private RelativeLayout rl_bg_login;
	private TextView tv_forgetpwd;

	/**
	 * Counts taps on the show-password row; its parity picks the input type.
	 */
	private int mCountShowPwd = 0;

	private EditText mPhoneNumber;
	private EditText mPwd;

	private String mAccount;
	private String mPassword;
	private ProgressDialog progressDialog = null;

	/**
	 * Null until the first login click; connectionStatusChanged and onDestroy set it back to null,
	 * so the next click creates a fresh one.
	 */
	private ConnectionOutTimeProcess mLoginOutTimeProcess;
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; while it is null, a login
	 * click starts the watchdog but sends no request.
	 */
	private EjtMainService mXxService;

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOGIN_OUT_TIME:
				if (mLoginOutTimeProcess != null
						&& mLoginOutTimeProcess.running) {
					// Stopping here ends the loop, which otherwise keeps posting this message
					// every 10 ms after the limit.
					mLoginOutTimeProcess.stop();
				}
				
				DialogUtil.dismiss(progressDialog);
				T.showShort(LoginActivity.this, R.string.timeout_try_again);
				break;
			default:
				break;
			}
		}
	};


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Started as well as bound, so the service keeps running after onDestroy unbinds it.
		startService(new Intent(this, EjtMainService.class));
		bindXMPPService();

		setContentView(R.layout.activity_login_layout);

		initViews();
		initEvents();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Waits 200 ms before checking for auto-login, which gives the bind time to finish so that
		// onClick can find mXxService set.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = getIntent();
				// An activity launched without an action has a null action; returning here keeps
				// equals from being called on null.
				if(intent.getAction()==null) return;
				if (intent.getAction().equals(AUTO_LOGIN_ACTION)) {
					mPhoneNumber.setText(intent.getStringExtra("mobile"));
					mPwd.setText(intent.getStringExtra("LoginUserPwd"));
					// Goes through the login button path, so the same empty-field checks, watchdog
					// and progress dialog apply.
					LoginActivity.this.onClick(mBtnLogin);
				}
			}
		}, 200);

	}

	@Override
    protected void onPause() {
        super.onPause();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters before unbinding so that the service no longer reports status to this
		// destroyed activity.
		if (mXxService != null) {
			mXxService.unRegisterConnectionStatusCallback();
		}
		unbindXMPPService();

		if (mLoginOutTimeProcess != null) {
			mLoginOutTimeProcess.stop();
			mLoginOutTimeProcess = null;
		}
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	private void initEvents() {
		mBtnBack.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
		mShowPwdRL.setOnClickListener(this);
		tv_forgetpwd.setOnClickListener(this);
		// Touching the background gives focus to the layout, so the focused field loses focus and
		// gets its hint back; returning false lets other handlers still receive the touch.
		rl_bg_login.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				RelativeLayout relative = (RelativeLayout) v;
				relative.setFocusable(true);
				relative.setFocusableInTouchMode(true);
				relative.requestFocus();
				return false;
			}
		});
	}

	private void initViews() {

		mBtnBack = (ImageButton) findViewById(R.id.direct_login_back);
		mBtnLogin = (RelativeLayout) findViewById(R.id.login_btn);
		mBtnShowPwd = (ImageButton) findViewById(R.id.pwd_show);

		mShowPwdRL = (RelativeLayout) findViewById(R.id.pwd_show_rl);
		mPwd = (EditText) findViewById(R.id.et_pwd);
		mPwd.setOnFocusChangeListener(mEditTextFocusChangeListener);
		mPhoneNumber = (EditText) findViewById(R.id.et_tel);
		mPhoneNumber.setOnFocusChangeListener(mEditTextFocusChangeListener);

		rl_bg_login = (RelativeLayout) findViewById(R.id.rl_bg_login);
		tv_forgetpwd = (TextView) findViewById(R.id.forget_password);
	}

	public void onClick(View v) {
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.login_btn:
			
			// Both fields are trimmed, so input made only of spaces counts as empty.
			mAccount = mPhoneNumber.getText().toString().trim();
			if (mAccount.equals("")) {
				AlertDialogUtil.showDialog(this,"温馨提示", "手机号码不能为空！");
				return;
			}

			mPassword = mPwd.getText().toString().trim();
			if (mPassword.equals("")) {
				AlertDialogUtil.showDialog(this, "温馨提示","登录密码不能为空！");
				return;
			}

			// The watchdog is created lazily and started only if it is not running, so repeated
			// taps during a pending login do not start a second thread.
			if (mLoginOutTimeProcess == null) {
				mLoginOutTimeProcess = new ConnectionOutTimeProcess();
			}
			if (!mLoginOutTimeProcess.running) {
				mLoginOutTimeProcess.start();
			}

			if (mXxService != null) {
				try {
					// Any existing session is logged out before a new login is attempted.
					if (mXxService.isAuthenticated())
						mXxService.logout(true);
					
					try {
						progressDialog = DialogUtil.showDialog(this, "温馨提示","登录中...");
					} catch (Exception e) {
						e.printStackTrace();
					} catch (Error e) {
						e.printStackTrace();
					}
					
					
					progressDialog.setCancelable(false);
					progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
						isAsyncLoading = NO_ASYNC_TASK;
						}
					});
					// Set before Login so that a CONNECTED status reported for this attempt is
					// recognised as a pending login.
					isAsyncLoading = ASYNC_LOADING;

					mXxService.Login(mAccount,mPassword);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.direct_login_back:
			// Opens PreLoginActivity without finishing this screen.
			i.setClass(this, PreLoginActivity.class);
			startActivity(i);
			break;
		case R.id.pwd_show_rl:
			mCountShowPwd++;
			// An odd count shows the password and an even count masks it: taps 1, 2, 3 show, hide,
			// show.
			if (mCountShowPwd % 2 == 1) {
				mPwd.setInputType(InputType.TYPE_CLASS_TEXT);
				mBtnShowPwd.setImageResource(R.drawable.btn_pwd_show);
			} else {
				mPwd.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				mBtnShowPwd.setImageResource(R.drawable.btn_pwd_hide);
			}
			break;
		case R.id.forget_password:
			i.setClass(this, ForgetPWDActivity.class);
			startActivity(i);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Hides the hint while a field has focus and restores it afterwards, holding the hint text in
	 * the view tag in between. A field must gain focus before it loses it, because the tag is set
	 * only on gain.
	 */
	View.OnFocusChangeListener mEditTextFocusChangeListener=new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View view, boolean isFocus) {
			EditText et=(EditText)view;
			String hint;
			if (!isFocus) 
			{  
				et.setHint(et.getTag().toString());  
			}  
			else 
			{  
				hint = et.getHint().toString();  
				et.setTag(hint);  
				et.setHint("");  
			}

			
		}
	};


	// Activity和Service通信
	ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder returned by the service is cast to EjtMainService.XXBinder to reach the
			// service instance.
			mXxService = ((EjtMainService.XXBinder) service).getService();
			mXxService.registerConnectionStatusCallback(LoginActivity.this);
		}

		public void onServiceDisconnected(ComponentName name) {
			mXxService.unRegisterConnectionStatusCallback();
			mXxService = null;
		}
	};

	private void unbindXMPPService() {
		try {
			// unbindService throws IllegalArgumentException when the connection is not bound; that
			// case is caught and only logged.
			unbindService(mServiceConnection);
			AppLogger.i(LoginActivity.class.getName() + "[SERVICE] Unbind");
		} catch (IllegalArgumentException e) {
			AppLogger.e(LoginActivity.class.getName()
					+ "Service wasn't bound!");
		}
	}

	private void bindXMPPService() {
		AppLogger.e(LoginActivity.class.getName() + "[SERVICE] Unbind");
		Intent mServiceIntent = new Intent(this, EjtMainService.class);
		mServiceIntent.setAction(LOGIN_ACTION);
		// BIND_AUTO_CREATE creates the service if it is not running, and BIND_DEBUG_UNBIND adds
		// debugging information for mismatched unbind calls. Adding the two distinct bit flags
		// gives the same result as OR.
		bindService(mServiceIntent, mServiceConnection, BIND_AUTO_CREATE
				+ BIND_DEBUG_UNBIND);
	}

	/**
	 * Reached through the callback registered with the service. Any status stops the watchdog,
	 * because a reply has arrived. CONNECTED during a pending login opens MainActivity, marks
	 * userLoginJustNow and finishes this screen. CONNECTED after a cancel logs out again.
	 * DISCONNECTED shows the reason and clears the pending state.
	 */
	public void connectionStatusChanged(int connectedState, String reason) {
		AppLogger.i(String.format("%s,当前连接状态码:%s", reason, connectedState));
		
		if (mLoginOutTimeProcess != null && mLoginOutTimeProcess.running) {
			mLoginOutTimeProcess.stop();
			mLoginOutTimeProcess = null;
		}
		if (connectedState == EjtMainService.CONNECTED) {
			if (isAsyncLoading == ASYNC_LOADING) {
				isAsyncLoading = NO_ASYNC_TASK;
				DialogUtil.dismiss(progressDialog);

				startActivity(new Intent(LoginActivity.this,
						MainActivity.class));
				// 设置登陆标识
				SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(this);
				mSmkConfig.loadConfig();           
				// The flag is written only when isLoadConfig reports true after loadConfig.
				if (mSmkConfig.isLoadConfig()) {//load config
					mSmkConfig.setBoolean("userLoginJustNow", true);
				}
				
				finish();
			} else if (isAsyncLoading == ASYNC_CANCELLED) {
				isAsyncLoading = NO_ASYNC_TASK;
				mXxService.logout(true);
			}
		} else if (connectedState == EjtMainService.DISCONNECTED) {
			T.showLong(this, reason);
			DialogUtil.dismiss(progressDialog);
			isAsyncLoading = NO_ASYNC_TASK;
		}
	}

	/**
	 * Polls every 10 ms. Once more than 20000 ms have passed since start, each pass posts
	 * LOGIN_OUT_TIME to mHandler. The handler stops the loop on the main thread.
	 */
	class ConnectionOutTimeProcess implements Runnable {
		public boolean running = false;
		/**
		 * Wall-clock start in milliseconds; for a start at t=0, the first timeout message is sent
		 * on the first pass after t=20000.
		 */
		private long startTime = 0;
		private Thread thread = null;

		public void run() {
			while (running) {
				// Past the limit, a message is posted on every pass until running is cleared,
				// which is about 100 messages per second at the 10 ms sleep.
				if (System.currentTimeMillis() - startTime > 20000) {
					mHandler.sendEmptyMessage(LOGIN_OUT_TIME);
				}

				try {
					Thread.sleep(10);
				} catch (Exception e) {

				}
			}
		}

		public void start() {
			thread = new Thread(this);
			// running and startTime are both set before thread.start, so the loop's first pass
			// sees true and measures from this start.
			running = true;

			startTime = System.currentTimeMillis();
			thread.start();
		}

		public void stop() {
			// Only clears the flag; the thread ends at its next loop check, within about 10 ms.
			running = false;
			thread = null;
			startTime = 0;
		}
	}

}
