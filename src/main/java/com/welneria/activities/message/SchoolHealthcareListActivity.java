/*
 * Lists school healthcare posts page by page in an XListView with pull-to-refresh and
 * pull-to-load-more. Every load goes through geneItems, which starts GetSchoolHealthcareListTask
 * with the user id, pageNum and Properties.PAGE_SIZE. The task's onPostExecute replaces the static
 * items list for page 1, appends to it for later pages, and then builds or notifies a
 * SchoolHealthcareAdapter over it. pageNum and the static isNeedRefresh flag are shared by the
 * refresh and load-more callbacks and the task. onCreate must run initViews before initDatas,
 * since the first load shows the progress bar that initViews looks up.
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
import com.welneria.api.school.SchoolHealthcare;
import com.welneria.api.school.SchoolHealthcareListRequest;
import com.welneria.api.school.SchoolHealthcareListResponse;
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

public class SchoolHealthcareListActivity extends EJTActivity implements XListView.IXListViewListener {

	public static final String TAG = "SchoolHealthcareListActivity";	
	public static final int FRIENDS_REQUEST_CODE = 102;

	private SmkConfig mSmkConfig;

	private boolean isNeedUpdateArticle = false;

	private  SchoolHealthcareAdapter mAdapter;

	/**
	 * Static, so the list outlives the activity and is shared by every instance; page 1 replaces
	 * the reference and later pages add to it.
	 */
	private static List<SchoolHealthcare> items = new ArrayList<SchoolHealthcare>();

	private ImageView iv_top_back;
	private XListView mListView;
	private  ProgressBar mLoadingProgressBar;

	private String currUserAvatarUrl;
	private String currUserCName;
	private int mUserId;
	private int pageNum = 1;

	private TextView direct_login_tilte;
	/**
	 * Static; it is set by initDatas and onRefresh and cleared when the next response builds a new
	 * adapter, and while set it makes geneItems show the progress bar.
	 */
	private static boolean isNeedRefresh = true;
	private static boolean isNewPublish = false;
	private ImageButton pubImageButton;
	private FragmentCallBack mFragmentCallBack;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_healthcare_list_layout);
		YbMsgHandler.clearCount(this, PushPrefConstants.userHearthcareNum);

		// The callback tells onResume whether a new post was published elsewhere; a failed cast is
		// rethrown with a message.
		try {	
			mFragmentCallBack = ((FragmentCallBack) MainActivity.getInstance());				
		} catch (ClassCastException e) {
		    throw new ClassCastException(MainActivity.getInstance().toString()
		            + " must implement OnHeadlineSelectedListener");
		}

		initViews();
		initDatas();
		initEvents();
	}


	/**
	 * 初始化控件
	 */
	private void initViews() {
		direct_login_tilte = (TextView) this.findViewById(R.id.direct_login_tilte);
		direct_login_tilte.setText(R.string.school_healthcare);
		mLoadingProgressBar = (ProgressBar)this.findViewById(R.id.loading);
		pubImageButton = (ImageButton)findViewById(R.id.new_shoolalbum);
		iv_top_back = (ImageView)this.findViewById(R.id.top_back);
		mListView = (XListView) SchoolHealthcareListActivity.this.findViewById(R.id.lsview);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);

		// Only roles 3 through 6 see the publish button; any other role, e.g. RoleId 2 or the
		// default 0, or a config that did not load, hides it.
		boolean canNewMsg = false;	
		SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(SchoolHealthcareListActivity.this);
		mSmkConfig.loadConfig();
		if (mSmkConfig.isLoadConfig()) {
			int roleID = mSmkConfig.getInt("RoleId", 0);
			if(roleID >=  3 && roleID <= 6){
				canNewMsg = true;
			}else{
				canNewMsg = false;
			}
		}
		if(canNewMsg){
			pubImageButton.setVisibility(android.view.View.VISIBLE);
		}else{
			pubImageButton.setVisibility(android.view.View.GONE);
		}	
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		mSmkConfig = PreferenceConfig
				.getPreferenceConfig(SchoolHealthcareListActivity.this);
		mSmkConfig.loadConfig();

		if (mSmkConfig.isLoadConfig()) {
			currUserCName = mSmkConfig.getString("CName", "");
			currUserAvatarUrl = mSmkConfig.getString("Avatar", "");
			// A stored UserId of -1, or none at all, falls back to Properties.currUserId; if the
			// config did not load, mUserId keeps its field default of 0.
			mUserId = mSmkConfig.getInt("UserId", -1);
			if (mUserId == -1)
				mUserId = Properties.currUserId;
		}
		// Starts at page 1 and forces a fresh adapter for the first response.
		pageNum = 1;
		isNeedRefresh = true;
		geneItems();
	}



	private void initEvents() {
		iv_top_back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				SchoolHealthcareListActivity.this.finish();
			}			
		});
		pubImageButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SchoolHealthcareListActivity.this, SchoolNewHealthcareActivity.class);
				startActivity(intent);  	
			}			
		});		


		// Row taps do nothing here; the author area click is set per row in the adapter.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				

			}

		});

	}

	@Override
	public void onResume() {
		super.onResume();

		// The refresh runs only once an adapter exists, so a publish flag seen before the first
		// load completes stays set until a later resume.
		boolean isNewArticlePublish = mFragmentCallBack.getFrdFragNewPublish();
		if((mAdapter != null) && isNewArticlePublish){
			onRefresh();
			mFragmentCallBack.setFrdFragNewPublish(false);
		}
		
		Log.v("friendsFragment onResume","FriendsFragment onResume Finished");
	}
	

	private void geneItems() {

		if (isNeedRefresh) {
			mLoadingProgressBar.setVisibility(View.VISIBLE);
		}

		// The three strings are passed in the order doInBackground hands them to
		// SchoolHealthcareListRequest.List: user id, page, page size.
		new GetSchoolHealthcareListTask().execute(String.valueOf(mUserId),
				String.valueOf(pageNum), String.valueOf(Properties.PAGE_SIZE));
	}
	
	private void onLoad() {
		// The refresh time label shows minutes and seconds only.
		SimpleDateFormat sdp = new SimpleDateFormat("mm:ss", Locale.getDefault());
		mListView.setRefreshTime(sdp.format(new Date()));
		
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		isNeedRefresh = true;
		geneItems();
		// onLoad runs right after the task starts, so the pull header stops before the response
		// arrives; the progress bar, shown because isNeedRefresh is set, stays until
		// onPostExecute.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Counts up on every load-more and back down if that page fails to load. Only onRefresh and
		// initDatas reset it to 1.
		pageNum += 1;
		geneItems();
		onLoad();
	}
	
	private class GetSchoolHealthcareListTask extends
			AsyncTask<String, Void, SchoolHealthcareListResponse> {

		/**
		 * Fixed in onPreExecute so that later changes to pageNum by another refresh or load-more
		 * do not change how this response is merged.
		 */
		private int requestedPage;

		protected void onPreExecute() {
			requestedPage = pageNum;
			int nwState = NetUtil.getNetworkState(SchoolHealthcareListActivity.this);
			// With no network only a toast is shown; doInBackground still runs afterwards.
			if (nwState == NetUtil.NETWORK_NONE) {			
				Toast.makeText(SchoolHealthcareListActivity.this, "当前网络不可用",
						Toast.LENGTH_SHORT).show();
			} else {
				super.onPreExecute();
			}
		}

		@Override
		protected SchoolHealthcareListResponse doInBackground(String... params) {
			SchoolHealthcareListResponse response = null;
			try {
				// Any exception leaves response null, which onPostExecute treats as a failed load.
				response = SchoolHealthcareListRequest.List(params[0],
						params[1], params[2]);
			} catch (Exception ex) {
				AppLogger.i(TAG, "获取好友文章列表失败：" + ex.getMessage());
			}

			return response;
		}

		@Override
		protected void onPostExecute(SchoolHealthcareListResponse result) {
			try {
				if (result != null) {
					ApiError err = result.getError();
					// Every non-null response's error goes to RequestErrorHandler first; its data
					// is used only for error code 0 with sub-code 0 or 1.
					RequestErrorHandler.handle(err, SchoolHealthcareListActivity.this);
					if (err.getErrCode() == 0
							&& (err.getSubCode() == 0 || err.getSubCode() == 1)) {

						List<SchoolHealthcare> albumList = result.getList();

						// Page 1, e.g. after a refresh, takes the returned list as items; pages 2
						// and up append their entries in order.
						if (requestedPage == 1) {
							items = albumList;
						} else {
							for (int i = 0; i < albumList.size(); i++) {
								items.add(albumList.get(i));
							}
						}
					} else if (err.getErrMsg() != null
							&& err.SubCode == 3) {
						Toast.makeText(SchoolHealthcareListActivity.this,
								err.getErrMsg(), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(SchoolHealthcareListActivity.this, "获取动态失败",
							Toast.LENGTH_SHORT).show();
					// Only a failed page above 1 steps back, and only if no later load moved
					// pageNum: a failed page 3 sets pageNum to 2, so the next load-more asks for 3
					// again.
					if (requestedPage > 1 && pageNum == requestedPage) {
						pageNum = requestedPage - 1;
					}
				}

				// A new adapter over items is built and set on the list view on first load, refresh
				// or a page-1 response, and then the flag is cleared.
				// 第一次载入界面需要设定界面
				if (isNeedRefresh || mAdapter == null || requestedPage == 1) {
					mAdapter = new SchoolHealthcareAdapter(SchoolHealthcareListActivity.this,
							items);
					mAdapter.isFriendList = true;
					mListView.setAdapter(mAdapter);
					isNeedRefresh = false;
				}
				// An existing adapter shares the items reference, so appended entries appear after
				// this notify without a new adapter.
				mAdapter.notifyDataSetChanged();						

			} catch (Exception ex) {
				Toast.makeText(SchoolHealthcareListActivity.this,
						"数据失败：", Toast.LENGTH_SHORT).show();
				ex.printStackTrace();
			} finally {
				// Runs after every response, successful or not, so the bar never stays up.
				mLoadingProgressBar.setVisibility(View.GONE);
			}
		}
	}



}
