/*
 * Backs a list of friends, showing each MyFriends entry's name in a recycled row. It also declares
 * SectionIndexer support for a fast-scroll index, but the indexer methods give fixed answers.
 * Every section maps to position 0 and every position to section 0. getSections returns null.
 */
package com.welneria.activities.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welneria.R;
import com.welneria.app.bean.MyFriends;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ContactPeopleAdapter extends BaseAdapter implements SectionIndexer {
	private List<MyFriends> list;
	private Context context;

	public ContactPeopleAdapter(Context context, List<MyFriends> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list still yields one row; getView then inflates the layout but leaves the name
		// unset.
		return list == null ? 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the MyFriends item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addList(List<MyFriends> list_Group) {
		this.list = list_Group;
	}

	@Override
	public int getPositionForSection(int section) {
		if (section != 35) {
			for (int i = 0, count = list.size(); i < count; i++) {
			}
		}
		return 0;
	}

	/**
	 * Builds a char array from an empty TreeSet only when the list has no items, which gives an
	 * empty array; with any items it returns null. A null list throws at iterator().
	 */
	public char[] getSectionArray() {
		Set<Character> set = new TreeSet<Character>();
		Iterator<MyFriends> localIterator = this.list
				.iterator();
		char[] arrayOfChar = null;
		int i = 0;
		if (!localIterator.hasNext()) {
			arrayOfChar = new char[set.size()];
			i = 0;
			for (Iterator<Character> localIterator2 = set.iterator(); localIterator2
					.hasNext();) {
				Character localCharacter2 = localIterator2.next();
				int j = i + 1;
				arrayOfChar[i] = localCharacter2.charValue();
				i = j;
			}
		}
		return arrayOfChar;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		// Rows are recycled: a new view stores its holder as its tag, and a reused view gets the
		// holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ab_activity_main_item, null);
			holder.mission_priority = (TextView) convertView
					.findViewById(R.id.userName);
			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();

		if (this.list != null) {
			holder.mission_priority.setText(list.get(position).getU_CName());
		}
		return convertView;
	}

	class Holder {
		private TextView mission_priority;
	}

}
