/*
 * Writes entity objects as JSON text files under the cache directory and reads them back with Gson
 * from JSONUtil. The entity-based overloads build a path with getCacheFilePath and pass it to the
 * path-based overloads. Every save and get is synchronized on the class, so reads and writes do
 * not interleave. I/O errors are printed and swallowed, so save reports nothing and get returns
 * null.
 */
package com.welneria.data;

import android.text.TextUtils;

import com.welneria.utils.FileUtils;
import com.welneria.utils.StreamUtil;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 缓存帮助类
 */
public class CacheHelper {

	public static synchronized void save(AbsEntityBean cache) {
		String fileName = getCacheFilePath(cache);
		save(fileName, cache);
	}
	
	public static synchronized void save(String cacheFileName, AbsEntityBean cache) {
		// The file is created if needed before writing, and the write runs only when
		// FileUtils.checkFolder returns true; otherwise nothing is written.
		FileUtils.ensureFileExist(cacheFileName);
		if (FileUtils.checkFolder()) {
			try {
				FileWriter fw = new FileWriter(new File(cacheFileName));
				try {
					JSONUtil.getGson().toJson(cache, fw);
				} finally {
					StreamUtil.close(fw);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static synchronized AbsEntityBean get(AbsEntityBean cache, Class<? extends AbsEntityBean> entityCls) {
		String fileName = getCacheFilePath(cache);
		return get(fileName, entityCls);
	}
	
	public static synchronized AbsEntityBean get(String cacheFileName, Class<? extends AbsEntityBean> entityCls) {
		AbsEntityBean result = null;
		// A missing file yields null rather than an exception.
		if(!FileUtils.exist(cacheFileName)) {			
			return result;
		}
		try {
			File pkg = new File(cacheFileName);
			FileReader fd = new FileReader(pkg);
			try {
				// The object is built as entityCls, so callers can cast the result to that type;
				// any parse or read failure leaves result null.
				result = JSONUtil.getGson().fromJson(fd, entityCls);
			} finally {
				StreamUtil.close(fd);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 缓存文件名为空时使用类的简单名称
	 */
	public static String getCacheFilePath(AbsEntityBean cache) {
		// Example: a bean of class UserBean whose getCacheFileName returns null or "" maps to the
		// cache directory string with "UserBean" appended, and no separator is added here.
		String result = cache.getClass().getSimpleName();		
		if(!TextUtils.isEmpty(cache.getCacheFileName())) {
			result = cache.getCacheFileName();
		}
		
		return FileUtils.getCacheDir().concat(result);
	}

}
