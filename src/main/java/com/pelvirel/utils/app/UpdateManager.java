/*
 * Fetches an XML version document on a worker thread and compares its versionCode with the
 * installed package's versionCode. If the server version is newer, a notice dialog is posted to
 * the main thread. Accepting it downloads the APK on another worker thread, with progress posted
 * back to a dialog, and then starts the system installer. The URL, app name and callback are read
 * from worker threads, so they should be set before checkAppUpdate is called.
 */
package com.pelvirel.utils.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvirel.smark.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用程序更新管理类
 *
 * Reads the version document at the version URL:
 * <update><versionCode/><versionName/><url/><description/></update>
 * and reports the outcome through StateChangeCallback.change: 0 when the installed version is
 * the latest, 1 when the user chose "later" or the download finished, 2 when the document could
 * not be fetched or read. The 0 and 2 calls come from a background thread; the 1 calls come from
 * the UI thread.
 */
public class UpdateManager {
	/** 已是最新版本 **/
	private static final int UPDATE_LATEST = 0;
	/** 更新提示处理完毕 **/
	private static final int UPDATE_FINISHED = 1;
	/** 版本检测失败 **/
	private static final int UPDATE_ERROR = 2;

	/** 连接和读取超时（毫秒） **/
	private static final int TIMEOUT = 5000;

	/**
	 * If this is not set, new URL(null) throws on the worker thread and UPDATE_ERROR is reported.
	 */
	private String versionUrl;
	/**
	 * Used only in dialog titles; when it is unset, string concatenation shows "null" there.
	 */
	private String appName;
	private StateChangeCallback stateChangeCallback;
	/**
	 * Bound to the main looper, so work posted from worker threads (dialogs, toasts, progress)
	 * runs on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * 状态回调
	 */
	public interface StateChangeCallback {
		void change(int state);
	}

	/**
	 * Each call gives a new manager, so a callback set by one screen is not called for another.
	 */
	public static UpdateManager getUpdateManager() {
		return new UpdateManager();
	}

	public void SetVersionUrl(String url) {
		this.versionUrl = url;
	}

	public void SetAppName(String name) {
		this.appName = name;
	}

	public void setStateChangeCallback(StateChangeCallback callback) {
		this.stateChangeCallback = callback;
	}

	/**
	 * 检查新版本
	 * @param context 上下文（用于显示对话框，应为Activity）
	 * @param showToastWhenLatest 已是最新版本时是否提示
	 */
	public void checkAppUpdate(final Context context, final boolean showToastWhenLatest) {
		// getUpdateInfo blocks on the network, so each call starts its own plain thread for it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final UpdateInfo info;
				int currentVersionCode;
				try {
					info = getUpdateInfo();
					// This lookup sits in the same try block, so if it fails, UPDATE_ERROR is
					// reported just as for a failed fetch.
					currentVersionCode = context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0).versionCode;
				} catch (Exception e) {
					e.printStackTrace();
					notifyState(UPDATE_ERROR);
					return;
				}
				// The test is strict, so equal codes (12 on the server, 12 installed) or an older
				// server code both take the latest branch.
				if (info.versionCode > currentVersionCode) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							showNoticeDialog(context, info);
						}
					});
				} else {
					if (showToastWhenLatest) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "当前已经是最新版本", Toast.LENGTH_SHORT).show();
							}
						});
					}
					// Called on the worker thread while the toast is only posted, so the callback
					// may run before the toast appears.
					notifyState(UPDATE_LATEST);
				}
			}
		}).start();
	}

	/**
	 * A null callback is allowed; the state is then dropped.
	 */
	private void notifyState(int state) {
		if (stateChangeCallback != null) {
			stateChangeCallback.change(state);
		}
	}

	/**
	 * 获取并解析版本文档，缺少versionCode时抛出异常
	 */
	private UpdateInfo getUpdateInfo() throws Exception {
		// Both timeouts are 5000 ms. The status code is not read directly; for a status of 400 or
		// above, getInputStream throws, and the caller reports that as an error.
		HttpURLConnection con = (HttpURLConnection) new URL(versionUrl).openConnection();
		con.setConnectTimeout(TIMEOUT);
		con.setReadTimeout(TIMEOUT);
		InputStream in = null;
		try {
			in = con.getInputStream();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "utf-8");
			UpdateInfo info = new UpdateInfo();
			String versionCode = null;
			int eventType = parser.getEventType();
			// Walks every event and matches tag names at any depth. nextText moves to the closing
			// tag before next() advances. A repeated tag overwrites the earlier value, and an
			// absent tag leaves its field null.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if ("versionCode".equals(name)) {
						versionCode = parser.nextText();
					} else if ("versionName".equals(name)) {
						info.versionName = parser.nextText();
					} else if ("url".equals(name)) {
						info.url = parser.nextText();
					} else if ("description".equals(name)) {
						info.description = parser.nextText();
					}
				}
				eventType = parser.next();
			}
			if (versionCode == null) {
				throw new Exception("versionCode missing");
			}
			// trim lets text such as " 15 " parse as 15. Text that is not a number throws
			// NumberFormatException, which is reported as UPDATE_ERROR.
			info.versionCode = Integer.parseInt(versionCode.trim());
			return info;
		} finally {
			// in stays null if getInputStream threw, so only an opened stream is closed.
			if (in != null) {
				in.close();
			}
			con.disconnect();
		}
	}

	/**
	 * 显示版本更新提示对话框
	 */
	private void showNoticeDialog(final Context context, final UpdateInfo info) {
		// Not cancelable, so the user must answer and the callback is always reached.
		new AlertDialog.Builder(context)
				.setTitle(appName + " 发现新版本 " + info.versionName)
				.setMessage(info.description)
				.setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// No state is reported yet; UPDATE_FINISHED follows once the download
						// ends, whether it succeeds or fails.
						dialog.dismiss();
						showDownloadDialog(context, info);
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						notifyState(UPDATE_FINISHED);
					}
				})
				.show();
	}

	/**
	 * 显示下载进度对话框并开始下载
	 */
	private void showDownloadDialog(final Context context, final UpdateInfo info) {
		// The update_progress layout must provide a ProgressBar and a TextView under these two
		// ids.
		View v = LayoutInflater.from(context).inflate(R.layout.update_progress, null);
		final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.update_progress);
		final TextView progressText = (TextView) v.findViewById(R.id.update_progress_text);
		final AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("正在下载 " + appName + " " + info.versionName)
				.setView(v)
				.setCancelable(false)
				.create();
		// Not cancelable; only the download thread's posted result dismisses it.
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File apkFile;
				try {
					// The views are passed to the worker, but downloadApk touches them only
					// through mHandler posts.
					apkFile = downloadApk(context, info.url, progressBar, progressText);
				} catch (Exception e) {
					e.printStackTrace();
					// A failed download ends the update prompt like "later" does.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
							notifyState(UPDATE_FINISHED);
						}
					});
					return;
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						// The installer is started before the callback is told the prompt is
						// finished.
						installApk(context, apkFile);
						notifyState(UPDATE_FINISHED);
					}
				});
			}
		}).start();
	}

	/**
	 * 下载apk到应用的外部文件目录（不可用时为缓存目录），下载中更新进度
	 */
	private File downloadApk(Context context, String apkUrl, final ProgressBar progressBar,
			final TextView progressText) throws Exception {
		// getExternalFilesDir returns null when external storage is unavailable, and the internal
		// cache dir is used instead.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getCacheDir();
		}
		// The file name is the URL's last path segment, so a URL ending in /dl/app.apk gives
		// app.apk. FileOutputStream overwrites an earlier file of that name.
		File apkFile = new File(dir, apkUrl.substring(apkUrl.lastIndexOf('/') + 1));
		HttpURLConnection con = (HttpURLConnection) new URL(apkUrl).openConnection();
		con.setConnectTimeout(TIMEOUT);
		con.setReadTimeout(TIMEOUT);
		InputStream in = null;
		FileOutputStream out = null;
		try {
			// This is -1 when the server sends no length; the progress bar then stays unchanged.
			int length = con.getContentLength();
			in = con.getInputStream();
			out = new FileOutputStream(apkFile);
			byte[] buffer = new byte[1024];
			int count = 0;
			int lastProgress = -1;
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				count += read;
				if (length > 0) {
					// The long cast keeps count * 100 from overflowing int once count passes about
					// 21 MB. For example, 512000 bytes of 1024000 gives 50.
					final int progress = (int) ((long) count * 100 / length);
					// A post is made only when the whole percent changes, so at most 101 are
					// queued however small the buffer.
					if (progress != lastProgress) {
						lastProgress = progress;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								progressBar.setProgress(progress);
								progressText.setText(progress + "%");
							}
						});
					}
				}
			}
			out.flush();
		} finally {
			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}
			con.disconnect();
		}
		return apkFile;
	}

	/**
	 * 安装apk
	 */
	private void installApk(Context context, File apkFile) {
		// ACTION_VIEW with the package-archive MIME type hands the APK to the system installer.
		// NEW_TASK lets a non-Activity context start it.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 版本文档内容
	 */
	private static class UpdateInfo {
		/**
		 * Parsed from the document's text; the String fields hold the raw text and stay null when
		 * their tag is absent.
		 */
		int versionCode;
		String versionName;
		String url;
		String description;
	}
}
