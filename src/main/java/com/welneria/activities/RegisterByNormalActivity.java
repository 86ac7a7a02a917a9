/*
 * Runs the normal-user registration screen: four text fields are checked on the UI thread, then
 * RegNormalAsynTask sends phone, password and name to NormalRegisterRequest in the background and
 * handles the reply back on the UI thread. On success the returned User is set on the application,
 * saveLoginInfo copies it into the shared SmkConfig under the key constants, and LoginActivity is
 * started with an auto-login action carrying the typed mobile and password. Two click counters
 * separately switch the password and confirm-password fields between plain and masked text.
 */
package com.welneria.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.activities.message.NewChatActivity;
import com.welneria.api.user.NormalRegisterRequest;
import com.welneria.api.user.NormalRegisterResponse;
import com.welneria.app.EJTActivity;
import com.welneria.app.EJTApplication;
import com.welneria.app.bean.User;
import com.pelvirel.api.requests.ApiError;
import com.pelvirel.components.DialogUtil;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;

public class RegisterByNormalActivity extends EJTActivity implements View.OnClickListener {
	
	/**统一保存key值*/
	public static final String IS_SAVE_STATIC="isLogin";
	/**
	 * Keys under which saveLoginInfo writes the registered user into SmkConfig; LOGIN_USERPIC and
	 * LOGIN_PHOTO both receive the same avatar value.
	 */
	public static final String LOGIN_USER_ID="loginId";
	public static final String LOGIN_USERNAME="LoginUserName";
	public static final String LOGIN_USERPWD="LoginUserPwd";
	public static final String LOGIN_USERPIC="LoginUserPic";
	public static final String LOGIN_USERROLES="LoginUserRoles";
	public static final String LOGIN_ROLE_ID="roleId";
	public static final String LOGIN_CNAME="cname";
	public static final String LOGIN_MOBILE="mobile";
	public static final String LOGIN_PHOTO="photo";
	
	private RelativeLayout rlBg_reg_normal ;
	private ImageButton ib_showpwd;
	private ImageButton ib_showpwdcfm;
	private RelativeLayout rlShowPwd ;
	private RelativeLayout rlShowPwdCfm ;
	private RelativeLayout ib_reg;
	private ImageButton ib_back;
	private EditText ed_phoneNumber;
	private EditText  ed_fullName;
	private EditText inputPwd;
	private EditText confirmPwd;
	private int countShowPwd1=0;//密码输入框点击次数；奇数显示明文，偶数显示密文
	private int countShowPwd2=0;//确认密码输入框点击次数；奇数显示明文，偶数显示密文
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_reg_normal_layout);
		//绑定控件
		ib_showpwd = (ImageButton) findViewById(R.id.pwd_show);
		ib_showpwdcfm=(ImageButton) findViewById(R.id.pwd_show_cfm);
		rlShowPwd=(RelativeLayout) findViewById(R.id.pwd_show_rnrl);
		rlShowPwdCfm=(RelativeLayout) findViewById(R.id.pwd_show_rnrl_cfm);
		ib_reg=(RelativeLayout) findViewById(R.id.regnorm_btn);
		ib_back=(ImageButton) findViewById(R.id.direct_login_back);
		inputPwd = (EditText) findViewById(R.id.et_pwd);
		confirmPwd = (EditText) findViewById(R.id.et_confirmPwd);
		ed_fullName=(EditText) findViewById(R.id.et_fullName);
		ed_phoneNumber=(EditText) findViewById(R.id.et_phoneNum);
		rlBg_reg_normal=(RelativeLayout) findViewById(R.id.rl_bg_reg_normal);
		
		/** 布局上点击触屏关闭输入框 **/
		rlBg_reg_normal.setOnTouchListener(new View.OnTouchListener() {  
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Giving the background focus takes it away from whichever EditText held it, which
				// fires the focus listener and restores that field's hint; returning false lets
				// the touch continue to other handlers.
				RelativeLayout relative = (RelativeLayout) v;
				relative.setFocusable(true);
				relative.setFocusableInTouchMode(true);
				relative.requestFocus();
				return false;
			}
		});
		
		//设置监听
		ib_back.setOnClickListener(this);
		ib_reg.setOnClickListener(this);
		rlShowPwd.setOnClickListener(this);
		rlShowPwdCfm.setOnClickListener(this);
		ed_fullName.setOnFocusChangeListener(mEditTextFocusChangeListener);
		ed_phoneNumber.setOnFocusChangeListener(mEditTextFocusChangeListener);
		inputPwd.setOnFocusChangeListener(mEditTextFocusChangeListener);
		confirmPwd.setOnFocusChangeListener(mEditTextFocusChangeListener);
	}

	/** 输入框获得焦点时隐藏提示文字，失去焦点时恢复 **/
	View.OnFocusChangeListener mEditTextFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The hint is parked in the view's tag while the field is focused, so the tag and the
			// hint are never both empty text at the same time.
			EditText et = (EditText) v;
			if (!hasFocus) {
				// Relies on the tag stored when focus was gained; a field that loses focus without
				// ever having gained it through this listener has no tag here.
				et.setHint(et.getTag().toString());// 失去焦点时恢复提示
			} else {
				String hint = et.getHint().toString();
				et.setTag(hint);
				et.setHint("");
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		// One Intent is shared by every branch; only the navigation cases give it a target class.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.login_btn:
			intent.setClass(RegisterByNormalActivity.this,NewChatActivity.class);// 跳转到NewChatActivity
			startActivity(intent);
            break;
		case R.id.direct_login_back:
			intent.setClass(RegisterByNormalActivity.this,PreLoginActivity.class);
			startActivity(intent);
			break;
		case R.id.pwd_show_rnrl:
			// The counter only grows, so its parity holds the state: first tap 1 is odd and shows
			// plain text, second tap 2 is even and masks again.
			countShowPwd1++;
            if (countShowPwd1%2==1) {
    			// A bare TYPE_CLASS_TEXT with no password variation makes the field show its
    			// characters.
    			inputPwd.setInputType(InputType.TYPE_CLASS_TEXT); 	   //转换成全局显示					
    			ib_showpwd.setImageResource(R.drawable.btn_pwd_show);  //转换成点亮的图标显示
    		} else {
    			inputPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); 	//转换成密文显示
    			ib_showpwd.setImageResource(R.drawable.btn_pwd_hide);			     									//转换成灰图显示
    		}
			break;
		case R.id.pwd_show_rnrl_cfm:
			countShowPwd2++;
			if (countShowPwd2%2==1) {
    			confirmPwd.setInputType(InputType.TYPE_CLASS_TEXT); 	   //转换成全局显示					
    			ib_showpwdcfm.setImageResource(R.drawable.btn_pwd_show);  //转换成点亮的图标显示
    		} else {
    			confirmPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); 	//转换成密文显示
    			ib_showpwdcfm.setImageResource(R.drawable.btn_pwd_hide);			     									//转换成灰图显示
    		}
			break;
		case R.id.regnorm_btn:
			//注册通用用户
			String name=ed_fullName.getText().toString().trim();
			String phone=ed_phoneNumber.getText().toString().trim();
			String pwd=inputPwd.getText().toString().trim();
			String conPwd=confirmPwd.getText().toString().trim();
			// Values are trimmed first, so a field holding only spaces counts as empty; the
			// mismatch check only runs once all four are filled.
			if ("".equals(name) || "".equals(phone) || "".equals(pwd) || "".equals(conPwd)) {
				Toast.makeText(RegisterByNormalActivity.this, "请输入完整信息", Toast.LENGTH_SHORT).show();
			}else if (!pwd.equals(conPwd)) {
				Toast.makeText(RegisterByNormalActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
			}else {
				// Argument order matters: doInBackground reads phone, password and name from
				// params 0, 1 and 2.
				new RegNormalAsynTask().execute(phone,pwd,name);
			}
			
			break;

		default:
			break;
		}
		
	}

	
	class RegNormalAsynTask extends AsyncTask<String, Void, NormalRegisterResponse> {

		/**
		 * Created in onPreExecute and dismissed in onPostExecute, so it spans the whole request.
		 */
		ProgressDialog dialog = null;

		@Override
		protected NormalRegisterResponse doInBackground(String... params) {
			return NormalRegisterRequest.CommonRegister(params[0],params[1] ,params[2]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = DialogUtil.showDialog(RegisterByNormalActivity.this, "温馨提示", "正在注册，请稍候...");
		}

		@Override
		protected void onPostExecute(NormalRegisterResponse result) {
			super.onPostExecute(result);
			// Dismissed before any branch, so the progress dialog closes whatever the outcome.
			DialogUtil.dismiss(dialog);
			if (result != null) {
				ApiError error = result.getError();
				User reg = result.getObj();
				// A returned User wins over any error; if the response has neither, no message is
				// shown.
				if (reg != null) {
					Toast.makeText(RegisterByNormalActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
					((EJTApplication)getApplication()).setUserLogin(reg);
					saveLoginInfo(reg);//保存登录信息
					// finish only schedules destruction, so the edit texts read just below still
					// hold their text.
					RegisterByNormalActivity.this.finish();
					Intent intent = new Intent(RegisterByNormalActivity.this, LoginActivity.class);  
                    intent.setAction("com.way.action.autologin");  
                    // Extras take the trimmed text from the fields rather than values from the
                    // returned User.
                    intent.putExtra("mobile", ed_phoneNumber.getText().toString().trim());  
                    intent.putExtra("LoginUserPwd", inputPwd.getText().toString().trim());  
                    startActivity(intent); 
				} else if (error != null) {
					Toast.makeText(RegisterByNormalActivity.this, error.getErrMsg(), Toast.LENGTH_SHORT).show();
				}
			} else {
				// A null response, for example when the request produced nothing, gets a generic
				// failure toast.
				Toast.makeText(RegisterByNormalActivity.this, "注册失败！", Toast.LENGTH_SHORT).show();
			}
		}

	}
	
	
	/**
	 * 保存用户信息
	 */
	private void saveLoginInfo(User user) {
		// Writes happen only when loadConfig reports success; otherwise nothing is stored and no
		// error is raised.
		SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(this);
		mSmkConfig.loadConfig();
		if (mSmkConfig.isLoadConfig()) {
			mSmkConfig.setInt(LOGIN_USER_ID, user.getUserID());
			mSmkConfig.setString(LOGIN_USERNAME,user.getU_LoginName());
			mSmkConfig.setString(LOGIN_USERPWD, user.getU_Password());
			mSmkConfig.setString(LOGIN_USERPIC, user.getU_Avatar());
			// Only the first role is kept; get(0) requires the user to have at least one role.
			mSmkConfig.setString(LOGIN_USERROLES, user.getRoles().get(0).getR_RoleName());
			mSmkConfig.setInt(LOGIN_ROLE_ID, user.getRoles().get(0).getRoleID());
			mSmkConfig.setString(LOGIN_CNAME, user.getU_CName());
			mSmkConfig.setString(LOGIN_MOBILE, user.getU_MobileNo());
			mSmkConfig.setString(LOGIN_PHOTO, user.getU_Avatar());
			mSmkConfig.setBoolean(IS_SAVE_STATIC, true);//保存登录状态
			Log.d("LoginActivity", "login info saved");
		}
	}
}
