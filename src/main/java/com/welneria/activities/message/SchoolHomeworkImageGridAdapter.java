/*
 * Shows homework attachment images in grid cells, loading each file through a BitmapManager that
 * uses default_pic as placeholder. The constructor builds photoList once, in attachment order,
 * from the large-image paths. A tap passes that list and the tapped position to ImagePagerActivity
 * through imageBrower.
 */
package com.welneria.activities.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welneria.R;
import com.welneria.api.school.SchoolHomeworkAttachment;
import com.welneria.imgbrowser.ImagePagerActivity;
import com.pelvirel.bitmap.BitmapManager;
import com.pelvirel.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SchoolHomeworkImageGridAdapter extends BaseAdapter {
	Context cxt;
	List<SchoolHomeworkAttachment> list;
	// imgList of url
	ArrayList<String> photoList=new ArrayList<String>();
	LayoutInflater mInflater;
	private BitmapManager bmpManager;

	public SchoolHomeworkImageGridAdapter(Context context, List<SchoolHomeworkAttachment> attList ) {
		mInflater = LayoutInflater.from(context);
		this.list = attList;	
		this.cxt = context;
		
		for (SchoolHomeworkAttachment model : attList) {
			String path = model.getSA_Filename();
			if (!StringUtil.isEmpty(path)) {
				// Each "_small" becomes "_large"; names StringUtil.isEmpty accepts are kept as
				// they are, so photoList stays one entry per attachment and aligned with
				// positions.
				path = path.replace("_small", "_large");
			}
			photoList.add(path);
		}
		
		//create default bitmap
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.default_pic));
	}

	@Override
	public int getCount() {
		return list.size();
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
		View v = convertView;
		if (v == null) {
			v = mInflater.inflate(R.layout.feed_item_img, null);
		}
		try {
			SchoolHomeworkAttachment model = list.get(position);
			ImageView iv = (ImageView) v.findViewById(R.id.feed_item_iv_img);
	
			// A missing entry or empty file name clears the cell, including any listener left from
			// recycling.
			if (model == null || model.getSA_Filename().equals("")) {
				iv.setImageDrawable(null);
				iv.setOnClickListener(null);
				return v;      
			}
			
			// The cell loads the stored file name, while a tap opens the "_large" path at the same
			// position in photoList.
			bmpManager.loadBitmap(cxt, model.getSA_Filename(), iv);         	  		
			
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imageBrower(position, photoList);
				}
			});
					
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		return v;
	}

	/**
	 * image_urls and image_index carry the full list and the tapped index, so the pager starts on
	 * that image and can page through the rest.
	 */
	protected void imageBrower(int position, ArrayList<String> urls2) {
		Intent intent = new Intent(cxt, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		cxt.startActivity(intent);
	}
}
