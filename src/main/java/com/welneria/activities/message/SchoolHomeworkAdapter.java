/*
 * Binds school homework posts to list rows with their time, author and content, and adds a grid of
 * attachment images under each post. For each row it sizes the GridView to the number of image
 * rows needed, each a third of the usable screen width tall, and gives it a new
 * SchoolHomeworkImageGridAdapter over that post's attachments. Tapping the time area opens
 * AB_InformationActivity with the author's id as the "senderUserId" extra. The list is held by
 * reference, so the owner's additions appear after notifyDataSetChanged.
 */
package com.welneria.activities.message;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.welneria.R;
import com.welneria.activities.contact.AB_InformationActivity;
import com.welneria.activities.friends.DateUtil;
import com.welneria.activities.friends.EmoticonsTextView;
import com.welneria.activities.friends.YJTTextView;
import com.welneria.api.school.SchoolHomework;
import com.welneria.api.school.SchoolHomeworkAttachment;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;
import com.pelvirel.utils.draw.DensityUtils;

import java.util.List;

public class SchoolHomeworkAdapter extends BaseAdapter {
    Context cxt;
    LayoutInflater mInflater;
    List<SchoolHomework> data;
    public boolean isFriendList = true;
    private SmkConfig mSmkConfig;

    /**
     * Stores the caller's list itself, so later additions to it are seen by getCount.
     */
    public SchoolHomeworkAdapter(Context context, List<SchoolHomework> data) {
        mInflater = LayoutInflater.from(context);
        this.data = data;
        this.cxt = context;  
        mSmkConfig = PreferenceConfig.getPreferenceConfig(context);
		mSmkConfig.loadConfig();
		boolean cfg = mSmkConfig.isLoadConfig();
    }

    public void setData(List<SchoolHomework> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        Log.v("ArticleAdapter getCount!!!", String.valueOf(data.size()));
        return data.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Guards data.get against an empty list, in which case no row view is returned.
        if (data.size() < 1)
            return null;

        final View v;
        // A recycled row keeps the last post's texts and grid, so every part below is set again on
        // each bind.
        if (convertView == null) {
            v = mInflater.inflate(R.layout.school_xxx_list_item, null);

        } else {
            v = convertView;
        }
        final SchoolHomework article = data.get(position);

        // A null entry returns the row unchanged, including any image grid from the previous post.
        if (article == null)
            return v;

        article.getH_Title();

        SmkConfig sk = PreferenceConfig.getPreferenceConfig(cxt);
		sk.loadConfig();
		
        YJTTextView txtHtvTime = (YJTTextView) v
                .findViewById(R.id.feed_item_htv_time);
        txtHtvTime.setText(DateUtil.StringToDateStr(
                article.getCreateOn(), "MM-dd HH:mm"));
        
        
        YJTTextView txtHtvSender = (YJTTextView) v
                .findViewById(R.id.feed_item_htv_sender);
        txtHtvSender.setText(article.getH_Autor());
        
        EmoticonsTextView txtHtvContent = (EmoticonsTextView) v
                .findViewById(R.id.feed_item_etv_content);
        txtHtvContent.setText(article.getH_Content());

		// set GridView
		GridView gvImg = (GridView) v.findViewById(R.id.feed_item_imgs);

		// get attachment list
		List<SchoolHomeworkAttachment> attachmentList = article
				.getattachmentlist();
		// setting GridImage
		WindowManager wm = (WindowManager) this.cxt
				.getSystemService(Context.WINDOW_SERVICE);
		// Usable width is the display width less 19 dp converted to pixels; each grid cell is
		// treated as a square one third of that wide.
		int width = wm.getDefaultDisplay().getWidth();
		width = width - DensityUtils.dipTopx(cxt, 19);

		if (attachmentList != null && attachmentList.size() > 0) {
			gvImg.setVisibility(android.view.View.VISIBLE);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) gvImg
					.getLayoutParams();
			// Height is rows times one cell, rounding a partial row up: at 960 px, 4 attachments
			// give (4/3+1)*320 = 640 px, while 3 give 1*320 = 320 px.
			if (attachmentList.size() % 3 != 0) {
				lp.height = ((attachmentList.size() / 3) + 1) * (width / 3);
			} else {
				lp.height = (attachmentList.size() / 3) * (width / 3);
			}
			gvImg.setLayoutParams(lp);
			// A new grid adapter on every bind keeps a recycled row from showing the previous
			// post's images.
			SchoolHomeworkImageGridAdapter imgsAdapter = new SchoolHomeworkImageGridAdapter(
					cxt,
					attachmentList);
			gvImg.setAdapter(imgsAdapter);

		} else {
			// Posts without attachments hide the grid so it takes no space in the row.
			gvImg.setVisibility(android.view.View.GONE);
		}

        final String senderUserId = String.valueOf(article.getH_UserId());
		
		RelativeLayout rl_sender = (RelativeLayout)v.findViewById(R.id.feed_item_layout_time);

		// A fresh listener each bind ties the click to the author of the post shown now.
		rl_sender.setOnClickListener(new View.OnClickListener(){	
			public void onClick(View arg0) {
				Intent inforIntent = new Intent();				
				if (senderUserId != null && !senderUserId.equals("")) {
					inforIntent.putExtra("senderUserId", senderUserId);
					inforIntent.setClass(cxt, AB_InformationActivity.class);
					cxt.startActivity(inforIntent);
				}
			}
		});
        return v;
    }
}
