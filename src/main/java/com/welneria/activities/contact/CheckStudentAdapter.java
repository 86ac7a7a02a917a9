/*
 * Lists an organization's members as rows of avatar and name, and lets the user tap a name to
 * select or deselect that person. The selection lives in the static hashtable, keyed by the user
 * ID as a string with the display name as value. Because it is static, it is shared by every
 * adapter instance and survives the list being reloaded. Check_SchoolTeacherActivity reads that
 * table to build its result. A first selection also appends the person to the static users list.
 */
package com.welneria.activities.contact;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welneria.R;
import com.welneria.app.bean.GroupDetails;
import com.welneria.app.bean.SelectedUser;
import com.pelvirel.bitmap.BitmapManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class CheckStudentAdapter extends BaseAdapter {
	
	private Context context;
	private List<GroupDetails> list_Group;
	private BitmapManager bmpManager;
	/**
	 * Only grows in this class: a user is appended on first selection if no entry has the same ID,
	 * and deselecting leaves the entry in place.
	 */
	public static List<SelectedUser> users = new ArrayList<SelectedUser>();
	public static Hashtable<String, String> hashtable = new Hashtable<String, String>();

	public CheckStudentAdapter(Context context,List<GroupDetails> list_Group) {
		this.context = context;
		this.list_Group = list_Group;
		// Decoded once here, so every row's avatar load goes through the same BitmapManager
		// instead of decoding the resource per row.
		Bitmap mBackgroundBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.wodeyoueryuan);
		bmpManager = new BitmapManager(mBackgroundBitmap);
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
		return position;
	}
	/**
	 * Only swaps the backing list; the caller must call notifyDataSetChanged for the ListView to
	 * redraw, as Check_SchoolTeacherActivity does after loading.
	 */
	public void addList(List<GroupDetails> list_Group){
		this.list_Group = list_Group;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so each row gets its
		// own holder and a click listener bound to this position.
		final Holder holder = new Holder();
		final int index = position;
		convertView = View.inflate(context, R.layout.addstudent_item, null);
		holder.tv_by_bus = (TextView) convertView.findViewById(R.id.name);
		holder.tv_img = (HeadRoundImageView) convertView.findViewById(R.id.img);
		convertView.setTag(holder);

		bmpManager.loadBitmap(context,list_Group.get(index).getU_Avatar().toString(), holder.tv_img);
		holder.tv_by_bus.setText(list_Group.get(position).getU_CName());
		String u_id = String.valueOf(list_Group.get(index).getUserID());
		Resources res = context.getResources();
		Drawable img_on = res.getDrawable(R.drawable.chat_detail_vote_n);
		Drawable img_off = res.getDrawable(R.drawable.chat_detail_vote_p);
	        // setCompoundDrawables draws nothing unless bounds are set, so both icons get bounds;
	        // both use img_off's size, so swapping them does not shift the name text.
	        img_off.setBounds(0,0,img_off.getMinimumWidth(),img_off.getMinimumHeight());
	        img_on.setBounds(0,0,img_off.getMinimumWidth(),img_off.getMinimumHeight());

		// Restores the selected icon for users already in hashtable, for example after a reload;
		// unselected rows keep the layout's own drawable, since the row was just inflated.
		if(hashtable.containsKey(u_id)){
			holder.tv_by_bus.setCompoundDrawables(null, null, img_off, null);
		}
		
		holder.tv_by_bus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Resources res = context.getResources();
				
		        Drawable img_on = res.getDrawable(R.drawable.chat_detail_vote_n);
		        Drawable img_off = res.getDrawable(R.drawable.chat_detail_vote_p);
		        img_off.setBounds(0,0,img_off.getMinimumWidth(),img_off.getMinimumHeight());
		        img_on.setBounds(0,0,img_off.getMinimumWidth(),img_off.getMinimumHeight());
				SelectedUser user  = null;
				// Toggle: an ID not in the table is selected (icon img_off, entry added),
				// otherwise it is deselected (icon img_on, entry removed). For userID 42 the key
				// is "42", the same string the activity later parses back with Integer.valueOf.
				if(!hashtable.containsKey(u_id)){
					user = new SelectedUser();
					user.setU_CName(list_Group.get(index).getU_CName());
					user.setUserID(list_Group.get(index).getUserID());
					holder.tv_by_bus.setCompoundDrawables(null, null, img_off, null);
					hashtable.put(String.valueOf(list_Group.get(index).getUserID()),list_Group.get(index).getU_CName());
				} else {
					holder.tv_by_bus.setCompoundDrawables(null, null, img_on, null);
					try{
						hashtable.remove(String.valueOf(list_Group.get(index).getUserID()));
					}catch(Exception e){
						
					}
				}
				
				// user is non-null only on selection; the ID scan adds it only if no stored entry
				// has the same userID, on top of whatever contains already checks.
				if(user!=null){
					if(!users.contains(user)){
						boolean found = false;
						for(int i=0;i<users.size();i++){
							if(users.get(i).getUserID() == user.getUserID()){
								found = true;
							}
						}
						if(!found){
							users.add(user);
						}
					} 
				}
			}
		});
		
		return convertView;
	}

	class Holder {
		private TextView tv_by_bus;
		private HeadRoundImageView tv_img;
	}

}
