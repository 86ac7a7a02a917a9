/*
 * Adapts a list of Msg items to a list view, with a CardView building each row from its item.
 * getView stores that CardView in the row's tag, so a recycled row brings its CardView back with
 * it. Item ids are simply positions.
 */
package com.welneria.activities.msg;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welneria.bean.Msg;

import java.util.List;

/**
 * The notice list: one {@link CardView} a row, kept as the row's tag.
 */
public class ChatListAdapter extends BaseAdapter {

	private Context mContext;
	private List<Msg> mList;

	public ChatListAdapter(Context context, List<Msg> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Msg getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row carries the CardView set as its tag below, so that CardView fills it
		// again; a new CardView is made only when no row is offered for reuse.
		CardView card = convertView == null ? new CardView(mContext) : (CardView) convertView.getTag();
		View row = card.getView(getItem(position));
		row.setTag(card);
		return row;
	}
}
