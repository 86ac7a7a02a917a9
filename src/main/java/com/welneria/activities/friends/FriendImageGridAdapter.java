/*
 * Fills the image grid of one feed item from its attachments and loads each thumbnail through
 * BitmapManager. The constructor builds photoList, a parallel list of larger-image paths, and
 * tapping a cell opens ImagePagerActivity with that list and the tapped index.
 */
package com.welneria.activities.friends;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welneria.R;
import com.welneria.app.bean.Attachment;
import com.welneria.imgbrowser.ImagePagerActivity;
import com.pelvirel.bitmap.BitmapManager;
import com.pelvirel.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendImageGridAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	List<Attachment> list;
	Context cxt;
	private BitmapManager bmpManager;
	ArrayList<String> photoList;

	public FriendImageGridAdapter(Context Context, List<Attachment> list) {
		photoList = new ArrayList<String>();
		mInflater = LayoutInflater.from(Context);
		this.list = list;
		cxt = Context;
		// Every attachment adds one entry, empty paths included, so photoList indexes match grid
		// positions.
		for(Attachment model : list) {
			String path = model.getA_Filename();
			
			if (!StringUtil.isEmpty(path)) {
				// Every "_small" in the path becomes "_large", which turns a thumbnail path into
				// the larger image passed to the viewer.
				path = path.replace("_small", "_large");
			}
			
			photoList.add(path);
		}
		try
        {
			// If decoding the placeholder fails, bmpManager stays null and getView skips loading
			// but still sets the click handler.
			bmpManager = new BitmapManager(BitmapFactory.decodeResource(Context.getResources(),R.drawable.default_pic));
		}
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.feed_item_img, null);
		}
		try {
			Attachment model = list.get(position);
			ImageView iv = (ImageView) convertView.findViewById(R.id.feed_item_iv_img);
			// An attachment with an empty filename clears both the image and the listener, so a
			// recycled cell does not keep the earlier picture or tap target.
			if (model != null&&!(model.getA_Filename().equals(""))) {
				if (bmpManager != null) {
					bmpManager.loadBitmap(cxt, model.getA_Filename(), iv);
				}
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						imageBrower(position, photoList);
					}
				});
			} else {
				iv.setImageDrawable(null);
				iv.setOnClickListener(null);
			}
		} catch (Exception e) {
			// Exceptions are printed and the cell is returned as it stands.
			e.printStackTrace();
		}

		return convertView;
	}
	
	/**
	 * Opens the viewer at position within urls. Both go as extras under "image_urls" and
	 * "image_index".
	 */
	protected void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(cxt, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        cxt.startActivity(intent);
    }
}
