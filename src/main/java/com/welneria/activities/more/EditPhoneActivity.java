/*
 * Changes the user's phone number once the login password is entered. The phone field starts from
 * the "phone" extra. onClick checks the two fields and starts ChangePhoneAsynTask, which sends the
 * user id, the trimmed password and the phone text. On success the number is stored under "Mobile"
 * in the preference config and returned to the caller in an intent extra with result code 33, and
 * then the screen closes.
 */
package com.welneria.activities.more;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.api.user.PhoneChangeRequest;
import com.welneria.app.EJTActivity;
import com.welneria.bean.UnReadResponse;
import com.pelvirel.api.requests.ApiError;
import com.pelvirel.components.DialogUtil;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;

public class EditPhoneActivity extends EJTActivity implements View.OnClickListener{

	private ViewHolder mViewHolder;
	private static final String TAG = "EditPhoneActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editphone_layout);
		initViews();
		initEvents();
		initDatas();
	}

	private void initViews() {
		mViewHolder = new ViewHolder();
		mViewHolder.top_layout = findViewById(R.id.top_layout);
		mViewHolder.top_back = mViewHolder.top_layout.findViewById(R.id.top_back);
		mViewHolder.top_back.setVisibility(View.VISIBLE);
		// The save action is looked up inside the top bar, next to the back arrow.
		mViewHolder.top_save = mViewHolder.top_layout.findViewById(R.id.top_save);
		mViewHolder.top_save.setVisibility(View.VISIBLE);
		
		mViewHolder.top_title = (TextView) mViewHolder.top_layout.findViewById(R.id.top_title);
		mViewHolder.top_title.setText(R.string.edit_phone_title);
		mViewHolder.tx_phone = (EditText) findViewById(R.id.ed_phone);
		mViewHolder.tx_pwd = (EditText) findViewById(R.id.ed_pwd);
	}
	
	private void initDatas() {
		Intent intent = getIntent();
		String phone = intent.getStringExtra("phone");
		// A missing extra becomes an empty field.
		mViewHolder.tx_phone.setText((phone == null) ? "" : phone);
	}
	
	private void initEvents() {
		mViewHolder.top_save.setOnClickListener(this);
		mViewHolder.top_back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v == mViewHolder.top_back) {
			finish();
		}
		else if (v == mViewHolder.top_save) {
			// Trace: an empty phone with a password shows the phone prompt. An empty password
			// shows the password prompt whatever the phone holds, so both empty gives the password
			// prompt. Both filled starts the task.
			if (mViewHolder.tx_phone.getText().toString().trim().equals("") &&
					!mViewHolder.tx_pwd.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请输入您的手机号", Toast.LENGTH_SHORT).show();
			}
			else if (mViewHolder.tx_pwd.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请输入您的登录密码", Toast.LENGTH_SHORT).show();
			}
			else {
				new ChangePhoneAsynTask().execute();
			}
		}
	}

	class ViewHolder{
		View top_back;
		View top_layout;
		View top_save;
		TextView top_title;
		EditText tx_phone;
		EditText tx_pwd;
	}
	
	class ChangePhoneAsynTask extends AsyncTask<Void, Void, UnReadResponse> {
		ProgressDialog dialog = null;
		@Override
		protected UnReadResponse doInBackground(Void... params) {
			// The password is trimmed, but the phone text goes out exactly as typed; both are read
			// on the worker thread.
			String pwd = mViewHolder.tx_pwd.getText().toString().trim();
			Log.d(TAG, userid + " " + mViewHolder.tx_phone.getText().toString());
			return PhoneChangeRequest.EditPohoneNumber(userid + "", pwd, mViewHolder.tx_phone.getText().toString());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = DialogUtil.showDialog(EditPhoneActivity.this, "温馨提示", "修改中，请稍候...");
		}

		@Override
		protected void onPostExecute(UnReadResponse result) {
			super.onPostExecute(result);
			// The dialog is dismissed before any check, so it closes even on a null response.
			DialogUtil.dismiss(dialog);
			if (result == null) {
				return;
			}
			ApiError error = result.getError();
			if (error == null) {
				return;
			}
			// Example: errMsg "x" with subCode 0 fails, while a null errMsg with subCode 0
			// succeeds.
			if (error.getErrMsg() != null && !error.getErrMsg().equals("")
					|| error.getSubCode() != 0 && error.getSubCode() != 1) {
				Toast.makeText(EditPhoneActivity.this, "修改失败" + error.getErrMsg(), Toast.LENGTH_SHORT).show();
			}
			else {
				Toast.makeText(EditPhoneActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(EditPhoneActivity.this);
				mSmkConfig.loadConfig();
				if (mSmkConfig.isLoadConfig()) {
					mSmkConfig.setString("Mobile", mViewHolder.tx_phone.getText().toString());
				}
				// The intent is handed back to the caller through setResult and is never started,
				// so the class set on it launches nothing; the caller reads the Mobile extra.
				Intent intent = new Intent();
				intent.setClass(EditPhoneActivity.this, SetInfoActivity.class);
				intent.putExtra("Mobile", mViewHolder.tx_phone.getText().toString());
				setResult(33, intent);
				finish();
			}
		}
	}
}
