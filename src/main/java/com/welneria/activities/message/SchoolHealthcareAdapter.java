/*
 * Turns a list of school healthcare posts into list rows. getCount reports the size of the list it
 * holds, and getView fills a recycled or newly inflated row with the post's creation time, author
 * and content. Tapping the row's time area opens AB_InformationActivity with the author's user id
 * as the "senderUserId" extra. The adapter holds the caller's list by reference, so entries the
 * owner adds to that list appear after notifyDataSetChanged; setData swaps the reference without
 * notifying.
 */
package com.welneria.activities.message;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.welneria.R;
import com.welneria.activities.contact.AB_InformationActivity;
import com.welneria.activities.friends.DateUtil;
import com.welneria.activities.friends.EmoticonsTextView;
import com.welneria.activities.friends.YJTTextView;
import com.welneria.api.school.SchoolHealthcare;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;

import java.util.List;

public class SchoolHealthcareAdapter extends BaseAdapter {
    Context cxt;
    LayoutInflater mInflater;
    List<SchoolHealthcare> data;
    public boolean isFriendList = true;
    private SmkConfig mSmkConfig;

    /**
     * Stores the caller's list itself, not a copy, so later additions to it show up in getCount.
     */
    public SchoolHealthcareAdapter(Context context, List<SchoolHealthcare> data) {
        mInflater = LayoutInflater.from(context);
        this.data = data;
        this.cxt = context;  
        mSmkConfig = PreferenceConfig.getPreferenceConfig(context);
		mSmkConfig.loadConfig();
		boolean cfg = mSmkConfig.isLoadConfig();
    }

    /**
     * Only replaces the list reference; the list view redraws only after notifyDataSetChanged is
     * called.
     */
    public void setData(List<SchoolHealthcare> data) {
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
        // A recycled row still holds the last post's values, which is why every field below is set
        // again on each bind.
        if (convertView == null) {
            v = mInflater.inflate(R.layout.school_xxx_list_item, null);

        } else {
            v = convertView;
        }
        final SchoolHealthcare article = data.get(position);

        // A null entry returns the row as it is, so a recycled row keeps whatever the previous
        // post put in it.
        if (article == null)
            return v;

        article.getH_Title();

        SmkConfig sk = PreferenceConfig.getPreferenceConfig(cxt);
		sk.loadConfig();
		
        YJTTextView txtHtvTime = (YJTTextView) v
                .findViewById(R.id.feed_item_htv_time);
        // The creation time is shown with the pattern MM-dd HH:mm, so 5 March at 14:07 reads 03-05
        // 14:07.
        txtHtvTime.setText(DateUtil.StringToDateStr(
                article.getCreateOn(), "MM-dd HH:mm"));
        
        
        YJTTextView txtHtvSender = (YJTTextView) v
                .findViewById(R.id.feed_item_htv_sender);
        txtHtvSender.setText(article.getH_Autor());
        
        EmoticonsTextView txtHtvContent = (EmoticonsTextView) v
                .findViewById(R.id.feed_item_etv_content);
        txtHtvContent.setText(article.getH_Content());
 
        // Captured as a final string so the listener made in this bind opens the author of the
        // post shown at bind time.
        final String senderUserId = String.valueOf(article.getH_UserId());
		
		RelativeLayout rl_sender = (RelativeLayout)v.findViewById(R.id.feed_item_layout_time);

		// Each bind sets a new listener in place of the old one, so a recycled row never opens a
		// previous post's author.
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
