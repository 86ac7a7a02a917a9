/*
 * Binds new-friend entries to rows showing the user's name and avatar, reusing row views through a
 * Holder kept in the view tag. Avatars are loaded by BitmapManager from each entry's avatar
 * string; the manager is built with a bitmap decoded from a drawable resource. addList swaps the
 * backing list without a refresh, so a caller must call notifyDataSetChanged.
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

/**
 *新的朋友数据的适配器
 */
public class AddNewFriendsAdapter extends BaseAdapter {

	private List<AddFriends> list_Group;
	private Context context;
	private BitmapManager bmpManager;

	public AddNewFriendsAdapter(Context context, List<AddFriends> list_Group) {
		this.context = context;
		this.list_Group = list_Group;
		// The resource is decoded once per adapter rather than once per row.
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(), R.drawable.wodeyoueryuan));
	}

	public void addList(List<AddFriends> listgroup) {
		this.list_Group = listgroup;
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
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		View view = convertView;

		if (view == null) {
			holder = new Holder();
			view = View.inflate(context,
					R.layout.ab_by_bus_mykindergarten_item, null);
			holder.tv_by_bus = (TextView) view.findViewById(R.id.tv_by_bus);
			holder.img_by_bus = (ImageView) view
					.findViewById(R.id.img_by_bus);
			view.setTag(holder);
		} else
			holder = (Holder) view.getTag();

		
		holder.tv_by_bus.setText(list_Group.get(position).getU_CName()
				.toString());
		// Called on every bind, including recycled rows, so each row's image view is pointed at
		// the current entry's avatar.
		bmpManager.loadBitmap(context,list_Group.get(position).getU_Avatar().toString(), holder.img_by_bus);

		return view;
	}

	class Holder {
		private TextView tv_by_bus;
		private ImageView img_by_bus;
	}

}
