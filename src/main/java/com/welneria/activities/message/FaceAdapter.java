/*
 * Maps grid positions 0 to NUM-1 to the face drawable ids of one page, in the Emotions map's
 * order, and maps position NUM to the platform delete icon; getView shows each as a 40dp square
 * image, reusing a passed-in view.
 */
package com.welneria.activities.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * One page of the face panel: the page's Emotions.NUM faces, then the delete key at position NUM.
 */
public class FaceAdapter extends BaseAdapter {
	private Context mContext;
	private int page;
	private Integer[] faceIds;

	public FaceAdapter(Context context, int page) {
		this.mContext = context;
		this.page = page;
		// The ids are in insertion order of the map: with NUM 1, page 3 at position 0 reads index
		// 3, the drawable face_angry.
		faceIds = Emotions.getInstance().getFaceMap().values().toArray(new Integer[0]);
	}

	@Override
	public int getCount() {
		return Emotions.NUM + 1;
	}

	@Override
	public Object getItem(int position) {
		if (position == Emotions.NUM) {
			return android.R.drawable.ic_input_delete;
		}
		// page * NUM + position must stay below the six map entries, so page runs from 0 to 5.
		return faceIds[page * Emotions.NUM + position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			int size = (int) (40 * mContext.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			imageView = (ImageView) convertView;
		}
		imageView.setImageResource((Integer) getItem(position));
		return imageView;
	}
}
