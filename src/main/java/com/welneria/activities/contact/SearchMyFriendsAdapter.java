/*
 * Shows one row per user with the user's name and avatar. Rows reuse recycled views through a
 * Holder stored as the view tag. Each avatar is handed to a BitmapManager that is built once per
 * adapter with a default bitmap.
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
import com.pelvirel.bitmap.BitmapManager;

import java.util.List;

/**
 * Rows come from com.welneria.app.bean.User, not from this package's User.
 */
public class SearchMyFriendsAdapter extends BaseAdapter {
	private Context context;
	private List<com.welneria.app.bean.User> list_Group;
	  private BitmapManager bmpManager;
	  
	public SearchMyFriendsAdapter(Context context,List<com.welneria.app.bean.User> list_Group) {
		this.context = context;
		this.list_Group=list_Group;
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(context
				.getResources(), R.drawable.wodeyoueryuan));
	}
	/**
	 * Replaces the backing list by reference rather than appending to it. The list is not copied,
	 * so later changes to it show up the next time rows are drawn.
	 */
	public void addList(List<com.welneria.app.bean.User> list)
	{
		this.list_Group=list;
	}

	@Override
	public int getCount() {
		return list_Group.size();
	}

	@Override
	public Object getItem(int position) {
		return list_Group.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context,R.layout.ab_by_bus_mykindergarten_item, null);
			holder.tv_by_bus = (TextView) convertView.findViewById(R.id.tv_by_bus);
			holder.img_by_bus = (ImageView) convertView.findViewById(R.id.img_by_bus);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		if(getCount()>0)
		{
			// getU_CName and getU_Avatar must not return null, since toString is called on each.
			holder.tv_by_bus.setText(list_Group.get(position).getU_CName().toString());
			holder.img_by_bus.setImageResource(R.drawable.chengche);//默认图
			bmpManager.loadBitmap(context, list_Group.get(position).getU_Avatar().toString(), holder.img_by_bus);
		}
		return convertView;
	}

	class Holder {
		private TextView tv_by_bus;
		private ImageView img_by_bus;

	}
}
