/*
 * A confirmation dialog for setting or removing a family link between the signed-in user and
 * another user. The launching intent supplies the message, a mode number and an operation label.
 * On save in mode 0, the label picks SetFamilyTask or DelFamilyTask. Each task calls UserRequest
 * with the current UserId and the target "id" while a progress dialog shows. On success both tasks
 * open AB_InformationActivity and close this dialog.
 */
package com.welneria.activities.contact;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.api.user.AddNewFriendsResponse;
import com.welneria.api.user.FriendResponse;
import com.welneria.api.user.UserRequest;
import com.welneria.app.EJTActivity;
import com.pelvirel.components.DialogUtil;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;
import com.pelvirel.debug.AppLogger;

public class DialogActivity extends EJTActivity implements View.OnClickListener {

	private TextView message, back, save;
	private String caozuo;
	private int activity;
	private int userid;
	/**
	 * Set true after a successful removal and false after a rejected one; a null response leaves
	 * it unchanged. Being static, it outlives this activity.
	 */
	public static boolean bl = false;
	
	private void init() {
		message = (TextView) findViewById(R.id.message);
		back = (TextView) findViewById(R.id.back);
		save = (TextView) findViewById(R.id.save);
		back.setOnClickListener(DialogActivity.this);
		save.setOnClickListener(DialogActivity.this);
		String a = getIntent().getStringExtra("msg");
		// Defaults to 0, the only mode that save acts on.
		activity = getIntent().getIntExtra("activity", 0);
		caozuo = getIntent().getStringExtra("caozuo");
		message.setText(a);
	}

	@Override
	public void onClick(View v) {
		// UserId is reloaded from preferences on every click; if loading fails or the config is
		// not loaded, userid keeps its previous value, initially 0.
		try {
			SmkConfig mSmkConfig = PreferenceConfig
					.getPreferenceConfig(DialogActivity.this);
			mSmkConfig.loadConfig();
			if (mSmkConfig.isLoadConfig()) {
				userid = mSmkConfig.getInt("UserId", 0);
			}

		} catch (Exception e) {

		}
		switch (v.getId()) {
		case R.id.save:
			switch (activity) {
			case 0:
				
				// A missing "id" extra falls back to 6.
				int id = getIntent().getIntExtra("id", 6);
				
				// caozuo must equal one of the two operation labels; any other value makes save do
				// nothing.
				if(caozuo.equals("设置亲属")){
					new SetFamilyTask().execute(new String[]{ String.valueOf(userid),
							String.valueOf(id)});
				}else if(caozuo.equals("解除亲属")){
					new DelFamilyTask().execute(new String[]{ String.valueOf(userid),
							String.valueOf(id)});
				}
				
				
				break;
			default:
				break;
			}
			break;
		case R.id.back:
			// Result code 0 is Activity.RESULT_CANCELED.
			DialogActivity.this.setResult(0);
			DialogActivity.this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ab_dialog);
		init();
	}
	
	
		private class SetFamilyTask extends
				AsyncTask<String, Void, AddNewFriendsResponse> {

			private ProgressDialog progressDialog = null;

			@Override
			protected AddNewFriendsResponse doInBackground(String... params) {

				AddNewFriendsResponse response = null;

				try {
					// params are [userId, targetId] in that order, as built in onClick; an
					// exception yields null, which is reported as a load failure.
					response = UserRequest.SetFamily(params[0],params[1]);
				} catch (Exception e) {
					AppLogger.i("Activity_Announcement", "登录接口出现问题："
							+ e.getMessage());
					response = null;
				}
				return response;
			}

			@Override
			protected void onPreExecute() {
				progressDialog = DialogUtil.showDialog(DialogActivity.this,
						"温馨提示", "正在获取数据...");
				
			}

			@Override
			protected void onPostExecute(AddNewFriendsResponse result) {
				super.onPostExecute(result);

				try {
					DialogUtil.dismiss(progressDialog);

					if (result != null) {

						// ErrCode 0 means success; any other value is reported as failure and the
						// dialog stays open for another try.
						if (result.getError().ErrCode != 0) {

							Toast.makeText(DialogActivity.this, "操作失败",
									Toast.LENGTH_SHORT).show();
							
						}else{
							Toast.makeText(DialogActivity.this, "操作成功",
									Toast.LENGTH_SHORT).show();
							
							// Request code 10 marks the set path; the delete path uses 11.
							DialogActivity.this.startActivityForResult(
									new Intent(DialogActivity.this,
											AB_InformationActivity.class), 10);
							DialogActivity.this.finish();
						}

					} else {
						DialogUtil.dismiss(progressDialog);
						Toast.makeText(DialogActivity.this, "数据获取失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}

			}
		}
		
				private class DelFamilyTask extends
						AsyncTask<String, Void, FriendResponse> {

					private ProgressDialog progressDialog = null;

					@Override
					protected FriendResponse doInBackground(String... params) {

						FriendResponse response = null;

						try {
							response = UserRequest.DelFamily(params[0],params[1]);
						} catch (Exception e) {
							AppLogger.i("Activity_Announcement", "登录接口出现问题："
									+ e.getMessage());
							response = null;
						}
						return response;
					}

					@Override
					protected void onPreExecute() {
						progressDialog = DialogUtil.showDialog(DialogActivity.this,
								"温馨提示", "正在获取数据...");
						
					}

					@Override
					protected void onPostExecute(FriendResponse result) {
						super.onPostExecute(result);

						try {
							DialogUtil.dismiss(progressDialog);

							if (result != null) {

								if (result.getError().ErrCode != 0) {

									Toast.makeText(DialogActivity.this, "操作失败",
											Toast.LENGTH_SHORT).show();
									bl = false;
								}else{
									Toast.makeText(DialogActivity.this, "操作成功",
											Toast.LENGTH_SHORT).show();
									bl = true;
									// The result 11 is set before finishing, so whoever started
									// this dialog for a result receives it.
									DialogActivity.this.setResult(11);
									DialogActivity.this.startActivityForResult(
											new Intent(DialogActivity.this,
													AB_InformationActivity.class), 11);
									DialogActivity.this.finish();
								}

							} else {
								DialogUtil.dismiss(progressDialog);
								Toast.makeText(DialogActivity.this, "数据获取失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							System.out.println(e.getMessage());
						}

					}
				}
}
