package com.welneria.activities.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Decodes large images sampled down, so that they fit in memory.
 */
public class OutOfMemoryHandler {

	/**
	 * Decodes the image file with the smallest power-of-two sample size that makes it fit within
	 * maxWidth x maxHeight, and returns it as JPEG bytes, or null when the file cannot be decoded.
	 */
	public static byte[] decodeBitmap(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sampleSize = 1;
		while (opts.outWidth / sampleSize > maxWidth || opts.outHeight / sampleSize > maxHeight) {
			sampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		bitmap.recycle();
		return out.toByteArray();
	}

}
