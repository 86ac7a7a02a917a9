/*
 * Shows friends in a list, building each row fresh from the Friend list with name, online status,
 * a message line, a time label and an unread-count badge. updateFriendlist only swaps the list
 * reference, so the caller must call notifyDataSetChanged for the view to refresh.
 */
package com.welneria.activities.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welneria.R;

import java.util.List;

public class AllFriendsListAdapter extends BaseAdapter {
	private Context context = null;
	private List<Friend> friendslist = null;
	private LayoutInflater inflater;

	AllFriendsListAdapter(Context context, List<Friend> frd) {
		this.context = context;
		this.friendslist = frd;
	}

	public void updateFriendlist(Context context, List<Friend> frd) {
		this.context = context;
		this.friendslist = frd;
	}

	@Override
	public int getCount() {
		return friendslist.size();
	}

	@Override
	public Object getItem(int position) {
		return friendslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.activity_all_friends_listitem,
				null);

		TextView frdName;
		TextView lastMsg;
		TextView lastTime;
		TextView status;
		TextView unreadmsg;

		frdName = (TextView) view.findViewById(R.id.recent_list_item_name);
		lastMsg = (TextView) view.findViewById(R.id.recent_list_item_msg);
		lastTime = (TextView) view.findViewById(R.id.recent_list_item_time);
		status = (TextView) view.findViewById(R.id.recent_list_item_status);
		unreadmsg = (TextView) view
				.findViewById(R.id.recent_list_item_unreadmsg);

		int newMsgnum = friendslist.get(position).getNewMsgNum();
		String friendStatus = friendslist.get(position).getStatus();
		// Only "available" and "unavailable" set a label; any other status leaves the layout's
		// default text, and a null status throws NullPointerException.
		if (friendStatus.equals("available")) {
			status.setText("[在线]");
		} else if (friendStatus.equals("unavailable")) {
			status.setText("[离线]");
		}
		String lastmsg = friendslist.get(position).getLastMsg();
		frdName.setText(friendslist.get(position).getName());
		// Placeholder text based on the position, such as "第3条消息" for position 3, replaced by the
		// real last message only when there are unread messages.
		lastMsg.setText("第" + String.valueOf(position) + "条消息");
		lastTime.setText("昨晚");

		// Zero hides the badge, and a positive count shows it, as with 5 showing "5". A negative
		// count matches neither branch and leaves the badge as inflated.
		if (newMsgnum == 0) {
			unreadmsg.setVisibility(View.GONE);
		} else if (newMsgnum > 0) {
			unreadmsg.setText(String.valueOf(newMsgnum));
			unreadmsg.setVisibility(View.VISIBLE);
			lastMsg.setText(lastmsg);

		}

		return view;
	}
}
