/*
 * Shows the members of one organization, with roles 3, 5 and 6 listed ahead of everyone else, and
 * opens a member's profile on tap. onCreate takes the PreschoolList from the "person" extra,
 * starts GetGroupTask with its organization id, then init binds the list, the adapter and the
 * title from the "name" extra. onPostExecute reorders the fetched members into a new list. It
 * stores that list in list_Group as well as in the adapter, so positions in onItemClick match the
 * rows shown.
 */
package com.welneria.activities.contact;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.api.user.GroupDetailsApiResponse;
import com.welneria.api.user.UserRequest;
import com.welneria.app.EJTActivity;
import com.welneria.app.bean.GroupDetails;
import com.welneria.app.bean.PreschoolList;
import com.pelvirel.api.requests.ApiError;
import com.pelvirel.components.DialogUtil;
import com.pelvirel.debug.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 幼儿园->老师
 *
 */
public class AB_SchoolTeacherActivity extends EJTActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private static final String TAG = "AB_SchoolTeacherActivity";
	private ImageButton schooltecherId;
	private TextView teacher;
	private ImageButton back;
	private ListView listView;
	private ShoolTeacherAdapter adapter;
	/**
	 * Overwritten from the person extra before any request. If that extra is missing, the call
	 * below throws, the exception is swallowed and no request is sent.
	 */
	private int mOrganizationID = 31;
	private List<GroupDetails> list_Group = new ArrayList<GroupDetails>();

	private void init() {
		back = (ImageButton) findViewById(R.id.back);
		listView = (ListView) findViewById(R.id.ab_myKindergarten_listviewId);
		adapter  = new ShoolTeacherAdapter(AB_SchoolTeacherActivity.this,list_Group);
		listView.setAdapter(adapter);
		back.setOnClickListener(this);
		teacher = (TextView) findViewById(R.id.teacher);
		listView.setOnItemClickListener(this);
		try {
			teacher.setText(getIntent().getStringExtra("name"));
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so any click closes the screen.
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ab_shoolteacher);
		PreschoolList person =(PreschoolList) getIntent().getSerializableExtra("person");
		try {
		mOrganizationID = person.getOrganizationID();
		new GetGroupTask().execute(String.valueOf(mOrganizationID));
		} catch (Exception e) {
		}
		init();
	}

	private class GetGroupTask extends AsyncTask<String, Void, GroupDetailsApiResponse> {
		private ProgressDialog progressDialog = null;
		@Override
		protected GroupDetailsApiResponse doInBackground(String... params) {
			GroupDetailsApiResponse mForumApiResponse = null;

			try {
				mForumApiResponse = UserRequest.OrganizationUserList(params[0]);
			} catch (Exception e) {
				AppLogger.i("Activity_Announcement", "登录接口出现问题：" + e.getMessage());
			}
			return mForumApiResponse;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = DialogUtil.showDialog(AB_SchoolTeacherActivity.this, "温馨提示", "正在获取数据...");
		}

		@Override
		protected void onPostExecute(GroupDetailsApiResponse result) {
			super.onPostExecute(result);
			// Any runtime exception in this block ends in the catch below, which logs it and shows
			// the failure toast. Examples are a null error, a null list, or a member with an empty
			// roles list.
			try {
				DialogUtil.dismiss(progressDialog);
				if (result != null) {
					ApiError error = result.getError();
					if ((error.ErrCode==0 && error.SubCode==1) ||
							(error.ErrCode==0 && error.SubCode==1)) {

					} else {
						if (error.ErrMsg != null) {
							int subCode = error.SubCode;
						}
					}
					List<GroupDetails> mListHaoyou = new ArrayList<GroupDetails>();
					list_Group = result.getList();
					if (list_Group.size() > 0) {
						int teacher = 0;
						// roles 3, 5 and 6 go first, everyone else is appended afterwards
						for (int i = 0; i < result.getList().size(); i++) {
							
							// Only each member's first role counts. A null first role aborts the
							// whole update with a toast and leaves the adapter as it was.
							if (result.getList().get(i).getRoles().get(0) !=null) {
								int roleid = result.getList().get(i).getRoles().get(0).getRoleID();
								// Example: first roles [4, 3, 1, 6] put the members with 3 and 6
								// into mListHaoyou here, so teacher ends at 2.
								if (roleid > 2 && roleid <=6 && roleid!=4) {
									mListHaoyou.add(list_Group.get(i));
									teacher += 1;
								}

							}
							else {
								Log.v(TAG,"获取幼儿园role数据出现异常");
								Toast.makeText(AB_SchoolTeacherActivity.this, "数据获取失败", Toast.LENGTH_SHORT).show();
								return;
							}
						}
						Log.v("Teacher Number:",String.valueOf(teacher));
						for (int i = 0; i < result.getList().size(); i++) {
							GroupDetails mPerson = list_Group.get(i);
							// Members taken in the first pass are the same objects from
							// list_Group, so contains finds them and they are not added twice.
							// With the example above, the final order is 3, 6, 4, 1.
							if (!mListHaoyou.contains(mPerson)) {
								mListHaoyou.add(mPerson);
							}
						}
						list_Group = mListHaoyou;
						adapter.addList(mListHaoyou);
						adapter.notifyDataSetChanged();
					} 
					else {
						Toast.makeText(AB_SchoolTeacherActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
					}
					
					

				} else {
					Toast.makeText(AB_SchoolTeacherActivity.this, "数据获取失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Log.e(TAG, "获取幼儿园role数据出现异常", e);
				Toast.makeText(AB_SchoolTeacherActivity.this, "数据获取失败", Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// list_Group holds the reordered list the adapter was given, so position picks the member
		// shown in that row.
		Intent intent = new Intent(AB_SchoolTeacherActivity.this, AB_InformationActivity.class);
		String userid = String.valueOf(list_Group.get(position).getUserID());
		String userloginname = list_Group.get(position).getU_LoginName();
		System.out.println(userid);
		intent.putExtra("friendloginname", userloginname);
		intent.putExtra("userid", userid);
		startActivity(intent);
		
	}
}
