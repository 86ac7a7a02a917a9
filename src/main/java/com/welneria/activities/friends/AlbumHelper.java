package com.welneria.activities.friends;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reads the device's pictures from MediaStore, grouped into their albums (buckets). */
public class AlbumHelper {
	private static AlbumHelper instance;

	private ContentResolver resolver;
	private final Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
	private boolean built;

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
	}

	/** The albums with their pictures, newest first; refresh reads MediaStore again. */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !built) {
			buildBuckets();
		}
		return new ArrayList<ImageBucket>(buckets.values());
	}

	private void buildBuckets() {
		buckets.clear();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String bucketId = cursor.getString(2);
					ImageBucket bucket = buckets.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = cursor.getString(3);
						bucket.imageList = new ArrayList<ImageItem>();
						buckets.put(bucketId, bucket);
					}
					ImageItem item = new ImageItem();
					item.imageId = cursor.getString(0);
					item.imagePath = cursor.getString(1);
					item.thumbnailPath = item.imagePath;
					bucket.imageList.add(item);
					bucket.count = bucket.imageList.size();
				}
			} finally {
				cursor.close();
			}
		}
		built = true;
	}
}
