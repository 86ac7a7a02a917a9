/*
 * Part of the Android host stand-in (Robolectric runs the app here): the device's download manager,
 * which Robolectric only records. It fetches what the app has handed to DownloadManager and announces
 * each end as Android does.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class Downloads {
	private Downloads() {
	}

	/**
	 * Runs the pending downloads: each file goes to the request's destination, its status becomes
	 * successful (or failed), and ACTION_DOWNLOAD_COMPLETE is broadcast with its id. Returns how
	 * many were run.
	 */
	public static int run() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
		int run = 0;
		for (long id = 0; id <= manager.getRequestCount(); id++) {
			DownloadManager.Request request = manager.getRequest(id);
			if (request == null || shadowOf(request).getStatus() == DownloadManager.STATUS_SUCCESSFUL
					|| shadowOf(request).getStatus() == DownloadManager.STATUS_FAILED) {
				continue;
			}
			boolean ok = fetch(shadowOf(request).getUri().toString(), new File(shadowOf(request).getDestination().getPath()));
			shadowOf(request).setStatus(ok ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
			app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, id));
			run++;
		}
		return run;
	}

	private static boolean fetch(String url, File destination) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() != 200) {
				return false;
			}
			destination.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(destination);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
