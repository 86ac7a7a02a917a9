/*
 * Holds app-wide settings as static fields: page size, debug flag, image limits, server host, a
 * service number and the current user id. The service base URL comes from the "ejt.service.url"
 * system property, falling back to a fixed default. The static block derives the API and
 * version-check URLs from that base; the avatar URL is fixed. Four folder paths sit under an "Ejt"
 * folder on external storage, and each ends with a separator.
 */
package com.welneria.utils;

import android.os.Environment;

import java.io.File;

public class Properties {
	public static int PAGE_SIZE = 10;// 默认分页大小
	public static boolean isDebug = true; // 是否调试
	// 环境变量
	public static final boolean isImageCanMagnify = true; // 设置ImageView是否可以放大
	public static final float maxDisplayImgWidthHeight = 200f; // 设置ImageView最大长宽值(dip,density independent pixel)
	public static final String XMPP_SERVER = "203.0.113.10";
	public static final String EjtCustomerServiceNumber="02000000000";
	public static int currUserId = 0; // 当前登录的账号ID
	/**
	 * APP版本查询URL
	 */
	public static String VersionCheckURL;

	/**
	 * Must stay declared above the static block, because static initialisers run in text order and
	 * the block reads this field.
	 */
	public static String SERVUCE_URL = System.getProperty("ejt.service.url", "http://api.service.example");

	/**
	 * APIURL路径
	 */
	public static String APIURL;
	/**
	 * 用户头像请求URL
	 */
	public static String AvatarURL;

	static {
		APIURL = SERVUCE_URL + "/api.ashx";
		VersionCheckURL = SERVUCE_URL + "/version.xml";
		// Not built from SERVUCE_URL, so setting the system property leaves avatar requests on the
		// default host.
		AvatarURL = "http://api.service.example/tools/avatar.aspx?uid=";

	}

	/** 下载图片的暂存文件夹 */
	public static final String SavedBigImagesDir = Environment
			.getExternalStorageDirectory().toString()
			+ File.separator
			+ "Ejt"
			+ File.separator + "SavedBigImage" + File.separator;

	/** 旋转后的图片的暂存文件夹 */
	public static final String RotatedImageDir = Environment
			.getExternalStorageDirectory().toString()
			+ File.separator
			+ "Ejt"
			+ File.separator + "RotaedImages" + File.separator;

	/** 裁剪后的图片的暂存文件夹 */
	public static final String CroppedImageDir = Environment
			.getExternalStorageDirectory().toString()
			+ File.separator
			+ "Ejt"
			+ File.separator + "CroppedImageDir" + File.separator;

	/** 拍照得到的图片的暂存文件夹 */
	public static final String CameraImageDir = Environment
			.getExternalStorageDirectory().toString()
			+ File.separator
			+ "Ejt"
			+ File.separator + "CameraImageDir" + File.separator;

}
