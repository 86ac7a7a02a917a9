package com.welneria.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvirel.components.TabBar;
import com.welneria.R;
import com.welneria.activities.message.SchoolAlbumListActivity;
import com.welneria.activities.message.SchoolHealthcareListActivity;
import com.welneria.activities.message.SchoolHomeworkListActivity;
import com.welneria.activities.msg.attend.AttendActivity;
import com.welneria.app.EJTActivity;
import com.welneria.app.FragmentCallBack;
import com.welneria.app.fragment.ContactsFragment;
import com.welneria.app.fragment.FriendsFragment;
import com.welneria.app.fragment.MoreFragment;
import com.welneria.service.EjtMainService;
import com.welneria.service.INewTabMsgCallback;
import com.welneria.ybpush.PushPrefConstants;
import com.welneria.ybpush.YbMsgHandler;

/**
 * 主界面：底部标签栏（消息、联系人、好友圈、更多），各标签的 Fragment 放在 content_layout 中。
 * 绑定后台服务，供 Fragment 通过 FragmentCallBack 取得。
 */
public class MainActivity extends EJTActivity implements FragmentCallBack, INewTabMsgCallback {
	public static final int TAB_MSG = 0;
	public static final int TAB_CONTACTS = 1;
	public static final int TAB_FRIENDS = 2;
	public static final int TAB_MORE = 3;

	private static MainActivity instance;

	/** [0] 文章在列表中的位置，[1] 评论数 */
	private int[] frdFragArticleUpdate = new int[2];
	private boolean frdFragNewPublish;
	private int praisedNum;
	private EjtMainService mService;
	private TabBar mTabBar;
	private String[] mTabNames;
	private Fragment[] mTabFragments;

	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = ((EjtMainService.XXBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	};

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// 直接进入主界面（已登录）时也建立当前用户的推送配置键
		YbMsgHandler.initYunbaPushSaveKey(String.valueOf(userid));
		setContentView(R.layout.base_tab_activity);
		Intent serviceIntent = new Intent(this, EjtMainService.class);
		startService(serviceIntent);
		bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

		mTabNames = getResources().getStringArray(R.array.main_tabs);
		mTabFragments = new Fragment[] { new MsgEntriesFragment(), new ContactsFragment(), new FriendsFragment(),
				new MoreFragment() };
		ContactsFragment.registerINewTabMsgCallback(this);
		FriendsFragment.registerINewTabMsgCallback(this);
		mTabBar = new TabBar(this);
		((LinearLayout) findViewById(R.id.ll_main)).addView(mTabBar);
		mTabBar.setItemSelectBackgroundResid(R.color.layout_bg);
		mTabBar.addItem(new int[] { R.drawable.tab_msg_normal, R.drawable.tab_contacts_normal,
				R.drawable.tab_friends_normal, R.drawable.tab_more_normal },
				new int[] { R.drawable.tab_msg_selected, R.drawable.tab_contacts_selected,
						R.drawable.tab_friends_selected, R.drawable.tab_more_selected }, mTabNames);
		mTabBar.setOnClickTabBarListener(new TabBar.OnClickTabBarListener() {
			@Override
			public void onClick(View v, int index) {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_layout, mTabFragments[index]).commit();
			}
		});
		mTabBar.selectIndex(TAB_MSG);
		newMsgCount();
		showSpace(getPreferenceConfig().getBoolean(YbMsgHandler.showSpaceKey, true));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(mServiceConnection);
		if (instance == this) {
			instance = null;
			ContactsFragment.unregisteriNewTabMsgCallback();
			FriendsFragment.unregisteriNewTabMsgCallback();
		}
	}

	/** 标签名后显示未读数，0 时只显示名称 */
	private void showTabCount(int tab, int count) {
		mTabBar.getTextView(tab).setText(count > 0 ? mTabNames[tab] + "(" + count + ")" : mTabNames[tab]);
	}

	@Override
	public void newTabFriendCount(int count) {
		showTabCount(TAB_CONTACTS, count);
	}

	@Override
	public void newSpaceCount(int count) {
		showTabCount(TAB_FRIENDS, count);
	}

	/** 消息标签显示通知、考勤、相册、作业、保健的数量之和，各入口显示各自的数量 */
	@Override
	public void newMsgCount() {
		int count = 0;
		for (String suffix : MsgEntriesFragment.ENTRY_COUNTS) {
			count += storedCount(suffix);
		}
		showTabCount(TAB_MSG, count);
		ArrayAdapter<?> entries = (ArrayAdapter<?>) ((ListFragment) mTabFragments[TAB_MSG]).getListAdapter();
		if (entries != null) {
			entries.notifyDataSetChanged();
		}
	}

	/** 当前用户某类消息的数量，suffix 为 PushPrefConstants 中的后缀，null（内部通知）为 0 */
	int storedCount(String suffix) {
		return suffix == null ? 0 : getPreferenceConfig().getInt(PushPrefConstants.CurrentUser + userid + suffix, 0);
	}

	/** 学校不显示空间时去掉好友圈标签 */
	@Override
	public void showSpace(boolean isShow) {
		mTabBar.getChildAt(TAB_FRIENDS * 2).setVisibility(isShow ? View.VISIBLE : View.GONE);
		if (!isShow && mTabBar.getSelectIndex() == TAB_FRIENDS) {
			mTabBar.selectIndex(TAB_MSG);
		}
	}

	@Override
	public void setFrdFragArticleUpdate(int type, int avatarid) {
		frdFragArticleUpdate[0] = type;
		frdFragArticleUpdate[1] = avatarid;
	}

	@Override
	public int[] getFrdFragArticleUpdate() {
		return frdFragArticleUpdate;
	}

	@Override
	public boolean getFrdFragNewPublish() {
		return frdFragNewPublish;
	}

	@Override
	public void setFrdFragNewPublish(boolean newPublish) {
		frdFragNewPublish = newPublish;
	}

	@Override
	public int getPraisedNum() {
		return praisedNum;
	}

	@Override
	public void setPraisedNum(int praisedNum) {
		this.praisedNum = praisedNum;
	}

	@Override
	public MainActivity getMainActivity() {
		return this;
	}

	@Override
	public EjtMainService getService() {
		return mService;
	}

	/**
	 * 消息标签：通知、考勤、校园相册、作业、保健等入口，点击打开对应界面
	 */
	public static class MsgEntriesFragment extends ListFragment {
		/** 各入口打开的界面，与 R.array.msg_entries 的顺序一致 */
		private static final Class<?>[] ENTRY_SCREENS = { MsgListActivity.class, MsgListActivity.class,
				SchoolAlbumListActivity.class, SchoolHomeworkListActivity.class, SchoolHealthcareListActivity.class,
				AttendActivity.class };
		/** 各入口显示的数量（PushPrefConstants 中的后缀），内部通知无数量 */
		private static final String[] ENTRY_COUNTS = { PushPrefConstants.userNoticeNum, null,
				PushPrefConstants.userAlbumNum, PushPrefConstants.userTeachContentNum,
				PushPrefConstants.userHearthcareNum, PushPrefConstants.userAttendNum };
		/** 前两项（通知、内部通知）打开的列表类型 */
		private static final String[] MSG_LIST_TYPES = { MsgListActivity.TYPE_ALL, MsgListActivity.TYPE_INNER };

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// 列表头：输入关键字搜索通知，关键字为空时不打开
			final View search = getActivity().getLayoutInflater().inflate(R.layout.msg_search_header, null);
			search.findViewById(R.id.msg_search_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String kw = ((EditText) search.findViewById(R.id.msg_search_kw)).getText().toString().trim();
					if (kw.length() > 0) {
						startActivity(new Intent(getActivity(), MsgListActivity.class)
								.putExtra(MsgListActivity.EXTRA_TYPE, MsgListActivity.TYPE_SEARCH)
								.putExtra(MsgListActivity.EXTRA_SEARCH_KW, kw));
					}
				}
			});
			getListView().addHeaderView(search, null, false);
			setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
					getResources().getStringArray(R.array.msg_entries)) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					TextView row = (TextView) super.getView(position, convertView, parent);
					int count = ((MainActivity) getContext()).storedCount(ENTRY_COUNTS[position]);
					if (count > 0) {
						row.append("(" + count + ")");
					}
					return row;
				}
			});
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			position -= l.getHeaderViewsCount();
			Intent intent = new Intent(getActivity(), ENTRY_SCREENS[position]);
			if (position < MSG_LIST_TYPES.length) {
				intent.putExtra(MsgListActivity.EXTRA_TYPE, MSG_LIST_TYPES[position]);
			}
			startActivity(intent);
		}
	}
}
