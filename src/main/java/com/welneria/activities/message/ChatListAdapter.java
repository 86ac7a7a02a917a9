/*
 * Feeds a chat ListView by turning each MessageBean into a freshly inflated row, chosen by message
 * type (text, voice or image) and by direction (IN on the left, anything else on the right).
 * addMessage appends to this adapter's list. For image messages it also records the image path in
 * static lists that every adapter instance shares, mapping the message's row position to its index
 * among the images. getView uses that mapping so that tapping an image opens ImageBrowserActivity
 * on the full path list, while tapping a voice row toggles one static MediaPlayer.
 */
package com.welneria.activities.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welneria.R;

import java.util.ArrayList;
import java.util.List;

public class ChatListAdapter extends BaseAdapter
{

	private List<MessageBean> listMsg;
	private LayoutInflater inflater;
	private Context context;

	/**
	 * Maps a row position to an index in photolist; both are static, so they are shared by all
	 * adapter instances and outlive any one of them.
	 */
	private static SparseIntArray photoIndexSA = new SparseIntArray();
	private static ArrayList<String> photolist = new ArrayList<String>();

	ChatListAdapter(Context context)
	{
		this.context = context;
		listMsg = new ArrayList<MessageBean>();
	}

	public void addMessage(MessageBean msgbean)
	{
		// The image must be registered before listMsg.add, because addImageTolist keys the map by
		// getCount(), which at that moment equals the position the new message is about to take.
		if (msgbean.getMsgType().equals("img"))
		{
			addImageTolist(msgbean.getMsgText());
		}
		listMsg.add(msgbean);
		Log.v("Add message to list:", msgbean.getMsgId());

	}


	public void addImageTolist(String imgPath)
	{

		try {
			// Example: adding text, image, image stores keys 1→0 and 2→1, so rows 1 and 2 point to
			// photolist entries 0 and 1.
			photoIndexSA.put(ChatListAdapter.this.getCount(), photolist.size());
		} catch (Exception e) {

			e.printStackTrace();
		}

		photolist.add(imgPath);
		Log.v("add image to map:", String.valueOf(ChatListAdapter.this.getCount()) + "__" + String.valueOf(photolist.size()));

	}

	public int getImgPosition(int position) {

		// A position with no image entry returns 0, the SparseIntArray default.
		return photoIndexSA.get(position);
	}

	public String getImgPath(int position) {

		return photolist.get(getImgPosition(position));
	}

	public int getCount()
	{
		return listMsg.size();
	}

	public Object getItem(int position)
	{
		return listMsg.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	private static MediaPlayer mPlayer = new MediaPlayer();

	public View getView(int position, View convertView, ViewGroup parent)
	{
		final String voicePath;
		TextView textView = null;
		ImageView imgView = null;
		String from = listMsg.get(position).getFrom();
		String type = listMsg.get(position).getMsgType();
		Bitmap image = null;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Each call inflates a new row and replaces convertView, so a recycled view passed in is
		// never reused.
		if (type.equals("text"))
		{
			if (from.equals("IN"))
			{
				convertView = inflater.inflate(
						R.layout.msg_item_text_left_xx, null);
			}
			else
			{
				convertView = inflater.inflate(
						R.layout.msg_item_text_right_xx, null);
			}

			textView = (TextView) convertView
					.findViewById(R.id.chat_tv_content);
			SpannableString spannableString = FaceConversionUtil.getInstace()
					.getExpressionString(context,
							listMsg.get(position).getMsg());

			textView.setText(spannableString);

		}
		else if (type.equals("voice"))
		{
			if (from.equals("IN"))
			{
				convertView = inflater.inflate(
						R.layout.msg_item_voice_left, null);
			}
			else
			{
				convertView = inflater.inflate(
						R.layout.msg_item_voice_right, null);
			}

			textView = (TextView) convertView
					.findViewById(R.id.chat_tv_content);
			SpannableString spannableString = FaceConversionUtil.getInstace()
					.getExpressionString(context,
							listMsg.get(position).getMsg());

			textView.setText(spannableString);

		}
		else if (type.equals("img"))
		{

			if (from.equals("IN"))
			{
				convertView = inflater.inflate(R.layout.msg_item_img_left,
						null);
			}
			else
			{
				convertView = inflater.inflate(
						R.layout.msg_item_img_right, null);
			}
			GetBitmapImg getBitmapImg = new GetBitmapImg(
					context, listMsg.get(position)
					.getMsgText());
			image = getBitmapImg.getBitMap();

			imgView = (ImageView) convertView.findViewById(R.id.chat_img);
			imgView.setImageBitmap(image);

		}

		TextView time = (TextView) convertView
				.findViewById(R.id.chat_tv_time);
		time.setText(listMsg.get(position).getDate());

		if (listMsg.get(position).getMsgType().contains("voice"))
		{

			// The message id is used as the audio file path handed to the player.
			voicePath = listMsg.get(position).getMsgId();

			textView.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View v)
				{

					// A tap while anything is playing only stops it; otherwise the shared player
					// is reset and loaded with this row's path, so one tap starts playback and the
					// next stops it, even across different rows.
					if (mPlayer.isPlaying())
					{
						mPlayer.stop();
					}
					else if (!mPlayer.isPlaying())
					{
						try
						{

							mPlayer.reset();
							mPlayer.setDataSource(voicePath);
							Log.v("voice path to play:", voicePath);
							mPlayer.prepare();
							mPlayer.start();
						}
						catch (Exception e)
						{
							mPlayer.reset();
							mPlayer.release();
							// a released player cannot be reused
							mPlayer = new MediaPlayer();
							Log.v("播放失败:", "播放失败");
							e.printStackTrace();
						}

					}
				}
			});

		}

		if (listMsg.get(position).getMsgType().equals("img"))
		{
			// Read at bind time so the click opens the browser at this image's index within the
			// whole photolist.
			final int imgposition = getImgPosition(position);

			if (imgView != null)
			{
				imgView.setOnClickListener(new View.OnClickListener()
				{

					public void onClick(View v)
					{
						Intent intent = new Intent(context, ImageBrowserActivity.class);
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("photolist", photolist);
						bundle.putInt("imgposition", imgposition);
						intent.putExtras(bundle);

						context.startActivity(intent);

					}
				});

			}

		}

		return convertView;
	}
}
