/*
 * Card-based registration form. It collects card number, certificate name, phone, password with
 * confirmation, name and relationship, and checks that all are filled and that the passwords
 * match. It then runs RegByCardAsynTask, which calls StudentCardRegisterRequest off the main
 * thread. On success it finishes and opens LoginActivity with an autologin action carrying the
 * phone and password. Eye buttons toggle password visibility with click counters, and one shared
 * focus listener hides each field's hint while it has focus.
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
import com.welneria.api.user.StudentCardRegisterRequest;
import com.welneria.api.user.StudentCardRegisterResponse;
import com.welneria.app.EJTActivity;
import com.welneria.app.bean.User;
import com.pelvirel.api.requests.ApiError;
import com.pelvirel.components.DialogUtil;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;

public class RegisterByCardActivity extends EJTActivity implements
		View.OnClickListener {
	private ImageButton ib_show_eidpwd;// 显示眼睛密码框
	private ImageButton ib_show_loginpwd;// 显示眼睛密码框
	private ImageButton ib_show_pwdCfm;
	private ImageButton ib_back;
	private EditText edt_cardNumber;// 输入身份证号
	private EditText edt_Name;// 输入用户名
	private EditText edt_phoneNumber;// 输入用户登录名。
	private EditText edt_eidshow; // 输入密码
	private EditText edt_loginpwdshow; // 确认密码
	private EditText edt_certificatedName; // 输入学生证号码
	private EditText edt_relationship; // 输入关系
	private RelativeLayout ib_reg;
	/**
	 * Odd click counts mean the password is shown, and even counts mean it is masked.
	 */
	private int countShowEidPwd = 0; // 眼睛计数器
	private int countShowLogPwd = 0; // 眼睛计数器
	private RelativeLayout rlBg_reg_card;

	/**
	 * On focus the hint is parked in the view tag and cleared; on blur it is restored from the
	 * tag. A field must gain focus before it loses it, or getTag returns nothing to restore.
	 */
	View.OnFocusChangeListener mEditTextFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText et = ((EditText) v);
			if (!hasFocus) {
				et.setHint(et.getTag().toString());
			} else {
				String hint = et.getHint().toString();
				et.setTag(hint);
				et.setHint("");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_card_layout);
		ib_show_eidpwd = (ImageButton) findViewById(R.id.regcard_pwd_show);
		ib_show_pwdCfm = (ImageButton) findViewById(R.id.regcardcfm_pwd_show);
		ib_reg = (RelativeLayout) findViewById(R.id.reg_btn);
		ib_back = (ImageButton) findViewById(R.id.direct_login_back);
		edt_cardNumber = (EditText) findViewById(R.id.et_cardNum);
		edt_Name = (EditText) findViewById(R.id.et_pwd);
		edt_phoneNumber = (EditText) findViewById(R.id.et_telnumber);
		edt_certificatedName = (EditText) findViewById(R.id.et_certificatedName);
		edt_relationship = (EditText) findViewById(R.id.et_relationship);
		edt_eidshow = (EditText) findViewById(R.id.regcard_pwd);
		edt_loginpwdshow = (EditText) findViewById(R.id.regcard_pwdcfm);
		rlBg_reg_card = (RelativeLayout) findViewById(R.id.rl_bg_reg_normal);
		// Touching the background moves focus to the layout, so the focused field blurs and gets
		// its hint back. Returning false lets the touch keep going.
		rlBg_reg_card.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				RelativeLayout relative = (RelativeLayout) v;
				relative.setFocusable(true);
				relative.setFocusableInTouchMode(true);
				relative.requestFocus();
				return false;
			}
		});
		ib_back.setOnClickListener(this);
		ib_reg.setOnClickListener(this);
		ib_show_eidpwd.setOnClickListener(this);
		ib_show_pwdCfm.setOnClickListener(this);
		edt_cardNumber
				.setOnFocusChangeListener(mEditTextFocusChangeListener);
		edt_Name.setOnFocusChangeListener(mEditTextFocusChangeListener);
		edt_phoneNumber
				.setOnFocusChangeListener(mEditTextFocusChangeListener);
		edt_eidshow.setOnFocusChangeListener(mEditTextFocusChangeListener);
		edt_loginpwdshow.setOnFocusChangeListener(mEditTextFocusChangeListener);
		edt_certificatedName
				.setOnFocusChangeListener(mEditTextFocusChangeListener);
		edt_relationship
				.setOnFocusChangeListener(mEditTextFocusChangeListener);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.direct_login_back: // 返回
			// Opens PreLoginActivity instead of finishing this screen.
			intent.setClass(this, PreLoginActivity.class);
			startActivity(intent);
			break;
		case R.id.reg_btn: // 注册按钮
			String cardNumber = edt_cardNumber.getText().toString().trim();
			String cert_name = edt_certificatedName.getText().toString().trim();
			String phoneNumber = edt_phoneNumber.getText().toString().trim();
			String pwd = edt_eidshow.getText().toString().trim();
			String cfmPwd = edt_loginpwdshow.getText().toString().trim();
			String nickName = edt_Name.getText().toString().trim();
			String relationship = edt_relationship.getText().toString().trim();
			// Fields are trimmed first, so a field holding only spaces counts as empty.
			if ("".equals(cardNumber) || "".equals(cert_name)
					|| "".equals(phoneNumber) || "".equals(pwd)
					|| "".equals(cfmPwd) || "".equals(nickName)
					|| "".equals(relationship)) {
				Toast.makeText(this, "请输入完整信息", Toast.LENGTH_SHORT).show();
				break;
			} else {
				if (pwd.equals(cfmPwd)) {
					// The argument order must match params[0] to params[5] in doInBackground:
					// name, relationship, phone, password, certificate name, card number.
					new RegByCardAsynTask().execute(nickName, relationship,
							phoneNumber, pwd, cert_name, cardNumber);
				} else {
					Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
			break;
		case R.id.regcard_pwd_show: // eid 密码显示按钮
			countShowEidPwd++;
			// For example, the first tap makes the count 1 and shows plain text, and the second
			// makes it 2 and masks again.
			if (countShowEidPwd % 2 == 1) {
				edt_eidshow.setInputType(InputType.TYPE_CLASS_TEXT);
				ib_show_eidpwd.setImageResource(R.drawable.btn_pwd_show);
			} else {
				edt_eidshow.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				ib_show_eidpwd.setImageResource(R.drawable.btn_pwd_hide);
			}
			break;
		case R.id.regcardcfm_pwd_show: // 确认密码显示按钮
			countShowLogPwd++;
			if (countShowLogPwd % 2 == 1) {
				edt_loginpwdshow.setInputType(InputType.TYPE_CLASS_TEXT);
				ib_show_pwdCfm.setImageResource(R.drawable.btn_pwd_show);
			} else {
				edt_loginpwdshow.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				ib_show_pwdCfm.setImageResource(R.drawable.btn_pwd_hide);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Writes the user's id, login name, password, avatar and first role to preferences and marks
	 * the session as logged in.
	 */
	private void saveLoginInfo(User user) {
		SmkConfig mSmkConfig = PreferenceConfig
				.getPreferenceConfig(RegisterByCardActivity.this);
		mSmkConfig.loadConfig();
		if (mSmkConfig.isLoadConfig()) {
			mSmkConfig.setInt("loginId", user.getUserID());
			mSmkConfig.setString("LoginUserName", user.getU_LoginName());
			mSmkConfig.setString("LoginUserPwd", user.getU_Password());
			mSmkConfig.setString("LoginUserPic", user.getU_Avatar());
			// Only the first role is stored, so the user's role list must hold at least one entry.
			mSmkConfig.setString("LoginUserRoles", user.getRoles().get(0)
					.getR_RoleName());
			mSmkConfig.setInt("roleId", user.getRoles().get(0).getRoleID());
			mSmkConfig.setString("cname", user.getU_CName());
			mSmkConfig.setString("mobile", user.getU_MobileNo());
			mSmkConfig.setString("photo", user.getU_Avatar());
			mSmkConfig.setBoolean("isLogin", true);
			Log.d("LoginActivity", "login info saved");
		}
	}

    class RegByCardAsynTask extends AsyncTask<String, Void, StudentCardRegisterResponse>{

    	ProgressDialog dialog = null;
    	
		@Override
		protected StudentCardRegisterResponse doInBackground(String... params) {
			return StudentCardRegisterRequest.StudentCardRegister(params[0], params[1], params[2], params[3], params[4], params[5]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the request starts and dismissed in onPostExecute whatever the outcome.
			dialog = DialogUtil.showDialog(RegisterByCardActivity.this, "温馨提示", "正在注册，请稍候...");
		}

		@Override
		protected void onPostExecute(StudentCardRegisterResponse result) {
			super.onPostExecute(result);
			DialogUtil.dismiss(dialog);
			if(result != null){
				ApiError error = result.getError();
				// Success is an error code of 0 with a sub-code of 0 or 1; for example, code 0
				// with sub-code 2 falls through to the generic failure.
				if(error.getErrCode() == 0 && (error.getSubCode() == 0 || error.getSubCode() == 1) ){
					Toast.makeText(RegisterByCardActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
					RegisterByCardActivity.this.finish();
					Intent intent = new Intent(RegisterByCardActivity.this, LoginActivity.class);
					intent.setAction("com.way.action.autologin");
					// Phone and password are read from the fields again when the task ends, not
					// taken from the submitted values.
					intent.putExtra("mobile", edt_phoneNumber.getText().toString().trim());
					intent.putExtra("LoginUserPwd", edt_eidshow.getText().toString().trim());
					RegisterByCardActivity.this.startActivity(intent);
				} else if (error.getErrMsg() != null && error.getSubCode() == 3) {
					Toast.makeText(RegisterByCardActivity.this, "注册失败！ "+error.getErrMsg(), Toast.LENGTH_SHORT).show();
					Log.v("Error Message:",error.getErrMsg());
				} else {
					Toast.makeText(RegisterByCardActivity.this, "注册失败！ ", Toast.LENGTH_SHORT).show();
					Log.v("Error Message:","Error Message:");
				}
			} else {
				// A null response is also reported as a plain failure.
				Toast.makeText(RegisterByCardActivity.this, "注册失败！ ", Toast.LENGTH_SHORT).show();
			}
		}
    }
}
