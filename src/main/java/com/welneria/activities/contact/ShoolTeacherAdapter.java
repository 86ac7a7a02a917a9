/*
 * Shows one row per GroupDetails entry with the member's name and avatar, and puts an icon to the
 * right of the name for certain role ids. Views are recycled through a Holder kept as the view
 * tag, and avatars go through a BitmapManager created once with a default bitmap. addList swaps
 * the backing list by reference.
 */
package com.welneria.activities.contact;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welneria.R;
import com.welneria.app.bean.GroupDetails;
import com.pelvirel.bitmap.BitmapManager;

import java.util.List;

public class ShoolTeacherAdapter extends BaseAdapter {
	private Context context;
	private List<GroupDetails> list_Group;
	  private BitmapManager bmpManager;
	  
	public ShoolTeacherAdapter(Context context,List<GroupDetails> list_Group) {
		this.context = context;
		this.list_Group=list_Group;
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(context
				.getResources(), R.drawable.wodeyoueryuan));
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
	public void addList(List<GroupDetails> list)
	{
		this.list_Group=list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A null avatar throws here, because toString is called on it.
		String  head_url=list_Group.get(position).getU_Avatar().toString();
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context,R.layout.mykindergarten_item, null);
			holder.tv_by_bus = (TextView) convertView.findViewById(R.id.name);
			holder.user_head = (ImageView) convertView.findViewById(R.id.user_head);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		
		//判断用户是不是老师，判断是不是家长
		int flag=list_Group.get(position).getRoles().get(0).getRoleID();
		
		// Only the first role counts, so getRoles must be non-empty. The test passes role ids 3, 5
		// and 6: for example, 5 gets the icon, while 4 and 2 do not.
		if(flag>2&&flag<=6&&flag !=4){
			//等于老师
			Drawable img_off = context.getResources().getDrawable(R.drawable.tea);
			 // setCompoundDrawables draws with the bounds already set on the drawable, so without
			 // this step the icon would have no size.
			 img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight()); 
			 holder.tv_by_bus.setCompoundDrawables(null,null, img_off, null);
		}else{
			// Clearing is needed because a recycled view may still carry the icon from the row it
			// showed before.
			holder.tv_by_bus.setCompoundDrawables(null, null, null, null);
		}
		holder.tv_by_bus.setText(list_Group.get(position).getU_CName());
		//加载头像
		bmpManager.loadBitmap(context, head_url, holder.user_head);
		
		return convertView;
	}

	class Holder {
		private TextView tv_by_bus; // 老师姓名
		private ImageView user_head;

	}
	
	class ViewHolder{
	private TextView mission_priority;
	}
}
