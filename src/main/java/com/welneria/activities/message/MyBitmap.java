/*
 * Holds a bitmap with a width, height and file path, read and written through plain getters and
 * setters; the constructors are package-private, so only this package can create one.
 */
package com.welneria.activities.message;

import android.graphics.Bitmap;

public class MyBitmap {
	private Bitmap bitmap;
	private float imgWidth;
	private float imageHeight;
	private String bitmapPath;
	MyBitmap(){
		
	}
	/**
	 * Sets the bitmap and its size, but bitmapPath stays null until setBitmapPath is called.
	 */
	MyBitmap (Bitmap bmp,float width,float height){
		this.bitmap=bmp;
		this.imageHeight=height;
		this.imgWidth=width;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public float getImgWidth() {
		return imgWidth;
	}
	public void setImgWidth(float imgWidth) {
		this.imgWidth = imgWidth;
	}
	public float getImageHeight() {
		return imageHeight;
	}
	public void setImageHeight(float imageHeight) {
		this.imageHeight = imageHeight;
	}
	public String getBitmapPath() {
		return bitmapPath;
	}
	public void setBitmapPath(String bitmapPath) {
		this.bitmapPath = bitmapPath;
	}
	
	
}
