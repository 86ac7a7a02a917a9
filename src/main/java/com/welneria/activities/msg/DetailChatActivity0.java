/*
 * Shows the full detail of one message passed in the launching intent and lets the user answer it
 * in the way its feedback type asks. onCreate binds the views, then reads the message, the
 * viewer's role and the message type to decide whether the sender link and the feedback controls
 * appear. Feedback type 2 fetches two yes/no options, 3 builds a vote list through ExtraVote and 4
 * a free-text box through ExtraFeedback. onClick sends the chosen answer with the stored user id
 * and the post id.
 */
package com.welneria.activities.msg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.action.request.IResult;
import com.welneria.action.request.ImageDownloader;
import com.welneria.action.request.msg.BoolOptsRequest;
import com.welneria.action.request.msg.FeedbackRequest;
import com.welneria.action.request.msg.JoinRequest;
import com.welneria.action.request.msg.VoteFbRequest;
import com.welneria.activities.INoticeCallback;
import com.welneria.activities.contact.AB_InformationActivity;
import com.welneria.app.EJTActivity;
import com.welneria.bean.BoolOptsItem;
import com.welneria.bean.BoolOptsItemList;
import com.welneria.bean.Msg;
import com.welneria.utils.EjtToast;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;

import java.util.List;

public class DetailChatActivity0 extends EJTActivity implements View.OnClickListener {
    private RelativeLayout feed_item_layout_time;
	private String senderUserId;
	/**
	 * Feedback type of the shown message, -1 until initDatas reads it; onClick uses it to choose
	 * between vote and text submission.
	 */
	private int feedBackType = -1;
    /**
     * Post id of the shown message, -1 until initDatas reads it; it is sent with every feedback
     * request.
     */
    private int postId = -1;
    private TopContent mTopHolder;
    private BottomContent mBottomHolder;
    // 投票和反馈选择Item 中间
    private LinearLayout mExtraLayout;
    /**
     * Vote or feedback part placed in mExtraLayout; it is an ExtraVote only when feedBackType is
     * 3, which the cast in onClick depends on.
     */
    private ExtraContent mExtra;
    // 点击其它的的对象，返回键
    private View mVoteViewer, mBack;
    private ImageView mImg;
    private String sendObj = "";
    // 点阅
    private Button mJoinBtn, mNotJoinBtn;
    private EditText mFeedbackEt;
    private static INoticeCallback readCallback;

    private IResult<ApiErrorBean> resultListener = new IResult<ApiErrorBean>() {
        @Override
        public void onResult(ApiErrorBean response) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up the views, and initDatas needs those
        // views already bound.
        setContentView(R.layout.chat_detail_activity2);
        initViews();
        initDatas();
    }

    private void initViews() {
        mTopHolder = new TopContent();
        mTopHolder.mTitle = (TextView) findViewById(R.id.chat_detail_title);
        feed_item_layout_time = (RelativeLayout) findViewById(R.id.feed_item_layout_time);
        feed_item_layout_time.setOnClickListener(this);
        
        mVoteViewer = findViewById(R.id.chat_detail_vote_obj);
        mTopHolder.mSender = (TextView) findViewById(R.id.feed_item_htv_sender);
        mTopHolder.mTime = (TextView) findViewById(R.id.feed_item_htv_time);
        
        mTopHolder.mContentText=(TextView) findViewById(R.id.text_content);
        mTopHolder.mContentWeb=(WebView) findViewById(R.id.web_content);
        
        // 添加web缩放功能
        WebSettings webSettings = mTopHolder.mContentWeb.getSettings();  
        webSettings.setSupportZoom(true);// 支持缩放
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 设置网页内容自适应屏幕大小  
        // JavaScript has to be on for the script in the page built by initDatas, which sets the
        // body line height to 2.
        webSettings.setJavaScriptEnabled(true);// 开启JavaScript支持 
        
        mTopHolder.mKinderGarten=(TextView) findViewById(R.id.feed_kindergarten_name);
        mBottomHolder = new BottomContent();
        mBottomHolder.joinGroud = (ViewGroup) findViewById(R.id.chat_detail_join);
        mBottomHolder.submit = (ViewGroup) findViewById(R.id.chat_detail_submit);
        mBottomHolder.submitTv = (TextView) findViewById(R.id.chat_detail_submit_text);
        mJoinBtn = (Button) findViewById(R.id.chat_detail_join_p);
        mNotJoinBtn = (Button) findViewById(R.id.chat_detail_join_n);
        mImg = (ImageView) findViewById(R.id.chat_detail_img);
        mExtraLayout = (LinearLayout) findViewById(R.id.chat_detail_center_extra);
        mBack = findViewById(R.id.chat_detail_back);

        mVoteViewer.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mBottomHolder.submitTv.setOnClickListener(this);
    }

    private boolean isOnlyText(Msg msg) {
    	return TextUtils.isEmpty(msg.getP_FaceUrl());
    }

    private void initDatas() {
    	int roleID = 0;
        Intent intent = getIntent();
        // The message arrives as a serialized extra under "extra_list" and is read straight away
        // for its post id and sender user id.
        Msg item = (Msg) intent.getSerializableExtra("extra_list");
        postId = item.getPostID();
       senderUserId=String.valueOf(item.getP_UserID());

        // 判断是否有权限查看发送人
        boolean canViewSender = false;
        boolean canFeedBack = false;
        SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(this);
        mSmkConfig.loadConfig();
        // If the config does not load, both flags stay false, so the sender link is hidden and
        // feedback is disabled.
        if (mSmkConfig.isLoadConfig()) {
            roleID = mSmkConfig.getInt("RoleId", 0);// 角色Id
            String typeId = intent.getStringExtra("type");
            // Type "1" hides the sender only from role 9, type "2" shows it only to role 3, and
            // any other type leaves it hidden.
            if (typeId.equals("1")) {
                canViewSender = roleID != 9;// 小区不能查看发送人
            } else if (typeId.equals("2")) {
                canViewSender = roleID == 3;// 只有学校可以查看发送人
            }
            // 不允许反馈的角色
            switch (roleID) {
            case 9:// 园区
            case 10:// 业主
                canFeedBack = false;
                break;
            default:
                canFeedBack = true;
                break;
            }
        }

        mVoteViewer.setVisibility(canViewSender ? View.VISIBLE : View.GONE);
        sendObj = item.getP_SendDesc();

        if (item != null) {
            mTopHolder.mTitle.setText(item.getP_Title());
            // 来源
            String kindergarten = "";
            String sender = "";

            try {
                // The author string is split on three spaces: the first part is the kindergarten
                // name and the second is the sender. If there is no second part, the exception is
                // logged, kindergarten keeps the first part and sender stays empty.
                kindergarten = item.getP_Author().toString().split("   ")[0];
                sender = item.getP_Author().toString().split("   ")[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
            String content = item.getP_PostContent();
            String strUrl="<html> \n" + "<head> \n" + "<style type=\"text/css\"> \n"
                      + "body {text-align:justify}\n" + "</style> \n" + "</head> \n" + "<body>"
                      +content
                      + "</body> \n" + "<script> document.body.style.lineHeight = 2 </script> \n" + " </html>";
            // Content starting with "<p" is treated as HTML and loaded into the WebView inside the
            // wrapper page; anything else goes into the plain TextView. Only the chosen view is
            // made visible here.
            if(content.startsWith("<p"))
           {
				mTopHolder.mContentWeb.setVisibility(View.VISIBLE);
				mTopHolder.mContentWeb.loadDataWithBaseURL(null,strUrl,
						"text/html", "utf-8", null);
            
            }else
            {
				// 内容
		    mTopHolder.mContentText.setVisibility(View.VISIBLE);
        	mTopHolder.mContentText.setText(content);
            }
            mTopHolder.mSender.setText(sender);
            mTopHolder.mTime.setText(item.getDateModified().toString());
            mTopHolder.mKinderGarten.setText(kindergarten);
            feedBackType = item.getP_FeedBackType();
            if (isOnlyText(item)) {
                mImg.setVisibility(View.GONE);
            } else {
                mImg.setVisibility(View.VISIBLE);
                ImageDownloader.getInstance().forceDownload(item.getP_FaceUrl(), mImg, this);
            }

            // Roles without feedback rights hide both bottom controls whatever the feedback type.
            // Otherwise type 1 hides them too, and a type outside 1 to 4 leaves them as the layout
            // has them.
            if (!canFeedBack) {
                disableFeedback();
            } else {

                switch (feedBackType) {
                case 1:
                    disableFeedback();
                    break;
                case 2:
                    // The join buttons stay hidden until the options arrive.
                    mBottomHolder.joinGroud.setVisibility(View.GONE);
                    // 请求接口获取内容
                    BoolOptsRequest.boolTypeItem(String.valueOf(postId), new IResult<BoolOptsItemList>() {

                        @Override
                        public void onResult(BoolOptsItemList response) {
                            List<BoolOptsItem> list = response.getList();
                            // The buttons are shown only when at least two options arrive. The
                            // first two fill the join and not-join buttons, their option ids go
                            // into the tags that onClick sends, and both options are recorded in
                            // MsgFBDetail.OPTS_MAP after it is cleared.
                            if (list != null && list.size() > 1) {
                            	MsgFBDetail.OPTS_MAP.clear();
                                mBottomHolder.joinGroud.setVisibility(View.VISIBLE);
                                mJoinBtn.setText(list.get(0).getO_Content());
                                mJoinBtn.setTag(list.get(0).getPostBoolOptionID());
                                MsgFBDetail.OPTS_MAP.put(list.get(0).getPostBoolOptionID()+"", list.get(0).getO_Content());
                                mNotJoinBtn.setText(list.get(1).getO_Content());
                                mNotJoinBtn.setTag(list.get(1).getPostBoolOptionID());
                                MsgFBDetail.OPTS_MAP.put(list.get(1).getPostBoolOptionID()+"", list.get(1).getO_Content());
                            }
                        }
                    });
                    mBottomHolder.submit.setVisibility(View.GONE);
                    break;
                case 3:
                    mBottomHolder.joinGroud.setVisibility(View.GONE);
                    mBottomHolder.submit.setVisibility(View.VISIBLE);
                    mBottomHolder.submitTv.setText(R.string.conmit_vote);
                    // The vote view goes into an emptied container; ExtraVote loads its own
                    // options.
                    mExtra = new ExtraVote(postId);
                    mExtraLayout.removeAllViews();
                    mExtraLayout.addView(mExtra.getExtraView(this));
                    break;
                case 4:
                    mBottomHolder.joinGroud.setVisibility(View.GONE);
                    mBottomHolder.submit.setVisibility(View.VISIBLE);
                    mBottomHolder.submitTv.setText(R.string.conmit_feedback);
                    mExtra = new ExtraFeedback();
                    mExtraLayout.removeAllViews();
                    mExtraLayout.addView(mExtra.getExtraView(this));
                    // The text box is looked up only after the feedback view is added, since
                    // findViewById searches the views attached to this activity.
                    mFeedbackEt = (EditText) findViewById(R.id.chat_extra_feedback);
                    break;
                }

            }
        }

    }

    /**
     * Hides both the join buttons and the submit button.
     */
    private void disableFeedback() {
        mBottomHolder.joinGroud.setVisibility(View.GONE);
        mBottomHolder.submit.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // userid stays 0 if the config is not loaded, and becomes -1 if it is loaded but holds no
        // user id.
        int userid = 0;
        SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(DetailChatActivity0.this);
        if (mSmkConfig.isLoadConfig()) {
            userid = mSmkConfig.getInt("UserId", -1);
        }

        switch (v.getId()) {
        case R.id.chat_detail_back:
            this.finish();
            break;
        case R.id.chat_detail_vote_obj:
            // Opens the feedback detail screen with the message's feedback type, post id and send
            // description.
            Intent intent = new Intent();
            intent.setClass(this, MsgFBDetail.class);
            intent.putExtra("EXTRA_TYPE", feedBackType);
            intent.putExtra("EXTRA_POST_ID", postId);
            intent.putExtra("EXTRA_POST_OBJ", sendObj);

            startActivity(intent);
            break;
        case R.id.feed_item_layout_time:
        Intent inforIntent = new Intent();
        // The sender profile opens only when a sender id is present.
        if(senderUserId!=null&&!senderUserId.equals("")){
        	inforIntent
            .putExtra("senderUserId",
            		senderUserId);
        inforIntent.setClass(this, AB_InformationActivity.class);
        startActivity(inforIntent);
        }
			break;
        case R.id.chat_detail_join_p:
            // Sends the option id kept in the button tag, or "1" if the options never arrived; the
            // not-join button falls back to "0".
            JoinRequest.boolTypeFeedBack(String.valueOf(userid), String.valueOf(postId), mJoinBtn.getTag() == null ? "1" : mJoinBtn.getTag().toString());
            break;
        case R.id.chat_detail_join_n:
            JoinRequest.boolTypeFeedBack(String.valueOf(userid), String.valueOf(postId), mNotJoinBtn.getTag() == null ? "0" : mNotJoinBtn.getTag().toString());
            break;
        case R.id.chat_detail_submit_text:
            // Type 4 sends the typed text and clears the box; an empty entry shows a prompt and
            // sends nothing.
            if (feedBackType == 4) {
                String feedbackContent = mFeedbackEt.getText().toString();
                if (TextUtils.isEmpty(feedbackContent)) {
                    EjtToast.show(this, "请输入反馈内容！", Toast.LENGTH_SHORT);
                    break;
                }
                mFeedbackEt.setText("");
                FeedbackRequest.textTypeFeedBack(String.valueOf(userid), String.valueOf(postId), feedbackContent);
            } else if (feedBackType == 3) {
                // Type 3 sends the checked radio button id, which ExtraVote sets to the option id;
                // -1 means nothing is checked, so a prompt shows instead.
                int selItem = ((ExtraVote) mExtra).getSelItem();
                if (selItem < 0) {
                    EjtToast.show(this, "请选择一项！", Toast.LENGTH_SHORT);
                    break;
                }
                VoteFbRequest.chooseTypeFeedBack(String.valueOf(userid), String.valueOf(postId), String.valueOf(selItem));
            }
            break;
        }
    }

    private void noticeSubmit() {
       EjtToast.show(this, "已提交，感谢您的反馈！", Toast.LENGTH_SHORT);
    }

    /**
     * Holds the header and content views found in initViews.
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
     * Holds the join group and the submit controls at the bottom of the screen.
     */
    private final class BottomContent {
        public ViewGroup joinGroud;
        public ViewGroup submit;
        public TextView submitTv;
    }

}
