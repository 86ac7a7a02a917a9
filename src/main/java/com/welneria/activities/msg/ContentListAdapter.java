/*
 * Shows feedback answers as rows, each built from an ItemData with the writer's avatar URL, title
 * and text. getView inflates a row only when none is offered for reuse, fills it from the item at
 * that position and sets a click listener. The listener opens AB_InformationActivity with the
 * writer's user id as "senderUserId", but only when that id is non-empty.
 */
package com.welneria.activities.msg;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welneria.R;
import com.welneria.action.request.ImageDownloader;
import com.welneria.activities.contact.AB_InformationActivity;

import java.util.List;

/**
 * The text answers of a feedback post: avatar, name and text; a row opens the writer's card.
 */
public class ContentListAdapter extends BaseAdapter {

	/**
	 * Has setters only; the outer adapter reads the private fields directly, which a nested class
	 * allows. Fields left unset stay null.
	 */
	public static class ItemData {
		private String title;
		private String content;
		private String userImgUrl;
		private String userId;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setUserImgUrl(String userImgUrl) {
			this.userImgUrl = userImgUrl;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}
	}

	private Context mContext;
	private List<ItemData> mList;

	public ContentListAdapter(Context context, List<ItemData> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ItemData getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every view is rebound on each call, listener included, so a recycled row never keeps the
	 * previous item's data or click target.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.content_item_layout, parent, false);
		}
		final ItemData item = getItem(position);
		// ImageDownloader is asked to load the avatar URL into the row's image view; it is called
		// on every bind, recycled rows included.
		ImageDownloader.getInstance().forceDownload(item.userImgUrl,
				(ImageView) convertView.findViewById(R.id.img), mContext);
		((TextView) convertView.findViewById(R.id.item_name)).setText(item.title);
		((TextView) convertView.findViewById(R.id.item_content)).setText(item.content);
		// A new listener is set on each bind and captures the final item, so a click acts on the
		// row's current item.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or empty user id leaves the click doing nothing, so no activity is
				// started without a sender to show.
				if (item.userId != null && !item.userId.equals("")) {
					Intent intent = new Intent(mContext, AB_InformationActivity.class);
					intent.putExtra("senderUserId", item.userId);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}
}
