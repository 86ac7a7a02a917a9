/*
 * Lets the user search for people by account or phone number and open a detail screen for one of
 * the results. A click on the search button checks that the box is not empty and starts
 * SearchFriendsTask. The task shows a progress dialog, runs the request off the main thread, then
 * closes the dialog and either fills the list or shows a toast. A tapped row is looked up in
 * addFriends by its position and handed to AB_SearcherFriendsDetailsActivity as the "User" extra.
 */
package com.welneria.activities.contact;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.api.user.FindNewFriendsResponse;
import com.welneria.api.user.UserRequest;
import com.welneria.app.EJTActivity;
import com.welneria.app.bean.AddFriends;
import com.pelvirel.components.DialogUtil;
import com.pelvirel.debug.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class AB_AddFriendsActivity extends EJTActivity implements View.OnClickListener {
	private ImageButton back;
	private EditText getSearcherConditions;
	private ListView ab_search_listviewId;
	/**
	 * Starts empty and is given to the adapter in init. A search with results replaces this field
	 * with the response list, and later row taps index into whatever list the field holds at that
	 * moment.
	 */
	private List<AddFriends> addFriends = new ArrayList<AddFriends>();
	private AddNewFriendsAdapter adapter;
	private ImageButton addSerBtn;

	private void init() {
		getSearcherConditions = (EditText) findViewById(R.id.ed_add_searcherfriendsId);
		back = (ImageButton) findViewById(R.id.back);
		addSerBtn = (ImageButton) findViewById(R.id.ab_add_searcher_friendsId);
		addSerBtn.setOnClickListener(this);
		back.setOnClickListener(this);
		ab_search_listviewId = (ListView) findViewById(R.id.ab_search_listviewId);
		adapter = new AddNewFriendsAdapter(this, addFriends);
		ab_search_listviewId.setAdapter(adapter);
		ab_search_listviewId.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AB_AddFriendsActivity.this, AB_SearcherFriendsDetailsActivity.class);
				// The position comes from the ListView, so it is only valid while addFriends and
				// the adapter's rows are in the same order.
				AddFriends af = addFriends.get(position);
				intent.putExtra("User", af);
				startActivity(intent);

			}
		});
	}
	@Override
	public void onClick(View v) {
		// Only the search button is matched here; any other view with this listener, which in init
		// is the back button, closes the screen.
		switch (v.getId()) {
		case R.id.ab_add_searcher_friendsId:
			// Only a completely empty box is rejected, so text made only of spaces is still sent
			// as the search term.
			if (getSearcherConditions.getText().toString().equals("")) {
				Toast.makeText(this, "请输入账号或者手机号", Toast.LENGTH_SHORT).show();
			} else {
				// The box text becomes params[0] in doInBackground.
				new SearchFriendsTask().execute(getSearcherConditions.getText().toString());
			}
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on the first back-key event and ignores auto-repeats, while still passing every
		// key on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AB_AddFriendsActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ab_add_searcher_friends);
		init();
	}

	private class SearchFriendsTask extends AsyncTask<String, Void, FindNewFriendsResponse> {
		private ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			// The dialog is kept in the task so that onPostExecute can dismiss it whatever the
			// outcome.
			progressDialog = DialogUtil.showDialog(AB_AddFriendsActivity.this, "温馨提示", "查找中...");
		}

		@Override
		protected FindNewFriendsResponse doInBackground(String... params) {
			FindNewFriendsResponse result = null;
			try {
				// A failed request is logged and returns null. onPostExecute then closes the dialog
				// and shows a failure toast.
				result = UserRequest.FirendSerarch(params[0]);
			} catch (Exception e) {
				AppLogger.i("AB_AddSearcherFriendsActivity", "登录接口出现问题：" + e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(FindNewFriendsResponse userResponse) {
			DialogUtil.dismiss(progressDialog);
			if (userResponse != null) {
				try {
					userResponse.getError();
					List<AddFriends> list = userResponse.getList();
					// A null or empty list counts as "no such user", and the rows from an earlier
					// search stay on screen.
					if (list != null && list.size() > 0) {
						addFriends = list;
						ab_search_listviewId.setVisibility(View.VISIBLE);
						adapter.addList(addFriends);
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(AB_AddFriendsActivity.this, "不存在该用户，请重新查找", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Any exception while reading the response is caught here, so the screen shows
					// a not-found toast and stays open.
					Toast.makeText(AB_AddFriendsActivity.this, "查找的用户不存在", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(AB_AddFriendsActivity.this, "查找失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
			}

		}
	}
}
