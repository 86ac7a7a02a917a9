/*
 * Lists school album posts page by page in a pull-to-refresh list, and shows a publish button to
 * some roles. onCreate clears the album badge count, sets up the views, loads user settings and
 * starts the first fetch, then wires the clicks. Each fetch runs GetSchoolAlbumListTask with the
 * user id, page number and page size. A page 1 result replaces the static items list and later
 * pages append to it. pageNum is shared state: onLoadMore raises it before fetching, and a failed
 * fetch lowers it again.
 */
package com.welneria.activities.message;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.activities.MainActivity;
import com.welneria.activities.friends.XListView;
import com.welneria.api.school.SchoolAlbum;
import com.welneria.api.school.SchoolAlbumListRequest;
import com.welneria.api.school.SchoolAlbumListResponse;
import com.welneria.app.EJTActivity;
import com.welneria.app.FragmentCallBack;
import com.welneria.utils.NetUtil;
import com.welneria.utils.Properties;
import com.welneria.ybpush.PushPrefConstants;
import com.welneria.ybpush.YbMsgHandler;
import com.pelvirel.api.asyc.RequestErrorHandler;
import com.pelvirel.api.requests.ApiError;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;
import com.pelvirel.debug.AppLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SchoolAlbumListActivity extends EJTActivity implements XListView.IXListViewListener {
	public static final String TAG = "SchoolAlbumListActivity";
	public static final int FRIENDS_REQUEST_CODE = 102;
	/**
	 * Static, so loaded posts outlive this activity instance; page 1 results replace the reference
	 * outright.
	 */
	private static List<SchoolAlbum> items = new ArrayList<SchoolAlbum>();
	private XListView mListView;
	private SchoolAlbumAdapter mAdapter;
	private int pageNum = 1;
	private TextView direct_login_tilte;
	private ProgressBar mLoadingProgressBar;
	private SmkConfig mSmkConfig;
	private String currUserCName, currUserAvatarUrl;
	private ImageButton pubImageButton;
	
	private FragmentCallBack mFragmentCallBack;
	private ImageView iv_top_back;
	/**
	 * Static flag: when true, the next fetch shows the progress bar and rebuilds and attaches the
	 * adapter; onPostExecute clears it after attaching.
	 */
	private static boolean isNeedRefresh = true;
	private static boolean isNewPublish = false;

	private int mUserId;
	private boolean isNeedUpdateArticle = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_album_list_layout);
		YbMsgHandler.clearCount(this, PushPrefConstants.userAlbumNum);
		try {
			// If the main activity does not implement FragmentCallBack, the cast fails and is
			// rethrown with the instance's description in the message.
			mFragmentCallBack = (FragmentCallBack) MainActivity.getInstance();
		} catch (ClassCastException e) {
			throw new ClassCastException(MainActivity.getInstance().toString()
					+ " must implement OnHeadlineSelectedListener");
		}
		// initViews must come before initDatas, whose geneItems shows mLoadingProgressBar, and
		// before initEvents, which sets listeners on the views found there.
		initViews();
		initDatas();
		initEvents();

	}

	
	private void initViews() {
		direct_login_tilte = (TextView) findViewById(R.id.direct_login_tilte);
		direct_login_tilte.setText(R.string.school_album_news);
		mLoadingProgressBar = (ProgressBar) findViewById(R.id.loading);

		pubImageButton = (ImageButton) findViewById(R.id.new_shoolalbum);
		
		iv_top_back = (ImageView)findViewById(R.id.top_back);
		mListView = (XListView) findViewById(R.id.lsview);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		
		boolean canNewMsg = false;
		SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(this);
		mSmkConfig.loadConfig();
		if(mSmkConfig.isLoadConfig()){
			int roleID = mSmkConfig.getInt("RoleId", 0);
			// Only role ids 3 to 6 inclusive may publish; if the config is not loaded, canNewMsg
			// stays false and the button is hidden.
			if((roleID>=3)&&(roleID<=6)){
				canNewMsg = true;
			}else{
				canNewMsg = false;
			}
			
		}
		
		if (canNewMsg) {
			pubImageButton.setVisibility(View.VISIBLE);
		}else{
			pubImageButton.setVisibility(View.GONE);
		}
        
		
	}

	/**
	 * 初始化加载数据
	 */
	private void initDatas() {
		mSmkConfig = PreferenceConfig.getPreferenceConfig(this);
		mSmkConfig.loadConfig();
		if (mSmkConfig.isLoadConfig()) {
			currUserCName = mSmkConfig.getString("CName", "");
			currUserAvatarUrl = mSmkConfig
					.getString("Avatar", "");
			// -1 marks a missing UserId, and then the id from Properties is used; if the config is
			// not loaded, mUserId keeps its default of 0.
			mUserId = mSmkConfig.getInt("UserId", -1);
			if (mUserId == -1) {
				mUserId = Properties.currUserId;
			}
		}

		pageNum = 1;
		isNeedRefresh = true;
		geneItems();
	}

	private void initEvents() {
		iv_top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		pubImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SchoolAlbumListActivity.this, SchoolNewAlbumActivity.class);
				startActivity(intent);
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
	}

	// 刷新文章列表
	@Override
	public void onResume() {
		super.onResume();
		// Refetches only once an adapter exists (after a fetch has finished) and the main activity
		// reports a new publish; the flag is then reset so the next resume does not refetch.
		boolean isNewArticlePublish = mFragmentCallBack.getFrdFragNewPublish();
		if(mAdapter != null ){
			if (isNewArticlePublish ) {
				onRefresh();
				// 处理完后重置新发布标志，供下次操作判断
				mFragmentCallBack.setFrdFragNewPublish(false);
			}
		}
		Log.v("friendsFragment onResume", "FriendsFragment onResume Finished");
	}

	private void geneItems() {
		if (isNeedRefresh) {
			mLoadingProgressBar.setVisibility(View.VISIBLE);
		}
		// Arguments go as strings in the order user id, page number, page size, matching
		// params[0], params[1] and params[2] in doInBackground.
		new GetSchoolAlbumListTask().execute(String.valueOf(mUserId),
				String.valueOf(pageNum),
				String.valueOf(Properties.PAGE_SIZE));
	}

	private void onLoad() {
		// The refresh time shows only minutes and seconds, e.g. "07:42".
		SimpleDateFormat sdp = new SimpleDateFormat("mm:ss", Locale.getDefault());
		String strDate = sdp.format(new Date());
		mListView.setRefreshTime(strDate);		
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}		

	@Override
	public void onRefresh() {
		pageNum = 1;
		isNeedRefresh = true;
		geneItems();
		// onLoad runs right after the task starts, so the refresh and load-more indicators stop
		// before the data arrives.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// The page advances before the fetch; if the fetch fails, onPostExecute steps it back, so
		// the next load-more asks for the same page again.
		pageNum++;
		geneItems();
		onLoad();
	}

	// 获取校园相册列表
	private class GetSchoolAlbumListTask extends
			AsyncTask<String, Void, SchoolAlbumListResponse> {
		/**
		 * Captures the page number when the task is created, so the result is merged by the page
		 * it asked for even if pageNum changes meanwhile.
		 */
		private final int page = pageNum;

		@Override
		protected void onPreExecute() {
			// With no network only a toast is shown; doInBackground still runs afterwards.
			if (NetUtil.getNetworkState(SchoolAlbumListActivity.this) == NetUtil.NETWORK_NONE) {
				Toast.makeText(SchoolAlbumListActivity.this, "当前网络不可用",
						Toast.LENGTH_SHORT).show();
			} else {
				super.onPreExecute();
			}
		}

		@Override
		protected SchoolAlbumListResponse doInBackground(String... params) {
			SchoolAlbumListResponse response = null;
			try {
				// Any exception is logged and becomes a null response, which onPostExecute treats
				// as a failure.
				response = SchoolAlbumListRequest.List(params[0], params[1],
						params[2]);
			} catch (Exception ex) {
				AppLogger.i(TAG, "获取好友文章列表失败：" + ex.getMessage());
			}
			return response;
		}

		@Override
		protected void onPostExecute(SchoolAlbumListResponse result) {
			try {
				if (result != null) {
					ApiError err = result.getError();
					RequestErrorHandler.handle(err,SchoolAlbumListActivity.this);
					// Success means ErrCode 0 with SubCode 0 or 1; any other combination takes the
					// failure branch.
					if(err.getErrCode()==0&&(err.getSubCode()==0||err.getSubCode()==1)){
						List<SchoolAlbum> albumList = result.getList();
						// Page 1 replaces items with the response list itself; later pages append
						// each entry in response order.
						if (page == 1) {
							items = albumList;
						} else {
							for (int i = 0; i < albumList.size(); i++) {
								items.add(albumList.get(i));
							}
	
						}
					}else{//获取失败，弹出提示
						// Decrements the shared pageNum, not the captured page, and never lets it
						// go below 1.
						if (pageNum > 1) {
							pageNum--;
						}
						if (err.getErrMsg() != null) {
							// Only failures with SubCode 3 and a message are shown to the user;
							// other failures show nothing here.
							if (err.SubCode == 3) {
								Toast.makeText(SchoolAlbumListActivity.this, err.getErrMsg(), Toast.LENGTH_SHORT).show();
							}
						}
					}
					
				} else {
					if (pageNum > 1) {
						pageNum--;
					}
					Toast.makeText(SchoolAlbumListActivity.this, "获取动态失败",
							Toast.LENGTH_SHORT).show();
				}
				// A new adapter is built and attached only when isNeedRefresh is set, on the first
				// load or after a pull-to-refresh, or when a first-page response replaced items.
				// 首次获取数据，通过实例化SchoolAlbumAdapter，无刷新，需要setAdapter
				if (isNeedRefresh || page == 1) {
					mAdapter = new SchoolAlbumAdapter(SchoolAlbumListActivity.this,items);
					// 首页动态（自己+好友）还是仅仅是自己的动态
					// 首页区分是否是我的动态
					mAdapter.isFriendList = true;
					mListView.setAdapter(mAdapter);					
					isNeedRefresh = false;
				}
				// 刷新时通过notifyDataSetChanged
				mAdapter.notifyDataSetChanged();
				mLoadingProgressBar.setVisibility(View.GONE);

			} catch (Exception ex) {
				// Any exception while merging or binding ends in a short toast and a printed stack
				// trace.
				Toast.makeText(SchoolAlbumListActivity.this, "数据失败：", Toast.LENGTH_SHORT).show();
				ex.printStackTrace();
			}finally{
				// Hides the progress bar even when binding throws.
				mLoadingProgressBar.setVisibility(View.GONE);
			}
		}
	}
}
