package com.pelvirel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件缓存工具类
 *
 * Paths are full file paths, as built by ImageDownLoader from getDiskCacheDir().
 */
public class FileUtil {
	private Context context;

	public FileUtil(Context context) {
		this.context = context;
	}

	/**
	 * 保存图片到指定路径，bitmap为null时不保存
	 */
	public void savaBitmap(String path, Bitmap bitmap) throws IOException {
		if (bitmap == null) {
			return;
		}
		File file = new File(path);
		file.createNewFile();
		FileOutputStream fos = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} finally {
			fos.close();
		}
	}

	/**
	 * 判断文件是否存在
	 */
	public boolean checkFileExists(String path) {
		return new File(path).exists();
	}

	/**
	 * 从文件读取图片
	 */
	public Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 获取缓存目录，以文件分隔符结尾
	 *
	 * The external cache dir is used when external storage is available, the internal one
	 * otherwise.
	 */
	public String getDiskCacheDir() {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir.getPath() + File.separator;
	}

	/**
	 * 判断目录是否存在
	 */
	public boolean checkFilePathExists(String path) {
		return new File(path).exists();
	}

	/**
	 * 创建目录（含上级目录）
	 */
	public void createDirectory(String path) {
		new File(path).mkdirs();
	}
}
