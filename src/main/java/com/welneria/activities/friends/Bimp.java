/*
 * Gives static helpers for decoding a picture file into a bitmap bounded by a maximum width and
 * height, plus static lists and flags shared by every caller in the process. revitionSize derives
 * a working image path under an "Ejt/RotaedImages" directory on external storage through
 * PhotoUtils, reads the bounds of that file, and then decodes the bytes that OutOfMemoryHandler
 * returns for the requested size. The four getCompressed methods differ only in the size limits
 * they pass.
 */
package com.welneria.activities.friends;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.welneria.activities.message.FileUtil;
import com.welneria.activities.message.OutOfMemoryHandler;
import com.welneria.activities.message.PhotoUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;


public class Bimp {
	public static int max = 0;

	public static boolean act_bool = true;
	/**
	 * These lists are static and shared across the process, and nothing in this class clears them.
	 */
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> drr = new ArrayList<String>();
	
	public static Bitmap getCompressedGridBmp(Context cxt,String imgPath) throws IOException {
		// The limits here are 256 by 200. The other wrappers use 140 by 140, 800 by 480 and 640 by
		// 640.
		return revitionSize(cxt,imgPath, 256, 200);
	}
	
	public static Bitmap getCompressedSmallBmp(Context cxt,String imgPath) throws IOException {
		return revitionSize(cxt,imgPath, 140, 140);
	}
	
	public static Bitmap getCompressedBigBmp(Context cxt,String imgPath) throws IOException {
		return revitionSize(cxt,imgPath, 800, 480);
	}
	
	public static Bitmap getCompressedHeadBmp(Context cxt,String imgPath) throws IOException {
		return revitionSize(cxt,imgPath, 640, 640);
	}
	
	public static Bitmap revitionSize(Context cxt ,String f,int maxWidth,int maxHeiht) throws IOException {
		
		
		int millis = 2;
		Bitmap resizeBmp = null;
	    BitmapFactory.Options opts1 = new BitmapFactory.Options();
	    String rotatedImageDir = Environment.getExternalStorageDirectory().toString() + File.separator + "Ejt" + File.separator + "RotaedImages"+File.separator;
	    // The directory must exist before PhotoUtils derives the image path inside it.
	    FileUtil.createFileDir(rotatedImageDir);
	    String mRealAlbumImagePath = PhotoUtils.newImagePath(cxt,f,rotatedImageDir);
	    
	    // A missing file throws FileNotFoundException here, which is an IOException and reaches
	    // the caller.
	    BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(mRealAlbumImagePath)));
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		opts1.inJustDecodeBounds = true; 
		
		
		try {
			BitmapFactory.decodeStream(in, null, opts1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		in.close();
		// halve until both sides fit within 1000 px
		int index = 0;
		// Finds the smallest power-of-two shift that fits both sides within 1000. For 3000x2000, a
		// shift of 1 gives 1500x1000 and a shift of 2 gives 750x500, so index is 2 and
		// inSampleSize is 4.
		while (true) { 
			if ((opts1.outWidth >> index)  <= 1000 && (opts1.outHeight >> index)  <= 1000){ 
				break; 
		    } 
			index += 1; 
		} 
		
		opts1.inSampleSize = (int) Math.pow(millis,index); 
		opts1.inJustDecodeBounds = false; 
		
		try { 
			// Out-of-memory errors and other exceptions are printed and swallowed, so the method
			// returns null instead of throwing. Callers must check for null.
			resizeBmp = BitmapFactory.decodeByteArray(OutOfMemoryHandler.decodeBitmap(mRealAlbumImagePath, maxWidth, maxHeiht), 0, OutOfMemoryHandler.decodeBitmap(mRealAlbumImagePath, maxWidth, maxHeiht).length); 
		} catch(OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return resizeBmp; 
	}
}
