/*
 * Shows one message post, passed in the intent as a Msg under "extra_list", and lets the reader
 * answer it. onCreate runs initViews, which inflates one shared header view, then initDatas, which
 * fills that header, marks the post read, and picks the answer controls from the feedback type and
 * the stored role. When isMaster is set, initFbViews and initFbDatas fetch the answers and fold
 * them into fbTypeList (choice posts, grouped by putGroupValue) or fbContentList (text posts) for
 * an expandable or plain list that carries the header. The activity registers itself as the
 * INoticeCallback of three request classes; newFeadback sets isNewFeadback and reloads, so later
 * loads clear and refill the lists instead of attaching headers and receiver chips again.
 */
package com.welneria.activities.msg;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welneria.R;
import com.welneria.action.request.IResult;
import com.welneria.action.request.ImageDownloader;
import com.welneria.action.request.msg.BoolOptsRequest;
import com.welneria.action.request.msg.BooleanDetailRequest;
import com.welneria.action.request.msg.ChooseDetailRequest;
import com.welneria.action.request.msg.FeedbackRequest;
import com.welneria.action.request.msg.JoinRequest;
import com.welneria.action.request.msg.SendReadPostRequest;
import com.welneria.action.request.msg.TextTypeDetailRequest;
import com.welneria.action.request.msg.VoteFbRequest;
import com.welneria.activities.INoticeCallback;
import com.welneria.activities.contact.AB_InformationActivity;
import com.welneria.activities.msg.beans.FBType;
import com.welneria.app.EJTActivity;
import com.welneria.bean.BoolOptsItem;
import com.welneria.bean.BoolOptsItemList;
import com.welneria.bean.BooleanMsg;
import com.welneria.bean.BooleanMsgList;
import com.welneria.bean.ChooseTypeMsg;
import com.welneria.bean.ChooseTypeMsgList;
import com.welneria.bean.Msg;
import com.welneria.bean.TextTypeMsg;
import com.welneria.bean.TextTypeMsgList;
import com.welneria.utils.EjtToast;
import com.pelvirel.api.asyc.RequestErrorHandler;
import com.pelvirel.api.requests.ApiError;
import com.pelvirel.api.requests.BaseResponse;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 互动详情页面
 *
 */
public class DetailChatActivity extends EJTActivity implements
        View.OnClickListener, INoticeCallback {
    /**
     * 阅读状态变化通知
     */
    private static INoticeCallback readCallback;

    /**
     * Intent extra keys used when opening MsgFBDetail from onClick: the feedback type, the post id
     * and the receiver description.
     */
    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    public static final String EXTRA_POST_ID = "EXTRA_POST_ID";
    public static final String EXTRA_POST_OBJ = "EXTRA_POST_OBJ";

    /**
     * Static, so it is shared by every instance: maps a yes/no option id, as a string, to its
     * text. It is cleared and refilled when the option request returns at least two options, and
     * putGroupValue reads it to name answer groups.
     */
    public static final Map<String, String> OPTS_MAP = new HashMap<String, String>();

    private RelativeLayout feed_item_layout_time;
    // 发送人userId
    private String senderUserId;
    /**
     * Holds the join buttons group and the submit area, both inside headerView.
     */
    private BottomContent mBottomHolder;

    private EditText mFeedbackEt;

    /**
     * Inflated once in initViews with no parent; onCreate and initFbDatas attach it as the header
     * of one list, so every view it contains scrolls with that list.
     */
    private View headerView;
    /**
     * Copied from the post in onCreate; 1 means no answers and 2, 3 and 4 pick the single-choice,
     * multi-choice and text paths in initDatas, initFbDatas and onClick.
     */
    private int feedBackType = -1;

    private Button mJoinBtn;
    private Button mNotJoinBtn;

    // 互动详情 ，互动情况布局
    private TextView mDetailNum;
    /**
     * Shows grouped answers for choice posts (types 2 and 3), backed by mExpAdapter over
     * fbTypeList.
     */
    private ExpandableListView mExpListView;
    private VoteListAdapter mExpAdapter;
    /**
     * Shows one row per text answer (type 4), backed by mContentAdapter over fbContentList.
     */
    private ListView mContentListView;
    private ContentListAdapter mContentAdapter;

    private LayoutInflater mInflater;

    // 通告对象 ，view

    private TextView mTvReceivers;
    /**
     * Receiver area in the header; hidden for readers who are not the master.
     */
    private LinearLayout ll_receivers;
    /**
     * Holds one button per comma-separated name in sendObj, added by addSendObj.
     */
    private FlowLayout mFlowLayout;

    /**
     * Stays -1 until onCreate reads it from the post; it is the key of every request and of the
     * read flag.
     */
    private int postId = -1;
    private View endLine;
    /**
     * Set only in initDatas from the intent's "type" extra and the role; decides whether the
     * answer lists are loaded at all.
     */
    private boolean isMaster;
    /**
     * Comma-separated receiver names from the post, split by addSendObj.
     */
    private String sendObj = "";

    private boolean isRead = false;

    /**
     * Both stay -1 when the stored config is not loaded; roleId -1 then passes the roleId <= 6
     * checks in initFbDatas.
     */
    private int roleId = -1;
    private int userId = -1;

    /**
     * Answer groups for choice posts; the same list object is shared with mExpAdapter, so it is
     * changed in place and followed by notifyDataSetChanged.
     */
    private List<FBType> fbTypeList = new ArrayList<FBType>();
    /**
     * Text answers; shared in place with mContentAdapter and, in onCreate, with a second adapter
     * when the header falls back to the plain list.
     */
    private List<ContentListAdapter.ItemData> fbContentList = new ArrayList<ContentListAdapter.ItemData>();

    /**
     * A listener whose onResult does nothing.
     */
    private IResult<ApiErrorBean> resultListener = new IResult<ApiErrorBean>() {
        @Override
        public void onResult(ApiErrorBean response) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_detail_activity);
        // The intent must carry a Msg under "extra_list"; the post id, sender id and feedback type
        // all come from it.
        Msg item = (Msg) getIntent().getSerializableExtra("extra_list");
        postId = item.getPostID();
        senderUserId = String.valueOf(item.getP_UserID());
        feedBackType = item.getP_FeedBackType();

        initViews();
        initDatas();

        // Readers who are not the master see only the post and the answer controls, not the
        // receivers or the answers.
        if (isMaster == false) {
            ll_receivers.setVisibility(View.GONE);
            endLine.setVisibility(View.GONE);
        } else {

            initFbViews();
        }
        // 互动情况未附加通知内容时，附加到文本列表，所有读者都能看到通知
        ListView noticeList = (ListView) findViewById(R.id.vote_listview);
        // If neither list got the header, for a non-master or for a master whose type or role
        // matched no branch in initFbDatas, the header goes onto the plain list so every reader
        // still sees the post. For example, with isMaster false both header counts are 0, so this
        // branch runs.
        if (noticeList.getHeaderViewsCount() + ((ListView) findViewById(R.id.vote_expandablelistview)).getHeaderViewsCount() == 0) {
            noticeList.addHeaderView(headerView);
            noticeList.setAdapter(new ContentListAdapter(this, fbContentList));
            noticeList.setVisibility(View.VISIBLE);
        }

        // Each request class keeps this activity as its callback until onDestroy clears it.
        FeedbackRequest.registerCallback(this);
        JoinRequest.registerCallback(this);
        VoteFbRequest.registerCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The unregister calls take no argument, so they clear whatever callback is stored at that
        // moment.
        FeedbackRequest.unRegisterCallback();
        JoinRequest.unRegisterCallback();
        VoteFbRequest.unRegisterCallback();
    }

    /**
     * Runs only for the master, after initViews; it binds the lists and header parts, loads the
     * role and user id, then starts the first load.
     */
    private void initFbViews() {
        // 互动详细，
        mInflater = LayoutInflater.from(this);

        mTvReceivers = (TextView) headerView.findViewById(R.id.text_receivers);
        mFlowLayout = (FlowLayout) headerView.findViewById(R.id.send_obj);
        // 互动情况

        mDetailNum = (TextView) headerView.findViewById(R.id.vote_detail_mun);
        mExpListView = (ExpandableListView) findViewById(R.id.vote_expandablelistview);
        mContentListView = (ListView) findViewById(R.id.vote_listview);

        // Role and user id are read here with -1 as default; initDatas reads the role again with 0
        // as default.
        SmkConfig mSmkConfig = PreferenceConfig
                .getPreferenceConfig(DetailChatActivity.this);
        mSmkConfig.loadConfig();
        if (mSmkConfig.isLoadConfig()) {
            roleId = mSmkConfig.getInt("RoleId", -1);
            userId = mSmkConfig.getInt("UserId", -1);
        }
        // For the roles named in the comment, the receiver label and chips stay hidden even for a
        // master.
        if (roleId == 7 || roleId == 10 || roleId == 9) {// 7学生 10：幼儿园生
            // 9:学生家长

            mTvReceivers.setVisibility(View.GONE);

            mFlowLayout.setVisibility(View.GONE);

        }

        mExpAdapter = new VoteListAdapter(this, fbTypeList);
        mContentAdapter = new ContentListAdapter(this, fbContentList);

        // Returning false lets the list handle the click as usual, so groups still expand and
        // collapse.
        mExpListView
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent,
                                                View v, int groupPosition, long id) {
                        Log.v("OnGroupClick  ", "Execute OnGroupClickListener");
                        return false;
                    }
                });
        // Both lists start hidden; initFbDatas shows only the one that matches the feedback type.
        mExpListView.setVisibility(View.GONE);
        mContentListView.setVisibility(View.GONE);

        // Starts from empty lists and chips so this first load does not merge with leftover data.
        fbTypeList.clear();
        fbContentList.clear();
        mFlowLayout.removeAllViews();
        initFbDatas();
    }

    // 加载互动情况 和互动详情
    private void initFbDatas() {

        // 单选
        if (feedBackType == 2) {

            // Manager path: fetches every answer to the post and shows the count.
            if (roleId <= 6) { // 幼儿园管理者

                mExpListView.setVisibility(View.VISIBLE);
                // The header and adapter are attached only on the first load; reloads reuse the
                // attached adapter.
                if (isNewFeadback == false) {
                    mExpListView.addHeaderView(headerView);
                    mExpListView.setAdapter(mExpAdapter);
                }
                // The callback fills fbTypeList through putGroupValue and then refreshes the
                // adapter.
                BooleanDetailRequest.boolTypeResult(String.valueOf(postId),
                        new IResult<BooleanMsgList>() {

                            @Override
                            public void onResult(BooleanMsgList response) {

                                List<BooleanMsg> boolList = response.getList();
                                if (boolList == null) {
                                    return;
                                }
                                // The count is the number of answer records returned, not the
                                // number of groups; for example five answers to two options shows
                                // 5.
                                mDetailNum.setText(String.format("参加表決%s人",
                                        boolList.size()));
                                // On a reload the groups are rebuilt from scratch so counts are
                                // not added twice.
                                if (isNewFeadback) {
                                    fbTypeList.clear();
                                }

                                for (BooleanMsg msg : boolList) {

                                    // Groups are keyed by FB_Content, which is looked up in
                                    // OPTS_MAP to name the option.
                                    putGroupValue(msg.getFB_Content(),
                                            msg.getU_CName(),
                                            (String) msg.getU_Avatar(),
                                            msg.getO_Content(), String.valueOf(msg.getFB_UserID()));
                                }
                                if (isNewFeadback == false) {
                                    // Receiver chips are added only on the first load, so reloads
                                    // do not duplicate them.
                                    addSendObj(sendObj); // 显示通告对象
                                }
                                mExpAdapter.notifyDataSetChanged();
                            }
                        });

            } else if (roleId == 7 || roleId == 10 || roleId == 9) {

                mExpListView.setVisibility(View.VISIBLE);
                if (isNewFeadback == false) {
                    mExpListView.addHeaderView(headerView);
                    mExpListView.setAdapter(mExpAdapter);
                }
                mDetailNum.setText("参加表決");

                // Student path: fetches only this user's answers by userId; an empty or null list
                // leaves the view unchanged, and the heading has no count.
                BooleanDetailRequest.stuBoolTypeResult(String.valueOf(postId), String.valueOf(userId),
                        new IResult<BooleanMsgList>() {

                            @Override
                            public void onResult(BooleanMsgList response) {
                                List<BooleanMsg> boolList = response.getList();
                                if (boolList == null
                                        || boolList.size() == 0) {
                                    return;
                                }
                                if (isNewFeadback) {
                                    fbTypeList.clear();
                                }
                                for (BooleanMsg msg : boolList) {

                                    // Here the group key is the option text O_Content, so a group
                                    // gets its name from OPTS_MAP only if that text is also a key
                                    // there; otherwise the name is O_Content.
                                    putGroupValue(msg.getO_Content(),
                                            msg.getU_CName(), (String) msg.getU_Avatar(),
                                            msg.getO_Content(), String.valueOf(msg.getFB_UserID()));
                                }
                                if (isNewFeadback == false) {
                                    addSendObj(sendObj);
                                }
                                mExpAdapter.notifyDataSetChanged();
                            }
                        });

            }

        }

        // 多选
        else if (feedBackType == 3) {
            // Multi-choice manager path; it follows the single-choice path with the vote request
            // and heading.
            if (roleId <= 6) { // 幼儿园管理者

                mExpListView.setVisibility(View.VISIBLE);
                if (isNewFeadback == false) {
                    mExpListView.addHeaderView(headerView);
                    mExpListView.setAdapter(mExpAdapter);
                }
                ChooseDetailRequest.chooseTypeResult(String.valueOf(postId),
                        new IResult<ChooseTypeMsgList>() {

                            @Override
                            public void onResult(ChooseTypeMsgList response) {

                                List<ChooseTypeMsg> chList = response.getList();
                                if (chList == null) {
                                    return;
                                }
                                mDetailNum.setText(String.format("参加投票%s人",
                                        chList.size()));
                                if (isNewFeadback) {
                                    fbTypeList.clear();
                                }
                                for (ChooseTypeMsg msg : chList) {

                                    putGroupValue(msg.getFB_Content(), msg.getU_CName(), (String) msg.getU_Avatar(), msg.getO_Content(), String.valueOf(msg.getFB_UserID()));
                                }
                                if (isNewFeadback == false) {
                                    addSendObj(sendObj);
                                }
                                mExpAdapter.notifyDataSetChanged();
                            }
                        });
            } else if (roleId == 7 || roleId == 10 || roleId == 9) {

                mExpListView.setVisibility(View.VISIBLE);
                if (isNewFeadback == false) {
                    mExpListView.addHeaderView(headerView);
                    mExpListView.setAdapter(mExpAdapter);
                }
                mDetailNum.setText("参加投票");

                // Student vote path, filtered by userId; an empty result changes nothing.
                ChooseDetailRequest.stuChooseTypeResult(String.valueOf(postId), String.valueOf(userId),
                        new IResult<ChooseTypeMsgList>() {

                            @Override
                            public void onResult(ChooseTypeMsgList response) {
                                List<ChooseTypeMsg> chList = response.getList();
                                if (chList == null || chList.size() == 0) {
                                    return;
                                }
                                if (isNewFeadback) {
                                    fbTypeList.clear();
                                }
                                for (ChooseTypeMsg msg : chList) {

                                    putGroupValue(msg.getFB_Content(),
                                            msg.getU_CName(), (String) msg.getU_Avatar(),
                                            msg.getO_Content(), String.valueOf(msg.getFB_UserID()));
                                }
                                if (isNewFeadback == false) {
                                    addSendObj(sendObj);
                                }
                                mExpAdapter.notifyDataSetChanged();
                            }
                        });

            }

        }

        // 文本
        else if (feedBackType == 4) {

            // The text list is shown and given the header for every role before the role check, so
            // a role outside both branches sees an empty list with the header.
            mContentListView.setVisibility(View.VISIBLE);
            if (isNewFeadback == false) {
                mContentListView.addHeaderView(headerView);
                mContentListView.setAdapter(mContentAdapter);
            }
            // Manager text path: one row per answer with the sender's name, text, avatar and id;
            // no grouping.
            if (roleId <= 6) { // 幼儿园管理者

                TextTypeDetailRequest.textTypeResult(String.valueOf(postId),
                        new IResult<TextTypeMsgList>() {

                            @Override
                            public void onResult(TextTypeMsgList response) {

                                List<TextTypeMsg> teList = response.getList();
                                if (teList == null) {
                                    return;
                                }
                                // Shows the number of text answers returned.
                                mDetailNum.setText(String.format("参加反馈%s人",
                                        teList.size()));
                                if (isNewFeadback) {
                                    fbContentList.clear();
                                }
                                for (TextTypeMsg msg : teList) {
                                    ContentListAdapter.ItemData item = new ContentListAdapter.ItemData();
                                    item.setTitle(msg.getU_CName());
                                    item.setContent(msg.getFB_Content());
                                    item.setUserImgUrl(msg.getU_Avatar());
                                    item.setUserId(String.valueOf(msg.getFB_UserID()));
                                    fbContentList.add(item);
                                }
                                if (isNewFeadback == false) {
                                    addSendObj(sendObj);
                                }
                                mContentAdapter.notifyDataSetChanged();

                            }
                        });

            } else if (roleId == 7 || roleId == 10 || roleId == 9) {

                // Student text path; only the fixed heading is set before the per-user request
                // returns.
                mDetailNum.setText("参加反馈");

                TextTypeDetailRequest.stuTextTypeResult(String.valueOf(postId), String.valueOf(userId),
                        new IResult<TextTypeMsgList>() {

                            @Override
                            public void onResult(TextTypeMsgList response) {

                                List<TextTypeMsg> teList = response.getList();
                                if (teList == null || teList.size() == 0) {
                                    return;
                                }
                                if (isNewFeadback) {
                                    fbContentList.clear();
                                }
                                for (TextTypeMsg msg : teList) {
                                    ContentListAdapter.ItemData item = new ContentListAdapter.ItemData();
                                    item.setTitle(msg.getU_CName());
                                    item.setContent(msg.getFB_Content());
                                    item.setUserImgUrl(msg.getU_Avatar());
                                    item.setUserId(String.valueOf(msg.getFB_UserID()));
                                    fbContentList.add(item);
                                }
                                if (isNewFeadback == false) {
                                    addSendObj(sendObj);
                                }
                                mContentAdapter.notifyDataSetChanged();
                            }
                        });

            }

        }

    }
//互动情况 数据

    private void putGroupValue(String id, String cName, String userImgUrl, String content, String userId) {
        // Linear search over the groups: a matching id adds one to the count and appends the
        // sender's name, avatar and id. For ids "5", "5", "6" the result is two groups with counts
        // 2 and 1.
        for (FBType type : fbTypeList) {
            if (type.getId().equals(id)) {

                type.setNum(type.getNum() + 1);

                // The group name is refreshed from OPTS_MAP on each match, so it follows the
                // latest options if they arrive after the group was created.
                if (OPTS_MAP.containsKey(id)) {
                    type.setName(OPTS_MAP.get(id)); // 单选框，多选：显示对应项
                }
                type.setNameToList(cName); // 姓名
                type.setUserImgList(userImgUrl);
                type.setUserIdList(userId);

                return;
            }
        }
        // First answer with this id: the name comes from OPTS_MAP when the id is a key, else from
        // the option content.
        FBType newType = new FBType();
        if (OPTS_MAP.containsKey(id)) {
            newType.setName(OPTS_MAP.get(id));
        } else {
            newType.setName(content);
        }
        newType.setID(id);
        newType.setNum(1);
        newType.setNameToList(cName);
        newType.setUserImgList(userImgUrl);
        newType.setUserIdList(userId);
        fbTypeList.add(newType);
    }

    /**
     * Adds one chip per comma-separated part: "A,B" gives two chips, and an empty string gives one
     * empty chip. mInflater must already be set by initFbViews.
     */
    private void addSendObj(String text) {
        String arr[] = text.split(",");
        for (String name : arr) {
            View view = mInflater.inflate(R.layout.post_obj_item, null);
            Button btn = (Button) view.findViewById(R.id.post_obj);
            btn.setText(name);
            mFlowLayout.addView(view);
        }
    }
// 互动 --详细
    private void initViews() {
        // Builds the header's view references and holders; nothing here reads the post, which
        // initDatas does next.
        headerView = LayoutInflater.from(DetailChatActivity.this).inflate(
                R.layout.fb_header_view, null);
        mTopHolder = new TopContent();
        mTopHolder.mTitle = (TextView) headerView
                .findViewById(R.id.chat_detail_title);
        feed_item_layout_time = (RelativeLayout) headerView.findViewById(R.id.feed_item_layout_time);
        // Tapping the sender and time row opens the sender's profile through onClick.
        feed_item_layout_time.setOnClickListener(this);
        mTopHolder.mSender = (TextView) headerView
                .findViewById(R.id.feed_item_htv_sender);

        mTopHolder.mTime = (TextView) headerView
                .findViewById(R.id.feed_item_htv_time);
        mTopHolder.mContentText = (TextView) headerView
                .findViewById(R.id.text_content);
        mTopHolder.mContentWeb = (WebView) headerView
                .findViewById(R.id.web_content);

        // HTML posts are shown with zoom, single-column layout and JavaScript off.
        WebSettings webSettings = mTopHolder.mContentWeb.getSettings();
        webSettings.setSupportZoom(true);
        webSettings
                .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(false);

        mTopHolder.mKinderGarten = (TextView) headerView
                .findViewById(R.id.feed_kindergarten_name);

        mBottomHolder = new BottomContent();
        mBottomHolder.joinGroud = (ViewGroup) headerView
                .findViewById(R.id.chat_detail_join);
        mBottomHolder.submit = (ViewGroup) headerView
                .findViewById(R.id.chat_detail_submit);
        mBottomHolder.submitTv = (TextView) headerView
                .findViewById(R.id.chat_detail_submit_text);

        mJoinBtn = (Button) headerView.findViewById(R.id.chat_detail_join_p);
        mNotJoinBtn = (Button) headerView.findViewById(R.id.chat_detail_join_n);
        mImg = (ImageView) headerView.findViewById(R.id.chat_detail_img);
        mExtraLayout = (LinearLayout) headerView
                .findViewById(R.id.chat_detail_center_extra);
        ll_receivers = (LinearLayout) headerView.findViewById(R.id.receivers);
        endLine = headerView.findViewById(R.id.EndLine);
        // The back button is in the activity layout, not in the header.
        mBack = findViewById(R.id.chat_detail_back);
        mBack.setOnClickListener(this);
        mBottomHolder.submitTv.setOnClickListener(this);
    }

    /**
     * A post with an empty or null face URL shows no image.
     */
    private boolean isOnlyText(Msg msg) {
        return TextUtils.isEmpty(msg.getP_FaceUrl());
    }

    private ImageView mImg;
    private LinearLayout mExtraLayout;
    private ExtraContent mExtra;
    private View mBack;
    private TopContent mTopHolder;

    // 数据填充页面
    private void initDatas() {
        // Both flags stay false if the stored config cannot be loaded, which leaves the answer
        // controls disabled.
        isMaster = false;
        boolean isEnableFeedback = false;
        Msg item = (Msg) getIntent().getSerializableExtra("extra_list");
        //当前单聊用户角色id
        SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(DetailChatActivity.this);
        mSmkConfig.loadConfig();
        if (mSmkConfig.isLoadConfig()) {
            // Unlike initFbViews, the role defaults to 0 here.
            final int roleID = mSmkConfig.getInt("RoleId", 0);
            String userpostreadkey = null;
            try {
                // The read flag key is "<user>_<post>"; for example user 12 and post 345 give
                // "12_345".
                userpostreadkey = new StringBuilder().append(String.valueOf(userid)).append("_").append(String.valueOf(postId)).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            isRead = mSmkConfig.getBoolean(userpostreadkey, false);
            // The read report is sent once per key: the flag is saved right away, without waiting
            // for the server, and the registered list callback is told that the read state
            // changed.
            if (!isRead) {
                SendReadTask mSendReadPostTask = new SendReadTask();
                mSendReadPostTask.execute(
                        String.valueOf(userid),
                        String.valueOf(postId));
                mSmkConfig.setBoolean(userpostreadkey, Boolean.valueOf(true));
                if (readCallback != null) {
                    readCallback.setReadStateChanged();
                }
            }

            // The "type" extra decides who counts as master: for "1" every role except 9, for "2"
            // only role 3. Any other value leaves isMaster false.
            String typeId=getIntent().getStringExtra("type");
            if(typeId.equals("1")){//通知
                isMaster=(roleID!=9);
            }else if(typeId.equals("2")){//反馈
                isMaster=(roleID==3);
            }
            // Roles 9 and 10 see the post without answer controls; every other role gets them.
            switch (roleID) {
                case 9://学生家长
                case 10://幼儿园生
                    isEnableFeedback = false;
                    break;
                default:
                    isEnableFeedback = true;
                    break;
            }
        }
        sendObj = item.getP_SendDesc();
        if (item != null) {// 界面不为空


            mTopHolder.mTitle.setText(item.getP_Title());
            String kindergarten = "";
            String sender = "";
            try {
                // The author string is split on three spaces: the first part is the school, the
                // second the sender. For "A   B" that gives "A" and "B"; with fewer parts the
                // exception is caught and the missing value stays empty.
                kindergarten = item.getP_Author().toString().split("   ")[0];
                sender = item.getP_Author().toString().split("   ")[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
            String content = item.getP_PostContent();
            // Wraps the post body in an HTML page with justified text and double line height.
            String strUrl = "<html> \n"
                    + "<head> \n"
                    + "<style type=\"text/css\"> \n"
                    + "body {text-align:justify; line-height:2}\n" + "</style> \n" + "</head> \n"
                    + "<body>" + content + "</body> \n"
                    + " </html>";
            // A body that starts with "<p" is shown as HTML in the WebView; any other body is
            // shown as plain text.
            if (content.startsWith("<p")) {
                mTopHolder.mContentWeb.setVisibility(View.VISIBLE);
                mTopHolder.mContentWeb.loadDataWithBaseURL(null, strUrl,
                        "text/html", "utf-8", null);
            } else {
                mTopHolder.mContentText
                        .setVisibility(View.VISIBLE);
                mTopHolder.mContentText
                        .setText(content);

            }

            mTopHolder.mSender.setText(sender);
            mTopHolder.mTime.setText(item.getDateModified()
                    .toString());
            mTopHolder.mKinderGarten.setText(kindergarten);
            if (isOnlyText(item)) {
                mImg.setVisibility(View.GONE);
            } else {
                mImg.setVisibility(View.VISIBLE);
                // The post image is shown and loaded only when a face URL is present.
                ImageDownloader.getInstance().forceDownload(
                        item.getP_FaceUrl(), mImg, this);
            }
            if (!isEnableFeedback) {
                disableFeedback();
            } else {
                // feedBackType表示反馈类型 1为无反馈 ，2为单选反馈 ， 3为多选反馈，4 为文本反馈
                switch (feedBackType) {
                    case 1:
                        disableFeedback();
                        break;
                    case 2:
                        // 先隐藏参加按钮，如果服务器回调有则显示，没有则继续隐藏
                        mBottomHolder.joinGroud.setVisibility(View.GONE);
                        BoolOptsRequest.boolTypeItem(String.valueOf(postId),
                                new IResult<BoolOptsItemList>() {

                                    @Override
                                    public void onResult(
                                            BoolOptsItemList response) {
                                        List<BoolOptsItem> list = response
                                                .getList();
                                        // Only the first two options are used: each button shows
                                        // an option's text and stores its id as a tag, which
                                        // onClick sends. OPTS_MAP is rebuilt from those two
                                        // options.
                                        if (list != null && list.size() > 1) {
                                            OPTS_MAP.clear();
                                            mBottomHolder.joinGroud
                                                    .setVisibility(View.VISIBLE);
                                            mJoinBtn.setText(list.get(0)
                                                    .getO_Content());
                                            mJoinBtn.setTag(Integer.valueOf(list.get(0)
                                                    .getPostBoolOptionID()));
                                            OPTS_MAP.put(list.get(0).getPostBoolOptionID() + "", list.get(0)
                                                    .getO_Content());
                                            mNotJoinBtn.setText(list.get(1)
                                                    .getO_Content());
                                            mNotJoinBtn.setTag(Integer.valueOf(list.get(1)
                                                    .getPostBoolOptionID()));
                                            OPTS_MAP.put(list.get(1).getPostBoolOptionID() + "", list.get(1)
                                                    .getO_Content());

                                        }
                                    }
                                });
                        // Single choice is answered with the join buttons, so the submit area is
                        // hidden.
                        mBottomHolder.submit.setVisibility(View.GONE);
                        break;
                    case 3:
                        mBottomHolder.joinGroud.setVisibility(View.GONE);
                        mBottomHolder.submit.setVisibility(View.VISIBLE);
                        mBottomHolder.submitTv
                                .setText(R.string.conmit_vote);
                        // Multi-choice adds a vote view to the header; onClick reads its selected
                        // option when the user submits.
                        mExtra = new ExtraVote(postId);
                        mExtraLayout.removeAllViews();
                        mExtraLayout.addView(mExtra
                                .getExtraView(DetailChatActivity.this));
                        mExtraLayout.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        mBottomHolder.joinGroud.setVisibility(View.GONE);
                        mBottomHolder.submit.setVisibility(View.VISIBLE);
                        mBottomHolder.submitTv
                                .setText(R.string.conmit_feedback);
                        mExtra = new ExtraFeedback();
                        mExtraLayout.removeAllViews();
                        mExtraLayout.addView(mExtra
                                .getExtraView(DetailChatActivity.this));
                        mExtraLayout.setVisibility(View.VISIBLE);
                        // The text box is found through headerView because the answer view was
                        // just added inside it.
                        mFeedbackEt = (EditText) headerView
                                .findViewById(R.id.chat_extra_feedback);
                        break;
                }
            }
        }
    }

    /**
     * Hides both the join buttons and the submit area.
     */
    private void disableFeedback() {
        mBottomHolder.joinGroud.setVisibility(View.GONE);
        mBottomHolder.submit.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        final int vid = v.getId();
        switch (vid) {
            case R.id.chat_detail_back:
                finish();
                break;
            // Opens the answer detail page with the feedback type, post id and receiver
            // description.
            case R.id.chat_detail_vote_obj:
                Intent intent = new Intent();
                intent.setClass(DetailChatActivity.this, MsgFBDetail.class);
                intent.putExtra(EXTRA_TYPE, feedBackType);
                intent.putExtra(EXTRA_POST_ID, postId);
                intent.putExtra(EXTRA_POST_OBJ, sendObj);
                startActivity(intent);
                break;
            case R.id.feed_item_layout_time:
                Intent inforIntent = new Intent();
                // The profile opens only when a sender id is present.
                if (senderUserId != null && !senderUserId.equals("")) {
                    inforIntent.putExtra("senderUserId", senderUserId);
                    inforIntent.setClass(DetailChatActivity.this, AB_InformationActivity.class);
                    startActivity(inforIntent);
                }
                break;
            case R.id.chat_detail_join_p:
                // Sends the option id stored in the button's tag; before the options load there is
                // no tag and "1" (or "0" for the other button) is sent.
                JoinRequest.boolTypeFeedBack(String.valueOf(userid),
                        String.valueOf(postId), mJoinBtn.getTag() == null ? "1"
                                : mJoinBtn.getTag().toString());
                break;
            case R.id.chat_detail_join_n:
                JoinRequest.boolTypeFeedBack(String.valueOf(userid),
                        String.valueOf(postId),
                        mNotJoinBtn.getTag() == null ? "0" : mNotJoinBtn.getTag()
                                .toString());
                break;
            case R.id.chat_detail_submit_text:

                // Text answers: an empty entry shows a prompt; otherwise the box is cleared before
                // the request is sent.
                if (feedBackType == 4) {
                    String feedbackContent = mFeedbackEt.getText().toString();
                    if (TextUtils.isEmpty(feedbackContent)) {
                        EjtToast.show(DetailChatActivity.this, "请输入反馈内容！", 0);
                        return;
                    }
                    mFeedbackEt.setText("");
                    FeedbackRequest.textTypeFeedBack(String.valueOf(userid),
                            String.valueOf(postId), feedbackContent);

                } else if (feedBackType == 3) {
                    // A negative selection means no option was chosen, and nothing is sent.
                    int selItem = ((ExtraVote) mExtra).getSelItem();
                    if (selItem < 0) {
                        EjtToast.show(DetailChatActivity.this, "请选择一项！", 0);
                        return;
                    }
                    VoteFbRequest.chooseTypeFeedBack(String.valueOf(userid),
                            String.valueOf(postId), String.valueOf(selItem));
                }
                break;
        }
    }

    /**
     * Shows the thanks message after a submission.
     */
    private void noticeSubmit() {
        EjtToast.show(DetailChatActivity.this, "已提交，感谢您的反馈！", 0);
    }

    /**
     * One static slot: a later registration replaces the earlier one, and it is notified when
     * initDatas first marks a post read.
     */
    public static void registerCallback(INoticeCallback cb) {
        readCallback = cb;
    }

    public static void unRegisterCallback() {
        readCallback = null;
    }

    /**
     * This activity does nothing itself when a read state changes.
     */
    @Override
    public void setReadStateChanged() {
    }


    /**
     * Holds the header views filled in from the post by initDatas.
     */
    private final class TopContent {
        public TextView mTitle;
        public TextView mSender;
        public TextView mTime;
        public TextView mKinderGarten;
        public TextView mContentText;
        public WebView mContentWeb;
    }

    /**
     * Holds the answer controls that disableFeedback and the type switch show or hide.
     */
    private final class BottomContent {
        public ViewGroup joinGroud;
        public ViewGroup submit;
        public TextView submitTv;
    }

    /**
     * False until the first newFeadback call and never reset; once true, loads clear the lists and
     * skip the header, adapter and chip setup.
     */
    private boolean isNewFeadback = false;

    /**
     * Called through the callback registered on the request classes; a master reloads the answers,
     * and anyone else has the receiver area hidden again.
     */
    @Override
    public void newFeadback() {
        isNewFeadback = true;
        if (!isMaster) {
            ll_receivers.setVisibility(View.GONE);
            endLine.setVisibility(View.GONE);
        } else {

            initFbDatas();
        }
    }

    /**
     * Reports the post as read off the main thread; params are the user id then the post id.
     */
    class SendReadTask extends
            AsyncTask<String, Void, BaseResponse> {
        @Override
        protected BaseResponse doInBackground(
                String... params) {
            return SendReadPostRequest.sendReadPost(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(BaseResponse result) {
            super.onPostExecute(result);
            // A null response is ignored; otherwise any API error is passed to the shared handler,
            // and exceptions there are only printed.
            if (result != null) {
                try {
                    ApiError error = result.getError();
                    RequestErrorHandler
                            .handleApiError(error, DetailChatActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
