/*
 * Shows the signed-in user's groups in a list and opens a group's detail screen on tap. onCreate
 * and onNewIntent each read the stored user id from preferences, start GetGroupTask with it, then
 * call init to bind the views and an adapter over list_Group. When the task finishes on the UI
 * thread, it hides the spinner and clears the shared isFirst flag. It then hands the fetched list
 * to the adapter, or shows a failure toast when the request returned nothing. Item clicks index
 * list_Group, so it has to hold the same entries, in the same order, that the adapter was given.
 */
package com.welneria.activities.contact;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.api.user.OrganizationApiResponse;
import com.welneria.api.user.UserRequest;
import com.welneria.app.EJTActivity;
import com.welneria.app.bean.GroupList;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;
import com.pelvirel.debug.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群组
 *
 */
public class AB_ListGroupActivity extends EJTActivity implements AdapterView.OnItemClickListener, View.OnClickListener{

	private ListView listView;
	private TextView title;
	private ProgressBar mLoadingProgressBar;
	private ImageView back;
	private ImageView haoyou;

	private MyByCarKindergartenAdapter adapter;
	/**
	 * Static, so the flag is shared by every instance of this screen. onCreate resets it to true,
	 * and the first finished load clears it, whether or not it succeeded.
	 */
	private static Boolean isFirst = true;

	/**
	 * Backs both the adapter and onItemClick; it starts empty and is replaced by the fetched list
	 * in onPostExecute.
	 */
	private List<GroupList> list_Group = new ArrayList<GroupList>();

	/**
	 * Binds the views and builds a new adapter over the current list_Group. It is called after the
	 * task is started, which works because onPostExecute is posted to the UI thread and cannot run
	 * until the calling lifecycle method returns.
	 */
	private void init() {
		mLoadingProgressBar = (ProgressBar)findViewById(R.id.loading);
		haoyou = (ImageView) findViewById(R.id.ab_moreId);
		Resources r=getResources();
        Drawable mDrawable = r.getDrawable(R.drawable.kindergarten_bg_selector);
		haoyou.setImageDrawable(mDrawable);
		haoyou.setVisibility(View.VISIBLE);
		back = (ImageView) findViewById(R.id.top_back);
		back.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.top_title);
		title.setText("群组");
		
		listView = (ListView) findViewById(R.id.ab_myKindergarten_listviewId);
		adapter = new MyByCarKindergartenAdapter(AB_ListGroupActivity.this,list_Group);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		back.setOnClickListener(this);
		haoyou.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The add icon opens AddMyGroupActivity; every other registered view, here the back icon,
		// falls to default and closes the screen.
		switch (v.getId()) {
		case R.id.ab_moreId:
			Intent intent = new Intent(AB_ListGroupActivity.this,AddMyGroupActivity.class);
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
		setContentView(R.layout.ab_by_car_kindergarten);
		isFirst = true;
		try {
		SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(AB_ListGroupActivity.this);
		mSmkConfig.loadConfig();
		// Stays 0 when the preferences did not load, so the request is then sent with the string
		// "0".
		int userid = 0;
		if (mSmkConfig.isLoadConfig()) {
			 userid = mSmkConfig.getInt("UserId", 0);
		}
		// Any exception while reading preferences or starting the task is swallowed, so init below
		// still runs and the screen opens with no fetched data.
		new GetGroupTask().execute(String.valueOf(userid));
		} catch (Exception e) {
		}
		init();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Same load as onCreate for a delivered intent; init then rebinds the views with a fresh
		// adapter over the current list_Group.
		try {
			SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(AB_ListGroupActivity.this);
			mSmkConfig.loadConfig();
			int userid = 0;
			if (mSmkConfig.isLoadConfig()) {
				 userid = mSmkConfig.getInt("UserId", 0);
			}
			new GetGroupTask().execute(String.valueOf(userid));
			} catch (Exception e) {
			}
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The spinner shows only until a load finishes. onPostExecute hides it whether or not the
		// result is null.
		if (isFirst) {
			mLoadingProgressBar.setVisibility(View.VISIBLE);
		}
		
	}

	private class GetGroupTask extends AsyncTask<String, Void, OrganizationApiResponse> {
		private ProgressDialog progressDialog = null;
		@Override
		protected OrganizationApiResponse doInBackground(String... params) {
			OrganizationApiResponse mForumApiResponse = null;

			try {
				mForumApiResponse = UserRequest.UserGroupList(params[0]);
			} catch (Exception e) {
				AppLogger.i("Activity_Announcement", "登录接口出现问题：" + e.getMessage());
			}
			return mForumApiResponse;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(OrganizationApiResponse result) {
			super.onPostExecute(result);
			try {
				mLoadingProgressBar.setVisibility(View.GONE);
				isFirst = false;
				if (result != null) {
					
					if (list_Group == null)
						list_Group = new ArrayList<GroupList>();
					// list_Group is replaced by the fetched list so that onItemClick looks up the
					// same entries the adapter was given.
					list_Group = result.getList();
					adapter.addList(list_Group);
					adapter.notifyDataSetChanged();
					isFirst = false;

				} else {
					Toast.makeText(AB_ListGroupActivity.this, "数据获取失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {

			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(AB_ListGroupActivity.this, AB_GroupDetailActivity.class);
		// putExtra takes the GroupList object itself, so GroupList has to be Serializable or
		// Parcelable for an object overload to accept it.
		intent.putExtra("group", list_Group.get(position));
		startActivity(intent);
	}

}
