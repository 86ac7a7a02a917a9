/*
 * Shows a post's image attachments as grid cells. Each cell loads its file through a BitmapManager
 * that uses the default_pic drawable as placeholder. Tapping a cell opens ImageBrowserActivity.
 * The constructor builds photoList once, in attachment order, so the tapped position picks the
 * matching large image.
 */
package com.welneria.activities.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welneria.R;
import com.welneria.api.school.SchoolHealthcareAttachment;
import com.pelvirel.bitmap.BitmapManager;
import com.pelvirel.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SchoolHealthcareImageGridAdapter extends BaseAdapter {
	Context cxt;
    ArrayList<String> photoList=new ArrayList<String>();
    List<SchoolHealthcareAttachment> list;
    LayoutInflater mInflater;
    private BitmapManager bmpManager;

	public SchoolHealthcareImageGridAdapter(Context context, List<SchoolHealthcareAttachment> attList ) {
		mInflater = LayoutInflater.from(context);
		this.list = attList;	
		this.cxt = context;
		
		for (SchoolHealthcareAttachment model : attList) {
			String path = model.getSA_Filename();
			if (!StringUtil.isEmpty(path)) {
				// Each "_small" in the name becomes "_large", e.g. a_small.jpg turns into
				// a_large.jpg. Names that StringUtil.isEmpty accepts are added unchanged, so
				// photoList keeps one entry per attachment and stays aligned with grid positions.
				path = path.replace("_small", "_large");
			}
			photoList.add(path);
		}
		
		//create default bitmap
		try {
			// If decoding the placeholder throws, bmpManager stays null and getView then shows
			// cells without loading any image.
			bmpManager = new BitmapManager(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.default_pic));			
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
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
			SchoolHealthcareAttachment model = list.get(position);
			ImageView iv = (ImageView) v.findViewById(R.id.feed_item_iv_img);
	
			// A missing entry or an empty file name clears the cell, including a listener left on
			// it from recycling.
			if (model == null || model.getSA_Filename().equals("")) {
				iv.setImageDrawable(null);
				iv.setOnClickListener(null);
				return v;      
			}
			
          if(bmpManager!=null){
    			bmpManager.loadBitmap(cxt, model.getSA_Filename(), iv);         	  
          }
			
			iv.setOnClickListener(new View.OnClickListener(){
				public void onClick(View arg0) {
					// The extras carry the whole large-image list, a flag marking them as network
					// images, and the tapped index, so the browser opens at that image.
					Intent intent = new Intent(cxt,ImageBrowserActivity.class);
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("photolist", photoList);
					bundle.putBoolean("isnetimage", true);
					bundle.putInt("imgposition", position);
					intent.putExtras(bundle);

					cxt.startActivity(intent);
					
				}			
			});
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		return v;
	}
	

}
