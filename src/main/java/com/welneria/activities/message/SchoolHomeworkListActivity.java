/*
 * Shows a paged, pull-to-refresh list of homework entries fetched in the background, and shows a
 * publish button only for some roles. onCreate takes the callback from MainActivity, then sets up
 * views, loads the first page and wires listeners. Refresh resets pageNum to 1 and load-more
 * increments it; both go through geneItems, which starts a GetSchoolHomeworkListTask. The task
 * fetches off the UI thread, then replaces or appends to the static items list and rebuilds or
 * notifies the adapter. If a later page fails to load, pageNum is rolled back so the next
 * load-more asks for that page again.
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
import com.welneria.api.school.SchoolHomework;
import com.welneria.api.school.SchoolHomeworkListRequest;
import com.welneria.api.school.SchoolHomeworkListResponse;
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

public class SchoolHomeworkListActivity extends EJTActivity  implements
		XListView.IXListViewListener {
	public static final String TAG = "SchoolHomeworkListActivity";
    public static final int FRIENDS_REQUEST_CODE = 102;
	
	private SchoolHomeworkAdapter mAdapter;
	private XListView mListView;
	private ProgressBar mLoadingProgressBar;
	private ImageButton pubImageButton;
	private ImageView iv_top_back;
	private TextView direct_login_tilte;

	private FragmentCallBack mFragmentCallBack;
	
	/**
	 * Static, so the loaded entries outlive this activity instance; a page 1 response replaces the
	 * list reference, and later pages append to it.
	 */
	private static List<SchoolHomework> items = new ArrayList<SchoolHomework>();
	

	private String currUserCName;
	private String currUserAvatarUrl;

	private SmkConfig mSmkConfig;
	/**
	 * Page to request next; it starts at 1, is raised by onLoadMore and is lowered again when that
	 * page fails to load.
	 */
	private int pageNum = 1;
	
	private int mUserId;

	private static boolean isNewPublish = false;
	private boolean isNeedUpdateArticle = false;
	/**
	 * Static; while true, geneItems shows the progress bar and the next response rebuilds the
	 * adapter. onRefresh and initDatas set it, and onPostExecute clears it.
	 */
	private static boolean isNeedRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_school_homework_list_layout);
        YbMsgHandler.clearCount(this, PushPrefConstants.userTeachContentNum);
       

        try {
        	mFragmentCallBack = MainActivity.getInstance();
		} catch (ClassCastException e) {
			throw new ClassCastException(
					MainActivity.getInstance().toString()
							+ " must implement OnHeadlineSelectedListener");
		}
        
		initViews();
		initDatas();
		initEvents();
	}
    
	private void initViews() {
		direct_login_tilte=(TextView)findViewById(R.id.direct_login_tilte);
		direct_login_tilte.setText(R.string.school_homework);
		mLoadingProgressBar = (ProgressBar) findViewById(R.id.loading);
		pubImageButton = (ImageButton) findViewById(R.id.new_shoolalbum);
		iv_top_back=(ImageView)findViewById(R.id.top_back);

		mListView = (XListView) findViewById(R.id.lsview);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		
		// Stays false when the config could not be loaded, which hides the publish button.
		boolean bNewMsg = false;
		SmkConfig mSmkConfig=PreferenceConfig.getPreferenceConfig(this);
    	mSmkConfig.loadConfig();
        if(mSmkConfig.isLoadConfig()){
        	int radID = mSmkConfig.getInt("RoleId", 0);
        	
        	// only roles 3 to 6 may publish homework
        	if(radID >= 3 && radID <= 6)
        	{
        		bNewMsg = true;
        	}
        	else
        	{
        		bNewMsg = false;
        	}
        	
        
        }
        if (bNewMsg) {
        	pubImageButton.setVisibility(View.VISIBLE);
        } else {
        	pubImageButton.setVisibility(View.GONE);
        }
	}
	private void initDatas(){


		mSmkConfig=PreferenceConfig.getPreferenceConfig(this);
	 	mSmkConfig.loadConfig();
	    if(mSmkConfig.isLoadConfig()){
	    	currUserCName = mSmkConfig.getString("CName", "");
	    	currUserAvatarUrl = mSmkConfig.getString("Avatar", "");
	   	 	mUserId=mSmkConfig.getInt("UserId", -1);
			// -1 is the default passed above, meaning no stored id, so the id falls back to
			// Properties.currUserId.
			if (mUserId==-1) {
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
				Intent intent = new Intent(SchoolHomeworkListActivity.this,
						SchoolNewHomeworkActivity.class);
				startActivity(intent);

			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// When MainActivity reports a new publication and the list is already built, reload from
		// page 1 and reset the flag so this happens once.
		boolean isNewArticlePublish = mFragmentCallBack.getFrdFragNewPublish();

		if (mAdapter != null && isNewArticlePublish) {
			this.onRefresh();
			mFragmentCallBack.setFrdFragNewPublish(false);

		}
		Log.v("friendsFragment onResume", "FriendsFragment onResume Finished");
	}

	private void geneItems() {
		if (isNeedRefresh) {
			mLoadingProgressBar.setVisibility(View.VISIBLE);
		}
		GetSchoolHomeworkListTask getFriendsArticleListTask = new GetSchoolHomeworkListTask();
		// Parameters are strings in the order user id, page, page size, matching the params
		// indices read in doInBackground.
		getFriendsArticleListTask.execute(String.valueOf(mUserId),String.valueOf(pageNum),String.valueOf(Properties.PAGE_SIZE));
	}

	private class GetSchoolHomeworkListTask extends
			AsyncTask<String, Void, SchoolHomeworkListResponse> {

		/**
		 * Captured when geneItems constructs the task, so a later change to pageNum does not
		 * change how this response is merged.
		 */
		private final int page = pageNum;

		@Override
		protected void onPreExecute() {
			if (NetUtil.getNetworkState(SchoolHomeworkListActivity.this) == NetUtil.NETWORK_NONE) {
				Toast.makeText(SchoolHomeworkListActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			} else {
				super.onPreExecute();
			}
		}

		@Override
		protected SchoolHomeworkListResponse doInBackground(String... params) {
			SchoolHomeworkListResponse response = null;
			try {
				response = SchoolHomeworkListRequest.List(params[0],params[1],params[2]);
			} catch (Exception ex) {
				AppLogger.i(TAG, "获取好友文章列表失败：" + ex.getMessage());
			}
			return response;
		}

		@Override
		protected void onPostExecute(SchoolHomeworkListResponse result) {
			boolean loaded = false;
			try {
				if (result != null) {
					ApiError err=result.getError();
					RequestErrorHandler.handle(err, SchoolHomeworkListActivity.this);
					// Sub codes 0 and 1 both count as success; sub code 3 with a message is shown
					// as a toast, and other errors are left to RequestErrorHandler.
					if (err.getErrCode()==0 && (err.getSubCode()==0 || err.getSubCode()==1)) {
						List<SchoolHomework> albumList = result.getList();
						loaded = true;
						// A first-page response replaces the list, dropping earlier pages; later
						// pages are appended in response order.
						if (page == 1) {
							items = albumList;
						} else {
							for (int i = 0; i < albumList.size(); i++) {
								items.add(albumList.get(i));
							}
						}
					}else if(err.getErrMsg()!=null&&err.SubCode==3){
						Toast.makeText(SchoolHomeworkListActivity.this,err.getErrMsg(), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(SchoolHomeworkListActivity.this, "获取动态失败", Toast.LENGTH_SHORT).show();
				}
				
				// The adapter is rebuilt on a refresh or a first-page response, including failures,
				// from whatever items currently holds.
			    if (isNeedRefresh || mAdapter == null || page == 1) {
					mAdapter = new SchoolHomeworkAdapter(SchoolHomeworkListActivity.this,items);
					mAdapter.isFriendList = true;
			    	mListView.setAdapter(mAdapter);
			        isNeedRefresh = false;
			    }
			    mAdapter.notifyDataSetChanged();
				
				mLoadingProgressBar.setVisibility(View.GONE);
			} catch (Exception ex) {
				Toast.makeText(SchoolHomeworkListActivity.this, "数据失败：", Toast.LENGTH_SHORT)
						.show();
				ex.printStackTrace();
			} finally {
				
				mLoadingProgressBar.setVisibility(View.GONE);
				// Undoes the onLoadMore increment only if no newer load has moved pageNum since.
				// For example, page 3 fails while pageNum is still 3, so it returns to 2 and the
				// next pull asks for page 3 again.
				if (!loaded && page > 1 && pageNum == page) {
					pageNum--;
				}
			}
		}

	}

	/**
	 * Stamps the header with the current minutes and seconds and ends both pull indicators;
	 * callers run it right after starting the task, not when the response arrives.
	 */
	private void onLoad() {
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
		this.onLoad();
	}

	@Override
	public void onLoadMore() {
		pageNum++;
		geneItems();
		this.onLoad();
	}


}
