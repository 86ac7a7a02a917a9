/*
 * Renders one message as a card. The constructor inflates the base layout into itself and finds
 * its child views. getView then fills them from a Msg and returns this same view. The unread
 * marker comes from a per-user, per-post flag in the preference config, and the image view shows
 * only when the message has a face URL.
 */
package com.welneria.activities.msg;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welneria.R;
import com.welneria.action.request.ImageDownloader;
import com.welneria.bean.Msg;
import com.welneria.utils.DateUtil;
import com.welneria.utils.HTMLSpirit;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;

public class CardView extends LinearLayout {

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attach set to true makes the card itself the parent, so initViews can
        // find the children on this view.
        LayoutInflater.from(getContext()).inflate(R.layout.chat_card_base_layout, this, true);
        initViews();
        this.context = context;
    }

    private LinearLayout mReadState;
    private TextView mTitle;
    private TextView mDateTop;
    private ImageView mImg;
    private TextView mSender;
    private TextView mContent;
    private TextView mDetail;
    private Msg mItem;
    private Context context;

    public CardView(Context context) {
        this(context, null);
    }

    private void initViews() {
        mReadState = (LinearLayout) findViewById(R.id.readState);
        mTitle = (TextView) findViewById(R.id.chat_card_base_title);
        mDateTop = (TextView) findViewById(R.id.chat_card_base_date_top);
        mImg = (ImageView) findViewById(R.id.chat_card_base_img);
        mSender = (TextView) findViewById(R.id.chat_card_base_sender);
        mContent = (TextView) findViewById(R.id.chat_card_base_content);
        mDetail = (TextView) findViewById(R.id.chat_card_base_detail);
    }

    public Msg getItem() {
        return mItem;
    }

    /**
     * A message counts as text only when its face URL is null or empty.
     */
    private boolean isOnlyText(Msg msg) {
        return TextUtils.isEmpty(msg.getP_FaceUrl());
    }

    /**
     * Returns null for a null item and leaves the card untouched; otherwise stores the item for
     * getItem and returns this card filled in.
     */
    public View getView(Msg item) {
        if (item == null) {
            return null;
        }

        this.mItem = item;
        String sendText = getContext().getString(R.string.chat_card_base_item_sender);
        int postid = item.getPostID();
        boolean isRead = false;
        SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(this.context);
        mSmkConfig.loadConfig();
        if (mSmkConfig.isLoadConfig()) {
            int userid = mSmkConfig.getInt("UserId", -1);
            // The read key is user id, underscore, post id: user 12 and post 345 give "12_345",
            // and with no stored user the id part is -1.
            String userpostreadkey = new StringBuilder(String.valueOf(String.valueOf(userid))).append("_").append(String.valueOf(postid)).toString();
            isRead = mSmkConfig.getBoolean(userpostreadkey, false);
        }
        // The unread marker shows unless that key holds true; if the config does not load, the
        // card always shows as unread.
        if (!isRead) {
            mReadState.setVisibility(View.VISIBLE);
        } else {
            mReadState.setVisibility(View.GONE);
        }

        // Both branches set every text view visible again, because the same card may have been
        // filled before; they differ only in the image view and the image download.
        if (isOnlyText(item)) {
            mTitle.setVisibility(View.VISIBLE);
            mDateTop.setVisibility(View.VISIBLE);
            mSender.setVisibility(View.VISIBLE);
            mContent.setVisibility(View.VISIBLE);
            mDetail.setVisibility(View.VISIBLE);
            // 只有文字
            mImg.setVisibility(View.GONE);
            mTitle.setText(item.getP_Title());
            
            mDateTop.setText(DateUtil.convertTimeLongDistance(item.getDateModified()));
            mSender.setText(String.format(sendText, item.getU_CName()));
            String content = HTMLSpirit.getNoHtmlTagString(item.getP_PostContent());
            mContent.setText(content);
        } else {
        	mTitle.setVisibility(View.VISIBLE);
            mDateTop.setVisibility(View.VISIBLE);
            mSender.setVisibility(View.VISIBLE);
            mContent.setVisibility(View.VISIBLE);
            mDetail.setVisibility(View.VISIBLE);
            // 有图
            mImg.setVisibility(View.VISIBLE);
            
            mTitle.setText(item.getP_Title());
            mDateTop.setText(DateUtil.convertTimeLongDistance(item.getDateModified()));
            ImageDownloader.getInstance().forceDownload(item.getP_FaceUrl(), mImg, context);
            mSender.setText(String.format(sendText, item.getU_CName()));
            String content = HTMLSpirit.getNoHtmlTagString(item.getP_PostContent());
            mContent.setText(content);
            
        }

        return this;
    }

}
