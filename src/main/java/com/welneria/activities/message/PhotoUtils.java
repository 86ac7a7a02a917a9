package com.welneria.activities.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.welneria.utils.TimeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Pictures of chat messages: picking and taking them, turning them upright, compressing them for
 * sending, decoding them for display and saving copies.
 */
public class PhotoUtils {
	/** 相册选图的 requestCode */
	private static final int REQUEST_CODE_ALBUM = 0;
	/** 拍照的 requestCode */
	private static final int REQUEST_CODE_CAMERA = 1;
	/** 转正后图片的最长边上限（像素），大照片按 2 的幂缩小解码 */
	private static final int MAX_SIZE = 1600;
	/** 缩略图的最长边（像素） */
	private static final int SMALL_SIZE = 150;
	/** 压缩后大图的目标大小（KB） */
	private static final int BIG_IMAGE_KB = 200;
	private static final int JPEG_QUALITY = 90;

	/**
	 * Opens the gallery; the picked image comes back to onActivityResult with requestCode 0.
	 */
	public static void selectPhoto(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
	}

	/**
	 * Opens the camera to take a picture into dir; the result comes back with requestCode 1.
	 * Returns the path the picture is written to.
	 */
	public static String takePicture(Activity activity, String dir) {
		String path = dir + TimeUtil.getMsgIdByTime() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
		return path;
	}

	/**
	 * Writes an upright copy of the image (turned as its EXIF orientation says, at most MAX_SIZE
	 * on its longer side) into dir as JPEG, and returns the copy's path. If the image cannot be
	 * decoded or written, the original path is returned.
	 */
	public static String newImagePath(Context context, String path, String dir) {
		Bitmap bitmap = decodeFitting(path, MAX_SIZE, MAX_SIZE);
		if (bitmap == null) {
			return path;
		}
		int degree = readPictureDegree(path);
		if (degree != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		}
		String newPath = saveJpeg(bitmap, dir + getBaseName(path) + ".jpg");
		if (newPath.equals("")) {
			return path;
		}
		return newPath;
	}

	/**
	 * Writes a thumbnail of at most SMALL_SIZE on its longer side into dir. The result holds the
	 * thumbnail, its size and its path; when the image cannot be decoded it holds none of them.
	 */
	public static MyBitmap CompressSmallBitmap(Context context, String path, String dir) {
		Bitmap bitmap = decodeFitting(path, SMALL_SIZE * 2, SMALL_SIZE * 2);
		if (bitmap == null) {
			return new MyBitmap();
		}
		float scale = Math.min(1f,
				(float) SMALL_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		Bitmap small = Bitmap.createScaledBitmap(bitmap,
				Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
		MyBitmap myBitmap = new MyBitmap(small, small.getWidth(), small.getHeight());
		myBitmap.setBitmapPath(saveJpeg(small, dir + getBaseName(path) + ".jpg"));
		return myBitmap;
	}

	/**
	 * Writes a smaller copy of an image of size KB into dir, scaled so that its area, and so
	 * roughly its file size, comes down to about BIG_IMAGE_KB. Returns the copy's path, or the
	 * original path if the image cannot be decoded or written.
	 */
	public static String CompressBigBitmap(Context context, String path, String dir, int size) {
		Bitmap bitmap = decodeFitting(path, MAX_SIZE, MAX_SIZE);
		if (bitmap == null) {
			return path;
		}
		// 例：800KB 的图片，宽高各乘以 sqrt(200/800) = 0.5
		double scale = Math.min(1d, Math.sqrt((double) BIG_IMAGE_KB / size));
		Bitmap big = Bitmap.createScaledBitmap(bitmap,
				(int) Math.max(1, Math.round(bitmap.getWidth() * scale)),
				(int) Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		String newPath = saveJpeg(big, dir + getBaseName(path) + ".jpg");
		if (newPath.equals("")) {
			return path;
		}
		return newPath;
	}

	/**
	 * The image file as it is; null when it cannot be decoded.
	 */
	public static Bitmap getBitmapFromSdCard(Context context, String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Width and height at which a received thumbnail is shown: its longer side made half of
	 * SMALL_SIZE (the chat row shows twice this plus a border, about as large as a sent one).
	 */
	public static float[] getDispalyImgWH(Bitmap bitmap) {
		float scale = (SMALL_SIZE / 2f) / Math.max(bitmap.getWidth(), bitmap.getHeight());
		return new float[] { bitmap.getWidth() * scale, bitmap.getHeight() * scale };
	}

	/**
	 * The image decoded no larger than needed to fill the screen.
	 */
	public static Bitmap getBitMapByWindowWH(Context context, String path) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return decodeFitting(path, metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * Copies the file into destDir under its own name. Returns the copy's path, or "" on failure.
	 */
	public static String copyFile(String srcPath, String destDir) {
		String destPath = destDir + new File(srcPath).getName();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(srcPath);
			out = new FileOutputStream(destPath);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
		return destPath;
	}

	/**
	 * Decodes with the smallest power-of-two sample size that makes both sides fit within
	 * maxWidth x maxHeight. Null when the file cannot be decoded.
	 */
	private static Bitmap decodeFitting(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		while (opts.outWidth / sampleSize > maxWidth || opts.outHeight / sampleSize > maxHeight) {
			sampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * The clockwise turn (0, 90, 180 or 270) that the image's EXIF orientation asks for.
	 */
	private static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Writes the bitmap as JPEG. Returns the path, or "" on failure.
	 */
	private static String saveJpeg(Bitmap bitmap, String path) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			closeQuietly(out);
		}
		return path;
	}

	/**
	 * The file name without its extension, e.g. "IMG_1.png" gives "IMG_1".
	 */
	private static String getBaseName(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			return name.substring(0, dot);
		}
		return name;
	}

	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
