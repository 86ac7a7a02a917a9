/*
 * Keeps key-value settings in one properties file. Its path must be set with
 * setEjtUserPropertiesPath before any other call. Every change reads the whole file through
 * getProperties, alters the Properties in memory, and rewrites the whole file through
 * saveProperties. getProperties returns null only when the file cannot be opened. Each writer then
 * starts from an empty set, so the first write creates the file. Some keys hold lists of values
 * joined as "#a#b", maintained by updatePropertiesList and removeFromPropertiesList.
 */
package com.welneria.utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public class PropertiesUtil {
	
	private static String EjtUserPropertiesPath;

	public static String getEjtUserPropertiesPath() {
		return EjtUserPropertiesPath;
	}

	public static void setEjtUserPropertiesPath(String ejtUserPropertiesPath) {
		EjtUserPropertiesPath = ejtUserPropertiesPath;
	}

	/**
	 * Keys and values are paired by index, so value must be at least as long as key; extra values
	 * are ignored.
	 */
	public static void addProperties(String[] key, String[] value) {
		Properties iniFile = getProperties();
		if (iniFile == null) {
			iniFile = new Properties();
		}
		FileOutputStream fos = null;
		try {
			// 保存新修改的值到property文件
			for (int i = 0; i < key.length; i++) {
				iniFile.put(key[i], value[i]);
			}
			// 参数：保存路径，是否追加
			fos = new FileOutputStream(EjtUserPropertiesPath,false);
			// 存储保存
			iniFile.store(fos, "modify properties file");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * pro is created before load, so a read error after opening returns whatever was loaded so far
	 * rather than null.
	 */
	public static Properties getProperties() {
		FileInputStream fis = null;
		Properties pro = null;
		try {
			fis = new FileInputStream(EjtUserPropertiesPath);
			pro = new Properties();
			pro.load(fis);
		} catch (Exception e2) {
			e2.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return pro;
	}

	/**
	 * A null argument writes nothing. Otherwise the stream truncates the file, which then holds
	 * exactly pro's entries.
	 */
	public static void saveProperties(Properties pro) {
		if (pro != null) {
			FileOutputStream fos = null;
			try {
				// 保存新修改的值到property文件
				// 参数：保存路径，是否追加
				fos = new FileOutputStream(EjtUserPropertiesPath,false);
				// 存储保存
				pro.store(fos, "modify properties file");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public static void updateProperties(String key, String value) {
		// A null or empty key is ignored. A null value makes Hashtable.put throw a
		// NullPointerException.
		if (key != null && !"".equalsIgnoreCase(key)) {
			Properties pro = getProperties();
			if (pro == null) {
				pro = new Properties();
			}
			pro.put(key, value);
			saveProperties(pro);
		}
	}

	/**
	 * List values are stored as "#a#b". Every entry equal to the value is removed. For
	 * example, "#5#7" minus "7" gives "#5".
	 */
	public static void removeFromPropertiesList(String key, String value) {
		if (key != null && !"".equalsIgnoreCase(key)) {
			Properties pro = getProperties();
			if (pro == null) {
				pro = new Properties();
			}
			// An absent key returns without touching the file.
			if(pro.get(key)==null){
				return;
			}
			String deletUserList;
			String repvalue="#"+value;
			deletUserList = pro.get(key).toString();
			StringBuilder sb = new StringBuilder();
			for (String item : deletUserList.split("#")) {
				if (!item.isEmpty() && !repvalue.equals("#" + item)) {
					sb.append("#").append(item);
				}
			}
			// When every entry is removed, the key stays with an empty string rather than being
			// deleted.
			String newStr = sb.toString();
			pro.remove(key);
			pro.put(key, newStr);
			System.out
					.println("用户 " + key + " 所删除的聊天列表为：" + newStr);
			saveProperties(pro);
		}
	}

	public static void updatePropertiesList(String key, String value) {
		if (key != null && !"".equalsIgnoreCase(key)) {
			Properties pro = getProperties();
			if (pro == null) {
				pro = new Properties();
			}
			String deletUserList;
			if (pro.get(key) == null) {
				deletUserList = "#" + value;
			}else if((pro.get(key).toString() + "#").contains("#" + value + "#")){
				return;
			} else {
				deletUserList = (String) pro.get(key);
				deletUserList += "#" + value;
			}
			pro.remove(key);
			pro.put(key, deletUserList);
			System.out.println("用户 " + key + " 所删除的聊天列表为：" + deletUserList);
			saveProperties(pro);
		}
	}

	/**
	 * The file is rewritten even when the key was not present.
	 */
	public static void removeProperties(String key) {
		if (key != null && !"".equalsIgnoreCase(key)) {
			Properties pro = getProperties();
			if (pro == null) {
				pro = new Properties();
			}
			pro.remove(key);
			saveProperties(pro);
		}
	}

	/**
	 * If getProperties returns null, propertyNames throws, and the catch turns that into an empty
	 * list.
	 */
	public List<String> getPropertiesKeyList() {
		Properties props = getProperties();
		List<String> keylist = new ArrayList<String>();
		try {

			Enumeration<?> en = props.propertyNames();

			while (en.hasMoreElements()) {
				String key = (String) en.nextElement();
				keylist.add(key);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return keylist;
	}
}
