package com.welneria.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtil {

	/**
	 * Downloads the image at url in the background and sets it on the view. On failure the view
	 * keeps what it shows.
	 */
	public static void BitMapByNetPath(final ImageView imageView, final String url) {
		new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				InputStream is = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					is = conn.getInputStream();
					return BitmapFactory.decodeStream(is);
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				} finally {
					StreamUtil.close(is);
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}

		}.execute();
	}

}
