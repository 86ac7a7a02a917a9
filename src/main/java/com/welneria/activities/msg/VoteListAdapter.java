/*
 * Feeds an expandable list in which each group is one FBType vote option and its children are the
 * people who chose it. Group rows show a 1-based number, the option name, a head count and an
 * arrow for the expanded state. Child rows show a downloaded avatar and a name, and tapping one
 * opens AB_InformationActivity for that person. Each FBType keeps three parallel lists matched by
 * child index: names, image URLs and user ids. Only the name list sets the child count, so the
 * other two are read with a bounds check that yields an empty string.
 */
package com.welneria.activities.msg;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welneria.R;
import com.welneria.action.request.ImageDownloader;
import com.welneria.activities.contact.AB_InformationActivity;
import com.welneria.activities.msg.beans.FBType;

import java.util.List;

public class VoteListAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater = null; 
	private Context mContext = null;
	/**
	 * Must be non-null before the list view asks for counts, because getGroupCount and
	 * getChildrenCount dereference it directly.
	 */
	private List<FBType> typeList = null;
	
	public VoteListAdapter(Context ctx,List<FBType> typeList){
		mContext = ctx;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.typeList = typeList;
	}

	/**
	 * Only swaps the reference; the list view shows the new data after notifyDataSetChanged is
	 * called on this adapter.
	 */
	public void setData(List<FBType> typeList){
		this.typeList = typeList;
	}
	
	@Override
	public int getGroupCount() {
		Log.v("getGroupCount", String.valueOf(typeList.size()));
		return typeList.size();
		
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		Log.v("getChildrenCount", String.valueOf(typeList.get(groupPosition).getNameList().size()));
		return typeList.get(groupPosition).getNameList().size();
	}

	/**
	 * Returns the group's name list rather than the FBType itself, so the group object and the
	 * children come from the same list.
	 */
	@Override
	public List<String> getGroup(int groupPosition) {
		return typeList.get(groupPosition).getNameList();
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		return typeList.get(groupPosition).getNameList().get(childPosition);
	}

	//获得子节点的用户头像
	public String getChildImgUrl(int groupPosition, int childPosition){
		// If the URL list is shorter than the name list, missing entries come back as "". For
		// example, with 3 names and 2 URLs, childPosition 2 returns "" instead of throwing.
		List<String> imgUrlList = typeList.get(groupPosition).getUserImgUrlList();
		return imgUrlList.size() <= childPosition ? "" : imgUrlList.get(childPosition);
	}
	
	
	/**
	 * Ids are plain positions. Child ids repeat across groups, which hasStableIds returning false
	 * allows.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	//获得子节点的用户Id
	public String getChildUserId(int groupPosition, int childPosition){
		// Uses the same bounds rule as getChildImgUrl, so a child without an id yields "", and the
		// click handler then ignores it.
		List<String> userIdlList = typeList.get(groupPosition).getUserIdList();
		return userIdlList.size() <= childPosition ? "" : userIdlList.get(childPosition);
	}
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		GroupViewHolder holder = null;
		Log.v("getGroupView  ", "Execute getGroupView");
		// A fresh row is inflated and its views are cached in a holder stored as the tag. A
		// recycled row reuses that holder, so the findViewById lookups run only once per row view.
		if(convertView == null){
			holder = new GroupViewHolder();
			convertView = mInflater.inflate(R.layout.group_item_layout, null);
			holder.mGroupName = (TextView)convertView.findViewById(R.id.group_name);
			holder.mImg = (ImageView) convertView.findViewById(R.id.item_img);
			holder.mGroupCount = (TextView)convertView.findViewById(R.id.group_count);
			convertView.setTag(holder);
		}else {
			holder = (GroupViewHolder)convertView.getTag();
		}
		// The expanded flag picks the arrow on every bind, so a recycled row never keeps a
		// previous group's arrow.
		if (isExpanded){
			holder.mImg.setImageResource(R.drawable.chat_detail_vote_down);
		}else {
			holder.mImg.setImageResource(R.drawable.chat_detail_vote_left);
		}
		// The label numbers groups from 1: group 0 named "A" shows "1、 A".
		holder.mGroupName.setText(String.valueOf(groupPosition+1) + "、 " + typeList.get(groupPosition).getName());
		// The count is the size of the name list, the same number getChildrenCount reports.
		holder.mGroupCount.setText(typeList.get(groupPosition).getNameList().size() + "人");
		return convertView;
	}

	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		Log.v("getChildView  ", "Execute getChildView");
		if(convertView != null){
			holder = (ChildViewHolder)convertView.getTag();
		}else {
			holder = new ChildViewHolder();
			convertView = mInflater.inflate(R.layout.child_item_layout, null);
			holder.mIcon = (ImageView)convertView.findViewById(R.id.img);
			holder.mChildName = (TextView)convertView.findViewById(R.id.item_name);
			holder.child_item = (RelativeLayout) convertView.findViewById(R.id.child_item);
			
			convertView.setTag(holder);
		}
		
		//设置子节点头像
		ImageDownloader.getInstance().forceDownload(getChildImgUrl(groupPosition,childPosition), holder.mIcon, mContext);
		
		holder.mChildName.setText(getChild(groupPosition, childPosition));
		// The id is copied into a final local so the anonymous listener below can capture it.
		final String fbUserId =  String.valueOf(getChildUserId(groupPosition, childPosition));
		
		// A new listener is set on each bind, so a recycled row opens the person now shown, not
		// the one it showed before.
		holder.child_item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent inforIntent = new  Intent();
				// An empty id, produced when the id list is shorter than the name list, leaves the
				// tap with no effect.
				if(null!=fbUserId&&!fbUserId.equals("")){
					inforIntent.putExtra("senderUserId", fbUserId);
					inforIntent.setClass(mContext, AB_InformationActivity.class);
					mContext.startActivity(inforIntent);
				}
			}
	});
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	/**
	 * Caches the views of a group row so rebinding skips the view lookups.
	 */
	private class GroupViewHolder{
		TextView mGroupName;
		TextView mGroupCount;
		ImageView mImg;
	}
	
	private class ChildViewHolder{
		ImageView mIcon;
		TextView mChildName;
		RelativeLayout child_item;
	}

}
