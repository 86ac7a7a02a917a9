package com.welneria.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.pelvirel.bitmap.ApiClient;

public class BitmapUtil {

	/**
	 * Downloads the image at url in the background and sets it on the view; on failure the view
	 * shows the default picture.
	 */
	public static void BitMapByNetPath(final ImageView imageView, final String url) {
		new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				return ApiClient.getNetBitmap(imageView.getContext(), url);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}

		}.execute();
	}

}
