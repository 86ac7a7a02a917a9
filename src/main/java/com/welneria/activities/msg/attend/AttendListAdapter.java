/*
 * Fills attendance rows from a list of PushMsg: a title made from the name and organisation name,
 * the message text and the time. A row is inflated only when none is offered for reuse, then
 * rebound in full.
 */
package com.welneria.activities.msg.attend;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welneria.R;
import com.welneria.data.push.PushMsg;

import java.util.List;

/**
 * Rows of the attendance screen: who and where (when the push named them), the record's text
 * and its time.
 */
public class AttendListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<PushMsg> list;

	public AttendListAdapter(Context context, List<PushMsg> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.attend_list_item, parent, false);
		}
		PushMsg msg = list.get(position);
		// Null parts become "", are joined with a space and trimmed. Example: a name with a null
		// organisation gives "name " and then "name"; both null give "".
		String who = TextUtils.join(" ", new String[] { msg.getName() == null ? "" : msg.getName(),
				msg.getOrgName() == null ? "" : msg.getOrgName() }).trim();
		TextView title = (TextView) convertView.findViewById(R.id.attend_item_title);
		title.setText(who);
		// Visibility is set both ways on each bind, so a recycled row hidden for an empty title
		// shows again when the next item has one.
		title.setVisibility(who.length() == 0 ? View.GONE : View.VISIBLE);
		((TextView) convertView.findViewById(R.id.attend_item_msg)).setText(msg.getMessage());
		((TextView) convertView.findViewById(R.id.attend_item_time)).setText(msg.getTime());
		return convertView;
	}
}
