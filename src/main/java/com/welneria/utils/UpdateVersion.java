package com.welneria.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The installed version name, and download and install of a new apk.
 */
public class UpdateVersion {

	/** 下载的安装包文件名 */
	private static final String APK_NAME = "Ejt.apk";

	private Context mContext;

	public UpdateVersion(Context context) {
		this.mContext = context;
	}

	/**
	 * versionName of the installed package; "" if it cannot be read.
	 */
	public String getVersionName() {
		try {
			String versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
			return versionName == null ? "" : versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Downloads the apk on a background thread into the external cache folder, then opens it with
	 * the package installer. A failed download is printed only.
	 */
	public void downLoadApk(final String url) {
		new Thread() {
			@Override
			public void run() {
				File apkFile = new File(mContext.getExternalCacheDir(), APK_NAME);
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					is = conn.getInputStream();
					fos = new FileOutputStream(apkFile);
					byte[] buffer = new byte[4096];
					int len;
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
				} catch (IOException e) {
					e.printStackTrace();
					return;
				} finally {
					StreamUtil.close(is);
					StreamUtil.close(fos);
				}
				// 安装
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		}.start();
	}

}
