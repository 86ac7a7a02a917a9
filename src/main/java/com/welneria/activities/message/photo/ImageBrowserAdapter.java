/*
 * Pager adapter that shows one full-size image per page from a list of file paths or image
 * addresses, and on long press offers to save that page's image into a per-user folder on external
 * storage. Local files are decoded sized to the window, with a default picture when the file is
 * missing. Network images go through BitmapManager, with a loading bar that the handler hides. The
 * constructor reads the login name from saved preferences to build the save folder. A nested touch
 * listener turns one-finger drags and two-finger pinches into a translate or scale of an image
 * matrix.
 */
package com.welneria.activities.message.photo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.FloatMath;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.activities.message.FileUtil;
import com.welneria.activities.message.PhotoUtils;
import com.pelvirel.bitmap.ApiClient;
import com.pelvirel.bitmap.BitmapManager;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览适配器
 * 
 * 滑动可显示上一张、下一张，长按可保存图片
 */
public class ImageBrowserAdapter extends PagerAdapter {
	/**
	 * Starts as an empty list, so getCount returns 0 when the constructor is given null.
	 */
	private List<String> mPhotos = new ArrayList<String>();
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Only positions below this count get a bitmap; with 5 photos and a count of 3, positions 3
	 * and 4 show an empty view.
	 */
	private int totalImg;
	/**
	 * Set by the caller; it chooses between downloading through bmpManager and decoding a local
	 * file, both when a page is built and when it is saved.
	 */
	public boolean isNetImage = false;
	private BitmapManager bmpManager;
	private String savedImagesDir;//保存图片的目录
	private static final int LOAD_SUCCESS = 0;
	private static final int LOAD_FAILED = 1;
	private String currentUname;
	/**
	 * Overwritten by every instantiateItem call, so the handler acts on the bar from the most
	 * recent page built.
	 */
	private ProgressBar mLoadingProgressBar;
	// 异步加载完成后，回调接口
	private Handler mHandler = new Handler(){
		// Only LOAD_SUCCESS is handled; LOAD_FAILED falls to the default branch and does nothing.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_SUCCESS:
				mLoadingProgressBar.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * With a non-null list, the same list object is kept and the launcher icon is passed to
	 * BitmapManager; with null, the list stays empty and totalImg stays 0.
	 */
	public ImageBrowserAdapter(Context mContext, List<String> photos,
			int totalImg) {
		super();

		if (photos != null) {
			mPhotos = photos;
			this.totalImg = totalImg;
			bmpManager = new BitmapManager(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher));
		} else {
			bmpManager = new BitmapManager();
		}
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(this.mContext);
		SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(mContext);
		// If the config does not load, currentUname stays null and string concatenation puts the
		// text "null" into the folder path.
		mSmkConfig.loadConfig(); // first you must load the config.
		if (mSmkConfig.isLoadConfig()) {
			currentUname = mSmkConfig.getString("LoginName", "");
		}
		// 保存的目录 ：SD卡/Ejt/{用户登录名}/savedImages/
		savedImagesDir = Environment
				.getExternalStorageDirectory().toString()
				+ File.separator + "Ejt" + File.separator + currentUname
				+ File.separator + "savedImages" + File.separator;
		// The folder is created up front so later saves can write into it.
		FileUtil.createFileDir(savedImagesDir);
	}

	@Override
	public int getCount() {
		return mPhotos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object key) {
		// instantiateItem returns the ImageView itself as the page key, so identity is enough to
		// match them.
		return view == key;
	}

	@Override
	public View instantiateItem(ViewGroup container, final int position) {
		// The layout is inflated only to get its progress bar.
		mLoadingProgressBar = (ProgressBar) mInflater.inflate(
				R.layout.activity_imagebrowser, null).findViewById(
				R.id.loading);
		final ImageView photoView = new ImageView(container.getContext());
		photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		if (totalImg > position) {
			if (isNetImage) {
				mLoadingProgressBar.setVisibility(View.VISIBLE);
				downloadNetImg(position, photoView);
			} else {
				File file = new File(mPhotos.get(position));
				Bitmap bitmap = null;
				// A path with no file behind it shows the default picture instead.
				if (!file.exists()) {
					bitmap = ApiClient.readBitmapFromApp(mContext, R.drawable.default_pic);
				} else {
					bitmap = PhotoUtils.getBitMapByWindowWH(mContext, mPhotos.get(position));
				}
				photoView.setImageBitmap(bitmap);
			}
		}
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		//长按保存图片
		final int imgPosition = position;
		photoView.setOnLongClickListener(new View.OnLongClickListener() {  
            @Override  
            public boolean onLongClick(View v) {  
            	AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        		dialog.setMessage("保存图片")
        		.setNegativeButton("取消",null)
        		.setPositiveButton("保存", new DialogInterface.OnClickListener()
        		{
        			@Override
        			public void onClick(DialogInterface arg0,
        					int arg1) {
        				String savedImagePath = "";        				
        				if (isNetImage) {
        					// An empty returned path is reported as the image not being loaded
        					// yet.
        					savedImagePath = bmpManager.saveBitmap(mPhotos.get(imgPosition), photoView, savedImagesDir);
        					if (savedImagePath.equals("")) {
        						Toast.makeText(mContext, "图片尚未加载完成", Toast.LENGTH_SHORT).show();
        					} else {
        						Toast.makeText(mContext, "保存成功，图片保存在" + savedImagePath, Toast.LENGTH_LONG).show();
        					}       					
        				} else {    						
        					// Local images are copied as files; an empty returned path means the
        					// copy failed.
        					savedImagePath = PhotoUtils.copyFile(mPhotos.get(imgPosition), savedImagesDir);
        					if (savedImagePath.equals("")) {
        						Toast.makeText(mContext, "图片保存失败", Toast.LENGTH_SHORT).show();
        					} else {
        						Toast.makeText(mContext, "保存成功，图片保存在" + savedImagePath, Toast.LENGTH_LONG).show();
        					}
        				}
        			}
        		}).show();
                // Returning false leaves the long click unconsumed.
                return false;  
            }  
        });
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position,
			Object object) {
		// Removes the same view that instantiateItem added and returned for this page.
		container.removeView((View) object);
	}

	private void downloadNetImg(int position, ImageView photoView) {
		bmpManager.loadBitmap(mContext,  mPhotos.get(position), photoView);
		// The success message is posted as soon as loadBitmap returns, and the handler hides the
		// bar on the thread that owns it.
		mHandler.sendEmptyMessage(LOAD_SUCCESS);
	}

	private final class TouchListener implements View.OnTouchListener {

		private ImageView imageView;
		private static final int MODE_DRAG = 1;
		private static final int MODE_ZOOM = 2;
		/**
		 * 0 means no gesture, so move events change nothing.
		 */
		private int mode = 0;// 初始状态

		private PointF startPoint = new PointF();;

		/**
		 * matrix is the result applied to the view; currentMatrix is the snapshot taken when a
		 * gesture starts, so each move is computed from that starting transform.
		 */
		private Matrix matrix = new Matrix();;
		private Matrix currentMatrix = new Matrix();;

		private float startDis;
		private PointF midPoint;

		TouchListener(ImageView imageview) {
			imageView = imageview;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 如果是单点触摸时
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mode = MODE_DRAG;
				currentMatrix.set(imageView.getImageMatrix());
				startPoint.set(event.getX(), event.getY());
				break;
			// 如果是多点触摸时
			case MotionEvent.ACTION_POINTER_DOWN:
				mode = MODE_ZOOM;
				startDis = distance(event);
				// When the two fingers start within 10 pixels, midPoint and currentMatrix keep
				// their older values.
				if (startDis > 10f) {
					midPoint = mid(event);
					currentMatrix.set(imageView.getImageMatrix());
				}
				break;
			// 还原模式
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				// Lifting any finger ends the gesture until the next down.
				mode = 0;
				break;
			// 手指滑动
			case MotionEvent.ACTION_MOVE:
				// 单点滑动
				if (mode == MODE_DRAG) {
					// Example: a down at (100,200) and a move to (130,180) translate the snapshot
					// by (30,-20).
					float dx = event.getX() - startPoint.x;
					float dy = event.getY() - startPoint.y;
					matrix.set(currentMatrix);
					matrix.postTranslate(dx, dy);
				}
				// 多点滑动
				else if (mode == MODE_ZOOM) {
					float endDis = distance(event);
					if (endDis > 10f) {
						// Example: fingers 100 apart at start and 150 apart now scale by 1.5
						// around the starting midpoint.
						float scale = endDis / startDis;
						matrix.set(currentMatrix);
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}
				}
				break;
			}

			// The matrix is applied on every event, including up, so the last transform stays.
			imageView.setImageMatrix(matrix);
			return true;
		}

		/**
		 * 两点的距离
		 */
		private float distance(MotionEvent event) {
			// Reads pointers 0 and 1 only; for example, (0,0) and (3,4) give 5.
			float x = event.getX(1) - event.getX(0);
			float y = event.getY(1) - event.getY(0);
			return FloatMath.sqrt(x * x + y * y);
		}

		/**
		 * 两点的中点
		 */
		private PointF mid(MotionEvent event) {
			float x = (event.getX(1) + event.getX(0)) / 2;
			float y = (event.getY(1) + event.getY(0)) / 2;
			return new PointF(x, y);
		}
	}
}
