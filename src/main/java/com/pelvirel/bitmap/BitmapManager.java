package com.pelvirel.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.pelvirel.cache.LruCache;
import com.pelvirel.utils.FileUtil;
import com.pelvirel.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载管理类
 *
 * Images are looked up in a memory cache shared by all managers, then in a disk cache under the
 * app's cache dir, and are downloaded otherwise. While an image loads the ImageView shows the
 * default bitmap; the result is set only if the view's tag still holds the same url.
 */
public class BitmapManager {
	/** 磁盘缓存子目录 **/
	private static final String CACHE_DIR = "bitmap";

	private static LruCache<String, Bitmap> memoryCache;
	private static ExecutorService pool = Executors.newFixedThreadPool(3);

	static {
		// One eighth of the heap limit, counted in bytes.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	private Bitmap defaultBmp;
	private Handler handler = new Handler(Looper.getMainLooper());

	public BitmapManager() {
	}

	public BitmapManager(Bitmap defaultBmp) {
		this.defaultBmp = defaultBmp;
	}

	/**
	 * 加载图片
	 * @param context 上下文
	 * @param url 图片地址
	 * @param imageView 显示图片的ImageView
	 */
	public void loadBitmap(Context context, final String url, final ImageView imageView) {
		imageView.setTag(url);
		// An empty url has nothing to load, so the default bitmap stays.
		if (StringUtil.isEmpty(url)) {
			imageView.setImageBitmap(defaultBmp);
			return;
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageBitmap(defaultBmp);
		final FileUtil fileUtil = new FileUtil(context);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				String path = getCachePath(fileUtil, url);
				Bitmap bitmap = null;
				if (fileUtil.checkFileExists(path)) {
					bitmap = fileUtil.getBitmap(path);
				}
				if (bitmap == null) {
					bitmap = downloadBitmap(url);
					if (bitmap != null) {
						try {
							fileUtil.savaBitmap(path, bitmap);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				if (bitmap == null) {
					return;
				}
				memoryCache.put(url, bitmap);
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	/**
	 * 保存ImageView中已加载的图片
	 * @param url 图片地址，取其文件名
	 * @param imageView 显示图片的ImageView
	 * @param dir 保存目录，以文件分隔符结尾
	 * @return 保存的文件路径，图片尚未加载完成（或保存失败）时为""
	 */
	public String saveBitmap(String url, ImageView imageView, String dir) {
		Drawable drawable = imageView.getDrawable();
		if (!(drawable instanceof BitmapDrawable)) {
			return "";
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		if (bitmap == null || bitmap == defaultBmp) {
			return "";
		}
		String path = dir + url.substring(url.lastIndexOf('/') + 1);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return path;
	}

	/**
	 * 清除图片的内存和磁盘缓存
	 */
	public void clearBitmap(Context context, String url) {
		if (StringUtil.isEmpty(url)) {
			return;
		}
		memoryCache.remove(url);
		new File(getCachePath(new FileUtil(context), url)).delete();
	}

	/**
	 * 磁盘缓存文件路径，目录不存在时创建
	 */
	private static String getCachePath(FileUtil fileUtil, String url) {
		String folder = fileUtil.getDiskCacheDir() + CACHE_DIR + File.separator;
		if (!fileUtil.checkFilePathExists(folder)) {
			fileUtil.createDirectory(folder);
		}
		return folder + url.replaceAll("[^\\w]", "");
	}

	/**
	 * 下载图片，失败时返回null
	 */
	private static Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(10 * 1000);
			con.setReadTimeout(10 * 1000);
			con.setRequestMethod("GET");
			con.setDoInput(true);
			bitmap = ApiClient.getBitmapByInputStream(con.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return bitmap;
	}
}
