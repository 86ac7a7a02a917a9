/*
 * Takes a group name from the user and creates the group on the server along with the
 * organizations and people carried in the incoming selection. A tap on the confirm button reads
 * the stored user ID, checks that the trimmed name is not empty, then runs GetGroupTask with the
 * user ID, the name and the selection serialized to JSON with Gson. The task shows a progress
 * dialog, calls UserRequest.CreateGroup off the main thread and, when the response has no error
 * message, opens the group list screen.
 */
package com.welneria.activities.contact;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.api.user.OrganizationResponse;
import com.welneria.api.user.UserRequest;
import com.welneria.app.EJTActivity;
import com.welneria.app.bean.SelectedObjEntity;
import com.google.gson.Gson;
import com.pelvirel.api.requests.ApiError;
import com.pelvirel.components.DialogUtil;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;
import com.pelvirel.debug.AppLogger;

/**
 * 输入群组名并创建群组
 */
public class AddGroup extends EJTActivity implements View.OnClickListener {

	private ImageButton back, button ;
	private EditText editText;
	private int userid;
	private SelectedObjEntity entity;
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addgroup);
        try {
			// The selection arrives from AddMyGroupActivity under the key entity; if the extra is
			// missing or of another type, entity stays null.
			entity=(SelectedObjEntity) getIntent().getSerializableExtra("entity");
		} catch (Exception e) {
		}
        init();
	}

	private void init() {
		back=(ImageButton) this.findViewById(R.id.back);
		button=(ImageButton) this.findViewById(R.id.cest);
		editText=(EditText) this.findViewById(R.id.mission_list_search_et);
		back.setOnClickListener(this);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
         case R.id.back:
        	 finish();
             break;
         case R.id.cest:
        	 try {
         		SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(this);
         			mSmkConfig.loadConfig();
         			if (mSmkConfig.isLoadConfig()) {
         				// Falls back to 0 when the key is absent, and stays at its earlier value
         				// when no config is loaded or loading throws.
         				userid = mSmkConfig.getInt("UserId",0);
         		}
        	 	} catch (Exception e) {
        	 	}
             if (editText.getText().toString().trim() == null || editText.getText().toString().trim().equals("")) {
				Toast.makeText(this, "群组名不能为空", Toast.LENGTH_SHORT).show();
			}else {
				// Params are positional: 0 is the user ID, 1 the group name, 2 the JSON selection,
				// matching the CreateGroup argument order in doInBackground.
				new GetGroupTask().execute(userid+"",editText.getText().toString().trim(),new Gson().toJson(entity));
			}
             break;
         default:
             break;
		 }
	}
	/**
	 *  网络创建群组
	 */
	private class GetGroupTask extends AsyncTask<String, Void, OrganizationResponse> {

		private ProgressDialog progressDialog = null;

		@Override
		protected OrganizationResponse doInBackground(
				String... params) {
			OrganizationResponse result = null;
			try {
				result = UserRequest.CreateGroup(params[0], params[1], params[2]);
			} catch (Exception ex) {
				AppLogger.i("AddGroup", "登录接口出现问题：" + ex.getMessage());
			}

			return result;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = DialogUtil.showDialog(AddGroup.this, "温馨提示",
					"正在获取数据...");
		}

		@Override
		protected void onPostExecute(OrganizationResponse result) {
			super.onPostExecute(result);
			try {
				DialogUtil.dismiss(progressDialog);

				if (result != null) {
					ApiError error = result.getError();
					// Success is judged by a null error message inside the error object, not by
					// the error object being absent.
					if (error.ErrMsg==null) {
						Toast.makeText(AddGroup.this, "创建成功", Toast.LENGTH_SHORT).show();
						Intent intent=new Intent(AddGroup.this, AB_ListGroupActivity.class);
						startActivity(intent);
					}else {
						Toast.makeText(AddGroup.this, "创建失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(AddGroup.this, "数据获取失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception ex) {
				
			}
		}
	}
}
