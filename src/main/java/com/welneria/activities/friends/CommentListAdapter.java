/*
 * Binds ArticleComment objects to comment rows that show the commenter's avatar and name, the text
 * and a reformatted time. Tapping the avatar opens AB_InformationActivity for that commenter's
 * login name, with "from" set to "chat".
 */
package com.welneria.activities.friends;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welneria.R;
import com.welneria.activities.contact.AB_InformationActivity;
import com.welneria.app.bean.ArticleComment;
import com.welneria.app.bean.User;
import com.welneria.utils.BitmapUtil;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	List<ArticleComment> data;
	Context cxt;

	public CommentListAdapter(Context context, List<ArticleComment> list) {
		inflater = LayoutInflater.from(context);
		data = list;
		cxt = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		// getItem and getItemId carry no data, and rows are read from data by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated rows are reused for later positions.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.add_comment_item, null);
		}

		ArticleComment model = data.get(position);
		if (null == model) {
			return convertView;
		}

		final User user = model.getUser();
		if (null != user) {

			ImageView iv = (ImageView) convertView.findViewById(R.id.comment_img);
			// The avatar, the name and the profile tap are set only when the comment has a user.
			BitmapUtil.BitMapByNetPath(iv, user.getU_Avatar());

			TextView txtUserName = (TextView) convertView.findViewById(R.id.comment_user_name);
			// When the nickname is null, the real name is shown instead.
			txtUserName.setText(user.getU_NickName() == null ? user.getU_CName() : user.getU_NickName().toString());
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {	
					Intent inforIntent = new Intent();
					inforIntent.putExtra("friendloginname", user.getU_LoginName());				         
			        inforIntent.putExtra("from", "chat");
					inforIntent.setClass(cxt, AB_InformationActivity.class);
					cxt.startActivity(inforIntent);
				}
			});
		}

		TextView txtContent = (TextView) convertView.findViewById(R.id.comment_content);
		txtContent.setText(model.getA_Content());
		
		TextView txtTime = (TextView) convertView.findViewById(R.id.comment_time);
		// Uses the same month-day hour:minute format as the feed. A time that fails to parse shows
		// as empty text.
		txtTime.setText(DateUtil.StringToDateStr(model.getCreateOn(), "MM-dd HH:mm"));

		return convertView;
	}
}
