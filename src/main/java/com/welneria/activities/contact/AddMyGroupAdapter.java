/*
 * Renders organizations as rows with a check image and records the selected ones in the static
 * hashtable from organization ID string to name, which AddMyGroupActivity reads on confirm and
 * clears. getView inflates a new row each time and marks it checked when its ID is already in the
 * table; tapping the check image toggles both the entry and the image. addList swaps the backing
 * list without refreshing, so callers follow it with notifyDataSetChanged.
 */
package com.welneria.activities.contact;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welneria.R;
import com.welneria.app.bean.PreschoolList;
import com.welneria.app.bean.SelectedOrgin;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 *复选数据
 */
public class AddMyGroupAdapter extends BaseAdapter {

	private List<PreschoolList> lists;
	private Context context;
	public static List<SelectedOrgin> orgins = new ArrayList<SelectedOrgin>();
	public static Map<String,SelectedOrgin> hash=new  Hashtable<String,SelectedOrgin>();
	/**
	 * Static so selections persist across adapter instances and scrolling; keys are String.valueOf
	 * of the organization ID.
	 */
	public static Hashtable<String, String> hashtable=new Hashtable<String, String>();
	public static List<String> orgs =new ArrayList<String>();
	private boolean bl = false;
	private List<String> list;

	public AddMyGroupAdapter(Context context,List<PreschoolList> lists) {
		this.lists = lists;
		this.context = context;
	}
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}
	
	public void addList(List<PreschoolList> listgroup) {
		lists = listgroup;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int index, View view, ViewGroup viewGroup) {
		final Holder holder = new Holder();
		// convertView is not reused: each row is freshly inflated, so a row whose ID is not in
		// hashtable shows the layout's default image.
		view = View.inflate(context, R.layout.addkindergarten_item, null);
		holder.tv_by_bus = (TextView) view.findViewById(R.id.name);
		holder.check_img = (ImageView) view.findViewById(R.id.check_img);
		view.setTag(holder);
		
		if (lists != null) {
			String o_id=String.valueOf(lists.get(index).getOrganizationID());
			holder.tv_by_bus.setText(lists.get(index).getO_Name().toString());
			// The ID is looked up as a string because the table keys are strings.
			if (hashtable.containsKey(o_id)) {
				holder.check_img
				.setImageDrawable(context.getResources().getDrawable(
						R.drawable.chat_detail_vote_p));
			}
		}
		holder.check_img.setOnClickListener(new View.OnClickListener() {// 复选框点击事件
			int now;
			int out = -1;
			boolean bl = false;
			@Override
			public void onClick(View v) {
				now = v.getId();
				Resources res = context.getResources();
				SelectedOrgin orgin=new SelectedOrgin();
				try {
					orgin.setO_Name(lists.get(index).getO_Name());
				} catch (Exception e) {
					e.printStackTrace();
				}
				orgin.setOrganizationID(lists.get(index).getOrganizationID());
				
				// The toggle state is read from hashtable on each tap; a tap on an unselected row
				// adds id to name, a tap on a selected row removes it.
				bl = hashtable.containsKey(String.valueOf(orgin.getOrganizationID()));
				if (!bl) {// 点击选中
					bl = true;
					out = v.getId();
					holder.check_img.setImageDrawable(res.getDrawable(R.drawable.chat_detail_vote_p));
					hashtable.put(String.valueOf(orgin.getOrganizationID()), orgin.getO_Name());
				} else {// 点击取消选中
					bl = false;
					holder.check_img.setImageDrawable(res.getDrawable(R.drawable.chat_detail_vote_n));
				try {
					hashtable.remove(String.valueOf(orgin.getOrganizationID()));
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
				}
			} 
		}); 
	           
		return view;
	}
	
	
	class Holder {

		private ImageView check_img;
		private TextView tv_by_bus;
	}

	 /**
	  * Stores the string list in a field separate from lists, then refreshes the view.
	  */
	 public void setDate(List<String> newlist) {  
         list = newlist;     
         	notifyDataSetChanged();
    } 
}
