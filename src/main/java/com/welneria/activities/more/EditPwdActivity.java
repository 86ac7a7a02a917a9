/*
 * Changes the login password. onClick checks the old, new and repeated fields in order and passes
 * the old and new values to ChangePwdAsynTask. When RequestErrorHandler.handleApiError returns
 * true for the reply, the screen closes, the preference config is cleared and PreLoginActivity is
 * started so the user signs in again. Any other reply leaves the screen open.
 */
package com.welneria.activities.more;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.activities.PreLoginActivity;
import com.welneria.api.user.ChangePwdRequest;
import com.welneria.api.user.ChangePwdResponse;
import com.welneria.app.EJTActivity;
import com.pelvirel.api.asyc.RequestErrorHandler;
import com.pelvirel.api.requests.ApiError;
import com.pelvirel.components.DialogUtil;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;

public class EditPwdActivity extends EJTActivity implements View.OnClickListener {

	private ViewHolder mViewHolder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editpwd_layout);
		initViews();
		initEvents();
	}

	private void initViews() {
		mViewHolder = new ViewHolder();
		mViewHolder.top_layout = findViewById(R.id.top_layout);
		mViewHolder.top_back = mViewHolder.top_layout.findViewById(R.id.top_back);
		mViewHolder.top_back.setVisibility(View.VISIBLE);
		mViewHolder.top_title = (TextView) mViewHolder.top_layout.findViewById(R.id.top_title);
		mViewHolder.ed_oldpwd = (EditText) findViewById(R.id.ed_oldpwd);
		mViewHolder.ed_newpwd = (EditText) findViewById(R.id.ed_newpwd);
		mViewHolder.ed_secoendpwd = (EditText) findViewById(R.id.ed_secoendpwd);
		mViewHolder.btn_commit = (RelativeLayout) findViewById(R.id.btn_edit_pwd);
	}
	
	private void initEvents() {
		mViewHolder.top_back.setOnClickListener(this);
		// The title text is set here rather than in initViews; this works because initViews has
		// already found the title view.
		mViewHolder.top_title.setText(R.string.edit_pwd_title);
		mViewHolder.btn_commit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if (v == mViewHolder.top_back) {
			finish();
		}
		else if (v == mViewHolder.btn_commit) {
			// All three fields are trimmed before the checks, so " abc" and "abc" count as
			// matching and a field of only spaces counts as empty.
			String newPwd = mViewHolder.ed_newpwd.getText().toString().trim();
			String oldPwd = mViewHolder.ed_oldpwd.getText().toString().trim();
			String secoendPwd = mViewHolder.ed_secoendpwd.getText().toString().trim();
			
			// The checks stop at the first miss: old empty, new empty, repeat empty, then
			// mismatch. Example: old filled, new "abc" and repeat "abd" give the mismatch toast.
			if ("".equals(oldPwd)) {
				Toast.makeText(this, "请输入原始密码", Toast.LENGTH_SHORT).show();
			}
			else if ("".equals(newPwd)) {
				Toast.makeText(this, "请输入您的新密码", Toast.LENGTH_SHORT).show();
			}
			else if ("".equals(secoendPwd)) {
				Toast.makeText(this, "请再次输入新密码", Toast.LENGTH_SHORT).show();
			}
			else if (!newPwd.equals(secoendPwd)){
				Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
			}
			else {
				// params[0] is the old password and params[1] the new one; doInBackground relies
				// on that order.
				new ChangePwdAsynTask().execute(oldPwd, newPwd);
			}
		}
	}

	class ViewHolder{
		View top_layout;
		View top_back;
		TextView top_title;
		EditText ed_oldpwd;
		EditText ed_newpwd;
		EditText ed_secoendpwd;
		RelativeLayout btn_commit;
	}
	
	class ChangePwdAsynTask extends AsyncTask<String, Void, ChangePwdResponse> {
		ProgressDialog dialog = null;
		@Override
		protected ChangePwdResponse doInBackground(String... params) {
			return ChangePwdRequest.ChangePassword(userid + "", params[0], params[1]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = DialogUtil.showDialog(EditPwdActivity.this, "温馨提示", "修改中，请稍候...");
		}

		@Override
		protected void onPostExecute(ChangePwdResponse result) {
			super.onPostExecute(result);
			DialogUtil.dismiss(dialog);
			if (result == null) {
				return;
			}
			ApiError error = result.getError();
			// The success toast appears only when errMsg is null; once handleApiError returns
			// true, the closing, clearing and login steps follow either way.
			if (RequestErrorHandler.handleApiError(error, EditPwdActivity.this)) {
				if (error.getErrMsg() == null) {
					Toast.makeText(EditPwdActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				}
				// finish only marks the activity to close; the lines after it still run, so the
				// config is cleared and the login screen starts.
				finish();
				SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(EditPwdActivity.this);
				mSmkConfig.loadConfig();
				// clear runs only when isLoadConfig reports true after loadConfig.
				if (mSmkConfig.isLoadConfig())
					mSmkConfig.clear();
				Intent intent = new Intent(EditPwdActivity.this, PreLoginActivity.class);
				startActivity(intent);
			}
		}
	}
}
