/*
 * Shows the user's friend list sorted by the first pinyin letter of each name, with rows that open
 * the class, group, new-friend, add-friend and search screens. onCreateView reads the stored user
 * id and login user, starts GetGroupTask to fetch every page of friends in the background, then
 * wires the views and hands this fragment as the contact callback to NewMsgCountRequest and
 * YbMsgHandler until onDestroy. When loading ends, friends become SortModel rows, any missing from
 * the XMPP roster are added on a separate thread, and the rows are sorted and shown in a list
 * sized to its full content height so the outer ScrollView does the scrolling. A side-bar letter
 * touch finds the first row for that letter and posts its index to the handler, which scrolls the
 * ScrollView to it. The visibility of the class, new-friend and add-friend entries follows stored
 * flags and a role id range of 3 to 6.
 */
package com.welneria.app.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.action.pinyin.CharacterParser;
import com.welneria.action.pinyin.InnerListView;
import com.welneria.action.pinyin.PinyinComparator;
import com.welneria.action.pinyin.SideBar;
import com.welneria.action.pinyin.SortAdapter;
import com.welneria.action.pinyin.SortModel;
import com.welneria.action.request.msg.NewMsgCountRequest;
import com.welneria.activities.contact.AB_AddSearcherFriendsActivity;
import com.welneria.activities.contact.AB_ListGroupActivity;
import com.welneria.activities.contact.AB_MyKindergartenActivity;
import com.welneria.activities.contact.AB_SearchFriendsCNameActivity;
import com.welneria.activities.contact.AB_TempFriendActivity;
import com.welneria.activities.contact.ContactPeopleAdapter;
import com.welneria.activities.message.NewChatActivity;
import com.welneria.api.user.FriendResponse;
import com.welneria.api.user.UserRequest;
import com.welneria.app.bean.MyFriends;
import com.welneria.app.bean.User;
import com.welneria.app.smack.SmackImpl;
import com.welneria.service.IContactCallback;
import com.welneria.service.INewTabMsgCallback;
import com.welneria.utils.NetUtil;
import com.welneria.utils.RoleUtils;
import com.welneria.ybpush.YbMsgHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelvirel.api.asyc.RequestErrorHandler;
import com.pelvirel.api.requests.ApiError;
import com.pelvirel.components.DialogUtil;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;
import com.pelvirel.debug.AppLogger;
import com.pelvirel.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.Roster;

/** 
 * 这是通信录的fragment。
 */
public class ContactsFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener,
		AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener,
		View.OnTouchListener, IContactCallback{

	/**
	 * 好友的用户ID列表
	 */	
	public static List<Integer> listName;
	/**
	 * 返回的好友数据集
	 */	
	private List<MyFriends> listFriends;
	/**
	 * Static, so it is shared by every instance of this fragment and holds whichever callback was
	 * registered last; it is told the new-friend count is 0 when the new-friend row is opened.
	 */
	private static INewTabMsgCallback iNewTabMsgCallback;
	/*
	 * 汉字转拼音的实体类。
	 */
	private CharacterParser characterParser;
	private ImageButton addMainFriends;// 添加好友按钮
	private LinearLayout ll_myClass;// 班级布局
	private LinearLayout ll_qunZu;// 群组布局
	private LinearLayout ll_Newpeple;// 新朋友布局
	private ScrollView scrollView;// 滚动视图
	private View contactsLayout;// 通信录布局容器
	private InnerListView listView;// 联系人自定义listview
	private TextView search_friends; //搜索栏
	private TextView ab_search_friendsId; //搜索整个搜索框
	//界面消息显示
	private TextView unread_msg_newfriend;
	/**
	 * Shown by GetGroupTask before loading when no network is found; loading still goes ahead.
	 */
	public static final String NETWORK_ERROR = "当前网络不可用，请检查你的网络设置。";// 网络检查.
	// 好友相关
	private User mUser;
	private List<Bitmap> btms;
	/**
	 * Sum of the measured row heights only, without dividers or the minimum-height rule; passed to
	 * setMaxHeight after loading.
	 */
	private int listViewHeight = 0;
	/**
	 * 显示到listView的数据集
	 */
	private List<SortModel> SourceDateList;
	/**
	 * Used once per load to order SourceDateList before it reaches the adapter.
	 */
	private PinyinComparator pinyinComparator;
	private SortAdapter saadapter;// adapter
	private ContactPeopleAdapter adapter;
	/**
	 * Initialised with a default configuration in init and passed with options to SortAdapter for
	 * the avatar images.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private SideBar sideBar;
	private TextView dialog;
	/**
	 * 取消异步加载
	 */
	public static boolean isAsyncLoadCanceled = false;
	// 收到的位置不为-1时让外层ScrollView滚动到该行（列表全高显示，自身不滚动）
	private Handler handler = new Handler() {
		// The list's top within the scroll content plus the row's top within the list gives the
		// row's offset; for example, a list top of 400 and a row top of 120 scroll to 520.
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 != -1) {
				scrollView.scrollTo(0, listView.getTop() + listView.getChildAt(msg.arg1).getTop());
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * The task is started before init() assigns the views, but its onPostExecute runs later on the
	 * UI thread, after this method has returned, so listView and scrollView are set by then.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v("ContactsFragment OnCreateView", "ContactsFragment OnCreateView");
		contactsLayout = inflater.inflate(R.layout.pinyin, container, false);
		SmkConfig mSmkConfig = PreferenceConfig
				.getPreferenceConfig(getActivity());
		mSmkConfig.loadConfig();
		int userid = 0;
		// When the config is not loaded, the task runs with user id "0" and mUser stays null when
		// it reaches RoleUtils.checkGroup in init.
		if (mSmkConfig.isLoadConfig()) {
			userid = mSmkConfig.getInt("UserId", 0);
			mUser = JsonUtils.fromJson(mSmkConfig.getString("LoginUser", ""), User.class);
		}		
		// 创建AsyncTask对象，并执行
		new GetGroupTask().execute(String.valueOf(userid));
		init();
		// Register new friend count callback.
		registerCallback();
		return contactsLayout;
	}
	
	/**
	 * Flags are read again each time the fragment resumes, so changes stored while it was hidden
	 * take effect; the defaults show the class row and allow parent chat, and a stored count of 0
	 * hides the badge.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(getActivity());
		mSmkConfig.loadConfig();
		//hide or show .
		if(mSmkConfig.isLoadConfig()){
			boolean isCanParentChat = mSmkConfig.getBoolean(YbMsgHandler.canParentChatKey,true);
			boolean isShowClass = mSmkConfig.getBoolean(YbMsgHandler.showClassKey, true);
			int newFriendCount = mSmkConfig.getInt(YbMsgHandler.newFriendNumKey,0);
			hideShowClass(isShowClass);
			newFriendCount(newFriendCount);
			hideNewFriend(isCanParentChat);
		}
		Log.v("back to ContactsFragment", "ContactsFragment onResume run");
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Removes both registrations made in registerCallback.
		NewMsgCountRequest.unRegisterNewFriendCallback();
		YbMsgHandler.unRegisterNewFriendCallback();
	}
	
	/**
	 * Gives this fragment, as IContactCallback, to both senders of new-friend and visibility
	 * updates.
	 */
	private void registerCallback()
	{
		NewMsgCountRequest.registerNewFriendCallback(this);
		YbMsgHandler.registerNewFriendCallback(this);
	}
	
	private void init() { 
		unread_msg_newfriend = (TextView)contactsLayout.findViewById(R.id.unread_msg_newfriend);
		//show userRole
		int userRole = 0;
		// Starts as true, so a config that did not load or a role id of 0 keeps the class row
		// visible; a role id of 5 gives true and 2 gives false.
		boolean isAboveTeacher = true;
		SmkConfig mSmkConfig = PreferenceConfig
				.getPreferenceConfig(getActivity());
		mSmkConfig.loadConfig();
		if (mSmkConfig.isLoadConfig()) {
			String.valueOf(mSmkConfig.getInt("UserId", -1));
			userRole = mSmkConfig.getInt("RoleId", 0);
			if (userRole != 0) {
				if(userRole >= 3 && userRole <= 6){
					isAboveTeacher = true;
				}else{
					isAboveTeacher = false;
				}
			}
		}
		
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		search_friends = (TextView) contactsLayout
				.findViewById(R.id.ab_search_friendsId);
		addMainFriends = (ImageButton) contactsLayout
				.findViewById(R.id.ab_min_addfriendsId);
		ll_myClass = (LinearLayout) contactsLayout
				.findViewById(R.id.ab_main_btnMykindergatenId);
		//班级在关闭显示且角色不在3到6之间时隐藏
		boolean isShowClass = mSmkConfig.getBoolean(YbMsgHandler.showClassKey,true);
		ll_qunZu = (LinearLayout) contactsLayout
				.findViewById(R.id.ab_main_btnQunzuId);
		// The class row is hidden only when the stored flag is off and the role is outside 3 to 6;
		// focus then moves to the group row.
		if(!isShowClass && !isAboveTeacher){
			ll_myClass.setVisibility(View.GONE);
			ll_qunZu.setFocusable(true);
			ll_qunZu.setFocusableInTouchMode(true);
			ll_qunZu.requestFocus();
		}else{
			ll_myClass.setVisibility(View.VISIBLE);
			ll_myClass.requestFocus();
		}
		
		// The group row is hidden when RoleUtils.checkGroup rejects the logged-in user.
		if (!RoleUtils.checkGroup(mUser)) {
			ll_qunZu.setVisibility(View.GONE);
		}
		ll_Newpeple = (LinearLayout) contactsLayout
				.findViewById(R.id.ab_main_btnNewpepleId);
		listView = (InnerListView) contactsLayout
				.findViewById(R.id.ab_main_listviewId);
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(this);
		scrollView = (ScrollView) contactsLayout.findViewById(R.id.scrollView);
		scrollView.requestFocus();
		scrollView.setSelected(true);
		// Focus and a full scroll up keep the view at the top when the fragment opens.
		scrollView.fullScroll(ScrollView.FOCUS_UP);
		// 注册监听器
		ll_myClass.setOnClickListener(this);
		ll_qunZu.setOnClickListener(this);
		ll_Newpeple.setOnClickListener(this);
		addMainFriends.setOnClickListener(this);
		search_friends.setOnClickListener(this);
		// This is the same view id as search_friends, and setOnClickListener replaces the earlier
		// listener, so a tap on the search bar runs this anonymous listener rather than onClick.
		ab_search_friendsId = (TextView)contactsLayout.findViewById(R.id.ab_search_friendsId);
		ab_search_friendsId.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				Intent intent = new Intent(getActivity(),AB_SearchFriendsCNameActivity.class);
				intent.putExtra("searchType", SEARCH_MY_FRIEND);
				startActivity(intent);
				
			}
		});
		
		sideBar = (SideBar) contactsLayout.findViewById(R.id.mySideBar);
		dialog = (TextView) contactsLayout.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(this);
	}

	/**
	 * Sent as the searchType extra to the search screen and the add-friend screen; both constants
	 * hold 0.
	 */
	private static final int SEARCH_MY_FRIEND = 0;
	private static final int SEARCH_ADD_FRIEND = 0;
	/**
	 * Chooses the screen to open by the clicked view id; the search bar is handled by its own
	 * listener in init.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case (R.id.ab_min_addfriendsId):// 添加好友.
			Intent intent = new Intent(getActivity(), AB_AddSearcherFriendsActivity.class);
			intent.putExtra("searchType", SEARCH_ADD_FRIEND);
			startActivity(intent);
			break;
		case (R.id.ab_main_btnMykindergatenId):// 班级按钮.
			Intent intent2 = new Intent();
			intent2.setClass(getActivity(), AB_MyKindergartenActivity.class);
			startActivity(intent2);
			break;
		case (R.id.ab_main_btnQunzuId):// 群组按钮.
			Intent i1 = new Intent();
			i1.setClass(getActivity(), AB_ListGroupActivity.class);
			startActivity(i1);
			break;
		// Before opening the new-friend screen, the badge is hidden and the count is reset in
		// three places: the static YbMsgHandler field, the stored preference, and the main tab
		// through iNewTabMsgCallback.
		case (R.id.ab_main_btnNewpepleId):// 新朋友按钮.
			Intent intent_m = new Intent(getActivity(), AB_TempFriendActivity.class);
			SmkConfig mSmkConfig_tf = PreferenceConfig
					.getPreferenceConfig(getActivity());
			mSmkConfig_tf.loadConfig();
			if (mSmkConfig_tf.isLoadConfig()) {
				String.valueOf(mSmkConfig_tf.getInt("UserId", -1));
				unread_msg_newfriend.setVisibility(View.GONE);
				// 变成主界面的数量.
				YbMsgHandler.newFriendNum = 0;
				if(mSmkConfig_tf.isLoadConfig()){
					mSmkConfig_tf.setInt(YbMsgHandler.newFriendNumKey, 0);
					if(iNewTabMsgCallback != null){
						iNewTabMsgCallback.newTabFriendCount(0);
					}
				}
			}
			startActivity(intent_m);
			break;
		}
	}

	
	/**
	 * Full display height in pixels, used as the reference for the list's minimum height.
	 */
	int getHeight(){
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
	
	/**
	 * 获取ListView的高度
	 */
	public void setListViewHeightBasedOnChildren(InnerListView listView,
			SortAdapter listAdapter) {
		// Each row is built fresh from the adapter and measured with unspecified size, the heights
		// are summed, and one divider is added between each pair of rows. With 5 rows of 100 px
		// and a 1 px divider, that gives 504; on a 1920 px screen, 504 + 500 < 1920, so the height
		// becomes 1420. With no rows, the divider term is negative, and the minimum rule sets the
		// height to screen height minus 500.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		listViewHeight = totalHeight;
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
		System.out.println("params.height" + params.height + ";getHeight()" + getHeight());
		if((params.height + 500) < getHeight()){
			params.height = getHeight() - 500;
		}
		listView.setLayoutParams(params);
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param date
	 * @return
	 */
	private List<SortModel> filledData(SortModel[] date) {
		// Copies name, image path, login name and user id into new models, then sets each sort
		// letter from the first pinyin character. For example, a name whose pinyin is "zhangsan"
		// gets "Z", while a pinyin starting with "3" gets "#".
		List<SortModel> mSortList = new ArrayList<SortModel>();
		for (int i = 0; i < date.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date[i].getName());
			sortModel.setImgPath(date[i].getImgPath());
			sortModel.setLoginName(date[i].getLoginName());
			sortModel.setUserid(date[i].getUserid());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date[i].getName());
			// An empty pinyin string (an empty or missing name) sorts under "#".
			String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}

	/**
	 * position indexes SourceDateList, the same sorted list the adapter shows, so it names the
	 * tapped row; fromGroup 2 is passed with the friend's details to the chat screen.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 获取position下的对象的数据.
		Intent intent2 = new Intent(getActivity(), NewChatActivity.class);
		intent2.putExtra("userCName", SourceDateList.get(position).getName());
		intent2.putExtra("userid", SourceDateList.get(position).getUserid());
		intent2.putExtra("username", SourceDateList.get(position)
				.getLoginName());
		intent2.putExtra("userimgPath", SourceDateList.get(position)
				.getImgPath());
		intent2.putExtra("fromGroup", 2);
		startActivity(intent2);
	}

	@Override
	public boolean onLongClick(View view) {
		Toast.makeText(getActivity(), "长按效果", Toast.LENGTH_SHORT).show();
		return true;
	}

	/**
	 * Because the list is sorted by letter, the first match is the top of that letter's section;
	 * with no list or no match, -1 is posted and the handler does not scroll.
	 */
	@Override
	public void onTouchingLetterChanged(String s) {
		// 该字母下第一个好友的位置，没有时为-1
		int position = -1;
		for (int i = 0; SourceDateList != null && position == -1 && i < SourceDateList.size(); i++) {
			if (SourceDateList.get(i).getSortLetters().equals(s)) {
				position = i;
			}
		}
		handler.obtainMessage(0, position, 0).sendToTarget();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes only ACTION_MOVE events; every other action is passed on.
		boolean isCanHandle = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			isCanHandle = true;
			break;
		default:
			break;
		}
		return isCanHandle;
	}

	// -------------异步加载好友列表-------------
	private class GetGroupTask extends AsyncTask<String, Void, FriendResponse> {

		private ProgressDialog progressDialog = null;

		// 运行在UI线程中，在调用doInBackground()之前执行
		@Override
		protected void onPreExecute() {
			// if no network, warning to the user.
			if (NetUtil.getNetworkState(getActivity()) == NetUtil.NETWORK_NONE) {
				Toast.makeText(getActivity(), NETWORK_ERROR, Toast.LENGTH_SHORT).show();
			}
			// 初始化进度条
			progressDialog = DialogUtil.showDialog(getActivity(), "温馨提示",
					"正在获取数据...");
			// Cancelling the dialog only sets the static isAsyncLoadCanceled flag; it is cleared
			// to false at the end of this method for each new run.
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					isAsyncLoadCanceled = true;
				}
			});
			isAsyncLoadCanceled = false;
		}

		// 后台运行，该方法运行在后台线程中，不可在该线程中更新UI
		@Override
		protected FriendResponse doInBackground(String... params) {
			// Pages hold 10 friends each and are fetched one after another while IsNext is true.
			// For example, 23 friends take pages 1, 2 and 3 with 10, 10 and 3 entries. If a later
			// page throws, the pages merged so far are returned.
			FriendResponse friendResponse = null;
			try {
				friendResponse = UserRequest.FriendList(params[0], "1", "10");
				// IsNext为true时还有下一页，逐页取完并入第一页的列表
				FriendResponse page = friendResponse;
				for (int pageNo = 2; page.getProperty().getIsNext(); pageNo++) {
					page = UserRequest.FriendList(params[0], String.valueOf(pageNo), "10");
					friendResponse.getList().addAll(page.getList());
				}
			} catch (Exception e) {
				AppLogger.i("Activity_Announcement", "登录接口出现问题："+e.getMessage());
			}
			return friendResponse;
		}


		// 运行在UI线程中，在doInBackground()执行完毕后执行
		@Override
		protected void onPostExecute(FriendResponse result) {
			super.onPostExecute(result);
			try {
				// Success needs a non-null result, an activity that is not finishing, error code
				// 0, and a sub-code of 0 or 1. A null result or a finishing activity leads to the
				// generic failure toast below.
				if (result != null && !getActivity().isFinishing()) {

					ApiError error = result.getError();
					RequestErrorHandler.handle(error, getActivity());
					if (error.getErrCode() != 0
							|| (error.getSubCode() != 0 && error.getSubCode() != 1)) {
						// Among the error cases, only sub-code 3 with a message dismisses the
						// dialog and shows that message; for example, error code 0 with sub-code 2
						// returns with no toast.
						if(error.getErrMsg() != null && error.getSubCode() == 3){
							progressDialog.dismiss();
							Log.v("获取通讯录好友失败",error.getErrMsg());
							Toast.makeText(getActivity(), error.getErrMsg(), Toast.LENGTH_SHORT).show();
						}
						return;
					}else{
						//去掉进度条.
						DialogUtil.dismiss(progressDialog);
						// 接收返回的List<MyFriends>数据.
						listFriends = result.getList();
						// A static list rebuilt on each load with friend user ids in server order,
						// before any sorting.
						listName = new ArrayList<Integer>(listFriends.size());
						SortModel[] date = new SortModel[listFriends.size()];
						for (int i = 0; i < listFriends.size(); i++) {
							listName.add(listFriends.get(i).getUserID());
							SortModel dates = new SortModel();
							dates.setName(listFriends.get(i).getU_CName());
							dates.setUserid(listFriends.get(i).getUserID());
							dates.setLoginName(listFriends.get(i).getU_LoginName());
							dates.setImgPath((String) listFriends.get(i).getU_Avatar());
							date[i] = dates;
						}
						// 填充首字母
						SourceDateList = filledData(date);
						// 将联系人添加到openfire服务器中.
						// 添加联系人.
						boolean connectionStatus = false;
						try {
							// A null connection throws here and is caught, so it counts as not
							// connected and the roster step is skipped.
							connectionStatus = SmackImpl.mXMPPConnection.isConnected();
						} catch (Exception e) {
							Log.v("ContactsFragment", "xmpp服务器没有连接上！");
							e.printStackTrace();
						}
						if (connectionStatus) {
							final Roster roster = SmackImpl.mXMPPConnection.getRoster();
							// Each createEntry waits for the server, so the loop runs on its own
							// thread over a copy of the list, which is sorted below meanwhile.
							final List<SortModel> friends = new ArrayList<SortModel>(SourceDateList);
							// Each roster lookup and addition runs off the UI thread over this
							// unsorted copy.
							new Thread(new Runnable() {
							public void run() {
							for (SortModel friend : friends) {
								// The roster address is the login name, "@", and a fixed host;
								// only addresses not already in the roster are created, and a
								// failed creation is logged before the loop moves to the next
								// friend.
								if (!roster.contains(friend.getLoginName() + "@"
										+ "203.0.113.10")) {
									try {
										SmackImpl.mXMPPConnection
												.getRoster()
												.createEntry(
														friend.getLoginName() + "@"
																+ "203.0.113.10",
														null, null);
									} catch (Exception e) {
										Log.v("添加好友到openfire",
												"添加好友到openfire服务器失败！");
										e.printStackTrace();
									}
								}
							}
							}
							}).start();
						}

						// 根据a-z进行排序
						Collections.sort(SourceDateList, pinyinComparator);
						saadapter = new SortAdapter(getActivity(),
								SourceDateList, options,imageLoader);
						// The height is set from freshly built rows before the adapter is
						// attached; the max height then limits the list to the row total.
						setListViewHeightBasedOnChildren(listView, saadapter);
						listView.setAdapter(saadapter);
						listView.setCacheColorHint(0);
						listView.setBackgroundDrawable(null);
						listView.setBackgroundColor(Color.WHITE);
						listView.setParentScrollView(scrollView);
						listView.setMaxHeight(listViewHeight);
						listView.setVerticalScrollBarEnabled(false);
						listView.setSelected(false);
					}
				} else {
					progressDialog.dismiss();
					Toast.makeText(getActivity(), "获取通讯录好友失败",Toast.LENGTH_SHORT).show();
				}
			} catch (Exception exception) {
				// Any exception while updating the views dismisses the dialog and is printed, and
				// the list is left as it was.
				progressDialog.dismiss();
				exception.printStackTrace();
			}
		}
	}

	/**
	 * Any nonzero count, negative numbers included, is shown as text on the badge; 0 hides it.
	 */
	@Override
	public void newFriendCount(int count) {
		if (count != 0) {
			unread_msg_newfriend.setVisibility(View.VISIBLE);// 显示出来
			unread_msg_newfriend.setText(String.valueOf(count));
		} else {
			unread_msg_newfriend.setVisibility(View.GONE);// 隐藏
		}
	}
	
	/**
	 * Static, so it replaces any callback registered earlier.
	 */
	public static void registerINewTabMsgCallback(INewTabMsgCallback cb){
		iNewTabMsgCallback = cb;
	}
	
	public static void unregisteriNewTabMsgCallback(){
		iNewTabMsgCallback = null;
	}

	/**
	 * Showing is always applied. Hiding applies only to roles outside 3 to 6, and focus moves to
	 * the group row. Unlike init, a role id of 0 here counts as outside the range, so the class
	 * row is hidden.
	 */
	@Override
	public void hideShowClass(boolean isShow) {
		if(isShow){
			ll_myClass.setVisibility(View.VISIBLE);
			ll_myClass.requestFocus();
		}else{
			//判断当前用户是不是高级别才显示
        	SmkConfig mSmkConfig = PreferenceConfig
    				.getPreferenceConfig(getActivity());
        	mSmkConfig.loadConfig();
        	if(mSmkConfig.isLoadConfig()){
        		int userRole = mSmkConfig.getInt("RoleId", 0);
        		boolean isAboveTeacher;
				if(userRole >= 3 && userRole <= 6){
					isAboveTeacher = true;
				}else{
					isAboveTeacher = false;
				}
        		if(!isAboveTeacher){
        			ll_myClass.setVisibility(View.GONE);
        			ll_myClass.clearFocus();
        			ll_qunZu.requestFocus();
        		}
        	}
		}
	}

	/**
	 * True shows both the add button and the new-friend row. False hides both only when the stored
	 * role is outside 3 to 6, including the default of 0, and changes nothing when the config does
	 * not load.
	 */
	@Override
	public void hideNewFriend(boolean isHideAddFriend) {
		if(isHideAddFriend){
			addMainFriends.setVisibility(View.VISIBLE);
			ll_Newpeple.setVisibility(View.VISIBLE);
		}else{
			//判断当前用户是不是高级别才显示
        	SmkConfig mSmkConfig = PreferenceConfig
    				.getPreferenceConfig(getActivity());
        	mSmkConfig.loadConfig();
        	if(mSmkConfig.isLoadConfig()){
        		int userRole = mSmkConfig.getInt("RoleId", 0);
        		boolean isAboveTeacher;
				if(userRole >= 3 && userRole <= 6){
					isAboveTeacher = true;
				}else{
					isAboveTeacher = false;
				}
        		if(!isAboveTeacher){
        			ll_Newpeple.setVisibility(View.GONE);
        			addMainFriends.setVisibility(View.GONE);
        		}
        	}
		}
		
		
	}

	
}
