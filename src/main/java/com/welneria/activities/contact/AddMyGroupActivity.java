/*
 * Shows the user's organizations as a checkable list and gathers chosen organizations and people
 * into the shared static entity. onCreate builds the list, clears earlier selections when launched
 * with EXTRA_NEW_POST, reads the stored user ID and starts GetGroupTask to fetch the
 * organizations. Selections live in the static hashtables of AddMyGroupAdapter and
 * CheckStudentAdapter, which this screen reads on confirm and clears in onDestroy. With
 * EXTRA_NEW_POST the selection goes back to the caller as a result; without it, AddGroup is opened
 * to name a new group.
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
 *通讯录我的群组
 */
public class AddMyGroupActivity extends EJTActivity implements AdapterView.OnItemClickListener,View.OnClickListener  {

	
	/**
	 * Starts empty so the adapter has a list before the network reply; onPostExecute replaces it
	 * with the fetched one.
	 */
	private List<PreschoolList> list_Group = new ArrayList<PreschoolList>();
	
	private ImageButton haoyou,back;
	private ListView listView;
	private AddMyGroupAdapter adapter;
	private int userid;
	String extraSelValue;
	/**
	 * Static, so the selection outlives this screen instance; its lists are cleared in
	 * clearUnUsedSelected and replaced on each confirm.
	 */
	public static SelectedObjEntity entity = new SelectedObjEntity();
	
	private void init() {
		haoyou=(ImageButton) findViewById(R.id.ab_myHaoyouId);
		back=(ImageButton) findViewById(R.id.back);
		listView=(ListView) this.findViewById(R.id.ab_myKindergarten_listviewId);
		adapter=new AddMyGroupAdapter(this, list_Group);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		back.setOnClickListener(this);
		haoyou.setOnClickListener(this);
		// The EXTRA_NEW_POST marker decides both whether old selections are cleared and whether a
		// confirmed selection goes back to the caller instead of opening AddGroup.
		extraSelValue=getIntent().getStringExtra("EXTRA_NEW_POST");
		clearUnUsedSelected();
	}

	private void clearUnUsedSelected() {
		// Only the post mode starts from a clean slate; in group-creation mode, selections already
		// in the static tables are kept.
		if (!TextUtils.isEmpty(extraSelValue)&&extraSelValue.equals("EXTRA_NEW_POST")) {
			if (entity.SOrgin!=null) {
				entity.SOrgin.clear();
			}
			if (entity.SUser!=null) {
				entity.SUser.clear();
			}
			CheckStudentAdapter.hashtable.clear();
			AddMyGroupAdapter.hashtable.clear();
		}
	}

	/**
	 *按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		//跳转到新建群控制
		switch (v.getId()) {
		case R.id.ab_myHaoyouId:
			// Each table entry maps an ID string to a name; for example the entry "12" to "Class
			// A" becomes a SelectedOrgin with ID 12 and name Class A. Hashtable iteration order is
			// unspecified, so the resulting lists are unordered.
			final List<SelectedOrgin> groupTitleList=new ArrayList<SelectedOrgin>();
			Iterator<String> itr = AddMyGroupAdapter.hashtable.keySet().iterator();
			while (itr.hasNext()) {
				SelectedOrgin selectedOrgin=new SelectedOrgin();
				String key = itr.next();
				selectedOrgin.setOrganizationID(Integer.valueOf(key));
				selectedOrgin.setO_Name(AddMyGroupAdapter.hashtable.get(key));
				groupTitleList.add(selectedOrgin);
			}
			List<SelectedUser> userTitleList=new ArrayList<SelectedUser>();
			Iterator<String> itr1 = CheckStudentAdapter.hashtable.keySet().iterator();
			while (itr1.hasNext()) {
				SelectedUser selectedUser=new SelectedUser();
				String key = itr1.next();
				selectedUser.setUserID(Integer.valueOf(key));
				selectedUser.setU_CName(CheckStudentAdapter.hashtable.get(key));
				userTitleList.add(selectedUser);
			}
			entity.setSUser(userTitleList);
			entity.setSOrgin(groupTitleList);
			// With nothing selected in either table the confirm is refused and the screen stays
			// open.
			if (groupTitleList.isEmpty()&&userTitleList.isEmpty()) {
				Toast.makeText(this, "请正确选择组或人员", Toast.LENGTH_SHORT).show();
			}else {
				extraSelValue=getIntent().getStringExtra("EXTRA_NEW_POST");
				if (!TextUtils.isEmpty(extraSelValue)&&extraSelValue.equals("EXTRA_NEW_POST")) {
					setResult(RESULT_OK, getIntent().putExtra("REQUEST_ADD_EXTRA", entity));
					finish();
				}else {
					Intent intent = new Intent(AddMyGroupActivity.this,AddGroup.class);
					intent.putExtra("entity", entity);
					startActivity(intent);
				}
			}
			break;

		default:
			finish();
			break;
		}
	}
	/**
	 *初始化
	 */
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addgropkinder);
        init();
        try {
        	SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(this);
			mSmkConfig.loadConfig();
			if (mSmkConfig.isLoadConfig()) {
				userid = mSmkConfig.getInt("UserId",0);
			}
		} catch (Exception e) {
		}
        // userid is still 0 here if no config was loaded, and the request is sent with that value.
        new GetGroupTask().execute(userid+"");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	/**
	 *程序摧毁清空数据
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static tables outlive this activity, so clearing them here keeps selections from
		// carrying into the next visit.
		AddMyGroupAdapter.hashtable.clear();
		CheckStudentAdapter.hashtable.clear();
	}

	/**
	 * 点击跳转联系人
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent=new Intent(AddMyGroupActivity.this, Check_SchoolTeacherActivity.class);
		if (list_Group!=null) {
			PreschoolList mPerson=list_Group.get(position);
			intent.putExtra("person", mPerson);
			
			// In post mode the contact screen is started for a result so its answer can be passed
			// straight back; request code 3 is matched in onActivityResult.
			if (extraSelValue!=null&&!TextUtils.isEmpty(extraSelValue)) {
					intent.putExtra("EXTRA_NEW_POST", "EXTRA_NEW_POST");
					startActivityForResult(intent, 3);
			}else {
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data!=null) {
			switch (requestCode) {
			case 3:
				// Forwards the contact screen's data unchanged and closes, so the post screen gets
				// it as if from this activity; a null data intent is ignored.
				setResult(RESULT_OK, data);
				finish();
				break;

			default:
				break;
			}
		}
	}
	/**
	 *  网络获取数据
	 */
	private class GetGroupTask extends AsyncTask<String, Void, PreschoolListApiResponse> {

		private ProgressDialog progressDialog = null;

		@Override
		protected PreschoolListApiResponse doInBackground(
				String... params) {
			PreschoolListApiResponse result = null;
			try {
				result = UserRequest.OrganizationList(params[0]+"");
			} catch (Exception ex) {
				AppLogger.i("Activity_Announcement", "登录接口出现问题：" + ex.getMessage());
			}

			return result;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = DialogUtil.showDialog(AddMyGroupActivity.this, "温馨提示",
					"正在获取数据...");
		}

		@Override
		protected void onPostExecute(PreschoolListApiResponse result) {
			super.onPostExecute(result);
			try {
				DialogUtil.dismiss(progressDialog);

				if (result != null) {
					// The fetched list replaces both the field and the adapter's list so that
					// onItemClick and getView index the same data.
					list_Group=result.getList();
					adapter.addList(list_Group);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(AddMyGroupActivity.this, "数据获取失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception ex) {
				
			}
		}
	}
}
