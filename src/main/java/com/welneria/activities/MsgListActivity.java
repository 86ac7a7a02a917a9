/*
 * Shows a paged, pull-to-refresh list of notice messages in one of three modes picked by the type
 * extra: all notices, inner notices, or keyword search results. onCreate sets up views and
 * listeners, then initDatas requests page 1. Outside search mode it also asks the server which
 * cached messages were deleted, removes them from the local cache and reloads from that cache.
 * Every list request reports through resultListener, which replaces the list on page 1, appends
 * later pages and keeps the next page number in curIndex. The activity registers with
 * DetailChatActivity so read-state changes redraw the list, and onDestroy unregisters it.
 */
package com.welneria.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.action.ec.EC;
import com.welneria.action.ec.ECBase;
import com.welneria.action.ec.EventName;
import com.welneria.action.request.IResult;
import com.welneria.action.request.msg.MsgCacheListRequest;
import com.welneria.action.request.msg.MsgListRequest;
import com.welneria.action.request.msg.SearchMsgRequest;
import com.welneria.activities.friends.XListView;
import com.welneria.activities.msg.CardView;
import com.welneria.activities.msg.ChatListAdapter;
import com.welneria.activities.msg.DetailChatActivity;
import com.welneria.activities.msg.NewPostActivity;
import com.welneria.app.EJTActivity;
import com.welneria.app.EJTApplication;
import com.welneria.bean.Msg;
import com.welneria.bean.MsgCacheList;
import com.welneria.bean.MsgList;
import com.welneria.data.msgcache.MsgCacheOptImp;
import com.welneria.utils.DateUtil;
import com.welneria.utils.EjtToast;
import com.welneria.ybpush.PushPrefConstants;
import com.welneria.ybpush.YbMsgHandler;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MsgListActivity extends EJTActivity implements
		View.OnClickListener, XListView.IXListViewListener,INoticeCallback {

	/**
	 * The adapter holds this same list object, so it is cleared and refilled in place and never
	 * reassigned.
	 */
	private List<Msg> mChatList = new ArrayList<Msg>();
	/**
	 * Most recently received page; a later response equal to it is treated as having no new data.
	 */
	private List<Msg> mTmpList = new ArrayList<Msg>();
	private ChatListAdapter mAdapter;
	private ImageView mBtnAddmore;
	private XListView mChatListView;
	private View mProgressView;
	/**
	 * Number of messages asked for per request, sent as a string with every page request.
	 */
	private int pageSize = 10;
	/**
	 * Stays 0 until the first non-null result arrives; onLoad shows the never-refreshed text while
	 * it is 0.
	 */
	private long refreshTime = 0;
	private TextView mTitle;
	private View mBackBtn;
	public static final String EXTRA_SEARCH_KW = "extra_search_kw";
	public static final String EXTRA_LIST = "extra_list";
	public static final String EXTRA_TYPE = "type";
	/**
	 * Values of EXTRA_TYPE; requestPage builds a request only for TYPE_ALL, TYPE_INNER and
	 * TYPE_SEARCH.
	 */
	public static final String TYPE_ALL = "1";
	public static final String TYPE_INNER = "2";
	public static final String TYPE_SEARCH = "3";
	public static final String TYPE_ATTEND = "4";
	private String typeId;	
	/**
	 * Next page to request: a page 1 response sets it to 2, and each accepted later page adds one.
	 */
	private int curIndex = 1;
	private boolean isRequestFirstPage = true;
	private String searchKeyWord = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_msglist_layout);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Views must be found before listeners attach and before initDatas uses the adapter target
		// and mBtnAddmore.
		initViews();
		initEvents();
		initDatas();
	}
	
	@SuppressLint("InlinedApi") 
	private void initViews() {
		mBtnAddmore = (ImageView) findViewById(R.id.ab_moreId);
		mChatListView = (XListView) findViewById(R.id.chat_item_list);
		mTitle = (TextView) findViewById(R.id.top_title);
		mBackBtn = findViewById(R.id.top_back);
		mBackBtn.setVisibility(View.VISIBLE);
		mProgressView = findViewById(R.id.progressbar);
		// Enables the pull-up footer, which calls onLoadMore.
		mChatListView.setPullLoadEnable(true);
		mChatListView.setStackFromBottom(false);
	}
	
	private void initEvents() {
		mBtnAddmore.setOnClickListener(this);
		mChatListView.setOnItemClickListener(msgItemClickListener);
		mChatListView.setXListViewListener(this);;
		mBackBtn.setOnClickListener(this);
	}
	
	private void initDatas() {
		ProgressBarEvent mBarEvent = new ProgressBarEvent();
		mAdapter = new ChatListAdapter(this, mChatList);
		mChatListView.setAdapter(mAdapter);
		//第一次进入 默认设置进度条状态
		EC.getInstence().dispatch(EventName.msgProgressBar,true);
		Intent intent = getIntent();
		typeId = intent.getStringExtra(EXTRA_TYPE);
		// The caller must pass EXTRA_TYPE; if it is missing, typeId is null and this call throws.
		if(typeId.equals(TYPE_SEARCH)){
			searchKeyWord = intent.getStringExtra(EXTRA_SEARCH_KW);
		}
		// The first load passes true for isLoadCache, while pull-to-refresh and load-more pass
		// false.
		requestFirstPage(true);
		requestDelMsg();
		if(!typeId.equals(TYPE_SEARCH)){
			// Clears the stored unread notice count, but only when opened as a notice list rather
			// than a search.
			YbMsgHandler.clearCount(this, PushPrefConstants.userNoticeNum);
		}
		boolean canNewMsg = false;
		SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(this);
		mSmkConfig.loadConfig();
		if(mSmkConfig.isLoadConfig()){
			// Inner notices allow posting only for role 3, and all notices for roles 3 to 6, so
			// role 5 sees the button on TYPE_ALL but not on TYPE_INNER. Search and other types
			// never show it.
			int roleID = mSmkConfig.getInt("RoleId", 0);
			if(typeId.equals(TYPE_INNER)){
				if(roleID==3){
					canNewMsg = true;
				}else{
					canNewMsg = false;
				}
			}else if(typeId.equals(TYPE_ALL)){
				if(roleID>=3&&roleID<=6){
					canNewMsg = true;
				}else{
					canNewMsg = false;
				}
			}
		}
		if(canNewMsg){
			mBtnAddmore.setVisibility(View.VISIBLE);
			mBtnAddmore.setBackgroundResource(R.drawable.chat_new);
			mBtnAddmore.setScaleType(ImageView.ScaleType.FIT_XY);
		}else{
			mBtnAddmore.setVisibility(View.GONE);
		}
		// Lets DetailChatActivity call setReadStateChanged; onDestroy removes the registration.
		DetailChatActivity.registerCallback(this);
	}
	
	/**
	 * Sets the title for the type and starts the matching request, whose reply arrives in
	 * resultListener. Any other type only hides the spinner, so no result comes and the list stays
	 * empty.
	 */
	private void requestPage(boolean isLoadCache,int pageIndex){
		if (typeId.equals(TYPE_ALL)) {
			mTitle.setText(R.string.notice);
			MsgListRequest.getMsgList(isLoadCache,TYPE_ALL, String.valueOf(userid),
					String.valueOf(pageIndex), String.valueOf(pageSize), resultListener);
		} else if (typeId.equals(TYPE_INNER)) {
			mTitle.setText(R.string.inner_notice);
			MsgListRequest.getMsgList(isLoadCache, TYPE_INNER,
					String.valueOf(userid), String.valueOf(pageIndex),
					String.valueOf(pageSize), resultListener);
		} else if (typeId.equals(TYPE_SEARCH)) {
			mTitle.setText(R.string.search_result);
			SearchMsgRequest.serarch(String.valueOf(userid), 
					searchKeyWord, String.valueOf(pageIndex),
					String.valueOf(pageSize),resultListener);
		}else{
			EC.getInstence().dispatch(EventName.msgProgressBar,false);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DetailChatActivity.unRegisterCallback();
	}

	private void requestFirstPage(boolean isLoadCache){
		// Resets paging so that the reply to page 1 restarts the list.
		curIndex = 1;
		requestPage(isLoadCache, curIndex);
	}
	
	/**
	 * Skipped for search. Sends the time of the last cleanup to the server, which returns the ids
	 * of deleted messages.
	 */
	private void requestDelMsg(){
		if(!typeId.equals(TYPE_SEARCH)){
			//删除短信缓存 需判断上次请求删除缓存的时间
			SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(this);
			mSmkConfig.loadConfig();
			int userId = 0;
			if(mSmkConfig.isLoadConfig()) {
				userId = mSmkConfig.getInt("UserId",0);
			}
			long lastTime = 0l;
			if(mSmkConfig.isLoadConfig()){
				String key = "msgcache_last_update" + userId;
				// If no time is stored for this user, the current time is sent instead.
				lastTime = mSmkConfig.getLong(key, new Date().getTime());
			}else {
				lastTime = new Date().getTime();
			}
			String dateString = DateUtil.formatDateByTimeMillis1(lastTime);
			MsgCacheListRequest.getDeletePost(String.valueOf(userid),
					dateString, new IResult<MsgCacheList>() {
						@Override
						public void onResult(MsgCacheList response) {
							//记录删除缓存的时间
							SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(MsgListActivity.this);
							mSmkConfig.loadConfig();
							if(mSmkConfig.isLoadConfig()) {
								// Stores the time of this successful cleanup, which becomes the
								// starting point of the next request.
								String key = "msgcache_last_update" + String.valueOf(userid);
								mSmkConfig.setLong(key, System.currentTimeMillis());
							}
							
							//删除缓存
							List<Integer> list = response.getList();
							if(list.size()>0){
								MsgCacheOptImp optor =new MsgCacheOptImp(
										EJTApplication.getInstance());
								for(Integer item:list){
									// Removes each returned id from the local message cache for
									// this user.
									optor.delete(userid,item);
								}
							}
							// Runs only after the deletions, so the cached list loaded into
							// resultListener no longer holds removed messages.
							MsgListRequest.requestLocalCache(String.valueOf(userid),true
									,typeId, String.valueOf(pageSize), resultListener);
						}
			});
		}
	}

	private AdapterView.OnItemClickListener msgItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// The row view's tag must be a CardView holding the Msg; any failure here is
				// printed and the click is ignored.
				Msg item = ((CardView) view.getTag()).getItem();
				Intent intent = new Intent();
				intent.setClass(MsgListActivity.this,DetailChatActivity.class);
				intent.putExtra(EXTRA_LIST, item); 
				intent.putExtra(EXTRA_TYPE, typeId);
				MsgListActivity.this.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case  R.id.ab_moreId:
			// The new-post screen gets the current list type.
			intent.putExtra(EXTRA_TYPE, typeId);
			intent.setClass(this, NewPostActivity.class);
			startActivity(intent);
			break;
		case R.id.top_back:
			finish();
			break;

		default:
			break;
		}
	}

	//进度条事件
	private class ProgressBarEvent extends ECBase{

		@Override
		public void run(Object[] out, Object[] in) {
			// in[0] must be a Boolean, as in the dispatch calls that pass true or false.
			boolean isShowProgress = (Boolean)in[0];
			setProgressbar(isShowProgress);
		}

		@Override
		public EventName pushEventName() {
			return EventName.msgProgressBar;
		}
	}
	
	public void setProgressbar(boolean isShow){
		mProgressView.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Shared result path for network pages, search pages and the local cache. A null response
	 * changes nothing, so the spinner and the pull states stay as they are.
	 */
	private IResult<MsgList> resultListener = new IResult<MsgList>() {

		@Override
		public void onResult(MsgList response) {
			if (response != null) {
				EC.getInstence().dispatch(EventName.msgProgressBar, false);
				List<Msg> list = response.getList();
				int pageIndex = response.getPageNo();
				if(pageIndex == 1){
					// Page 1 always replaces the whole list and sets the next page to 2.
					curIndex = pageIndex + 1;
					mTmpList = list;
					mChatList.clear();
					mChatList.addAll(list);
					
				}else{
					// For example, with curIndex 3, a reply for page 3 that differs from the last
					// page is appended and curIndex becomes 4. A reply equal to the last page
					// shows the no-more toast. Any other reply is dropped, but loading still stops
					// below.
					if(pageIndex == curIndex&&!mTmpList.equals(list)){
						curIndex+=1;
						mTmpList = list;
						mChatList.addAll(list);
					}else if(mTmpList.equals(list)){
						EjtToast.show(MsgListActivity.this,
								R.string.no_more_result, Toast.LENGTH_SHORT);
						
					}
				}
				// Notifies the adapter after either change and stamps the refresh time that onLoad
				// shows.
				refreshTime = System.currentTimeMillis();
				mAdapter.notifyDataSetChanged();
				onLoad();
			}
		}
	};

	
	@Override
	public void onRefresh() {
		// Pull-down always restarts from page 1.
		requestFirstPage(false);
	}

	@Override
	public void onLoadMore() {
		// Asks for the page after the last one accepted.
		requestPage(false, curIndex);
	}
	
	private void onLoad() {
		// Both the header and footer spinners are stopped, whichever gesture started the load.
		this.stopLoad();
		mChatListView.setRefreshTime(refreshTime == 0 ? getString(R.string.refreshed_never) :
			DateUtil.formatDateByTimeMillis2(refreshTime));
	}
	
	private void stopLoad(){
		mChatListView.stopRefresh();
		mChatListView.stopLoadMore();
	}

	@Override
	public void newFeadback() {
	}

	@Override
	public void setReadStateChanged() {
		// Redraws rows so read markers match their Msg state.
		mAdapter.notifyDataSetChanged();
	}
}
