/*
 * Shows the responses to one posted item. onCreate reads the recipient string, post id and type
 * from the launching Intent, and the role and user ids from stored preferences, then calls
 * initDatas. initDatas picks a request by type (2, 3 or 4) and picks either an all-responses or a
 * single-user variant by role id. For types 2 and 3, putGroupValue groups the responses into
 * fbTypeList for the expandable list. For type 4, each response becomes one row in fbContentList
 * for the flat list. Each callback that fills a list also adds recipient buttons through
 * addSendObj and then notifies the adapter, which holds the same list object that the shown code
 * changes in place.
 */
package com.welneria.activities.msg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.action.request.IResult;
import com.welneria.action.request.msg.BooleanDetailRequest;
import com.welneria.action.request.msg.ChooseDetailRequest;
import com.welneria.action.request.msg.TextTypeDetailRequest;
import com.welneria.activities.msg.beans.FBType;
import com.welneria.bean.BooleanMsg;
import com.welneria.bean.BooleanMsgList;
import com.welneria.bean.ChooseTypeMsg;
import com.welneria.bean.ChooseTypeMsgList;
import com.welneria.bean.TextTypeMsg;
import com.welneria.bean.TextTypeMsgList;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发表信息后的即时反馈（投票、表决、反馈等）
 * 
 * @className MsgFBDetail
 */
public class MsgFBDetail extends Activity {
	/**
	 * Intent extra keys: the caller puts the comma-separated recipient names, the int post id and
	 * the int type under these keys before starting this activity.
	 */
	public static final String EXTRA_POST_OBJ = "EXTRA_POST_OBJ";
	public static final String EXTRA_POST_ID = "EXTRA_POST_ID";
	public static final String EXTRA_TYPE = "EXTRA_TYPE";
	/**
	 * Static, so every instance shares it: it maps an option id to a display name, and
	 * putGroupValue uses that name instead of the response text whenever the map holds the id.
	 */
	public static final Map<String, String> OPTS_MAP = new HashMap<String, String>();

	/**
	 * The -1 defaults stay when the Intent or the preferences lack a value; a roleId of -1 still
	 * passes the roleId <= 6 checks in initDatas.
	 */
	private int type = -1;
	private int postId = -1;
	private int roleId = -1;
	private int userId = -1;
	/**
	 * Overwritten in onCreate with the EXTRA_POST_OBJ string, which addSendObj later splits on
	 * commas.
	 */
	private String sendObj = "";

	private TextView mTvReceivers;
	private FlowLayout mFlowLayout;

	private TextView mDetailNum;

	private ExpandableListView mListview;
	private VoteListAdapter mAdapter;

	private ListView mContentListView;
	private ContentListAdapter mContentAdapter;

	private LayoutInflater mInflater;

	/**
	 * Holds one FBType per distinct option id, backing mAdapter; fbContentList holds one row per
	 * type 4 response, backing mContentAdapter.
	 */
	private List<FBType> fbTypeList = new ArrayList<FBType>();
	private List<ContentListAdapter.ItemData> fbContentList = new ArrayList<ContentListAdapter.ItemData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vote_detail_activity);

		mInflater = LayoutInflater.from(this);
		mTvReceivers = (TextView) findViewById(R.id.text_receivers);
		mFlowLayout = (FlowLayout) findViewById(R.id.send_obj);
		mDetailNum = (TextView) findViewById(R.id.vote_detail_mun);
		mListview = (ExpandableListView) findViewById(R.id.vote_expandablelistview);

		mContentListView = (ListView) findViewById(R.id.vote_listview);
		// 获取从上个界面上传过来的数据
		Intent intent = getIntent();
		sendObj = intent.getStringExtra(EXTRA_POST_OBJ);
		postId = intent.getIntExtra(EXTRA_POST_ID, -1);
		type = intent.getIntExtra(EXTRA_TYPE, -1);

		SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(this);
		mSmkConfig.loadConfig();
		// The role and user ids are read only when the config reports it loaded, otherwise both
		// stay -1.
		if (mSmkConfig.isLoadConfig()) {
			roleId = mSmkConfig.getInt("RoleId", -1);
			userId = mSmkConfig.getInt("UserId", -1);
		}
		// 请求数据
		initDatas();

	}

	/**
	 * 组装数据作为分类使用
	 */
	private void putGroupValue(String id, String cName, String userImgUrl,
			String content, String userId) {
		// A linear search by id merges repeats: on a match, it raises the count and appends the
		// responder's name, avatar and user id, then returns so no second group is made. For
		// example, ids "A", "B", "A" give two groups, with A at num 2 and B at num 1.
		for (FBType fbType : fbTypeList) {
			if (fbType.getId().equals(id)) {
				int num = fbType.getNum();
				num += 1;
				fbType.setNum(num);
				if (OPTS_MAP.containsKey(id)) {
					fbType.setName(OPTS_MAP.get(id));
				}
				fbType.setNameToList(cName);
				fbType.setUserImgList(userImgUrl);
				fbType.setUserIdList(userId);
				return;
			}
		}
		// No group matched, so a new one starts with a count of 1, and its name comes from
		// OPTS_MAP if the id is mapped, else from the content text.
		FBType mFbType = new FBType();
		if (OPTS_MAP.containsKey(id)) {
			mFbType.setName(OPTS_MAP.get(id));
		} else {
			mFbType.setName(content);
		}
		mFbType.setID(id);
		mFbType.setNum(1);
		mFbType.setNameToList(cName);
		mFbType.setUserImgList(userImgUrl);
		mFbType.setUserIdList(userId);

		fbTypeList.add(mFbType);
	}

	/**
	 * 初始化请求数据
	 */
	private void initDatas() {
		// For these three role ids, the recipient label and the buttons are hidden, though
		// addSendObj still fills the layout later.
		if (roleId == 7 || roleId == 10 || roleId == 9) {
			mTvReceivers.setVisibility(View.GONE);
			mFlowLayout.setVisibility(View.GONE);
		}
		// The adapters keep references to fbTypeList and fbContentList, so clearing or adding to
		// these lists plus a notify call updates the views.
		mAdapter = new VoteListAdapter(this, fbTypeList);
		mContentAdapter = new ContentListAdapter(this, fbContentList);
		mListview.setAdapter(mAdapter);
		mListview
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						Log.v("OnGroupClick  ", "Execute OnGroupClickListener");
						// Returning false leaves the group click unconsumed, so the list keeps its
						// default expand and collapse behaviour.
						return false;
					}
				});
		mContentListView.setAdapter(mContentAdapter);

		// Before any request, both lists are hidden and emptied and the buttons removed; a type
		// other than 2, 3 or 4 leaves everything hidden and sends no request.
		mListview.setVisibility(View.GONE);
		mContentListView.setVisibility(View.GONE);
		fbTypeList.clear();
		fbContentList.clear();
		mFlowLayout.removeAllViews();
		// 对不同的type请求不同的数据
		switch (type) {
		// 表决
		case 2:
			// Role ids up to 6 fetch every response to the post, and the label shows the response
			// count; role ids above 6 outside 7, 9 and 10 send no request.
			if (roleId <= 6) {
				mListview.setVisibility(View.VISIBLE);
				// 发布人
				BooleanDetailRequest.boolTypeResult(String.valueOf(postId),
						new IResult<BooleanMsgList>() {
							@Override
							public void onResult(BooleanMsgList response) {
								List<BooleanMsg> boolList = response.getList();
								if (boolList != null) {
									mDetailNum.setText(String.format(
											"参加表決%s人", boolList.size()));
									for (BooleanMsg boolMsg : boolList) {
										putGroupValue(
												boolMsg.getFB_Content(),
												boolMsg.getU_CName(),
												(String) boolMsg.getU_Avatar(),
												boolMsg.getO_Content(),
												String.valueOf(boolMsg
														.getFB_UserID()));
									}
									addSendObj(sendObj);
									mAdapter.notifyDataSetChanged();
								}
							}
						});
			} else if (roleId == 7 || roleId == 10 || roleId == 9) {
				// These roles fetch only their own responses, so the label shows no count; an
				// empty or null list shows a toast and returns before any buttons are added.
				mListview.setVisibility(View.VISIBLE);
				mDetailNum.setText("参加表決");
				BooleanDetailRequest.stuBoolTypeResult(
						String.valueOf(postId), String.valueOf(userId),
						new IResult<BooleanMsgList>() {
							@Override
							public void onResult(BooleanMsgList response) {
								List<BooleanMsg> boolList = response.getList();
								if (boolList == null
										|| boolList.size() == 0) {
									Toast.makeText(MsgFBDetail.this,
											"您暂无反馈信息", Toast.LENGTH_SHORT).show();
									return;
								}
								for (BooleanMsg boolMsg : boolList) {
									// Here O_Content is passed as both the group id and the name,
									// while the all-responses branch groups by FB_Content.
									putGroupValue(boolMsg.getO_Content(),
											boolMsg.getU_CName(),
											(String) boolMsg.getU_Avatar(),
											boolMsg.getO_Content(),
											String.valueOf(boolMsg
													.getFB_UserID()));
								}
								addSendObj(sendObj);
								mAdapter.notifyDataSetChanged();
							}
						});
			}
			break;
		// 投票
		case 3:
			if (roleId <= 6) {
				mListview.setVisibility(View.VISIBLE);
				ChooseDetailRequest.chooseTypeResult(
						String.valueOf(postId),
						new IResult<ChooseTypeMsgList>() {
							@Override
							public void onResult(ChooseTypeMsgList response) {
								List<ChooseTypeMsg> chList = response.getList();
								// A null list returns before the label is set, so the label keeps
								// its earlier text.
								if (chList == null) {
									return;
								}
								// The count is the number of responses received, not the number of
								// distinct options.
								mDetailNum.setText(String.format("参加投票%s人",
										chList.size()));
								for (ChooseTypeMsg chMsg : chList) {
									putGroupValue(chMsg.getFB_Content(),
											chMsg.getU_CName(),
											(String) chMsg.getU_Avatar(),
											chMsg.getO_Content(),
											String.valueOf(chMsg.getFB_UserID()));
								}
								addSendObj(sendObj);
								mAdapter.notifyDataSetChanged();
							}
						});
			} else if (roleId == 7 || roleId == 10 || roleId == 9) {
				mListview.setVisibility(View.VISIBLE);
				mDetailNum.setText("参加投票");
				ChooseDetailRequest.stuChooseTypeResult(
						String.valueOf(postId), String.valueOf(userId),
						new IResult<ChooseTypeMsgList>() {
							@Override
							public void onResult(ChooseTypeMsgList response) {
								List<ChooseTypeMsg> chList = response.getList();
								if (chList == null
										|| chList.size() == 0) {
									Toast.makeText(MsgFBDetail.this,
											"您暂无反馈信息", Toast.LENGTH_SHORT).show();
									return;
								}
								for (ChooseTypeMsg chMsg : chList) {
									putGroupValue(chMsg.getFB_Content(),
											chMsg.getU_CName(),
											(String) chMsg.getU_Avatar(),
											chMsg.getO_Content(),
											String.valueOf(chMsg.getFB_UserID()));
								}
								addSendObj(sendObj);
								mAdapter.notifyDataSetChanged();
							}
						});
			}
			break;
		// 反馈
		case 4:
			// Feedback is shown ungrouped: each response becomes one row in the flat list,
			// whichever role branch runs.
			mContentListView.setVisibility(View.VISIBLE);
			if (roleId <= 6) {
				TextTypeDetailRequest.textTypeResult(
						String.valueOf(postId),
						new IResult<TextTypeMsgList>() {
							@Override
							public void onResult(TextTypeMsgList response) {
								List<TextTypeMsg> teList = response.getList();
								if (teList != null) {
									mDetailNum.setText(String.format(
											"参加反馈%s人", teList.size()));
									for (TextTypeMsg teMsg : teList) {
										// Each row takes the responder's name as its title, the
										// response text as its content, and the responder's avatar
										// and user id.
										ContentListAdapter.ItemData itemData = new ContentListAdapter.ItemData();
										itemData.setTitle(teMsg.getU_CName());
										itemData.setContent(teMsg.getFB_Content());
										itemData.setUserImgUrl(teMsg.getU_Avatar());
										itemData.setUserId(String.valueOf(teMsg.getFB_UserID()));
										fbContentList.add(itemData);
									}
									addSendObj(sendObj);
									mContentAdapter.notifyDataSetChanged();
								}
							}
						});
			} else if (roleId == 7 || roleId == 10 || roleId == 9) {
				// Single-user feedback: the list is filtered to this userId, and an empty result
				// shows the same toast as the other single-user branches.
				mDetailNum.setText("参加反馈");
				TextTypeDetailRequest.stuTextTypeResult(
						String.valueOf(postId), String.valueOf(userId),
						new IResult<TextTypeMsgList>() {
							@Override
							public void onResult(TextTypeMsgList response) {
								List<TextTypeMsg> teList = response.getList();
								if (teList == null
										|| teList.size() == 0) {
									Toast.makeText(MsgFBDetail.this,
											"您暂无反馈信息", Toast.LENGTH_SHORT).show();
									return;
								}
								for (TextTypeMsg teMsg : teList) {
									ContentListAdapter.ItemData itemData = new ContentListAdapter.ItemData();
									itemData.setTitle(teMsg.getU_CName());
									itemData.setContent(teMsg.getFB_Content());
									itemData.setUserImgUrl(teMsg.getU_Avatar());
									itemData.setUserId(String.valueOf(teMsg.getFB_UserID()));
									fbContentList.add(itemData);
								}
								addSendObj(sendObj);
								mContentAdapter.notifyDataSetChanged();
							}
						});
			}
			break;
		}

	}

	private void addSendObj(String sendObj) {
		// Adds one inflated post_obj_item button per comma-separated part, so "a,b" yields two
		// buttons. Any earlier buttons are removed only by initDatas, so repeated callbacks would
		// append duplicates.
		String[] sendObjArr = sendObj.split(",");
		for (String str : sendObjArr) {
			View view = mInflater.inflate(R.layout.post_obj_item, null);
			Button btn = (Button) view.findViewById(R.id.post_obj);
			btn.setText(str);
			mFlowLayout.addView(view);
		}
	}

	/**
	 * Its public void signature with a View parameter is the form Android requires for onClick
	 * handlers named in a layout; it closes this screen.
	 */
	public void backClick(View view) {
		finish();
	}

}
