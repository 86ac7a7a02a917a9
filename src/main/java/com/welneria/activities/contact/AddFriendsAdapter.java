/*
 * Lists every user that UserDAO returns as a row of display names, reusing row views through a
 * ViewHolder kept in the view tag; setScreening swaps in another list and refreshes the view.
 */
package com.welneria.activities.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welneria.R;

import java.util.ArrayList;

/**
 * 选择联系人邀请
 */
public class AddFriendsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<User> list = new ArrayList<User>();
	
	class ViewHolder{
		private TextView mission_priority;
	}
	
	/**
	 * Loads the full user list from the local database at construction, so the adapter has data
	 * before its first getView.
	 */
	public AddFriendsAdapter(Context context) { 
        UserDAO helper = new UserDAO(context);
        list = helper.getAllUser();
        this.context = context;
	}
	
	@Override
	public int getCount() {
		return list.size(); 
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Returns the user's own ID rather than the row position, so IDs stay tied to users after
		// setScreening reorders or filters the list.
		return  list.get(i).getUserID();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.ab_search_friends, null);
			holder.mission_priority=(TextView) convertView.findViewById(R.id.ed_add_searcherfriendsId);
			convertView.setTag(holder);
		}
		// Both fresh and recycled views are read back from the tag here; a fresh view got its tag
		// just above.
		holder = (ViewHolder) convertView.getTag();
		holder.mission_priority.setText(list.get(position).getU_CName());
		return convertView;
	}
	
	public void setScreening(ArrayList<User> newlist) {
		list = newlist;
		notifyDataSetChanged();
	}
}
