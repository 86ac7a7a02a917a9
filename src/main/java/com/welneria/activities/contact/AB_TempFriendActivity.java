/*
 * Lists the people that UserRequest.List returns for the logged-in user. onCreate reads the user
 * id from preferences, starts GetGroupTask, and binds list_Group to the adapter; the task replaces
 * list_Group with the server's list and hands it to the adapter. Tapping a row opens
 * AB_SearcherFriendsDetailsActivity with addType "add" and that row's AddFriends object.
 */
package com.welneria.activities.contact;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.api.user.TempFriendResponse;
import com.welneria.api.user.UserRequest;
import com.welneria.app.EJTActivity;
import com.welneria.app.bean.AddFriends;
import com.pelvirel.components.DialogUtil;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;
import com.pelvirel.debug.AppLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//新的朋友：与用户尚无好友关系的人
public class AB_TempFriendActivity  extends EJTActivity implements
View.OnClickListener {
	private List<AddFriends> list_Group = new ArrayList<AddFriends>();//新朋友列表
	private TempFriendAdapter tempFriendAdapter;
	private ImageView back;// 关闭按钮
	private ListView listView;
	private int userid;
	private TextView tv_title;//顶部标题
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.top_back:
			finish();
			break;
		
		default:
			break;
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ab_activity_tempfriend);
		try {
			SmkConfig mSmkConfig = PreferenceConfig
					.getPreferenceConfig(this);
			mSmkConfig.loadConfig();
			if (mSmkConfig.isLoadConfig()) {
				// Stays 0 when the config is not loaded, so the request is then sent with "0".
				userid = mSmkConfig.getInt("UserId", 0);
			}
		} catch (Exception ex) {

		}
		tv_title = (TextView)findViewById(R.id.top_title);
		tv_title.setText("新的朋友");
		// The task is started before the adapter is created; this still works because
		// onPostExecute runs on the main thread only after onCreate has finished.
		new GetGroupTask().execute(String.valueOf(userid));
		listView = (ListView)findViewById(R.id.ab_tempfriend_listviewId);
		tempFriendAdapter = new TempFriendAdapter(AB_TempFriendActivity.this,list_Group);
		listView.setAdapter(tempFriendAdapter);
		back = (ImageView)findViewById(R.id.top_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent intent = new Intent(AB_TempFriendActivity.this, AB_SearcherFriendsDetailsActivity.class);
				intent.putExtra("addType", "add");
				// The row position indexes list_Group, which onPostExecute replaces with the
				// server's list.
				intent.putExtra("User", ((Serializable) list_Group.get(arg2)));
				startActivity(intent);
				
			}
			
		});
	}
	private class GetGroupTask extends
	AsyncTask<String, Void, TempFriendResponse> {

private ProgressDialog progressDialog = null;

@Override
protected void onPreExecute() {

progressDialog = DialogUtil.showDialog(
		AB_TempFriendActivity.this, "温馨提示", "正在获取数据...");
}

@Override
protected TempFriendResponse doInBackground(
		String... params) {
TempFriendResponse timetable = null;
try {
	// A null or empty id is replaced by a fixed default id before the request.
	if(params[0]==null||params[0].equals("")){
		params[0]="18";
	}
timetable = UserRequest.List(params[0]);
return timetable;
} catch (Exception e) {

	AppLogger.i("Activity_Announcement", "登录接口出现问题："
			+ e.getMessage());
}
return timetable;
}

@Override
protected void onPostExecute(TempFriendResponse result) {
super.onPostExecute(result);
try {
// Dismissed before any other step so it closes whatever the response holds.
DialogUtil.dismiss(progressDialog);
if (result != null) {

	list_Group = result.getList();
	// An empty list shows a no-new-friends toast and leaves the adapter unchanged.
	if(list_Group.size()>0){

		tempFriendAdapter.addList(list_Group);
		tempFriendAdapter.notifyDataSetChanged();
		
	}else{
		Toast.makeText(AB_TempFriendActivity.this,
				"没有新朋友", Toast.LENGTH_SHORT).show();
	}
	

} else {
	// A null result means the request threw or returned nothing.
	Toast.makeText(AB_TempFriendActivity.this, "数据获取失败",
			Toast.LENGTH_SHORT).show();
}
} catch (Exception e) {

}
}
}
}
