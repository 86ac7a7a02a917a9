/*
 * Binds a list of SortModel contacts to rows inflated from sort_item. getView reuses a recycled
 * row when it is given one and fills in the header, the name and the avatar, which it loads
 * through the supplied ImageLoader and options. Headers appear once per letter only when the list
 * is already sorted by letter, for example with PinyinComparator.
 */
package com.welneria.action.pinyin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welneria.R;

import java.util.List;

/**
 * 通讯录好友列表：每组第一行显示拼音首字母，其下为头像和姓名
 */
public class SortAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * The adapter keeps this list by reference and reads it on each call, so changes to it show
	 * once the adapter is told to refresh.
	 */
	private final List<SortModel> list;
	private final DisplayImageOptions options;
	private final ImageLoader imageLoader;

	public SortAdapter(Context context, List<SortModel> list, DisplayImageOptions options, ImageLoader imageLoader) {
		this.context = context;
		this.list = list;
		this.options = options;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.sort_item, null);
		}
		SortModel model = list.get(position);
		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		// A header shows when the row's letter differs from the previous row's. With letters A, A,
		// B, rows 0 and 2 show it and row 1 hides it. GONE lets the row shrink. Sort letters must
		// not be null.
		boolean first = position == 0 || !model.getSortLetters().equals(list.get(position - 1).getSortLetters());
		catalog.setVisibility(first ? View.VISIBLE : View.GONE);
		catalog.setText(model.getSortLetters());
		((TextView) convertView.findViewById(R.id.title)).setText(model.getName());
		ImageView head = (ImageView) convertView.findViewById(R.id.user_head);
		// The default avatar is set first because a recycled row still holds the previous
		// contact's picture. With no image path, the default stays.
		head.setImageResource(R.drawable.avator_large);
		if (model.getImgPath() != null) {
			imageLoader.displayImage(model.getImgPath(), head, options);
		}
		return convertView;
	}
}
