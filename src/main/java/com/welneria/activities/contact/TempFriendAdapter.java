/*
 * Shows one row per AddFriends entry with name and avatar, in the same row layout as the friend
 * search list. Views are recycled through a Holder kept as the view tag. Avatars are loaded by a
 * BitmapManager created once with a default bitmap.
 */
package com.welneria.activities.contact;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welneria.R;
import com.welneria.app.bean.AddFriends;
import com.pelvirel.bitmap.BitmapManager;

import java.util.List;

public class TempFriendAdapter extends BaseAdapter {

	private List<AddFriends> list;
	private Context context;
	private BitmapManager bmpManager;

	public TempFriendAdapter(Context context, List<AddFriends> list_Group) {
		this.list = list_Group;
		this.context = context;

		bmpManager = new BitmapManager(BitmapFactory.decodeResource(context
				.getResources(), R.drawable.wodeyoueryuan));
	}

	@Override
	public int getCount() {
		return list.size();
	}
	
	public void addList(List<AddFriends> list)
	{
		this.list=list;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, and getItemId returns 0, so row data has to be taken
		// from the list that was passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context,
					R.layout.ab_by_bus_mykindergarten_item, null);
			holder.tv_by_bus = (TextView) convertView
					.findViewById(R.id.tv_by_bus);
			holder.img_by_bus = (ImageView) convertView
					.findViewById(R.id.img_by_bus);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Name and avatar must not be null, as toString is called on each.
		holder.tv_by_bus.setText(list.get(position).getU_CName().toString());
		bmpManager.loadBitmap(context, list.get(position).getU_Avatar()
				.toString(), holder.img_by_bus);
		
		return convertView;
	}

	class Holder {
		private TextView tv_by_bus;
		private ImageView img_by_bus;

	}

	class ViewHolder {
		private TextView mission_priority;
	}
	
	/**
	 * Does the same as addList: the list is swapped by reference, not copied.
	 */
	public void setData(List<AddFriends> newData){this.list=newData;}
}
