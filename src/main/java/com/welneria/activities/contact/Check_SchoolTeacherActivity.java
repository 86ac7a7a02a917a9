/*
 * Shows the members of one organization through a CheckStudentAdapter and, on confirm, gathers the
 * chosen organizations and people into a SelectedObjEntity. onCreate reads the organization from
 * the launching intent and starts GetGroupTask. The task's result replaces the adapter's list on
 * the main thread. The confirm handler reads the static selection tables of AddMyGroupAdapter and
 * CheckStudentAdapter, so selections made through either adapter all reach the entity. Depending
 * on an intent extra, the entity is either returned to the caller or passed on to AddGroup.
 */
package com.welneria.activities.contact;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.api.user.GroupDetailsApiResponse;
import com.welneria.api.user.UserRequest;
import com.welneria.app.EJTActivity;
import com.welneria.app.bean.GroupDetails;
import com.welneria.app.bean.PreschoolList;
import com.welneria.app.bean.SelectedObjEntity;
import com.welneria.app.bean.SelectedOrgin;
import com.welneria.app.bean.SelectedUser;
import com.pelvirel.components.DialogUtil;
import com.pelvirel.debug.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Check_SchoolTeacherActivity extends EJTActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageButton schooltecherId;
	private ImageButton back;
	private ListView listView;
	private CheckStudentAdapter adapter;
	/**
	 * Starts empty and is the list the adapter is built with; GetGroupTask later points both this
	 * field and the adapter at the downloaded list.
	 */
	public List<GroupDetails> list_Group = new ArrayList<GroupDetails>();
	private int mOrganizationID = 31;
	String extraSelValue;
	/**
	 * Static, so the last built selection stays reachable from other classes after this activity
	 * finishes; each confirm overwrites its lists.
	 */
	public static SelectedObjEntity entity = new SelectedObjEntity();

	private void init() {
		schooltecherId = (ImageButton) findViewById(R.id.ab_shoolteahaoyouId);
		back = (ImageButton) findViewById(R.id.back);
		listView = (ListView) findViewById(R.id.ab_myKindergarten_listviewId);
		adapter = new CheckStudentAdapter(this, list_Group);
		listView.setAdapter(adapter);
		back.setOnClickListener(this);
		schooltecherId.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		extraSelValue = getIntent().getStringExtra("EXTRA_NEW_POST");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_shoolteahaoyouId: {
			List<SelectedOrgin> list = new ArrayList<SelectedOrgin>();
			System.out.println(AddMyGroupAdapter.hashtable);
			// Keys are ID strings: Integer.valueOf turns "7" into organization ID 7, and a
			// non-numeric key would throw NumberFormatException.
			Iterator<String> itr = AddMyGroupAdapter.hashtable.keySet().iterator();
			while (itr.hasNext()) {
				SelectedOrgin sg = new SelectedOrgin();
				String key = itr.next();
				sg.setOrganizationID(Integer.valueOf(key));
				sg.setO_Name(AddMyGroupAdapter.hashtable.get(key));
				list.add(sg);
			}

			List<SelectedUser> lt = new ArrayList<SelectedUser>();
			System.out.println(CheckStudentAdapter.hashtable);
			itr = CheckStudentAdapter.hashtable.keySet().iterator();
			while (itr.hasNext()) {
				SelectedUser su = new SelectedUser();
				String key = itr.next();
				su.setUserID(Integer.valueOf(key));
				su.setU_CName(CheckStudentAdapter.hashtable.get(key));
				lt.add(su);
			}

			// The entity is updated before the empty check, so even a rejected confirm leaves it
			// holding two empty lists.
			entity.setSUser(lt);
			entity.setSOrgin(list);

			if (list.isEmpty() && lt.isEmpty()) {
				Toast.makeText(this, "请正确选择组或人员", Toast.LENGTH_SHORT).show();
				break;
			}

			String str = getIntent().getStringExtra("EXTRA_NEW_POST");
			// Launched with EXTRA_NEW_POST set to that same string, the caller wants the selection
			// back: it goes onto this activity's intent under REQUEST_ADD_EXTRA and is returned
			// with RESULT_OK. Otherwise the entity is sent to AddGroup as "entity" and this screen
			// stays open.
			if (!TextUtils.isEmpty(str) && str.equals("EXTRA_NEW_POST")) {
				Intent data = getIntent();
				data.putExtra("REQUEST_ADD_EXTRA", entity);
				setResult(RESULT_OK,getIntent().putExtra("REQUEST_ADD_EXTRA", entity));
				finish();
			} else {
				Intent intent = new Intent(this, AddGroup.class);
				intent.putExtra("entity", entity);
				startActivity(intent);
			}
			break;
		}
		// Every other view registered with this listener, here the back button, closes the screen.
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addnew);
		Intent intent = getIntent();
		PreschoolList preschoolList = (PreschoolList) intent
				.getSerializableExtra("person");

		// A missing "person" extra makes getOrganizationID throw; the exception is swallowed, so
		// no load starts and the list stays empty.
		try {
			mOrganizationID = preschoolList.getOrganizationID();
			new GetGroupTask().execute(String.valueOf(mOrganizationID));
		} catch (Exception e) {
		}
		// init runs after execute without harm: onPostExecute is posted to the main thread, so it
		// runs after onCreate has created the adapter.
		init();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	}

	private class GetGroupTask extends AsyncTask<String, Void, GroupDetailsApiResponse> {

		private ProgressDialog progressDialog = null;

		@Override
		protected GroupDetailsApiResponse doInBackground(String... params) {

			GroupDetailsApiResponse response = null;
			try {
				// Any exception becomes a null result, which onPostExecute reports as a load
				// failure.
				response = UserRequest.OrganizationUserList(params[0]);
			} catch (Exception e) {
				AppLogger.i("Activity_Announcement", "登录接口出现问题："+ e.getMessage());
				response = null;
			}
			return response;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = DialogUtil.showDialog(Check_SchoolTeacherActivity.this,"温馨提示", "正在获取数据...");
		}

		@Override
		protected void onPostExecute(GroupDetailsApiResponse result) {
			super.onPostExecute(result);
			try {
				DialogUtil.dismiss(progressDialog);

				if (result != null) {
					list_Group = result.getList();
					adapter.addList(list_Group);
					adapter.notifyDataSetChanged();

				} else {
					// 数据获取失败
					Toast.makeText(Check_SchoolTeacherActivity.this, "数据获取失败",
							Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
			}
		}
	}

}
