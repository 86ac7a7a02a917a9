/*
 * Turns the rows of a chat-message cursor into list item views. The subject column picks a text,
 * voice or image layout, and the from_me column picks the right-hand or left-hand version. getView
 * reads the row, builds a ViewHolder and passes it to one bind method for that type, then loads
 * the avatar and applies read and delivery state. Voice playback uses a single static MediaPlayer
 * plus the fields animationDrawable, playingVoiceIcon and playingVoiceFrom, so a tap on any voice
 * row while audio plays stops that clip and restores the icon of the row that started it. Incoming
 * unread rows are marked read in the content provider two seconds after they are bound.
 */
package com.welneria.activities.message;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.welneria.R;
import com.welneria.utils.PreferenceUtils;
import com.welneria.utils.TimeUtil;
import com.pelvirel.bitmap.ApiClient;
import com.pelvirel.bitmap.BitmapManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class XXChatAdapter extends SimpleCursorAdapter {
	/**
	 * Delay in milliseconds passed to markAsReadDelayed, so an incoming unread row is marked read
	 * about two seconds after getView shows it.
	 */
	private static final int DELAY_NEWMSG = 2000;
	private Context mContext;
	private LayoutInflater mInflater;
	private BitmapManager bmpManager;
	/**
	 * Static, so every instance of this adapter shares one player and its playback state.
	 */
	private static MediaPlayer mPlayer = new MediaPlayer();// 音频播放器
	// 音频动画
	private AnimationDrawable animationDrawable;
	/**
	 * The icon of the row now playing, kept so a later tap on any row can stop its animation;
	 * playingVoiceFrom holds that row's come value, where 1 picks the right-hand still drawable
	 * and anything else the left-hand one.
	 */
	private ImageView playingVoiceIcon;
	private int playingVoiceFrom;
	private String currentUname, friendname;
	private String currUserHeadUrl, friendHeadUrl;
	private ArrayList<String> bigImageList = new ArrayList<String>();
	private int bigImagePosition = 0;

	private boolean isMediaPlaying = false;

	public XXChatAdapter(Context context, Cursor c, String[] from,
			String currentUname, String currUserHeadUrl, String friendname,
			String friendHeadUrl) {
		// Layout id 0 and a null target array, since getView inflates and fills every row itself
		// instead of using the adapter's own column binding.
		super(context, 0, c, from, null);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.currentUname = currentUname;
		this.friendname = friendname;
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.ic_launcher));
		this.currUserHeadUrl = currUserHeadUrl;
		this.friendHeadUrl = friendHeadUrl;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Cursor cursor = getCursor();
		// getView moves the cursor to the requested row itself, because it replaces the adapter's
		// normal bindView path.
		cursor.moveToPosition(position);
		long dateMilliseconds = cursor.getLong(cursor.getColumnIndex("date"));
		final int _id = cursor.getInt(cursor.getColumnIndex("_id"));
		String packetId = cursor.getString(cursor.getColumnIndex("pid"));
		String messageType = cursor.getString(cursor
				.getColumnIndex("subject"));
		// The property column does two jobs: for voice rows it is the recording length in seconds,
		// and for own image rows it is the small image path.
		String voiceTime = cursor.getString(cursor
				.getColumnIndex("property"));
		String date = TimeUtil.getChatTime(dateMilliseconds);
		String message = cursor.getString(cursor
				.getColumnIndex("message"));
		boolean from_me;
		// Only 1 counts as sent by the current user; any other value is treated as received.
		int come = cursor.getInt(cursor.getColumnIndex("from_me"));
		if (come == 1) {
			from_me = true;
		} else {
			from_me = false;
		}
		String jid = cursor.getString(cursor.getColumnIndex("friend_jid"));// notice:this is the friend's jid.
		// The read column is used as the delivery status: 0 on a received row schedules
		// mark-as-read, 0 on an own row shows the send-failed icon, and 2 on an own row shows the
		// receipt.
		int delivery_status = cursor
				.getInt(cursor.getColumnIndex("read"));
		String bigImagePath = null;
		String voicePath = null;
		// A fresh view is inflated for every call instead of reusing convertView, so no visibility
		// set for an earlier row carries over.
		if (messageType.equals("text")) {
			if (come == 1) {
				convertView = mInflater.inflate(R.layout.msg_item_text_right_xx, parent, false);
			} else {
				convertView = mInflater.inflate(
						R.layout.msg_item_text_left_xx, parent, false);
			}
			holder = buildHolder(convertView);
			bindViewTextData(holder, date, from_me, jid, message,delivery_status);
		} else if (messageType.equals("voice")) {
			if (come == 1) {
				convertView = mInflater.inflate(R.layout.msg_item_voice_right,
						parent, false);
				// Own voice clips live under the external storage root; for user "a", friend "b"
				// and packet id "p1" the path is <root>/Ejt/a/voice/b/send/p1.amr.
				voicePath = Environment.getExternalStorageDirectory().getPath()
						+ "/"
						+ "Ejt"
						+ "/"
						+ currentUname
						+ "/"
						+ "voice"
						+ "/"
						+ friendname
						+ "/"
						+ "send"
						+ "/"
						+ packetId
						+ ".amr";
			} else {
				convertView = mInflater.inflate(R.layout.msg_item_voice_left,
						parent, false);
				// where the download manager saved it: the app's external files directory
				voicePath = mContext.getExternalFilesDir(null).getPath() + "/"
						+ Environment.DIRECTORY_MUSIC
						+ "/voice/"
						+ currentUname
						+ "/"
						+ friendname
						+ "/received/" + packetId + ".amr";
			}
			holder = buildHolder(convertView);
			// A failure while binding is only printed, and the row is still returned with whatever
			// was set before it.
			try {
				bindViewVoiceData(holder, date, from_me, jid, voiceTime,
						delivery_status, voicePath, come);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (messageType.equals("image")) {
			String smallImagePath = null;
			if (come == 1) {
				convertView = mInflater.inflate(R.layout.msg_item_img_right,
						parent, false);
				// For own images the small path comes from the property column and the full-size
				// local path from file_send_dir.
				smallImagePath = voiceTime;
				bigImagePath = cursor.getString(cursor
						.getColumnIndex("file_send_dir"));
			} else {
				convertView = mInflater.inflate(R.layout.msg_item_img_left,
						parent, false);
				// For received images file_send_dir is relative to the app's external files
				// directory.
				smallImagePath = mContext.getExternalFilesDir(null).getPath() + "/"
						+ cursor.getString(cursor.getColumnIndex("file_send_dir"));
				// The body holds the image link, and the small variant's name is swapped for the
				// large one for the tap handler; for example "x_small.jpg" becomes "x_large.jpg".
				message = message.replace("_small.", "_large.");
			}
			holder = buildHolder(convertView);
			try {
				bindViewImageData(holder, date, come, from_me, jid, message,
						smallImagePath, bigImagePath, delivery_status);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Own rows get the current user's avatar URL and received rows get the friend's.
		if (from_me) {
			bmpManager
					.loadBitmap(mContext, currUserHeadUrl, holder.avatar);
		} else {
			bmpManager.loadBitmap(mContext, friendHeadUrl,
					holder.avatar);
		}
		if (!from_me&&delivery_status==0){
			markAsReadDelayed(_id,DELAY_NEWMSG);
		}
		if (from_me&&delivery_status==0){
			handleUnSentMessage(holder);
		}
		return convertView;
	}

	private void handleUnSentMessage(ViewHolder holder) {
		holder.send_failed.setVisibility(View.VISIBLE);
	}

	private void markAsReadDelayed(final int id, int delay) {
		// The Handler is tied to the calling thread's looper, which is the UI thread when getView
		// runs, so markAsRead runs there after the delay.
		Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                markAsRead(id);
            }
        }, delay);
	}
	
	private void markAsRead(int id) {
		Uri rowuri = Uri.parse("content://com.welneria.provider.Chats/chats/" + id);
		L.d("markAsRead: " + rowuri);
		ContentValues values = new ContentValues();
		values.put("read", Integer.valueOf(1));
		mContext.getContentResolver().update(rowuri, values, null, null);
	}

	private void bindViewTextData(ViewHolder holder, String date,
			boolean from_me, String from, String message,int delivery_status) {
		// A null body becomes an empty string before it goes to the spannable conversion.
		if (message == null) {
			message = "";
		}
		holder.content.setText(XMPPHelper.convertNormalStringToSpannableString(
				mContext, message, true));
		holder.time.setText(date);
		//显示文本状态
		if(delivery_status==2&&from_me){
			holder.receipts.setVisibility(View.VISIBLE);
		}
	}

	private void bindViewVoiceData(ViewHolder holder, String date,
			boolean from_me, String from, String recorTime,
			int delivery_status, String voicePath, int come) {
		if(delivery_status==2 &&from_me){
			holder.receipts.setVisibility(View.VISIBLE);
		}
		if(from_me&&!PreferenceUtils.getPrefBoolean(mContext, "show_my_head", true)){
			holder.avatar.setVisibility(View.GONE);
		}
		holder.content.setText(XMPPHelper.convertNormalStringToSpannableString(
				mContext, recorTime + "s", false));
		if (come == 1) {
			holder.voice_icon_IV.setImageResource(R.drawable.chat_voice_play_right_3);
		}else{
			holder.voice_icon_IV.setImageResource(R.drawable.chat_voice_play_left_3);
		}
		holder.time.setText(date);
		final String voicePath2 = voicePath;
		final ViewHolder vHolder = holder;
		final int voice_from = come;
		holder.voice_LL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
				// A tap while anything is playing only stops playback and resets the player, so
				// starting another clip takes a second tap.
				if (mPlayer != null && mPlayer.isPlaying()) {
					// 停止了语音动画
					if (animationDrawable != null
							&& animationDrawable.isRunning()) {
						animationDrawable.stop();
						// This restores the still icon of the row that started playback, which may
						// differ from the row just tapped.
						if(playingVoiceFrom ==1){
							playingVoiceIcon
							.setImageResource(R.drawable.chat_voice_play_right_3);
						}else{
							playingVoiceIcon
							.setImageResource(R.drawable.chat_voice_play_left_3);
						}
					}
					mPlayer.stop();
					mPlayer.reset();
				} else {
					// 正在播放录音
					try {
						// 开启了语音动画
						if (voice_from ==1) {
						// The image is swapped for the animation resource so that getDrawable
						// below returns an AnimationDrawable that can be started.
						vHolder.voice_icon_IV.setImageResource(R.anim.voice_animation_right);
						}else{
						vHolder.voice_icon_IV.setImageResource(R.anim.voice_animation_left);	
						}
						animationDrawable = (AnimationDrawable) vHolder.voice_icon_IV
								.getDrawable();
						animationDrawable.start();
						playingVoiceIcon = vHolder.voice_icon_IV;
						playingVoiceFrom = voice_from;
						Log.v("voice path to play:", voicePath2);
						// The player is reset first because setDataSource needs it in the idle
						// state, whatever the previous clip left it in.
						mPlayer.reset();
						File file = new File(voicePath2);
						FileInputStream fis = new FileInputStream(file);
						// The stream is closed in finally whether or not setDataSource throws.
						try {
							mPlayer.setDataSource(fis.getFD());
						} finally {
							fis.close();
						}
						mPlayer.prepare();
						mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								mPlayer.start();
							}
						});
						mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								// When a clip finishes, its animation is stopped, its still icon
								// restored, and the player stopped and reset so the next tap finds
								// it idle.
								if (animationDrawable != null
										&& animationDrawable.isRunning()) {
									animationDrawable = (AnimationDrawable) vHolder.voice_icon_IV
											.getDrawable();
									animationDrawable.stop();
									if(voice_from ==1){
									vHolder.voice_icon_IV
											.setImageResource(R.drawable.chat_voice_play_right_3);
									}else{
										vHolder.voice_icon_IV
										.setImageResource(R.drawable.chat_voice_play_left_3);	
									}
								}
								mPlayer.stop();
								mPlayer.reset();
							}
						});
					} catch (Exception e) {
						// Any failure, such as a missing file, resets the player and restores this
						// row's still icon.
						mPlayer.reset();
						if (animationDrawable != null) {
							animationDrawable.stop();
						}
						vHolder.voice_icon_IV.setImageResource(voice_from == 1
								? R.drawable.chat_voice_play_right_3
								: R.drawable.chat_voice_play_left_3);
						Log.v("播放失败:", "播放失败");
						e.printStackTrace();
					}
				}
				}catch(IllegalStateException e){
					e.printStackTrace();
				}
			}
		});
	}

	private void bindViewImageData(ViewHolder holder, String date, int come,
			boolean from_me, String jid, String messagebody,
			String smallImagePath, String bigImagePath,int delivery_status) {
		Log.v("small image path to show in the interface:", smallImagePath);
		if(delivery_status==2&&from_me){
			holder.receipts.setVisibility(View.VISIBLE);
		}
		Bitmap bitmap = null;
		File file = new File(smallImagePath);
		// A missing small file and an OutOfMemoryError while decoding both fall back to the
		// default_pic resource.
		if (!file.exists()) {
			bitmap = ApiClient.readBitmapFromApp(mContext,
					R.drawable.default_pic);
		} else {
			try {
				bitmap = PhotoUtils.getBitmapFromSdCard(mContext, smallImagePath);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				bitmap = ApiClient.readBitmapFromApp(mContext,
						R.drawable.default_pic);
			}
		}
		int imgDisplayWidth;
		int imgDisplayHeight;
		if (from_me) {
			// Own images are at least 150 by 150 when both sides are under 150; otherwise 3 is
			// added to each side. For example 100x80 becomes 150x150, and 100x300 becomes 103x303.
			if (bitmap.getWidth() < 150 && bitmap.getHeight() < 150) {
				imgDisplayWidth = 150;
				imgDisplayHeight = 150;
			}else{
				imgDisplayWidth = bitmap.getWidth()+3;
				imgDisplayHeight = bitmap.getHeight()+3;
			}
		} else {
			// Received images take the size from getDispalyImgWH, doubled plus 3; for example [60,
			// 40] gives 123 by 83.
			imgDisplayWidth = (int) (PhotoUtils.getDispalyImgWH(bitmap)[0] * 2 + 3);
			imgDisplayHeight = (int) (PhotoUtils.getDispalyImgWH(bitmap)[1] * 2 + 3);
		}

		LinearLayout.LayoutParams RLParam = new LinearLayout.LayoutParams(
				imgDisplayWidth, imgDisplayHeight);

		holder.photo.setLayoutParams(RLParam);
		holder.photo.setImageBitmap(bitmap);

		holder.time.setText(date);

		final String bigImgLink = messagebody;
		final String bigImgPath = bigImagePath;
		// A tap opens ImageBrowserActivity with a one-item list at position 0: own rows pass the
		// local path, and received rows pass the link with isnetimage set to true.
		holder.photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> imglist = new ArrayList<String>();
				if(come==1){
					imglist.add(bigImgPath);
					Intent intent = new Intent(mContext,
							ImageBrowserActivity.class);
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("photolist", imglist);
					bundle.putInt("imgposition", 0);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}else{
					imglist.add(bigImgLink);
					Log.v("bigImgLink", bigImgLink);
					Intent intent = new Intent(mContext,
							ImageBrowserActivity.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("isnetimage", true);
					bundle.putStringArrayList("photolist", imglist);
					bundle.putInt("imgposition", 0);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}

			}

		});
	}

	/**
	 * Every id is looked up whichever layout was inflated; fields whose view is absent from that
	 * layout stay null, so each bind method touches only the views its layout has.
	 */
	private ViewHolder buildHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.content = (TextView) convertView
				.findViewById(R.id.chat_tv_content);
		holder.time = (TextView) convertView.findViewById(R.id.chat_tv_time);
		holder.avatar = (ImageView) convertView.findViewById(R.id.chat_head_image);
		holder.photo = (ImageView) convertView.findViewById(R.id.chat_img);
		holder.voice_icon_IV = (ImageView) convertView
				.findViewById(R.id.voice_icon);
		holder.voice_LL = (LinearLayout) convertView.findViewById(R.id.voice_rl);
		holder.receipts = (TextView) convertView.findViewById(R.id.chat_tv_text_receipts);
		holder.send_failed = (ImageView) convertView.findViewById(R.id.chat_tv_text_sendfailed);
		return holder;
	}

	/**
	 * A new holder is built on every getView call and is not stored on the view, so it lives only
	 * as long as that binding and its click listeners.
	 */
	private static class ViewHolder {
		TextView content;
		TextView time;
		ImageView avatar;
		ImageView photo;
		TextView receipts;
		ImageView send_failed;
		ImageView voice_icon_IV;
		LinearLayout voice_LL;
	}

}
