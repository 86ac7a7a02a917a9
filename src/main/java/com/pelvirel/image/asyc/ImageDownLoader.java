/*
 * Loads bitmaps for URLs through two cache levels before the network. Memory comes first: an LRU
 * keyed by the URL with non-word characters stripped. Next comes a file in a per-ImageType folder
 * under the disk cache directory. downloadImage returns a cache hit at once; otherwise it returns
 * null and queues a fetch on a lazily created two-thread pool. That worker hands the result to the
 * listener through a Handler, then saves it to disk and memory. cancelTask drops the pool, and the
 * next download creates a fresh one.
 */
package com.pelvirel.image.asyc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.pelvirel.cache.LruCache;
import com.pelvirel.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 提供缓存的异步图片加载类
 */
public class ImageDownLoader {
	private LruCache<String, Bitmap> mMemoryCache;
	private ExecutorService mImageThreadPool = null;
	private FileUtil fileUtils;

	private static final String AVATAR_SMAll = "avatar_small";
	private static final String AVATAR_LARGE = "avatar_large";
	private static final String PICTURE_THUMBNAIL = "picture_thumbnail";
	private static final String PICTURE_BMIDDLE = "picture_bmiddle";
	private static final String PICTURE_LARGE = "picture_large";
	private static final String EMOTION = "emotion";
	private static final String COVER = "cover";
	private static final String MAP = "map";
	private static final String AD = "ad";

	public ImageDownLoader(Context context) {
		// 获取系统分配给每个应用程序的内存
		final int mMaxMemory = (int) Runtime.getRuntime().maxMemory();
		// Budget is one eighth of the heap in bytes, e.g. a 64 MB max heap gives an 8 MB cache.
		int mCacheSize = mMaxMemory / 8;
		mMemoryCache = new LruCache<String, Bitmap>(mCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Counts bytes so the entry sizes match the byte budget, e.g. a 100x100 bitmap
				// with 400 bytes per row costs 40000.
				return value.getRowBytes() * value.getHeight();
			}
		};
		fileUtils = new FileUtil(context);
	}

	public ExecutorService getThreadPool() {
		if (mImageThreadPool == null) {
			// Double-checked creation guarded by a class-wide lock, so concurrent first calls
			// share one pool.
			synchronized (ExecutorService.class) {
				if (mImageThreadPool == null) {
					mImageThreadPool = Executors.newFixedThreadPool(2);
				}
			}
		}
		return mImageThreadPool;
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// An existing entry is kept rather than replaced, and a null bitmap from a failed decode
		// is never stored.
		if (getBitmapFromMemCache(key) == null) {
			if (bitmap != null) {
				mMemoryCache.put(key, bitmap);
			}
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}


	/**
	 * 开启线程下载图片
	 * 
	 */
	@SuppressLint("HandlerLeak")
	public Bitmap downloadImage(final String url, ImageType type, final onImageLoaderListener listener) {
		Bitmap bitmap = null;
		final String imageName = url.replaceAll("[^\\w]", "");
		String folder = getFilePathFrom(type);
		final String imagePath = folder + imageName;
		bitmap = showCacheBitmap(imageName, imagePath);
		if (bitmap == null) {
			// A Handler built this way binds to the calling thread's Looper, so this method must
			// run on a thread that has one, such as the main thread.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Runs on the Handler's thread; the bitmap is null when the download or decode
					// failed.
					listener.onImageLoader((Bitmap) msg.obj, url);
				}
			};

			getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = getBitmapFormUrl(url);
					Message msg = handler.obtainMessage();
					msg.obj = bitmap;
					// Sent before the disk write, so the listener isn't delayed by saving.
					handler.sendMessage(msg);
					try {
						fileUtils.savaBitmap(imagePath, bitmap);
					} catch (IOException e) {
						e.printStackTrace();
					}
					addBitmapToMemoryCache(imageName, bitmap);
				}
			});
		}
		// Null here means a download was queued and the result will arrive only through the
		// listener.
		return bitmap;
	}

	/**
	 * 优先加载缓存的图片
	 * 
	 * @param imageName
	 * @param imagePath
	 * @return
	 */
	public Bitmap showCacheBitmap(String imageName, String imagePath) {
		Bitmap bitmap = null;
		if (getBitmapFromMemCache(imageName) != null) {
			bitmap = getBitmapFromMemCache(imageName);
		} else if (fileUtils.checkFileExists(imagePath)) {
			bitmap = fileUtils.getBitmap(imagePath);
			addBitmapToMemoryCache(imageName, bitmap);
		}
		return bitmap;
	}

	/**
	 * 从网络获取bitmap<br/>
	 * 
	 * @param url
	 *            地址
	 * @return
	 */
	private Bitmap getBitmapFormUrl(String url) {

		Bitmap bitmap = null;
		HttpURLConnection con = null;
		try {
			URL mImageUrl = new URL(url);
			con = (HttpURLConnection) mImageUrl.openConnection();
			// Connect and read each have their own 10-second limit.
			con.setConnectTimeout(10 * 1000);
			con.setReadTimeout(10 * 1000);
			con.setRequestMethod("GET");
			con.setDoInput(true);
			// Yields null for data that is not a decodable image; any exception is caught and also
			// ends in null.
			bitmap = BitmapFactory.decodeStream(con.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return bitmap;
	}

	/**
	 * 取消正在下载的任务
	 */
	public synchronized void cancelTask() {
		if (mImageThreadPool != null) {
			// shutdownNow interrupts running downloads and drops queued ones; clearing the field
			// lets getThreadPool build a new pool.
			mImageThreadPool.shutdownNow();
			mImageThreadPool = null;
		}
	}

	/**
	 * 异步下载图片的回调接口
	 */
	public interface onImageLoaderListener {
		void onImageLoader(Bitmap bitmap, String url);
	}

	/**
	 * Returns the disk cache directory plus the type's subfolder name and a separator, creating
	 * that folder when missing.
	 */
	public String getFilePathFrom(ImageType type) {
		String newRelativePath = "";
		switch (type) {
			case avatar_small:
				newRelativePath = AVATAR_SMAll;
			break;
			case avatar_large:
				newRelativePath = AVATAR_LARGE;
			break;
			case picture_thumbnail:
				newRelativePath = PICTURE_THUMBNAIL;
			break;
			case picture_bmiddle:
				newRelativePath = PICTURE_BMIDDLE;
			break;
			case picture_large:
				newRelativePath = PICTURE_LARGE;
			break;
			case emotion:
				newRelativePath = EMOTION;
			break;
			case cover:
				newRelativePath = COVER;
			break;
			case map:
				newRelativePath = MAP;
			break;
			case ad:
				newRelativePath = AD;
			break;
			default:
			break;
		}

		String result = "";
		String folder = fileUtils.getDiskCacheDir() + newRelativePath + File.separator;
		if (!fileUtils.checkFilePathExists(folder)) {
			fileUtils.createDirectory(folder);
		}
		result = folder;
		return result;
	}
}
