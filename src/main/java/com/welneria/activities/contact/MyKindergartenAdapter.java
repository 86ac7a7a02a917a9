/*
 * Lists kindergartens by their O_Name in recycled rows. It holds two lists. lists holds
 * PreschoolList items and drives getCount and getItem. list holds plain strings, which getView
 * uses only while lists is null.
 */
package com.welneria.activities.contact;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welneria.R;
import com.welneria.app.bean.PreschoolList;

import java.util.ArrayList;
import java.util.List;

public class MyKindergartenAdapter extends BaseAdapter {
	
	private Context context;
	private List<String> list;
	private List<PreschoolList> lists;
	
	public MyKindergartenAdapter(Context context,List<PreschoolList> list) {
		// A null argument fills the string list with one placeholder entry and leaves lists null.
		if(list == null){
			List<String> defaultList =new ArrayList<String>();
			defaultList.add("abc");
			this.list = defaultList;
		}else{
			this.lists = list;			
		}
		this.context = context;
		
	}
	
	@Override
	public int getCount() {
		// Counts only lists, so while lists is null it reports 0 rows whatever the string list
		// holds.
		return lists != null ? lists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
		
	}
	public void addList(List<PreschoolList> list_Group){
		this.lists = list_Group;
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
			convertView = View.inflate(context, R.layout.ab_mykindergarten_item, null);
			holder.tv_by_bus = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		if(lists == null){
			holder.tv_by_bus.setText(list.get(position).toString());
		}else{
			holder.tv_by_bus.setText(lists.get(position).getO_Name().toString());
		}
		return convertView;
	}
	
	class Holder{
		private TextView tv_by_bus;
	}

	
	
	 /**
	  * Unlike addList, this refreshes the view itself; the new strings only appear while lists is
	  * null.
	  */
	 public void setDate(List<String> mylist){
         this.list = mylist;
         this.notifyDataSetChanged();
 }
}
