/*
 * Lets the user pick groups and people as message recipients and hands the picks on, either back
 * to the caller or forward to AddGroup. Picks live in the static hashtables of AddMyGroupAdapter
 * (groups) and CheckStudentAdapter (people), keyed by numeric ID strings with names as values.
 * onCreate reads the logged-in user ID and starts GetGroupTask, whose result fills the adapter.
 * Tapping a row opens Check_SchoolTeacherActivity, and the confirm button copies both hashtables
 * into the shared static entity. When launched with the EXTRA_NEW_POST extra, the screen works in
 * result mode and returns the picks through setResult.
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
import com.welneria.activities.contact.Check_SchoolTeacherActivity;
import com.welneria.api.user.PreschoolListApiResponse;
import com.welneria.api.user.UserRequest;
import com.welneria.app.EJTActivity;
import com.welneria.app.bean.PreschoolList;
import com.welneria.app.bean.SelectedObjEntity;
import com.welneria.app.bean.SelectedOrgin;
import com.welneria.app.bean.SelectedUser;
import com.pelvirel.components.DialogUtil;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;
import com.pelvirel.debug.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 我的群组 addgropkinder
 * 
 */
public class AddMessageGroupActivity extends EJTActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Static, so it outlives this activity and is shared by every instance, which is why
	 * clearUnUsedSelected empties it at the start of a new post.
	 */
	public static SelectedObjEntity entity = new SelectedObjEntity();
	private ListView listView;
	private ImageButton haoyou;
	private ImageButton back;
	private List<PreschoolList> list_Group = new ArrayList<PreschoolList>();
	private AddMyGroupAdapter adapter;
	private int userid;
	/**
	 * Set in init from the launching intent; it stays null when the extra is absent.
	 */
	String extraSelValue;

	private void init() {
		haoyou = (ImageButton) findViewById(R.id.ab_myHaoyouId);
		back = (ImageButton) findViewById(R.id.back);
		listView = (ListView) findViewById(R.id.ab_myKindergarten_listviewId);
		adapter = new AddMyGroupAdapter(this, list_Group);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		back.setOnClickListener(this);
		haoyou.setOnClickListener(this);
		// 初始化选择
		extraSelValue = getIntent().getStringExtra("EXTRA_NEW_POST");
		clearUnUsedSelected();
	}

	/**
	 * Old picks are cleared only when the extra equals "EXTRA_NEW_POST", so outside that mode
	 * earlier selections carry over into this screen.
	 */
	private void clearUnUsedSelected() {
		// 清空未使用的选择值
		if (extraSelValue != null && !TextUtils.isEmpty(extraSelValue)
				&& extraSelValue.equals("EXTRA_NEW_POST")) {
			if (entity.SOrgin != null)
				entity.SOrgin.clear();

			if (entity.SUser != null)
				entity.SUser.clear();

			CheckStudentAdapter.hashtable.clear();
			AddMyGroupAdapter.hashtable.clear();
		}
	}

	@Override
	public void onClick(View v) { // 返回、确定
		switch (v.getId()) {
		case R.id.ab_myHaoyouId:
			List<SelectedOrgin> list = new ArrayList<SelectedOrgin>();
			// Each key must be a decimal organization ID string, because Integer.valueOf throws
			// NumberFormatException on anything else and nothing here catches it.
			Iterator itr = AddMyGroupAdapter.hashtable.keySet().iterator();
			while (itr.hasNext()) { // 获取list
				SelectedOrgin orgin = new SelectedOrgin();
				String key = (String) itr.next();
				orgin.setOrganizationID(Integer.valueOf(key));
				orgin.setO_Name(AddMyGroupAdapter.hashtable.get(key));
				list.add(orgin);
			}
			List<SelectedUser> list2 = new ArrayList<SelectedUser>();
			itr = CheckStudentAdapter.hashtable.keySet().iterator();
			while (itr.hasNext()) {
				SelectedUser orgin = new SelectedUser();
				String key = (String) itr.next();
				orgin.setUserID(Integer.valueOf(key));
				orgin.setU_CName(CheckStudentAdapter.hashtable.get(key));
				list2.add(orgin);
			}
			// Both lists are rebuilt from the hashtables on each confirm, so entity always
			// reflects the current picks rather than adding to old ones.
			entity.setSUser(list2);
			entity.setSOrgin(list);
			// At least one group or one person must be picked; with both empty, only the toast is
			// shown and the screen stays open.
			if (!entity.getSOrgin().isEmpty() || !entity.getSUser().isEmpty()) {
				String extraSelValue = getIntent().getStringExtra("EXTRA_NEW_POST");
				if (extraSelValue != null && !TextUtils.isEmpty(extraSelValue)
						&& extraSelValue.equals("EXTRA_NEW_POST")) {
					// The result reuses the launching intent, adding entity under
					// "REQUEST_ADD_EXTRA" for the caller to read back.
					setResult(RESULT_OK,
							getIntent()
									.putExtra("REQUEST_ADD_EXTRA", entity));
					finish();
				} else {
					Intent intent = new Intent(this, AddGroup.class);
					intent.putExtra("entity", entity);
					startActivity(intent);
				}
			} else {
				Toast.makeText(this, "请正确选择组或人员", Toast.LENGTH_SHORT).show();
			}
			break;
		// Only the back and confirm buttons are registered with this listener, so this branch
		// handles the back button.
		default:
			this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.addgropkinder);
		init();
		try {
			// 获取登录用户ID
			SmkConfig mSmkConfig = PreferenceConfig
					.getPreferenceConfig(AddMessageGroupActivity.this);
			mSmkConfig.loadConfig();
			// If the config is not loaded or loading throws, userid keeps its default 0 and the
			// task still runs with "0".
			if (mSmkConfig.isLoadConfig()) {
				userid = mSmkConfig.getInt("UserId", 0);
			}
		} catch (Exception e) {
		}
		new AddMessageGroupActivity.GetGroupTask()
				.execute(new String[] { String.valueOf(userid) });
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			Intent intent = new Intent(this, Check_SchoolTeacherActivity.class);
			PreschoolList mPerson = list_Group.get(position);
			intent.putExtra("person", mPerson);
			String extraSelValue = getIntent().getStringExtra("EXTRA_NEW_POST");
			// This check needs only a non-empty extra, while onClick also requires it to equal
			// "EXTRA_NEW_POST". Either way the child is always sent the literal value.
			if (extraSelValue != null && !TextUtils.isEmpty(extraSelValue)) {
				intent.putExtra("EXTRA_NEW_POST", "EXTRA_NEW_POST");
				startActivityForResult(intent, 3);
			} else {
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// resultCode is not consulted, so any non-null data from request 3 is passed straight up
		// and this screen closes.
		if (data != null) {
			switch (requestCode) {
			case 3:
				setResult(RESULT_OK, data);
				finish();
				break;
			}
		}
	}

	private class GetGroupTask extends
			AsyncTask<String, Void, PreschoolListApiResponse> {

		private ProgressDialog progressDialog = null;

		@Override
		protected PreschoolListApiResponse doInBackground(String... params) {
			PreschoolListApiResponse response = null;
			try {
				response = UserRequest.OrganizationList(params[0]);
			} catch (Exception e) {
				AppLogger.i("Activity_Announcement", "登录接口出现问题："
						+ e.getMessage());
			}
			// Null on any exception; onPostExecute treats null the same as a missing list and
			// shows the failure toast.
			return response;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, and onPostExecute dismisses the dialog
			// before checking the result.
			progressDialog = DialogUtil.showDialog(
					AddMessageGroupActivity.this, "温馨提示", "正在获取数据...");
		}

		@Override
		protected void onPostExecute(final PreschoolListApiResponse result) {
			super.onPostExecute(result);
			try {
				DialogUtil.dismiss(progressDialog);

				if (result != null && result.getList() != null) {
					// list_Group is replaced as well, so the position lookup in onItemClick reads
					// the same list the adapter shows.
					list_Group = result.getList();
					adapter.addList(list_Group);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(AddMessageGroupActivity.this, "数据获取失败",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			}
		}
	}
}
