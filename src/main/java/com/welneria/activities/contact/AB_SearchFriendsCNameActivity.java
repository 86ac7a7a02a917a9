/*
 * Searches the server for friends by name and lists the results. The search button starts
 * SearchFriendsTask with the logged-in user id read from preferences and the typed text. The task
 * shows a progress dialog, calls UserRequest.SearchMyFriend off the main thread, and on return
 * either reports an error or puts the returned list into searchFriends and the adapter. Row taps
 * read searchFriends by position and open the information screen with the chosen user's id and
 * login name.
 */
package com.welneria.activities.contact;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.api.user.FriendListResponse;
import com.welneria.api.user.UserRequest;
import com.welneria.app.EJTActivity;
import com.pelvirel.api.asyc.RequestErrorHandler;
import com.pelvirel.api.requests.ApiError;
import com.pelvirel.components.DialogUtil;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;
import com.pelvirel.debug.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class AB_SearchFriendsCNameActivity extends EJTActivity implements View.OnClickListener {
	private EditText getSearcherConditions;//搜索条件
	private ImageButton back,addSerBtn;
	private ListView ab_search_listviewId;
	private static String loginUserId,friendUserId;
	private SearchMyFriendsAdapter  adapter;
	private List<com.welneria.app.bean.User> searchFriends = new ArrayList<com.welneria.app.bean.User>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ab_search_friends_cname);
		init();
	
	}
	
	private void init(){
		
		SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(this);
		mSmkConfig.loadConfig();
		// A missing stored id falls back to -1, so the search is then sent with the string "-1".
		loginUserId = String.valueOf(mSmkConfig.getInt("UserId", -1));	
		getSearcherConditions = (EditText)findViewById(R.id.ed_add_searcherfriendsId);
		getSearcherConditions.requestFocus();
		back = (ImageButton)findViewById(R.id.back);
		addSerBtn = (ImageButton)findViewById(R.id.ab_add_searcher_friendsId);
		addSerBtn.setOnClickListener(this);
		back.setOnClickListener(this);
		ab_search_listviewId = (ListView)findViewById(R.id.ab_search_listviewId);
		adapter = new SearchMyFriendsAdapter(this,searchFriends);
		ab_search_listviewId.setAdapter(adapter);
		ab_search_listviewId.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent intent = new Intent(AB_SearchFriendsCNameActivity.this, AB_InformationActivity.class);
			    // The position indexes searchFriends, which onPostExecute replaces with the
			    // server's list when it has rows. Clicks before a search has returned find the empty initial list.
			    friendUserId=String.valueOf(searchFriends.get(arg2).getUserID());
			    String friendLoginName = searchFriends.get(arg2).getU_LoginName();
			    Log.v("friendUserId:", friendUserId);
				intent.putExtra("userid", friendUserId);
				intent.putExtra("friendloginname", friendLoginName);
				startActivity(intent);
				
			}
			
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_add_searcher_friendsId:
			// An empty query is refused with a toast and no request is sent; whitespace-only text
			// still counts as a query.
			if(getSearcherConditions.getText().toString().equals("")){
			Toast.makeText(this, "请输入您的好友姓名", Toast.LENGTH_SHORT).show();
			}else{
			new SearchFriendsTask().execute(loginUserId,getSearcherConditions.getText().toString());
			}
			break;

		// Only back and the search button register this listener, so the default branch is the
		// back button.
		default:
			finish();
			break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press finishes the activity; the key is still passed on to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

			finish();

		}
		return super.onKeyDown(keyCode, event);
	}
	
	private class SearchFriendsTask extends
	AsyncTask<String, Void, FriendListResponse> {
private ProgressDialog progressDialog = null;
@Override
protected void onPreExecute() {
progressDialog = DialogUtil.showDialog(
		AB_SearchFriendsCNameActivity.this, "温馨提示", "查找中...");
}

@Override
protected FriendListResponse doInBackground(String... params) {

	// Returns null on any failure. onPostExecute then shows a connection-failure toast.
	FriendListResponse fr = null;
	try {
		fr = UserRequest.SearchMyFriend(params[0], params[1]);		                                                   
	} catch (Exception e) {
		AppLogger.i("AB_AddSearcherFriendsActivity", "登录接口出现问题："
				+ e.getMessage());
		return fr;
	}
	return fr;
}

@Override
protected void onPostExecute(FriendListResponse result) {
	// Dismissed before any check so the dialog is gone on every outcome, including the early
	// return below.
	DialogUtil.dismiss(progressDialog);
	if (result == null) {
		Toast.makeText(AB_SearchFriendsCNameActivity.this, "网络连接失败，请稍后重试",
				Toast.LENGTH_SHORT).show();
		return;
	}
try{
	ApiError error = result.getError();
  // The shared error handler sees every non-null response before this screen checks the codes
  // itself.
  RequestErrorHandler.handle(error, AB_SearchFriendsCNameActivity.this);
	// With ErrCode 1 the server's message is shown and the result list is ignored.
	if (error.ErrCode == 1 && (error.SubCode != 0 || error.SubCode != 1)) {
		Toast.makeText(AB_SearchFriendsCNameActivity.this,
				error.getErrMsg(), Toast.LENGTH_SHORT).show();
	} else {

		if (result != null) {

			error = result.getError();

			// A null or empty list shows the not-found toast and leaves the list view and
			// searchFriends as they were, so the rows still shown stay tappable.
			if (result.getList() != null && result.getList().size() > 0) {
				searchFriends = result.getList();
				ab_search_listviewId.setVisibility(View.VISIBLE);
				// The adapter is given the same list object that searchFriends now refers to,
				// which the click handler indexes by row position.
				adapter.addList(searchFriends);
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(AB_SearchFriendsCNameActivity.this,
						"不存在该用户，请重新查找", Toast.LENGTH_SHORT).show();
			}

		}
	}
}catch(Exception e){
			Toast.makeText(AB_SearchFriendsCNameActivity.this,"查找的用户不存在",
			Toast.LENGTH_SHORT).show();
}
		
}

}
}
