/*
 * Lets the user pick teachers from one kindergarten. onCreate reads the organization from the
 * person extra and loads its member groups on a background task into a CheckStudentAdapter list.
 * Selections live in static hashtables on AddMyGroupAdapter and CheckStudentAdapter, and the
 * confirm button copies both into the static entity as SelectedOrgin and SelectedUser lists. The
 * entity then either goes back to the caller as a result, when the EXTRA_NEW_POST extra carries
 * that same text, or is passed on to AddGroup.
 */
package com.welneria.activities.message;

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
import com.welneria.activities.contact.AddGroup;
import com.welneria.activities.contact.AddMyGroupAdapter;
import com.welneria.activities.contact.CheckStudentAdapter;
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

/**
 * @desc 选择本园老师
 */
public class CheckShoolTeacherActivity extends EJTActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listView;
	private CheckStudentAdapter adapter;
	private ImageButton schooltecherId;
	private ImageButton back;
	private int mOrganizationID = 31;// 学校id
	public List<GroupDetails> list_Group = new ArrayList<GroupDetails>();
	/**
	 * Static, so the last confirmed selection stays reachable after this activity finishes; it is
	 * overwritten on each confirm.
	 */
	public static SelectedObjEntity entity = new SelectedObjEntity();
	String extraSelValue;

	private void init() {
		schooltecherId = (ImageButton) findViewById(R.id.ab_shoolteahaoyouId);
		back = (ImageButton) findViewById(R.id.back);
		listView = (ListView) findViewById(R.id.ab_myKindergarten_listviewId);
		adapter = new CheckStudentAdapter(this, list_Group);
		listView.setAdapter(adapter);
		back.setOnClickListener(this);
		schooltecherId.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		// get the value from the EXTRA_NEW_POST intent
		extraSelValue = getIntent().getStringExtra("EXTRA_NEW_POST");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_shoolteahaoyouId:
			List<SelectedOrgin> list = new ArrayList<SelectedOrgin>();
			System.out.println(AddMyGroupAdapter.hashtable);
			Iterator<String> itr = AddMyGroupAdapter.hashtable.keySet()
					.iterator();
			while (itr.hasNext()) {
				SelectedOrgin orgin = new SelectedOrgin();
				String key = itr.next();
				// Keys are parsed as integers, so a non-numeric key throws NumberFormatException
				// out of the click handler.
				orgin.setOrganizationID(Integer.valueOf(key));
				orgin.setO_Name(AddMyGroupAdapter.hashtable.get(key));
				list.add(orgin);
			}
			List<SelectedUser> list2 = new ArrayList<SelectedUser>();
			System.out.println(CheckStudentAdapter.hashtable);
			itr = CheckStudentAdapter.hashtable.keySet().iterator();
			while (itr.hasNext()) {
				SelectedUser orgin = new SelectedUser();
				String key = itr.next();
				orgin.setUserID(Integer.valueOf(key));
				orgin.setU_CName(CheckStudentAdapter.hashtable.get(key));
				list2.add(orgin);
			}
			entity.setSUser(list2);
			entity.setSOrgin(list);
			// Both lists are stored in entity before this check, so even an empty selection
			// overwrites the previous one.
			if (list.isEmpty() && list2.isEmpty()) {
				Toast.makeText(this, "请正确选择组或人员", Toast.LENGTH_SHORT).show();
			} else {
				String valueFromExtra = getIntent().getStringExtra(
						"EXTRA_NEW_POST");
				// The entity is returned through setResult and the screen closes only when the
				// caller marked the request with EXTRA_NEW_POST; otherwise AddGroup is opened and
				// this screen stays on the back stack.
				if (!TextUtils.isEmpty(valueFromExtra)
						&& valueFromExtra.equals("EXTRA_NEW_POST")) {
					Intent intent = getIntent();

					intent.putExtra("REQUEST_ADD_EXTRA", entity);
					setResult(RESULT_OK,
							getIntent().putExtra("REQUEST_ADD_EXTRA",
									entity));
					finish();
				} else {

					Intent mAddIntent = new Intent(
							CheckShoolTeacherActivity.this, AddGroup.class);
					mAddIntent.putExtra("entity", entity);
					startActivity(mAddIntent);
				}

			}
			// Only the user selection is cleared here; the group table in AddMyGroupAdapter keeps
			// its entries.
			CheckStudentAdapter.hashtable.clear();
			break;
		default:
			// Every other clicked view, here only the back button, closes the screen.
			finish();
			break;
		}
	}

	@Override
	@SuppressWarnings("serial")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addnew);
		PreschoolList preschoolList = (PreschoolList) getIntent()
				.getSerializableExtra("person");
		// If the person extra is missing, the exception is swallowed, no load starts and
		// mOrganizationID keeps its initial value.
		try {
			mOrganizationID = preschoolList.getOrganizationID();
			new GetGroupTask().execute(String.valueOf(mOrganizationID));
		} catch (Exception e) {
		}
		// init runs after execute, yet the adapter exists in time, because onPostExecute is
		// delivered on the main thread only after onCreate returns.
		init();
	}

	/**
	 * 
	 * @desc 获取本园数据
	 * 
	 */
	private class GetGroupTask extends
			AsyncTask<String, Void, GroupDetailsApiResponse> {
		private ProgressDialog progressDialog = null;

		@Override
		protected GroupDetailsApiResponse doInBackground(String... params) {
			// Any exception leaves the response null, which onPostExecute reports with a failure
			// toast.
			GroupDetailsApiResponse response = null;
			try {
				response = UserRequest.OrganizationUserList(params[0]);
			} catch (Exception e) {
				AppLogger.i("Activity_Announcement", "登录接口出现问题："
						+ e.getMessage());
			}
			return response;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = DialogUtil.showDialog(
					CheckShoolTeacherActivity.this, "温馨提示", "正在获取数据...");
		}

		@Override
		protected void onPostExecute(GroupDetailsApiResponse result) {
			super.onPostExecute(result);
			try {
				DialogUtil.dismiss(progressDialog);
				if (result != null) {
					// The fetched list replaces list_Group and is added to the adapter, and then
					// the view is refreshed.
					list_Group = result.getList();
					adapter.addList(list_Group);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(CheckShoolTeacherActivity.this, "数据获取失败",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			}
		}

	}

	protected void onStop() {
		super.onStop();
		// The table is static, so clearing it on stop keeps user picks from carrying over into the
		// next visit.
		CheckStudentAdapter.hashtable.clear();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
