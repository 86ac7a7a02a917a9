/*
 * Lets the user change their nickname: the field starts from the "name" extra, and the save action
 * sends the field's text to the server through ChangeNameAsynTask. A progress dialog covers the
 * request. On success the name is written to the preference config under "nickName", a result code
 * is set for the caller, and the screen closes. The back arrow closes it without setting any
 * result.
 */
package com.welneria.activities.more;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.api.user.ChangeNickNameRequest;
import com.welneria.app.EJTActivity;
import com.welneria.bean.UnReadResponse;
import com.pelvirel.api.requests.ApiError;
import com.pelvirel.components.DialogUtil;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;

public class EditNameActivity extends EJTActivity implements View.OnClickListener {

	private ViewHolder mViewHolder;
	/**
	 * Holds the name passed in; it is read only when the field is filled.
	 */
	private String oldName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editname_layout);
		initViews();
		initEvents();
		initDatas();
	}

	private void initViews() {
		mViewHolder = new ViewHolder();
		mViewHolder.top_layout = findViewById(R.id.top_layout);
		mViewHolder.top_back = mViewHolder.top_layout.findViewById(R.id.top_back);
		mViewHolder.top_back.setVisibility(View.VISIBLE);
		mViewHolder.top_title = (TextView) mViewHolder.top_layout.findViewById(R.id.top_title);
		mViewHolder.top_title.setText(R.string.edit_name_title);
		mViewHolder.top_save = findViewById(R.id.top_save);
		mViewHolder.top_save.setVisibility(View.VISIBLE);
		mViewHolder.ed_nickName = (EditText) findViewById(R.id.ed_nickName);
	}
	
	private void initEvents() {
		mViewHolder.top_save.setOnClickListener(this);
		mViewHolder.top_back.setOnClickListener(this);
	}

	private void initDatas() {
		Intent intent = getIntent();
		oldName = intent.getStringExtra("name");
		// A missing extra leaves the field empty instead of showing null.
		if (oldName != null) {
			mViewHolder.ed_nickName.setText(oldName);
		}
		else {
			mViewHolder.ed_nickName.setText("");
		}
	}
	@Override
	public void onClick(View v) {
		if (v == mViewHolder.top_back) {
			finish();
		}
		else if (v == mViewHolder.top_save) {
			// Nothing is checked before saving, so an empty field is sent as it is; each tap
			// starts a new task.
			new ChangeNameAsynTask().execute();
		}
	}

	class ViewHolder{
		View top_back;
		View top_layout;
		View top_save;
		TextView top_title;
		EditText ed_nickName;
	}
	
	class ChangeNameAsynTask extends AsyncTask<Void, Void, UnReadResponse> {
		/**
		 * Created in onPreExecute and dismissed first in onPostExecute, so it closes on every
		 * outcome, including a null response.
		 */
		ProgressDialog dialog = null;
		@Override
		protected UnReadResponse doInBackground(Void... params) {
			// The text is read on the worker thread and sent untrimmed.
			String name = mViewHolder.ed_nickName.getText().toString();
			return ChangeNickNameRequest.ChangeNickName(userid + "", name);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = DialogUtil.showDialog(EditNameActivity.this, "温馨提示", "修改中，请稍候...");
		}

		@Override
		protected void onPostExecute(UnReadResponse result) {
			super.onPostExecute(result);
			DialogUtil.dismiss(dialog);
			// A null response, or one without an error object, ends quietly: no toast appears and
			// the screen stays open.
			if (result == null) {
				return;
			}
			ApiError error = result.getError();
			if (error == null) {
				return;
			}
			// Failure means a non-empty errMsg or a subCode other than 0 or 1. Example: "" with
			// subCode 1 succeeds, and "" or a null errMsg with subCode 2 fails.
			if (error.getErrMsg() != null && !error.getErrMsg().equals("")
					|| error.getSubCode() != 0 && error.getSubCode() != 1) {
				Toast.makeText(EditNameActivity.this, "修改失败" + error.getErrMsg(), Toast.LENGTH_SHORT).show();
			}
			else {
				Toast.makeText(EditNameActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				
				SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(EditNameActivity.this);
				// The nickname is stored only when isLoadConfig reports true after loadConfig has
				// run.
				mSmkConfig.loadConfig();
				if (mSmkConfig.isLoadConfig()) {
					// The field is read again here, so the stored name is whatever the field holds
					// when the reply arrives.
					mSmkConfig.setString("nickName", mViewHolder.ed_nickName.getText().toString());
				}
				
				// RESULT_EDITNAME is set only on this success path.
				EditNameActivity.this.setResult(SetInfoActivity.RESULT_EDITNAME);
				finish();
			}
		}
	}
}
