/*
 * Shows a paged feed of articles in a pull-to-refresh list, and two header tabs switch it between
 * the friends' feed and the user's own feed. Every load goes through geneItems, which starts an
 * AsyncTask for the current tab and page. That task's onPostExecute replaces the shared static
 * items list for page 1 or appends to it for later pages, then rebuilds the adapter or notifies
 * it. A counter raised on each page-1 load lets late results from an older load be dropped.
 * Tapping a row opens the comment screen and keeps that article's counts, which onResume compares
 * with counts read back through the host activity's FragmentCallBack.
 */
package com.welneria.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.activities.friends.AddCommentActivity;
import com.welneria.activities.friends.ArticleAdapter;
import com.welneria.activities.friends.CircleImageView;
import com.welneria.activities.friends.PublishActivity;
import com.welneria.activities.friends.XListView;
import com.welneria.api.space.SpaceFriendPostListResponse;
import com.welneria.api.space.SpaceFriendRequest;
import com.welneria.api.space.SpaceSelfListResponse;
import com.welneria.api.space.SpaceSelfRequest;
import com.welneria.app.FragmentCallBack;
import com.welneria.app.bean.Article;
import com.welneria.imgbrowser.ImagePagerActivity;
import com.welneria.service.INewTabMsgCallback;
import com.welneria.service.ISpaceCallback;
import com.welneria.utils.NetUtil;
import com.welneria.utils.Properties;
import com.welneria.ybpush.YbMsgHandler;
import com.pelvirel.api.asyc.RequestErrorHandler;
import com.pelvirel.api.requests.ApiError;
import com.pelvirel.bitmap.BitmapManager;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;
import com.pelvirel.debug.AppLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

//科员界面动态
public class FriendsFragment extends Fragment implements XListView.IXListViewListener,ISpaceCallback{

	public static final String TAG = "FriendsMainActivity";
	//声明类全局变量
	private int pageNum = 1;
	/**
	 * Load generation, raised by geneItems on every page-1 load; each list task copies it when
	 * built and ignores its own result if the value has moved on since.
	 */
	private int mLoadGeneration = 0;
	/**
	 * Static, so the loaded articles, the refresh flag and the selected tab outlive this fragment
	 * instance; a recreated fragment reopens on the same tab through isShowfriendList.
	 */
	private static List<Article> items=new ArrayList<Article>() ;  
	private static boolean isNeedRefresh = true;
	private XListView mListView;
	private Button pubImageButton;
	private ArticleAdapter mAdapter;
	private BitmapManager mBitmapManager;
	private String currUserNickname;
	private String currUserAvatarUrl;
	private String currLoginName;
	private int mUserId;
	private ProgressBar mLoadingProgressBar;
	private boolean isNeedUpdateArticle = false;
	private boolean isAboveTeacher = false;
	private boolean isCanPublish;
	private LinearLayout ll_friends_head;
	public static final int FRIENDS_REQUEST_CODE = 102;
	private static boolean isFirstLoad = true;//首次进入界面的时候显示出titlebar
	private static boolean isShowfriendList = true;//是否显示科员的动态 false：显示自己的动态（成长录）true：显示和朋友们交流
	/**
	 * Counts and id of the last tapped article, kept at tap time so onResume can tell whether the
	 * comment screen raised them.
	 */
	public  static int lastCommentCount = 0;
	public static int lastPraisedCount = 0;
	public static int lastArticleId = 0;
	private View friendsLayout;//加载的view布局
	private View head_View;//title 头部布局
	private TextView friends_head_username;
	private CircleImageView friends_head_photo;//头像Id
	private View radio_grow;
	private View radio_friend;
	private LinearLayout temp_radio_grow;
	private View friends_head_seperator;
	private View friends_vertical_seperator;
	private static INewTabMsgCallback iNewTabMsgCallback=null;
	private FragmentCallBack mFragmentCallBack;
	private static boolean isNewPublish = false;
	private String userid=null;//当前登录用户的id
	private SmkConfig mSmkConfig;

	/**
	 * fragement对应activity的接口回调，用于数据的交互
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity has to implement FragmentCallBack; click handling and onResume
			// rely on it to pass the tapped position, the counts and the new-publish flag back and
			// forth.
			mFragmentCallBack = (FragmentCallBack) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()+ " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		friendsLayout = inflater.inflate(R.layout.friends_main_tab, container, false);
		//获取当前用户角色
		SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(getActivity());
		mSmkConfig.loadConfig();
		if (mSmkConfig.isLoadConfig())
		{		
		    int roleID = mSmkConfig.getInt("RoleId", 0);
		    // Roles 3 to 6 inclusive count as above teacher, so role 2 gives false and role 6
		    // gives true; this flag keeps the publish button visible whatever the publish flag
		    // says.
		    isAboveTeacher =  (roleID >= 3 && roleID <= 6);

		    //获取当前登录用户的id
		    userid = String.valueOf(mSmkConfig.getInt("UserId",-1));
		    isCanPublish =  mSmkConfig.getBoolean(YbMsgHandler.canPublishKey,true);
		}
		//space callback register
		YbMsgHandler.registerSpaceCallback(this);
		
		//初始化界面
		initViews();	

		//处理数据
		initDatas();

		//initEvents
		initEvents();

		return friendsLayout;

	}
	/**
	 * 初始化控件，头部加载layout.head_main
	 */
	private void initViews() {

		ll_friends_head = (LinearLayout) friendsLayout.findViewById(R.id.friends_head_layout);
		friends_vertical_seperator =  ll_friends_head.findViewById(R.id.friends_vertical_seperator);
	    temp_radio_grow =  (LinearLayout)ll_friends_head.findViewById(R.id.radio_grow);

		friends_head_photo = (CircleImageView)friendsLayout.findViewById(R.id.friends_head_pic);
		friends_head_username = (TextView)friendsLayout.findViewById(R.id.friend_user_header_name);

		mLoadingProgressBar = (ProgressBar) friendsLayout.findViewById(R.id.loading);
		pubImageButton = (Button)  friendsLayout.findViewById(R.id.publish_dongtai);//发布按钮
		
		// The tab header is inflated on its own and added as a list header view, so it scrolls
		// with the rows; the tab highlight follows the static isShowfriendList.
		head_View = LayoutInflater.from(getActivity()).inflate(R.layout.head_main, null);
		if(isShowfriendList)
			SetRadioFrindState(head_View);
		else
			setRadioGrowState(head_View);
		friends_head_seperator = head_View.findViewById(R.id.friends_head_seperator);
		radio_grow = head_View.findViewById(R.id.radio_grow);
		radio_friend = head_View.findViewById(R.id.radio_friend);

		mListView = (XListView) friendsLayout.findViewById(R.id.lsview);

		// Because of this header (and any header XListView adds itself), list positions are offset
		// from indexes into items; the click handler subtracts getHeaderViewsCount.
		mListView.addHeaderView(head_View);//在listview头部加入一个线性布局
		// The button and its separator are hidden only when the user is neither above teacher nor
		// allowed to publish.
		if(!isAboveTeacher && !isCanPublish){
			pubImageButton.setVisibility(View.GONE);
			friends_head_seperator.setVisibility(View.GONE);
		}
			
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);


	}
	/**
	 * 初始化数据信息
	 */
	private void initDatas() {

		//获取个人信息
		mSmkConfig = PreferenceConfig.getPreferenceConfig(getActivity());
		mSmkConfig.loadConfig();
		if(mSmkConfig.isLoadConfig()){

			currUserNickname = mSmkConfig.getString("CName", "");
			currUserAvatarUrl= mSmkConfig.getString("Avatar", "");
			mUserId = mSmkConfig.getInt("UserId", -1);
			// When the config has no user id, the id held in Properties.currUserId is used for the
			// list requests instead.
			if(mUserId== -1){
				mUserId= Properties.currUserId;
			}
			currLoginName =mSmkConfig.getString("LoginName", "");

		}
		//初始化位图缓存器
		mBitmapManager= new  BitmapManager(BitmapFactory.decodeResource(this.getResources(), R.drawable.default_pic));

		// Page 1 with isNeedRefresh set makes the first task build and attach a new adapter rather
		// than only notify it.
		pageNum  = 1;
		isNeedRefresh = true;
		loadUserInfo();	
		//加载列表数据
		geneItems();
	}
	/**
	 * 初始化事件监听，绑定数据到界面上
	 */
	private void initEvents() {

		pubImageButton.setOnClickListener( new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				
				Intent intent = new Intent(getActivity(),PublishActivity.class);
				startActivity(intent);

			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// A tap on a header view gives a negative index and is ignored; with two headers,
				// position 3 maps to items.get(1).
				if(position-mListView.getHeaderViewsCount()>=0){
					Article article=items.get(position-mListView.getHeaderViewsCount());
					Intent intent = new Intent(getActivity(),AddCommentActivity.class);								 
					intent.putExtra("ArticleId",article.getArticleID());
					lastCommentCount = article.getComentCount();
					lastPraisedCount = article.getLikeCount();
					lastArticleId = article.getArticleID();

					String userNickName ;
					String userAvatarUrl;
					String userLoginName;

					// An article with no user attached is shown as the current user's, so the
					// comment screen gets this user's name, avatar and login name.
					if(article.getUser()== null){
						userNickName = currUserNickname;
						userAvatarUrl = currUserAvatarUrl;
						userLoginName = currLoginName;
					}else{
						if(article.getUser().getU_NickName()== null){
							userNickName = article.getUser().getU_CName();
						}else{
							userNickName = article.getUser().getU_NickName().toString();
						}

						userAvatarUrl = article.getUser().getU_Avatar();
						userLoginName = article.getUser().getU_LoginName();
					}
					int realposition = position-mListView.getHeaderViewsCount();
					intent.putExtra("position",realposition);
					Log.v("FriendsFragment  position to send:" ,String.valueOf(realposition));
					intent.putExtra("friendname",userNickName);
					intent.putExtra("userAvatarUrl",userAvatarUrl);
					intent.putExtra("userLoginName",userLoginName);
					
					// Stores the tapped row's position with a comment count of 0 in the host;
					// onResume reads the count back after the comment screen has updated it.
					mFragmentCallBack.setFrdFragArticleUpdate(realposition, 0);
					startActivity(intent);

				}
			}

		});
		radio_grow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				refreshGrow();
			}
		});
		radio_friend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshFriend();
			}
		});
	}
	/**
	 * 判断是否应该更新数据
	 */
	@Override
	public void onResume() {
		super.onResume();

		// The first onResume, right after creation, only sets this flag; later resumes, such as
		// coming back from the comment screen, check for changed counts.
		if(isNeedUpdateArticle){

			// getFrdFragArticleUpdate returns the pair [position, comment count] set on tap and
			// updated by the comment screen.
			int articlePosition = mFragmentCallBack.getFrdFragArticleUpdate()[0];
			int comtCount = mFragmentCallBack.getFrdFragArticleUpdate()[1];
			int praiseNum = mFragmentCallBack.getPraisedNum();
			
			Log.v("friendsFragment onResume articlePosition" ,String.valueOf(articlePosition));
			Log.v("friendsFragment onResume comtCount",String.valueOf(comtCount));
			
			boolean isNewArticlePublish = mFragmentCallBack.getFrdFragNewPublish();

			if(mAdapter != null){

				List<Article> tempItems = items;	

				System.out.println("tempItems:     " + tempItems);
				// The row is rebuilt only if the comment or like count went up. The kept counts
				// are then cleared, so they are applied once.
				if(lastCommentCount < comtCount || praiseNum > lastPraisedCount){//评论或点赞数量有增加 

					// The counts go to the tapped article, found by its id: the list may have been
					// reloaded since the tap.
					for(Article article : tempItems){
						if(article.getArticleID() == lastArticleId){
							article.setComentCount(comtCount);
							article.setLikeCount(praiseNum);
						}
					}
					// A new adapter is built over the same items list and attached again, and its
					// tab mode is copied from isShowfriendList.
					mAdapter = new ArticleAdapter(getActivity(),tempItems);
					Log.v("onResume dataset changed!!!","onResume dataset changed!!!");
					mListView.setAdapter(mAdapter);
					mAdapter.isFriendList = isShowfriendList;
					mAdapter.notifyDataSetChanged();		
					Log.v("friendsFragment onResume notifyDataSetChanged()","notifyDataSetChanged()");
					mFragmentCallBack.setFrdFragArticleUpdate(articlePosition, 0);
					mFragmentCallBack.setPraisedNum(0);
					
				}

				// A new post makes onRefresh reload page 1; the host flag is then cleared so the
				// reload runs once.
				if(isNewArticlePublish){
					onRefresh();
					mFragmentCallBack.setFrdFragNewPublish(false);
				}
			}
		}
		else
		{
			isNeedUpdateArticle = true;
		}
		Log.v("friendsFragment articlePosition" ,"FriendsFragment onResume Finished");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//unreigst space callback
		YbMsgHandler.unRegisterSpaceCallback();
		
	}
	/**
	 * grow
	 */
	private void refreshGrow()
	{
		// Switches to the user's own feed: the header highlight, the static tab flag and the
		// adapter mode change before page 1 is reloaded.
		setRadioGrowState(head_View);
		isNeedRefresh = true;
		isShowfriendList = false;
		pageNum  = 1;
		mAdapter.isFriendList = false;
		refresh();
	}
	/**
	 * friend
	 */
	private void refreshFriend()
	{
		SetRadioFrindState(head_View);
		isNeedRefresh = true;
		isShowfriendList = true;
		pageNum  = 1;
		mAdapter.isFriendList = true;
		refresh();
	}
	/**
	 * refresh
	 */
	private void refresh()
	{
		pageNum  = 1;
		geneItems();
		// onLoad stops the pull indicators as soon as the request has started, not when its result
		// arrives.
		onLoad();
		loadUserInfo();
	}

	protected void imageBrower(int position, ArrayList<String> urls2) {

		Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
		intent.putExtra("image_urls",urls2);
		intent.putExtra("image_index", position);
		getActivity().startActivity(intent);
	}
	/**
	 * 设置用户信息  
	 */
	private void loadUserInfo() {

		CircleImageView userHeaderPic = (CircleImageView) head_View.findViewById(R.id.friend_user_header_pic);
		final String userPic = mSmkConfig.getString("Avatar", "");

		userHeaderPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// With no stored avatar, tapping the picture does nothing.
				if(!userPic.equals("")){
					// The full-size picture URL is the avatar URL with "_large.jpg" replaced by
					// "_" plus the user id, so "a_large.jpg" for user 42 becomes "a_42.jpg";
					// without that suffix the URL stays unchanged.
					String headBiggest = userPic.replace("_large.jpg", "_"+userid+".jpg");
					ArrayList<String> photoList = new ArrayList<String>();
					photoList.add(headBiggest);
					imageBrower(0,photoList);
				}
			}
		});

		if(!userPic.equals("")){

			mBitmapManager.loadBitmap(getActivity(), userPic, userHeaderPic);
			mBitmapManager.loadBitmap(getActivity(), userPic, friends_head_photo);

		}

		TextView userHeaderName = (TextView) head_View.findViewById(R.id.friend_user_header_name);
		String u_loginCName = mSmkConfig.getString("CName", "");
		String u_NickName = mSmkConfig.getString("nickName","");
		// The nickname wins, and the login CName is shown only when the nickname is empty; the
		// same name goes to both header labels.
		userHeaderName.setText("".equals(u_NickName) ? u_loginCName: u_NickName);
		friends_head_username.setText("".equals(u_NickName)?u_loginCName: u_NickName);

	}
	/**
	 * SetRadioFrindState
	 * @param headView
	 */
	private void SetRadioFrindState(View headView)
	{

		ImageView radio_friend_avator = (ImageView) headView.findViewById(R.id.radio_friend_avator);
		radio_friend_avator.setBackgroundResource(R.drawable.icon_friends_select);
		TextView radio_friend_text = (TextView) headView.findViewById(R.id.radio_friend_text);
		radio_friend_text.setTextColor(getResources().getColor(R.color.radio_button_text_select));

		ImageView radio_grow_avator = (ImageView) headView.findViewById(R.id.radio_grow_avator);
		radio_grow_avator.setBackgroundResource(R.drawable.icon_grow_normal);
		TextView radio_grow_text = (TextView) headView.findViewById(R.id.radio_grow_text);
		radio_grow_text.setTextColor(getResources().getColor(R.color.radio_button_text_normal));
	}
	/**
	 * SetRadioGrowState
	 * @param headView
	 */
	private void setRadioGrowState(View headView)
	{
		ImageView radio_friend_avator = (ImageView) headView.findViewById(R.id.radio_friend_avator);
		radio_friend_avator.setBackgroundResource(R.drawable.icon_friends_normal);
		TextView radio_friend_text = (TextView) headView.findViewById(R.id.radio_friend_text);
		radio_friend_text.setTextColor(getResources().getColor(R.color.radio_button_text_normal));

		ImageView radio_grow_avator = (ImageView) headView.findViewById(R.id.radio_grow_avator);
		radio_grow_avator.setBackgroundResource(R.drawable.icon_grow_select);
		TextView radio_grow_text = (TextView) headView.findViewById(R.id.radio_grow_text);
		radio_grow_text.setTextColor(getResources().getColor(R.color.radio_button_text_select));
	}

	/**
	 * 生成列表数据
	 */
	private void geneItems()
	{
		// The progress bar is shown only for refresh loads; load-more pages rely on the list's own
		// footer.
		if(isNeedRefresh){
			mLoadingProgressBar.setVisibility(View.VISIBLE);
		}
		if(isFirstLoad)
		{
			ll_friends_head.setVisibility(View.VISIBLE);		
		}	
		// Only page-1 loads start a new generation, so load-more tasks share the current refresh's
		// generation and a new refresh or tab switch makes all older tasks ignore their results.
		if(pageNum==1)
			mLoadGeneration++;
		if(isShowfriendList)
		{
			// Arguments are user id, page number and page size, in the order doInBackground passes
			// them to the request.
			new GetFriendListTask().execute(String.valueOf(mUserId),String.valueOf(pageNum),String.valueOf(Properties.PAGE_SIZE));
		}
		else
		{
			new GetSelfListTask().execute(String.valueOf(mUserId),String.valueOf(pageNum),String.valueOf(Properties.PAGE_SIZE));
		}


	}	
	/**
	 * 加载数据
	 */
	private void onLoad() {

		// Only minutes and seconds are shown, so a refresh at 14:05:09 is labelled "05:09".
		SimpleDateFormat sdp = new SimpleDateFormat("mm:ss", Locale.getDefault());
		mListView.setRefreshTime(sdp.format(new Date()));//在此处可以获取当前时间
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	/**
	 * 刷新页面
	 */
	@Override
	public void onRefresh() {
		pageNum  = 1;
		isNeedRefresh = true;
		loadUserInfo();
		geneItems();
		onLoad();
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// isNeedRefresh is left as it is, so the next page's result is appended to items and the
		// adapter is only notified.
		pageNum  = pageNum +1;
		geneItems();
		onLoad();

	}
	/**
	 * getFriendList 异步任务
	 */
	private class GetFriendListTask extends AsyncTask<String,Void, SpaceFriendPostListResponse> {

		/**
		 * Initialisers of an inner task run when geneItems builds it, after the generation change,
		 * so the task holds the page and generation current at start.
		 */
		private final int mPage = pageNum;
		private final int mGeneration = mLoadGeneration;

		@Override
		protected void onPreExecute() {

			// The toast does not stop the task: doInBackground still runs and a failed request
			// comes back as null.
			if(NetUtil.getNetworkState(getActivity())==NetUtil.NETWORK_NONE){
				Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
			}else{				
				super.onPreExecute();
			}
		}

		@Override
		protected SpaceFriendPostListResponse doInBackground(String... params) {

			SpaceFriendPostListResponse response = null;
			try {
				// Any exception from the request is logged and turns into a null result, which
				// onPostExecute reports with a toast.
				response = SpaceFriendRequest.FriendPostList(params[0],params[1],params[2]);
			} catch (Exception ex) {
				AppLogger.i(TAG,  "获取好友文章列表失败："+ ex.getMessage());
			}

			return response;
		}

		@Override
		protected void onPostExecute(SpaceFriendPostListResponse result) {
			if(mGeneration != mLoadGeneration)
				return;
			try{
				List<Article> articleList = null;
				if (result != null) {
					ApiError err = result.getError();
					RequestErrorHandler.handle(err, getActivity()); 

					// Only error code 0 with sub-code 0 or 1 counts as success; sub-code 3 with a
					// message shows that message, and any other error leaves items unchanged.
					if(err.getErrCode()==0&&(err.getSubCode()==0||err.getSubCode()==1)) {
						articleList = result.getList();					
						if(mPage==1)
						{
							// Page 1 replaces items with the list from the response; later pages
							// append to that same list object.
							items =  articleList;
							// A successful first page of the friends' feed clears the unread space
							// counter in memory, in the stored config and, if one is registered,
							// in the tab badge callback.
							if(YbMsgHandler.newSpaceNum!=0) {
								YbMsgHandler.newSpaceNum=0;
								//reset to share preference
								if(mSmkConfig.isLoadConfig()){
									mSmkConfig.setInt(YbMsgHandler.newSpaceNumKey,0);
									Log.v("reset new space message count","ready to reset");
									if(iNewTabMsgCallback!=null){
										iNewTabMsgCallback.newSpaceCount(0);	
									}else{
										Log.v("reset new space message count failed","iNewTabMsgCallback is NULL !!!");
									}									
								}								
							}else{
								Log.v("reset new space message count","no needd to reset");
							}

						}
						else
						{
							for(int i=0;i<articleList.size();i++){
								items.add(articleList.get(i));
							}						
						}
					}else if(err.getErrMsg()!=null&&err.SubCode==3){
						Toast.makeText(getActivity(), err.getErrMsg(),Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(getActivity(), "获取动态失败", Toast.LENGTH_SHORT).show();
				}			 
				// The adapter is created and attached only when a refresh was asked for, and the flag is then
				// cleared. Load-more pages skip setAdapter and only call notifyDataSetChanged.
				if(isNeedRefresh)
				{
					mAdapter = new ArticleAdapter(getActivity(),items);
					// The friends' task always sets friend mode on the adapter it builds, so the
					// feed rows are laid out for friends' posts.
					mAdapter.isFriendList = true;
					mListView.setAdapter(mAdapter);
					isNeedRefresh = false;
				}
				else
				{	
					ll_friends_head.setVisibility(View.GONE);
				}
				mAdapter.notifyDataSetChanged();
				isFirstLoad = false;
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
			finally{					
				// Runs on success, failure and exceptions alike, so the loading bar and the
				// first-load head layout are hidden after every response from the current
				// generation.
				mLoadingProgressBar.setVisibility(View.GONE);
				ll_friends_head.setVisibility(View.GONE);
			}

		}
	}
	////////////////////////////////////////////////////////////////
	///get self list

	private class GetSelfListTask extends AsyncTask<String,Void, SpaceSelfListResponse> {

		private final int mPage = pageNum;
		private final int mGeneration = mLoadGeneration;

		@Override
		protected void onPreExecute() {

			if(NetUtil.getNetworkState(getActivity())==NetUtil.NETWORK_NONE){
				Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected SpaceSelfListResponse doInBackground(String... params) {

			SpaceSelfListResponse response = null;
			try {
				response = SpaceSelfRequest.List(params[0],params[1],params[2]);
			} catch (Exception ex) {
				AppLogger.i(TAG,  "获取成长录列表失败："+ ex.getMessage());
			}

			return response;
		}

		@Override
		protected void onPostExecute(SpaceSelfListResponse result) {

			// Same stale-result check as the friends' task: a result whose generation is older
			// than the current one leaves the list untouched.
			if(mGeneration != mLoadGeneration)
				return;
			try{
				List<Article> articleList = null;
				if (result != null) {
					ApiError err = result.getError();
					RequestErrorHandler.handle(err, getActivity()); 

					// Same success rule as the friends' feed, but a successful page here leaves
					// the unread space counter alone.
					if(err.getErrCode()==0&&(err.getSubCode()==0||err.getSubCode()==1)) {
						articleList = result.getList();
						if(mPage==1)
							items =  articleList;
						else
						{
							for(int i=0;i<articleList.size();i++)
								items.add(articleList.get(i));
						}
					}else if(err.getErrMsg()!=null&&err.SubCode==3){
						Toast.makeText(getActivity(), err.getErrMsg(),Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(getActivity(), "获取自己动态失败", Toast.LENGTH_SHORT).show();
				}

				if(isNeedRefresh)
				{
					mAdapter = new ArticleAdapter(getActivity(),items);
					mAdapter.isFriendList = false;
					mListView.setAdapter(mAdapter);
					isNeedRefresh = false;
				}
				else
				{	
					ll_friends_head.setVisibility(View.GONE);
				}
				mAdapter.notifyDataSetChanged();
				isFirstLoad = false;
			}
			catch(Exception ex)
			{
				// An exception while applying the result is shown in a toast with its message,
				// where the friends' task only prints the stack trace.
				Toast.makeText(getActivity(), "处理数据失败："+ ex.getMessage(),Toast.LENGTH_SHORT).show();
			}			
			finally
			{					
				mLoadingProgressBar.setVisibility(View.GONE);
				ll_friends_head.setVisibility(View.GONE);
			}
		}

	}
	
	///////////////////////////////////////////////////////////////////////
	//register cb
	
	public static void registerINewTabMsgCallback(INewTabMsgCallback cb){
		// A single static slot: registering a new callback replaces the old one, and the friends'
		// first page resets its badge through it.
		iNewTabMsgCallback = cb;
	}

	public static void unregisteriNewTabMsgCallback(){
		iNewTabMsgCallback=null;
	}
//////////////////////////////////////////////////////////////////
	//override space callback
	@Override
	public void isCanPublish(boolean canPublish)
	{
		// Runs through the space callback registered in onCreateView; the publish button is shown
		// if the user is above teacher or the new flag allows publishing, and only the button
		// changes, not the separator.
		if(isAboveTeacher || canPublish){
			pubImageButton.setVisibility(View.VISIBLE);
		}else
		{
			pubImageButton.setVisibility(View.GONE);
		}			
		
	}

}
