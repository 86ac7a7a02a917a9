package com.welneria.activities.message;

import java.io.File;

/**
 * Size of a file, or of all files under a folder, in the unit asked for.
 */
public class FileSizeUtil {

	/**
	 * unit: 1 = B, 2 = KB, 3 = MB, 4 = GB. A missing path gives 0.
	 */
	public static double getFileOrFilesSize(String filePath, int unit) {
		long size = getSize(new File(filePath));
		switch (unit) {
		case 2:
			return size / 1024d;
		case 3:
			return size / 1048576d;
		case 4:
			return size / 1073741824d;
		default:
			return size;
		}
	}

	private static long getSize(File file) {
		if (file.isDirectory()) {
			long size = 0;
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					size += getSize(f);
				}
			}
			return size;
		}
		return file.length();
	}

}
