/*
 * Loads bitmaps from file paths on a background thread and caches them by path through soft
 * references, so the system can reclaim them under memory pressure. A cache hit returns the bitmap
 * at once; otherwise the method returns null and the bitmap arrives later through ImageCallback.
 */
package com.welneria.activities.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class AsyncImageLoaderByPath {
	  private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	  private Context context;
	  public AsyncImageLoaderByPath(Context context) {
	    this.context = context;
	  }
	    public Bitmap loadBitmapByPath(final String imagePath,
	        final ImageView imageView, final ImageCallback imageCallback) {
	    synchronized (imageCache) {
	    // An entry whose bitmap has been reclaimed, or was stored as null after a failed decode,
	    // falls through and is loaded again.
	    if (imageCache.containsKey(imagePath)) {
	      SoftReference<Bitmap> softReference = imageCache.get(imagePath);
	      Bitmap bitmap = softReference.get();
	      if (bitmap != null) {
	        return bitmap;
	      }
	    }
	    }
	    // The no-argument Handler binds to the calling thread's Looper, so this method must be
	    // called from a Looper thread such as the UI thread, which is also where imageLoaded then
	    // runs.
	    final Handler handler = new Handler() {
	      @Override
	      public void handleMessage(Message message) {
	        imageCallback.imageLoaded((Bitmap) message.obj, imageView, imagePath);
	      }
	    };
	    new Thread() {
	      @Override
	      public void run() {

	        byte[] data = OutOfMemoryHandler.decodeBitmap(imagePath, 1024, 800);
	        // A null from decodeBitmap is cached as an empty reference and passed to the callback
	        // as a null bitmap.
	        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	        synchronized (imageCache) {
	          imageCache.put(imagePath, new SoftReference<Bitmap>(bitmap));
	        }

	        Message message = handler.obtainMessage(0, bitmap);
	        handler.sendMessage(message);
	      }
	    }.start();
	    return null;
	  }
  public interface ImageCallback {
    public void imageLoaded(Bitmap imageBitmap, ImageView imageView,
        String imagePath);
  }
}
