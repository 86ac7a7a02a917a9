/*
 * Loads bitmaps for display. getNetBitmap fetches a URL over HttpURLConnection and decodes the
 * body through getBitmapByInputStream. When the download or decode yields nothing, it falls back
 * to the bundled default_pic resource via readBitmapFromApp. Both decode paths use RGB_565 to cut
 * memory per pixel, and the static context field is separate from the Context parameters the
 * methods take.
 */
package com.pelvirel.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.pelvirel.smark.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Android API客户端
 *@description Android API客户端
 *
 */
public class ApiClient {
	private static Context context = null;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		ApiClient.context = context;
	}

	/**
	 * 获取网络的bitmap
	 * @param imageUrl 图片URL地址
	 * @return Bitmap
	 */
	public static Bitmap getNetBitmap(Context context, String imageUrl) {
		Bitmap mBitmap = null;
		HttpURLConnection con = null;
		try {
			URL mImageUrl = new URL(imageUrl);
			con = (HttpURLConnection) mImageUrl.openConnection();
			// Connect and read each give up after 10 seconds, landing in the generic catch and
			// then the fallback image.
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			con.setRequestMethod("GET");
			con.setDoInput(true);
			mBitmap = getBitmapByInputStream(con.getInputStream());
		} catch (OutOfMemoryError e) {
			// Memory exhaustion is caught separately so the user sees a short toast; the bitmap
			// stays null and the fallback below applies.
			Toast.makeText(context, "获取图片失败", Toast.LENGTH_SHORT).show();
			Log.v("内存溢出！！！", "获取网络图片内存溢出！！！");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// con is still null when the URL or openConnection failed, so disconnect only runs on
			// an opened connection.
			if(con != null){
				con.disconnect();
			}
		}
		// Reached after any caught failure, and also when decodeStream returns null for data it
		// cannot decode.
		if (mBitmap == null) {
			mBitmap = readBitmapFromApp(context,R.drawable.default_pic);
		}
		return mBitmap;
	}
	/**
	 * 从本地获取图片
	 * @param resid 图片资源ID
	 * @return Bitmap
	 */
	public static Bitmap readBitmapFromApp(Context context,int resid) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888, e.g. a 100x100 image needs
		// 20,000 bytes rather than 40,000.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;// 表示16位位图 565代表对应三原色占的位数
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		//获取资源图片
		InputStream is = context.getResources().openRawResource(resid);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			// The resource stream is closed whether or not decoding succeeds; a failure to close
			// is only printed.
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 获取网络图片
	 * @param InputStream in InputStream类
	 * @return
	 */
	public static Bitmap getBitmapByInputStream(InputStream in) {
		android.graphics.BitmapFactory.Options newOpts = new android.graphics.BitmapFactory.Options();
		Bitmap bitmap = null;
		newOpts.inJustDecodeBounds = false;//解码完整图片，而不只是读取宽高
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;// 表示16位位图 565代表对应三原色占的位数
	    newOpts.inPurgeable = true;
		newOpts.inInputShareable = true;
		// 1 keeps full size; a value of 2 would give half the width and height, a quarter of the
		// pixels.
		newOpts.inSampleSize = 1;// 设置缩放比例 （数值越大，图片越小）
		// The stream is not closed here; getNetBitmap disconnects its connection afterwards.
		bitmap = BitmapFactory.decodeStream(in, null, newOpts);
		return bitmap;
	}
}
