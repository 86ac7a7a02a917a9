/*
 * Shows the current user's attendance push messages as a paged list kept in local storage through
 * PushOptImp and refreshed from the server. On create it shows page 0 from local storage, then
 * sends the server the last saved attendance time, or the current time if none is stored. Each
 * record returned is written locally, the saved time is moved to now, and the current page is
 * reloaded. Pull-down repeats the server request; pull-up appends the next local page. Records can
 * be deleted one by one with a long press or all at once, and a tap opens the image viewer for
 * that record.
 */
package com.welneria.activities.msg.attend;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.action.request.IResult;
import com.welneria.action.request.attend.RequestAttendData;
import com.welneria.activities.friends.XListView;
import com.welneria.app.EJTActivity;
import com.welneria.app.EJTApplication;
import com.welneria.bean.AttendDataList;
import com.welneria.bean.AttendMsg;
import com.welneria.data.push.PushMsg;
import com.welneria.data.push.PushOptImp;
import com.welneria.imgbrowser.ImagePagerActivity;
import com.welneria.utils.DateUtil;
import com.welneria.ybpush.PushPrefConstants;
import com.welneria.ybpush.YbMsgHandler;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class AttendActivity extends EJTActivity implements XListView.IXListViewListener {

	private XListView mListView = null;
	private AttendListAdapter mAdapter = null;
	/**
	 * The same list object is handed to the adapter, so every change here must be followed by
	 * notifyDataSetChanged.
	 */
	private List<PushMsg> list = new ArrayList<PushMsg>();
	private PushOptImp opter = null;
	/**
	 * A value of 0 means no server request has been made yet; onLoad then shows the
	 * refreshed_never text instead of a time.
	 */
	private long refreshTime = 0;
	private int pageIndex = 0;
	private int pageSize = 10;
	private ImageView btndeleteAll;
	/**
	 * When true, getDatas appends the next page instead of clearing the list. getDatas resets it
	 * to false once the page has been appended.
	 */
	private boolean isLoadMore = false;
	/**
	 * Static, so it is shared by all instances; this class reads it but never sets it. When false,
	 * the list footer is switched to its no-more-data state.
	 */
	public static boolean isMoreData = true;
	private SmkConfig mSmkConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attend_activity);
		initViews();
		opter = new PushOptImp(this);
		mAdapter = new AttendListAdapter(this, list);
		mListView.setAdapter(mAdapter);
        mSmkConfig = PreferenceConfig.getPreferenceConfig(this);
        // Opening the screen clears the unread attendance counter.
        YbMsgHandler.clearCount(this, PushPrefConstants.userAttendNum);

		// The local page is shown first; server data arrives later through requestResult and then
		// reloads the list.
		getDatas(0);// 从本地取得之前保存的考勤纪录
		getServerAttendData();// 从服务器最新的考勤纪录
	}

	/**
	 * 获取本地数据
	 * @param pageIndex
	 */
	private void getDatas(int pageIndex) {
		// Skips touching the list and adapter once the activity is finishing.
		if (!isFinishing()) {
			if (!isLoadMore) {
				list.clear();
			}
			list.addAll(opter.queryPage(userid, pageIndex, pageSize));
			mAdapter.notifyDataSetChanged();

			// Only a load-more call stops the footer spinner here and clears the append flag.
			if (isLoadMore) {
				onLoad();
				isLoadMore = false;
			}

			if (!isMoreData) {
				mListView.setIsNoMoreData();
				mListView.setFootNoMoreData();
			}
		}

	}

	/**
	 * 获取服务器数据
	 */
	private void getServerAttendData() {

        // The key is per user; for example, userid 42 gives "userid=42_lastAttendTime", the same
        // key that saveCurUnReadMsgTime writes.
        String userAtdTimeKey = "userid="+userid+"_lastAttendTime";
        String attendDateString = "";
        long nowTime = new Date().getTime();
        String nowTimeString = DateUtil.formatDateByTimeMillis1(nowTime);
        // 读取本地记录
        mSmkConfig.loadConfig();
        // If the preferences fail to load, attendDateString stays "" and is sent as it is.
        if (mSmkConfig.isLoadConfig()) {
            String localLastAtdTime =   mSmkConfig.getString(userAtdTimeKey, "");
            if(localLastAtdTime.equals("")){
                // 如果本地没有记录时间，则使用当前时间
                attendDateString = nowTimeString;

            } else {
                // 如果本地记录了时间，则使用该时间
                attendDateString = localLastAtdTime;
            }
        }

		// Recorded before the request so that onLoad, called from the callback, shows this as the
		// refresh time.
		refreshTime = System.currentTimeMillis();
		RequestAttendData.getUserPushInfo(String.valueOf(userid), attendDateString, requestResult);
	}
	/**
	 * Stores the current time under the per-user attendance key, so the next server request starts
	 * from this moment.
	 */
	private void saveCurUnReadMsgTime(String key)
    {
        mSmkConfig.loadConfig();
        if (mSmkConfig.isLoadConfig()) {
            String userAtdTimeKey = "userid="+userid+"_lastAttendTime";
            long nowTime = new Date().getTime();
            String nowTimeString = DateUtil.formatDateByTimeMillis1(nowTime);
            mSmkConfig.setString(userAtdTimeKey, nowTimeString);
        }
    }

	private IResult<AttendDataList> requestResult = new IResult<AttendDataList>() {
		@Override
		public void onResult(AttendDataList response) {
			// On a null or empty list nothing is stored and the saved time is not moved; only
			// onLoad runs to stop the indicators.
			if (response.getList() != null && response.getList().size() > 0) {// 如果有数据
				PushOptImp opter = new PushOptImp(EJTApplication.getInstance());
                // The time is saved before the records are written, so the next request starts
                // from the moment this response was received.
                saveCurUnReadMsgTime("unread_msg_last_time_attend" + userid);
				for (AttendMsg msg : response.getList()) {
					PushMsg push = new PushMsg();
					push.setMessage(msg.getP_OrgMessage() == null ? "" : msg.getP_OrgMessage().toString());
					push.setTime(msg.getP_DateTime());
					push.setId(msg.getPushMessageId());
					// Each record is stored under the current millisecond time as a string; a null
					// original message is stored as "".
					opter.add(userid, String.valueOf(System.currentTimeMillis()),push);
				}
				// isLoadMore is false here, so the list is cleared and refilled with the page at
				// the current pageIndex.
				getDatas(pageIndex);
			}
			onLoad();
		}
	};

	private void initViews() {
		btndeleteAll = (ImageView) findViewById(R.id.btndeleteAll);
		btndeleteAll.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				new AlertDialog.Builder(AttendActivity.this)
						.setMessage("删除所有记录吗？")
						.setNegativeButton("取消", null)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface arg0,
											int arg1) {
										try {
											int c = opter.deleteAll(userid);
											// Only a positive deleted count clears the list;
											// otherwise a toast reports the failure and the list
											// is left as it is.
											if (c > 0) {
												list.clear();
												mAdapter.notifyDataSetChanged();
											} else {
												Toast.makeText(
														AttendActivity.this,
														"删除记录失败",
														Toast.LENGTH_SHORT)
														.show();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).show();
			}
		});
		mListView = (XListView) findViewById(R.id.attend_listview);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		
		/*设置长按监听*/
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions include the pull-to-refresh header views, so they are shifted into
				// list indexes. For example, with one header, position 1 maps to index 0, and a
				// tap on the header gives a negative index and is ignored.
				final int realPosition = position - mListView.getHeaderViewsCount();
				if (realPosition < 0) {
					return false;
				}
				final PushMsg msg = list.get(realPosition);
				new AlertDialog.Builder(AttendActivity.this)
				.setMessage("删除本条记录吗？")
				.setNegativeButton("取消", null)
				.setPositiveButton("确定",   new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface arg0, int arg1) {
						try {
							PushOptImp opter = new PushOptImp(EJTApplication
									.getInstance());
							int c = opter.delete(userid, msg);
							// The row leaves the list only when exactly one stored record was
							// deleted, which keeps the list and storage in step.
							if(1 == c){
								list.remove(realPosition);
								mAdapter.notifyDataSetChanged();
							} else {
								Toast.makeText(AttendActivity.this, "删除记录失败", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							
						}
					}
				}).show();
				return true;
			}
		});
		
		// 点击查看考勤图片
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Uses the same header offset as the long-press handler so the tap maps to the
				// right record.
				int realPos = position- mListView.getHeaderViewsCount();		
				if (realPos >= 0) {
					imageBrower(0,list.get(realPos));
				}

			}
		});

		findViewById(R.id.chat_detail_back).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}

		});
	}

	/**
	 * Resets to the first page, so the reload after the server reply replaces the list with page
	 * 0.
	 */
	public void onRefresh() {
		pageIndex = 0;
		getServerAttendData();
	}

	public void onLoadMore() {
		// 加载下一页
		pageIndex++;
		isLoadMore = true;
		getDatas(pageIndex);
		onLoad();
	}

	/**
	 * 停止加载动作
	 */
	private void onLoad() {
		// Stops both the refresh and the load-more animation, whichever one was running.
		stopLoad();
		String string;
		if (refreshTime == 0)
			string = getString(R.string.refreshed_never);
		else
			string = DateUtil.formatDateByTimeMillis2(refreshTime);
		Log.v("refreshTime:", string);
		mListView.setRefreshTime(string);
	}

	/**
	 * 停止加载
	 */
	private void stopLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	/**
	 * 点击查看图片
	 */
	protected void imageBrower(int position, PushMsg msg) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		// A message that carries its own image URL passes it as a one-item list. Otherwise only
		// the message id is passed under "image_push_msgid" for the viewer to use.
		if (msg.getImgUrl() != null) {// 推送带来的图片
			intent.putStringArrayListExtra("image_urls", new ArrayList<String>(Arrays.asList(msg.getImgUrl())));
		} else {
			intent.putExtra("image_push_msgid", msg.getId());
		}
		startActivity(intent);
	}

}
