package com.welneria.action.request;

import android.content.Context;
import android.widget.ImageView;

import com.welneria.utils.BitmapUtil;

/**
 * Loads the picture of a post into its view.
 */
public class ImageDownloader {

	private static ImageDownloader instance = new ImageDownloader();

	public static ImageDownloader getInstance() {
		return instance;
	}

	/**
	 * Downloads the image again on every call, in the background, and sets it on the view.
	 */
	public void forceDownload(String url, ImageView imageView, Context context) {
		BitmapUtil.BitMapByNetPath(imageView, url);
	}

}
