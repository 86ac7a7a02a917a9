/*
 * Searches for people by account or phone number and opens an invite detail screen for a chosen
 * result. The search button sends the non-empty box text to SearchFriendsTask. The task shows a
 * progress dialog, calls the search request off the main thread, and on the main thread dismisses
 * the dialog. It then runs the response error through RequestErrorHandler before filling the list
 * or showing a toast. Rows are read from addFriends by position, and each one is passed on with
 * addType "invite".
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
import com.pelvirel.api.asyc.RequestErrorHandler;
import com.pelvirel.api.requests.ApiError;
import com.pelvirel.components.DialogUtil;
import com.pelvirel.debug.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class AB_AddSearcherFriendsActivity extends EJTActivity implements View.OnClickListener {
	private ImageButton back;
	private EditText getSearcherConditions;
	private ListView ab_search_listviewId;
	/**
	 * Shared by the adapter and the row click handler. It is replaced by the response list when a
	 * search returns results.
	 */
	private List<AddFriends> addFriends = new ArrayList<AddFriends>();
	private AddNewFriendsAdapter adapter;
	private ImageButton addSerBtn;

	private void init() {
		getSearcherConditions = (EditText) findViewById(R.id.ed_add_searcherfriendsId);
		// Puts the cursor in the search box as soon as the screen opens.
		getSearcherConditions.requestFocus();

		back = (ImageButton) findViewById(R.id.back);
		addSerBtn = (ImageButton) findViewById(R.id.ab_add_searcher_friendsId);
		addSerBtn.setOnClickListener(this);
		back.setOnClickListener(this);
		ab_search_listviewId = (ListView) findViewById(R.id.ab_search_listviewId);
		adapter = new AddNewFriendsAdapter(this, addFriends);
		ab_search_listviewId.setAdapter(adapter);
		ab_search_listviewId.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AB_AddSearcherFriendsActivity.this, AB_SearcherFriendsDetailsActivity.class);
				AddFriends af = addFriends.get(position);
				// Marks the detail screen's request as an invite; the selected AddFriends object
				// goes in the "User" extra.
				intent.putExtra("addType", "invite");
				intent.putExtra("User", af);
				startActivity(intent);

			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_add_searcher_friendsId:
			// Only an empty string is rejected. For example, a single space passes and is sent as
			// the search term.
			if (getSearcherConditions.getText().toString().equals("")) {
				Toast.makeText(this, "请输入账号或者手机号", Toast.LENGTH_SHORT).show();
			} else {
				new SearchFriendsTask().execute(getSearcherConditions.getText().toString());
			}
			break;
		// Every view other than the search button, which in init means the back button, ends the
		// screen.
		default:
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back-key event and skips repeats; super still receives the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AB_AddSearcherFriendsActivity.this.finish();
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
			// Kept so that onPostExecute can close the dialog on every path.
			progressDialog = DialogUtil.showDialog(AB_AddSearcherFriendsActivity.this, "温馨提示", "查找中...");
		}

		@Override
		protected FindNewFriendsResponse doInBackground(String... params) {
			// A thrown request is logged and becomes null. onPostExecute then shows a failure toast.
			FindNewFriendsResponse result = null;
			try {
				result = UserRequest.FirendSerarch(params[0]);
			} catch (Exception e) {
				AppLogger.i("AB_AddSearcherFriendsActivity", "登录接口出现问题：" + e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(FindNewFriendsResponse userResponse) {
			ApiError err;
			// The dialog is dismissed before any branching, so it closes on success, error and
			// exception alike.
			DialogUtil.dismiss(progressDialog);
			if (userResponse == null) {
				Toast.makeText(AB_AddSearcherFriendsActivity.this, "查找失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
				// Returning early keeps the error-handling code below from touching a null
				// response.
				return;
			}
			try {
				err = userResponse.getError();
				// The error is handed to RequestErrorHandler first, before this method decides
				// between showing a message and showing results.
				RequestErrorHandler.handle(err, AB_AddSearcherFriendsActivity.this);
				// With ErrCode 1 the server's own message is shown as a toast and no results are
				// loaded.
				if (err.ErrCode == 1 && (err.SubCode != 0 || err.SubCode != 1)) {
					Toast.makeText(AB_AddSearcherFriendsActivity.this, err.getErrMsg(), Toast.LENGTH_SHORT).show();
				} else {
					if (userResponse != null) {

						try {
							err = userResponse.getError();
							// A null or empty list shows a toast and keeps the earlier results
							// visible, and addFriends with them.
							if (userResponse.getList() != null && userResponse.getList().size() > 0) {
								addFriends = userResponse.getList();
								ab_search_listviewId.setVisibility(View.VISIBLE);
								adapter.addList(addFriends);
								adapter.notifyDataSetChanged();
							} else {
								Toast.makeText(AB_AddSearcherFriendsActivity.this, "不存在该用户，请重新查找", Toast.LENGTH_SHORT)
										.show();
							}
						} catch (Exception e) {
							Toast.makeText(AB_AddSearcherFriendsActivity.this, "查找的用户不存在", Toast.LENGTH_SHORT).show();
						}
					}

				}
			} catch (Exception e) {
				// Any exception from reading the error or its fields ends here and is shown as a
				// not-found toast.
				Toast.makeText(AB_AddSearcherFriendsActivity.this, "查找的用户不存在", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Swaps an EditText's hint in and out of its tag. Gaining focus stores the current hint in the
	 * tag and clears the hint, and losing focus writes the tag back as the hint. The loss branch
	 * reads the tag, so it relies on an earlier focus gain having stored the hint there.
	 */
	View.OnFocusChangeListener mEditTextFocusChangeListener = new View.OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			EditText et = (EditText) v;
			if (!hasFocus) {
				et.setHint(et.getTag().toString());
			} else {
				String old = et.getHint().toString();
				et.setTag(old);
				et.setHint("");
			}
		}
	};
}
