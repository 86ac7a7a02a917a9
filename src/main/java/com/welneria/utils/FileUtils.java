package com.welneria.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Paths of the app's files and of the JSON cache (see CacheHelper).
 */
public class FileUtils {

	/**
	 * 缓存文件夹：SD卡/Ejt/cache/
	 */
	private static final String CACHE_DIR = Environment.getExternalStorageDirectory().toString()
			+ File.separator + "Ejt" + File.separator + "cache" + File.separator;

	/**
	 * The app's private files folder, ending with a separator so a file name can be appended.
	 */
	public static String getAppFilesDirPath(Context context) {
		return context.getFilesDir().getAbsolutePath() + File.separator;
	}

	/**
	 * Ends with a separator; CacheHelper appends the file name directly.
	 */
	public static String getCacheDir() {
		return CACHE_DIR;
	}

	/**
	 * Creates the cache folder when missing. Returns whether it exists afterwards.
	 */
	public static boolean checkFolder() {
		File dir = new File(CACHE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.exists();
	}

	/**
	 * Creates the file and its parent folders when missing. IO errors are printed only.
	 */
	public static void ensureFileExist(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			return;
		}
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean exist(String filePath) {
		return new File(filePath).exists();
	}

	/**
	 * True when external storage is mounted for reading and writing.
	 */
	public static boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

}
