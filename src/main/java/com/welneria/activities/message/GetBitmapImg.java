package com.welneria.activities.message;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The picture of an image message, from its file.
 */
public class GetBitmapImg {
	private Context mContext;
	private String path;

	public GetBitmapImg(Context context, String path) {
		this.mContext = context;
		this.path = path;
	}

	/**
	 * Null when the file cannot be decoded.
	 */
	public Bitmap getBitMap() {
		return PhotoUtils.getBitmapFromSdCard(mContext, path);
	}
}
