/*
 * Shows one post's attachments as thumbnails in a grid and opens a full-screen pager when one is
 * tapped. The constructor builds photoList once, turning each "_small" file name into its "_large"
 * form. photoList keeps the same index order as the attachment list, so a tapped position points
 * at the matching large image. Thumbnails load through a BitmapManager that is given a default
 * picture.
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
import com.welneria.api.school.SchoolAlbumAttachment;
import com.welneria.imgbrowser.ImagePagerActivity;
import com.pelvirel.bitmap.BitmapManager;
import com.pelvirel.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SchoolAlbumImageGridAdapter extends BaseAdapter {

	Context cxt;
	LayoutInflater mInflater;
	List<SchoolAlbumAttachment> list;
	ArrayList<String> photoList = new ArrayList<String>();
	private BitmapManager bmpManager;
	public SchoolAlbumImageGridAdapter(Context context, List<SchoolAlbumAttachment> attList) {
		mInflater = LayoutInflater.from(context);
		list = attList;
		cxt = context;
		for (SchoolAlbumAttachment model : attList) {
			String path = model.getSA_Filename();
			if (!StringUtil.isEmpty(path)) {
				// Null or empty names are still added unchanged, so photoList indices stay aligned
				// with list.
				path = path.replace("_small", "_large");
			}
			photoList.add(path);
		}
		// If decoding the default picture fails, bmpManager stays null; getView then skips image
		// loading but still sets the click listener.
		try {
			bmpManager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_pic));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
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

	/*
	 * 绑定图片到界面
	 */
	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		if (view == null) {
			view = mInflater.inflate(R.layout.feed_item_img, null);
		}
		try {
			final SchoolAlbumAttachment model = list.get(position);
			ImageView iv = (ImageView) view.findViewById(R.id.feed_item_iv_img);

			// A null file name throws NullPointerException here; the catch below prints it and the
			// view is returned without being bound.
			if (model != null && !model.getSA_Filename().equals("")) {
				// 按照默认图处理
				if (bmpManager != null) {
					bmpManager.loadBitmap(cxt,model.getSA_Filename(), iv);
				}

				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						imageBrower(position, photoList);
					}
				});
			} else {
				// Clearing the image and listener stops a recycled cell from showing or opening
				// another attachment.
				iv.setImageDrawable(null);
				iv.setOnClickListener(null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return view;
	}

	/**
	 * 打开图片查看器
	 */
	protected void imageBrower(int position, ArrayList<String> urls2) {
		// Sends the full large-image list and the tapped index to ImagePagerActivity under
		// "image_urls" and "image_index".
		Intent intent = new Intent(cxt, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		cxt.startActivity(intent);
	}
}
