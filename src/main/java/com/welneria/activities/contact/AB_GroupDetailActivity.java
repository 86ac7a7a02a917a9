/*
 * Shows the members of one group, received as the "group" extra, and lets the user delete that
 * group or start a new post to it. initViews starts GetGroupTask with the group's organization ID.
 * The member list is filtered to entries with a non-empty name, merged into list_Ann without
 * repeats and shown in a five-column grid under the group name and a member count. The delete icon
 * asks for confirmation and then runs DeleteGroupTask, which on success closes this screen and
 * opens the group list. Both tasks show mLoadingProgressBar before their request and hide it once
 * the result arrives.
 */
package com.welneria.activities.contact;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.activities.msg.NewPostActivity;
import com.welneria.api.user.DeleteGroupApiResponse;
import com.welneria.api.user.DeleteGroupRequest;
import com.welneria.api.user.GroupDetailsApiResponse;
import com.welneria.api.user.UserRequest;
import com.welneria.app.EJTActivity;
import com.welneria.app.adapter.Announcement_Adapter;
import com.welneria.app.bean.GroupDetails;
import com.welneria.app.bean.GroupList;
import com.welneria.app.bean.SelectedOrgin;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelvirel.debug.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class AB_GroupDetailActivity extends EJTActivity implements View.OnClickListener {
	/**
	 * Static, so the value is shared by every instance of this screen. The first onResume shows the
	 * loading bar and clears it.
	 */
	private static Boolean isFirst = true;
	private TextView top_title;
	private ImageView img_annou_back, ivDeletGroup;
	private GridView gv_announcement;
	/**
	 * Read from the intent in onCreate. It supplies the organization ID for both tasks and the
	 * name for the title, the count line and new posts.
	 */
	private GroupList groupList;
	private Announcement_Adapter annAdapter;
	/**
	 * Accumulates members across the results and is handed to Announcement_Adapter. The null check
	 * in onPostExecute recreates it if it is ever missing.
	 */
	private List<GroupDetails> list_Ann;
	private TextView textView, tv_name;
	private ProgressBar mLoadingProgressBar;
	/**
	 * The shared image loader is passed, together with options, to the grid adapter, which uses
	 * them for member pictures.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_detail);
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		try {
			// The cast and read are wrapped, so an exception here is dropped and groupList keeps
			// its earlier value.
			groupList = (GroupList) getIntent().getSerializableExtra("group");
		} catch (Exception e) {
		}
		// initViews must run before initEvents, because initEvents sets listeners on the views
		// that initViews looks up.
		initViews();
		initEvents();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isFirst) {
			isFirst = false;
			// The bar is also made visible by each task's onPreExecute, and hidden again only by a
			// task's onPostExecute.
			mLoadingProgressBar.setVisibility(ProgressBar.VISIBLE);
		}
	}

	private void initViews() {
		mLoadingProgressBar = (ProgressBar) findViewById(R.id.loading);
		top_title = (TextView) findViewById(R.id.top_title);
		img_annou_back = (ImageView) findViewById(R.id.top_back);
		ivDeletGroup = (ImageView) findViewById(R.id.ab_moreId);
		// The shared header icon is given the delete-group drawable, and its clicks are handled as
		// a delete request in onClick.
		ivDeletGroup.setBackgroundResource(R.drawable.btn_delete_group);
		gv_announcement = (GridView) findViewById(R.id.gv_announcement);
		// The task is started before textView and list_Ann are assigned below. This works because
		// onPostExecute runs on the main thread only after onCreate has returned, so both fields
		// are set by then.
		new GetGroupTask().execute(String.valueOf(groupList.getOrganizationID()));
		textView = (TextView) findViewById(R.id.tv_count);
		list_Ann = new ArrayList<GroupDetails>();

	}

	private void initEvents() {
		img_annou_back.setOnClickListener(this);
		ivDeletGroup.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ab_moreId:
			// Cancelling passes a null listener, so the dialog just closes; only the confirm
			// button starts the delete.
			new AlertDialog.Builder(this).setMessage("你确定要删除该群组吗？").setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// The ID is sent as text and arrives as params[0] in
							// DeleteGroupTask.doInBackground.
							new DeleteGroupTask().execute(String.valueOf(groupList.getOrganizationID()));
						}
					}).show();
			break;

		case R.id.top_back:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Opens NewPostActivity with type "1", this class's simple name as ENTRY_EXTRA, and a
	 * SelectedOrgin that carries this group's name and organization ID as ENTRY_EXTRA_DATA.
	 */
	public void postNewMsg(View view) {
		Intent i = new Intent();
		i.putExtra("type", "1");
		i.putExtra("ENTRY_EXTRA", AB_GroupDetailActivity.class.getSimpleName());
		SelectedOrgin t = new SelectedOrgin();
		t.setO_Name(groupList.getO_Name());
		t.setOrganizationID(groupList.getOrganizationID());
		i.putExtra("ENTRY_EXTRA_DATA", t);
		i.setClass(this, NewPostActivity.class);
		this.startActivity(i);
	}

	private class DeleteGroupTask extends AsyncTask<String, Void, DeleteGroupApiResponse> {
		private ProgressDialog progressDialog = null;

		@Override
		protected DeleteGroupApiResponse doInBackground(String... params) {
			DeleteGroupApiResponse result = null;
			try {
				// A thrown request is logged and turns into a null result, which onPostExecute
				// reports with a delete-failed toast.
				result = DeleteGroupRequest.DelGroup(params[0]);
			} catch (Exception e) {
				AppLogger.i("Activity_Announcement", "登录接口出现问题：" + e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			mLoadingProgressBar.setVisibility(ProgressBar.VISIBLE);
		}

		@Override
		protected void onPostExecute(DeleteGroupApiResponse result) {
			super.onPostExecute(result);
			try {

				mLoadingProgressBar.setVisibility(ProgressBar.GONE);
				gv_announcement.setVisibility(View.VISIBLE);
				if (result != null) {
					com.welneria.app.bean.Error error = result.getError();
					// A null error message with sub code 0 or 1 means success. The screen then closes
					// and the group list opens. Otherwise the message is only logged, with no toast.
					if (error.getErrMsg() == null && (error.getSubCode() == 0 || error.getSubCode() == 1)) {
						Toast.makeText(AB_GroupDetailActivity.this, "删除群组成功", Toast.LENGTH_SHORT).show();
						// finish only marks the screen to close; the method keeps running, so the
						// group list is still started on the next lines.
						finish();
						Intent delgroupSuc = new Intent(AB_GroupDetailActivity.this, AB_ListGroupActivity.class);
						startActivity(delgroupSuc);
					} else {
						Log.v("删除群组失败！", error.getErrMsg());
					}
				} else {
					Toast.makeText(AB_GroupDetailActivity.this, "删除群组失败", Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				// Any exception in handling the result, such as one from reading the error, is
				// only printed. The screen then stays open with no message.
				System.out.println(e.getMessage());
			}

		}
	}

	private class GetGroupTask extends AsyncTask<String, Void, GroupDetailsApiResponse> {
		private ProgressDialog progressDialog = null;

		@Override
		protected GroupDetailsApiResponse doInBackground(String... params) {
			GroupDetailsApiResponse result = null;
			try {
				// An exception is logged and yields null, which onPostExecute turns into a
				// data-fetch-failed toast.
				result = UserRequest.GroupUserList(params[0]);
			} catch (Exception e) {
				AppLogger.i("Activity_Announcement", "登录接口出现问题：" + e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			mLoadingProgressBar.setVisibility(ProgressBar.VISIBLE);
		}

		@Override
		protected void onPostExecute(GroupDetailsApiResponse result) {
			super.onPostExecute(result);
			try {
				mLoadingProgressBar.setVisibility(ProgressBar.GONE);
				gv_announcement.setVisibility(View.VISIBLE);

				if (result != null) {

					if (list_Ann == null) {
						list_Ann = new ArrayList<GroupDetails>();
					}

					// Each entry with a null object, a null name or an empty name is skipped.
					for (int i = 0; i < result.getList().size(); i++) {
						if (result.getList().get(i) != null && result.getList().get(i).getU_CName() != null
								&& !result.getList().get(i).getU_CName().equals("")) {
							// contains relies on GroupDetails.equals, so repeats are skipped only
							// as far as that equality matches them.
							if (!list_Ann.contains(result.getList().get(i))) {
								list_Ann.add(result.getList().get(i));
							}
						}
					}

					annAdapter = new Announcement_Adapter(AB_GroupDetailActivity.this, list_Ann, options,
							imageLoader);
					// The grid is fixed at five columns; for example, 12 members fill two full
					// rows and a third row of two.
					gv_announcement.setNumColumns(5);
					gv_announcement.setAdapter(annAdapter);
					try {
						// A failure to read the group name leaves the title unchanged, and the
						// count line below still runs.
						top_title.setText(groupList.getO_Name());
					} catch (Exception e) {
					}
					// The count is list_Ann.size() after filtering. For example, three named
					// members give "<group name>(3人)".
					textView.setText(groupList.getO_Name() + "(" + list_Ann.size() + "人)");
				} else {
					Toast.makeText(AB_GroupDetailActivity.this, "数据获取失败", Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				System.out.println(e.getMessage());
			}

		}
	}

}
