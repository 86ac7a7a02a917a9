package com.welneria.activities.message;

import java.io.File;
import java.io.IOException;

/**
 * Creates files and folders on a path given as a string.
 */
public class FileUtil {

	/**
	 * Creates the file and its parent folders when missing. IO errors are printed only.
	 */
	public static void createFile(String filePath) {
		File file = new File(filePath);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates the folder and its parents when missing.
	 */
	public static void createFileDir(String dirPath) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

}
