package com.welneria.app.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.welneria.R;
import com.welneria.app.db.ChatProvider;
import com.welneria.utils.PropertiesUtil;
import com.welneria.utils.TimeUtil;
import com.pelvirel.bitmap.BitmapManager;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;

/**
 * Lists the latest chat per friend for the logged-in jid. Friends stored in the hidden list of
 * PropertiesUtil under that jid are left out.
 */
public class RecentChatAdapter extends SimpleCursorAdapter {
		

	private ContentResolver mContentResolver;
	private LayoutInflater mLayoutInflater;
	private Activity mContext;
	private SQLiteDatabase db;
	private static final String[] FROM = { "_id",
		"date",
		"from_me",
		"friend_jid",
		"login_jid","message",
		"cname",
		"subject",
		"friend_avatar_url","read"};

	private static final String SORT_ORDER = "date DESC";
	/**
	 * Static, so every instance shares the last selection built by updateData.
	 */
	private static StringBuffer sql;
	/**
	 * Rows must match the login jid and carry a date equal to the latest date of some friend_jid
	 * group. The trailing "not in (" is closed by updateData.
	 */
	private static final String SELECT = " login_jid = ?  and date in (select max(date) from chats group by friend_jid having count(*)>0) and friend_jid not in ("; 
	
	private String currentLoginJid;
	private BitmapManager bmpManager;
	@SuppressWarnings("deprecation")
	public RecentChatAdapter(Activity context) {
		// No cursor or target views are given, because getView binds every row itself and requery
		// supplies the cursor.
		super(context, 0, null, FROM, null);
		mContext = context;
		mContentResolver = context.getContentResolver();
		mLayoutInflater=LayoutInflater.from(context);
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
		SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(context);
		mSmkConfig.loadConfig();
		if (mSmkConfig.isLoadConfig()) {
			currentLoginJid=mSmkConfig.getString("LoginName",
					null)+"@"+"203.0.113.10";
		}
        updateData();
	}
	
	private String [] selectionArgs;
	/**
	 * Rebuilds the selection from the hidden-friend string stored under currentLoginJid. It must
	 * run before each query because sql and selectionArgs are overwritten.
	 */
	public void updateData(){
		sql = new StringBuffer(SELECT);
		String  nameString = (String) PropertiesUtil.getProperties().get(currentLoginJid);
		Log.v("nameString", "updateData"+nameString+"___");
		if(nameString ==null||nameString.equals("")){//说明文件中没有这个jid
			sql.append(")");
			selectionArgs = new String[1];
			selectionArgs[0] =currentLoginJid;
		}else{
			// Element 0 of the split is never used as a friend; its slot carries the login jid.
			// For example "#a#b" gives args [loginJid, a, b] and "not in (?,?)".
			String [] nameList = nameString.split("#");
			selectionArgs = new String[nameList.length];
			selectionArgs[0] =currentLoginJid;
			for(int i = 1 ;i<nameList.length;i++){
				sql.append("?,");
				selectionArgs[i] = nameList[i];
				Log.v("selectionArgs["+String.valueOf(i)+"]:", selectionArgs[i]);
			}
			// Removes the trailing comma left by the loop.
			sql.deleteCharAt(sql.length()-1);
			sql.append(")");
			Log.v("sql:", sql.toString());
		
		}
	}
	/**
	 * 重新查询最近聊天记录并更换游标
	 */
	public void requery(){
		updateData();
		// changeCursor closes the previous cursor.
		Cursor cursor = mContentResolver.query(ChatProvider.CONTENT_URI, FROM,
				 sql.toString(), selectionArgs, SORT_ORDER);
		getCursor();
		changeCursor(cursor);
		mContext.stopManagingCursor(cursor);
		
	}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			Cursor cursor = getCursor();
			cursor.moveToPosition(position);
			
			long dateMilliseconds = cursor.getLong(cursor.getColumnIndex("date"));
			String date = TimeUtil.getChatTime(dateMilliseconds);
			String message = cursor.getString(cursor.getColumnIndex("message"));
			final String friend_jid = cursor.getString(cursor.getColumnIndex("friend_jid"));
			Log.v("friend_jid in cursor:", "friend_jid in cursor: "+friend_jid);
			final String login_jid =cursor.getString(cursor.getColumnIndex("login_jid"));
			String cname = cursor.getString(cursor.getColumnIndex("cname"));
			String messageType = cursor.getString(cursor.getColumnIndex("subject"));
			String showAvatarUrl = cursor.getString(cursor.getColumnIndex("friend_avatar_url"));
			int realPosition = position;
			
			
			// Counts unread incoming messages for this friend. The aggregate query always returns
			// exactly one row, so moveToFirst has a row to read.
			String selection = "friend_jid = ? AND from_me = 0 AND read = 0";
			Cursor msgcursor = mContentResolver.query(ChatProvider.CONTENT_URI,
					new String[] {"count(pid)","date","message"}, selection,// selection  where 后面的语句
					new String[] {String.valueOf(friend_jid)}, "date DESC");
				msgcursor.moveToFirst();
			int count = msgcursor.getInt(0);
			Log.v("未读消息的条数",String.valueOf(count));
			
			// A new view is inflated for every row, so fields not set below keep their layout
			// defaults.
			View view = mLayoutInflater.inflate(R.layout.recent_listview_item,  parent,false);
			ViewHolder viewHolder = buildHolder(view, login_jid, friend_jid, realPosition);
			// save holder for change
			view.setTag(viewHolder);
			
			viewHolder.jidView.setText(cname);
			bmpManager.loadBitmap(mContext,showAvatarUrl , viewHolder.headIV);
			// message音频or图片 在本地存储
			if(messageType.equals("text"))
				viewHolder.msgView.setText(message);
			else if(messageType.equals("voice"))
				viewHolder.msgView.setText("[语音]");
			else if(messageType.equals("image"))
				viewHolder.msgView.setText("[图片]");
				
			viewHolder.dataView.setText(date);
			// When there are unread messages, the time shown comes from the unread query instead
			// of the latest chat row.
			if(msgcursor.getInt(0)>0){
				viewHolder.dataView.setText(TimeUtil.getChatTime(msgcursor.getLong(msgcursor.getColumnIndex("date"))));
				viewHolder.unReadView.setText(msgcursor.getString(0));
			}
			viewHolder.unReadView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			viewHolder.unReadView.bringToFront();	
		    msgcursor.close();
					
			return view;
		}
		private ViewHolder buildHolder(View convertView, final String login_jid,
				final String friend_jid, int realPosition) {
			ViewHolder holder = new ViewHolder();
						
			holder.jidView = (TextView) convertView.findViewById(R.id.recent_list_item_name);
			
			holder.dataView = (TextView) convertView.findViewById(R.id.recent_list_item_time);
			holder.msgView = (TextView) convertView.findViewById(R.id.recent_list_item_msg);
			holder.unReadView = (TextView) convertView.findViewById(R.id.unreadmsg);
			holder.deleteBtn = (Button) convertView.findViewById(R.id.recent_del_btn);
			holder.headIV = (ImageView) convertView.findViewById(R.id.icon);
			
			// Deleting does not remove chat rows. It adds the friend to the hidden list that
			// updateData excludes, then requeries.
			holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				   //根据列表位置删除jid为对应名字的数据;
					try {
					 if(friend_jid!=null)
						removeChatHistory(login_jid,friend_jid);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return holder;
		}
		
		private static class ViewHolder {
			Button deleteBtn;
			TextView jidView;
			TextView dataView;
			TextView msgView;
			TextView unReadView;	
			ImageView headIV;//头像
		}
		
	    /*
	     * 将friend_jid列表放到文件中和当前登录id
	     */
		private void removeChatHistory(String login_jid,String friend_jid){
			PropertiesUtil.updatePropertiesList(login_jid,friend_jid);
			requery();//在cursor代表的数据集中删除该行
			notifyDataSetChanged();
		}
		
	}
