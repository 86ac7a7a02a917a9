/*
 * Lists groups by name, each row showing the group's O_Name beside the same fixed groupt icon,
 * with rows recycled through a holder stored as the view's tag. addList swaps in a new list
 * without notifying, so callers must call notifyDataSetChanged themselves.
 */
package com.welneria.activities.contact;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welneria.R;
import com.welneria.app.bean.GroupList;

import java.util.List;

public class MyByCarKindergartenAdapter extends BaseAdapter {
	
	private Context context;
	private List<GroupList> list_Group;
	
	public MyByCarKindergartenAdapter(Context context,List<GroupList> list_Group) {
		this.context = context;
		this.list_Group = list_Group;
	}
	public void addList(List<GroupList> list_Group){
		this.list_Group = list_Group;
	}
	@Override
	public int getCount() {
		// Null and empty lists both give 0 rows, so the ListView asks getView for no position of a
		// null list.
		return (list_Group == null || list_Group.size() == 0) ? 0 : list_Group.size() ;
	}

	@Override
	public Object getItem(int position) {
		// Returns the group's name rather than the GroupList object.
		return list_Group.get(position).getO_Name();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder ;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.ab_by_bus_mykindergarten_item, null);
			holder.tv_by_bus = (TextView) convertView.findViewById(R.id.tv_by_bus);
			holder.img_by_bus = (ImageView) convertView.findViewById(R.id.img_by_bus);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		holder.tv_by_bus.setText(list_Group.get(position).getO_Name().toString());
		holder.img_by_bus.setImageResource(R.drawable.groupt);
		return convertView;
	}
	
	class Holder{
		private TextView tv_by_bus;
		private ImageView img_by_bus;
	}

}
