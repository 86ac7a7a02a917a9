/*
 * Lists the organizations of the signed-in user and opens one organization's teacher list on tap.
 * onCreate builds the views and adapter first, reads the user id from preferences into userid,
 * then starts GetGroupTask. The task shows a modal progress dialog, fetches the organizations in
 * the background, and on the UI thread hands them to the adapter. onItemClick passes the tapped
 * entry and its name to AB_SchoolTeacherActivity, which reads the "person" and "name" extras.
 */
package com.welneria.activities.contact;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.api.user.PreschoolListApiResponse;
import com.welneria.api.user.UserRequest;
import com.welneria.app.EJTActivity;
import com.welneria.app.bean.PreschoolList;
import com.pelvirel.components.DialogUtil;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;
import com.pelvirel.debug.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的幼儿园
 *
 */
public class AB_MyKindergartenActivity extends EJTActivity implements AdapterView.OnItemClickListener, View.OnClickListener{

	private ImageButton haoyou;
	private ListView listView;
	private ImageButton back;
	/**
	 * Left at 0 when preferences fail to load or throw, and is then sent as "0".
	 */
	private int userid;
	private MyKindergartenAdapter adapter;
	private List<PreschoolList> list_Group = new ArrayList<PreschoolList>();

	private void init() {
		haoyou = (ImageButton) findViewById(R.id.ab_myHaoyouId);
		back = (ImageButton) findViewById(R.id.back);
		listView = (ListView) findViewById(R.id.ab_myKindergarten_listviewId);
		adapter  = new MyKindergartenAdapter(AB_MyKindergartenActivity.this,list_Group);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		back.setOnClickListener(this);
		haoyou.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The friend icon opens the friend search; the back button, or any other registered view,
		// closes the screen.
		switch (v.getId()) {
		case R.id.ab_myHaoyouId:
			Intent intent = new Intent(AB_MyKindergartenActivity.this, AB_AddSearcherFriendsActivity.class);
			startActivity(intent);
			break;
		default:
			finish();
			break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ab_mykindergarten);
		init();
		try {
			SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(AB_MyKindergartenActivity.this);
			mSmkConfig.loadConfig();
			if (mSmkConfig.isLoadConfig()) {
				userid = mSmkConfig.getInt("UserId", 0);
			}
		} catch (Exception e) {
		}
		
		// Outside the try, so the fetch starts even when reading preferences failed.
		new GetGroupTask().execute(String.valueOf(userid));
	}


	private class GetGroupTask extends AsyncTask<String, Void, PreschoolListApiResponse> {
		private ProgressDialog progressDialog = null;
		@Override
		protected PreschoolListApiResponse doInBackground(String... params) {
			PreschoolListApiResponse mForumApiResponse = null;

			try {
				mForumApiResponse = UserRequest.OrganizationList(params[0]);
			} catch (Exception e) {
				AppLogger.i("Activity_Announcement", "登录接口出现问题：" + e.getMessage());
			}
			return mForumApiResponse;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the dialog is up for the whole
			// request. onPostExecute dismisses it before checking the result, so it also closes on
			// failure.
			progressDialog = DialogUtil.showDialog(AB_MyKindergartenActivity.this, "温馨提示", "正在获取数据...");
			
		}

		@Override
		protected void onPostExecute(PreschoolListApiResponse result) {
			super.onPostExecute(result);
			try {
				DialogUtil.dismiss(progressDialog);
				if (result != null) {
					
					
					// Replaces list_Group so that onItemClick indexes the same entries the adapter
					// received.
					list_Group = result.getList();
					adapter.addList(list_Group);
					adapter.notifyDataSetChanged();

				}  else {
					Toast.makeText(AB_MyKindergartenActivity.this, "数据获取失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {

			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(AB_MyKindergartenActivity.this, AB_SchoolTeacherActivity.class);
		PreschoolList mPerson = list_Group.get(position);
		// AB_SchoolTeacherActivity shows "name" as its title and reads "person" with
		// getSerializableExtra to get the organization id.
		intent.putExtra("name",list_Group.get(position).getO_Name());
		intent.putExtra("person", mPerson);
		startActivity(intent);
	}
}
