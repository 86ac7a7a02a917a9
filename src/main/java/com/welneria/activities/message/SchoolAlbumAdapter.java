/*
 * Binds school album posts to list rows. Each row shows the post time, author and text, plus a
 * grid of attached images sized to whole rows of three. Tapping the sender area opens the author's
 * information screen. The list is held by reference, so callers swap it with setData or the
 * constructor and then notify the adapter. getItem and getItemId return placeholders, so row
 * content comes only from getView.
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
import com.welneria.api.school.SchoolAlbum;
import com.welneria.api.school.SchoolAlbumAttachment;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;
import com.pelvirel.utils.draw.DensityUtils;

import java.util.List;

public class SchoolAlbumAdapter extends BaseAdapter{

	Context cxt;
    LayoutInflater mInflater;
    List<SchoolAlbum> data;
    private SmkConfig mSmkConfig;
    
    public void setData(List<SchoolAlbum> list) {
    	this.data = list;
    }
    
    public boolean isFriendList = true;
    public SchoolAlbumAdapter(Context context, List<SchoolAlbum> list) {
        mInflater = LayoutInflater.from(context);
        data =list;
        cxt = context;
        mSmkConfig = PreferenceConfig.getPreferenceConfig(context);
        mSmkConfig.loadConfig();
        if(mSmkConfig.isLoadConfig()){
        	
        }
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

	/*
	 * 绑定数据到界面
	 */
	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		if(data.size()<1){
			return null;
		}
		if (view == null) {
			// Rows are reused, and a recycled view keeps its old content, so every field below is
			// set again for each position.
			view = mInflater.inflate(R.layout.school_xxx_list_item, null);
		}
		SchoolAlbum model =data.get(position);
		if(model==null){
			return view;
		}
		
		final Context cxt=this.cxt;

		model.getS_Title();
		// 加载配置
		SmkConfig sk = PreferenceConfig.getPreferenceConfig(cxt);
		sk.loadConfig();

		// 发表时间
		YJTTextView time_tv = (YJTTextView) view
				.findViewById(R.id.feed_item_htv_time);
		// Formats the creation time as month-day hour:minute in two-digit fields.
		String timeStr = DateUtil.StringToDateStr(model.getCreateOn(),"MM-dd HH:mm");
		time_tv.setText(timeStr);

		// 发表人
		YJTTextView seder = (YJTTextView) view
				.findViewById(R.id.feed_item_htv_sender);
		seder.setText(model.getS_Autor());

		// 文章内容
		EmoticonsTextView tv_txt =(EmoticonsTextView) view
				.findViewById(R.id.feed_item_etv_content);
				tv_txt.setText(model.getS_Content());
		

		GridView gvImg =  (GridView)view.findViewById(R.id.feed_item_imgs);
		List<SchoolAlbumAttachment> attachmentList = model.getattachmentlist();
		WindowManager wm = (WindowManager)cxt.getSystemService(Context.WINDOW_SERVICE);
		// Usable width is the screen width minus 19dp converted to pixels for this display; each
		// image cell is sized as a third of it.
		int width = wm.getDefaultDisplay().getWidth()
				     -DensityUtils.dipTopx(cxt,19);
		if (attachmentList != null && attachmentList.size() > 0) {
			gvImg.setVisibility(View.VISIBLE);
			// This cast requires the grid's parent in the row layout to be a RelativeLayout.
			RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) gvImg.getLayoutParams();
			// Height counts rows of three, rounded up: 4 images give 4/3+1 = 2 rows and 6 give 6/3
			// = 2 rows, each width/3 pixels tall.
			if(attachmentList.size()%3 != 0){
				lp.height = (attachmentList.size()/3+1) * (width/3);
			}
			else{
				lp.height =(attachmentList.size()/3) * (width/3);
			}
			

			gvImg.setLayoutParams(lp);

			// A fresh grid adapter is made on each bind, so the cells match this row's attachments
			// and not those of a recycled row.
			SchoolAlbumImageGridAdapter imgsAdapter = new SchoolAlbumImageGridAdapter(cxt,attachmentList);
			gvImg.setAdapter(imgsAdapter);

	     } else {
	    	 // GONE rather than INVISIBLE, so a recycled row that once had images takes up no
	    	 // space.
	    	 gvImg.setVisibility(View.GONE);
	     }
		// String.valueOf never returns null, so the check in the click handler only rules out an
		// empty id.
		final String senderUserId = String.valueOf(model.getS_UserId());
		RelativeLayout rl_sender = (RelativeLayout)view.findViewById(R.id.feed_item_layout_time);
		rl_sender.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Intent inforIntent = new Intent();  
				if(senderUserId != null && !senderUserId.equals("")){
					inforIntent.putExtra("senderUserId", senderUserId); 
					inforIntent.setClass(cxt, AB_InformationActivity.class);
					cxt.startActivity(inforIntent);
				}
			}
			  
		 });
		
		return view;
	}
}
