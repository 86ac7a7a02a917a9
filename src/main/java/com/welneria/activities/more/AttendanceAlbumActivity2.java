/*
 * Lets a user keep a five-slot attendance photo album, where each slot can hold one picture and a
 * caption. When the screen opens, it draws each slot from URLs cached in preferences. It then
 * fetches the server's list, writes it into those same preference keys and redraws. Tapping an
 * empty slot, or long-pressing any slot, opens a picker that leads through the camera or a chooser
 * screen, then the system crop screen, a JPEG upload and a caption prompt. The shared fields
 * image_position, image_edit, pathCamera and uriCropped carry the chosen slot and file locations
 * across these activity-result round trips.
 */
package com.welneria.activities.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.activities.friends.ImageItem;
import com.welneria.activities.message.OutOfMemoryHandler;
import com.welneria.activities.message.PhotoUtils;
import com.welneria.activities.msg.attend.GetAttendPhotoResponse;
import com.welneria.api.user.UploadPhotoRequest;
import com.welneria.app.EJTActivity;
import com.welneria.imgbrowser.ImagePagerActivity;
import com.welneria.utils.NetUtil;
import com.welneria.utils.Properties;
import com.pelvirel.api.asyc.RequestErrorHandler;
import com.pelvirel.api.requests.ApiError;
import com.pelvirel.bitmap.BitmapManager;
import com.pelvirel.components.DialogUtil;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Each of the five slots is identified by a position from 1 to 5: family is 1 and parent1 to
 * parent4 are 2 to 5. The captions tv_album_parent1 to tv_album_parent5 follow the same numbering.
 * Preference keys are built as userid + "familyalbum_sort_" + position for the URL, with
 * "_picName" appended for the caption.
 */
public class AttendanceAlbumActivity2 extends EJTActivity implements
		OnClickListener, OnLongClickListener {
	/**
	 * Request code for the camera capture started by photo(), handled in onActivityResult.
	 */
	private final static int TAKE_PICTURE = 1;
	private ImageView ivBack;
	/**
	 * Loads remote slot images into their ImageViews, and drops a cached bitmap when a slot's URL
	 * is replaced.
	 */
	private BitmapManager mBitmapManager;
	private TextView tvTitle;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_album2);

		// The BitmapManager is constructed with a bitmap decoded from the upload-album drawable
		// resource.
		mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(
				getResources(), R.drawable.bg_uploadalbum_selector));
		// The config must be loaded before initView, because initView reads the saved captions
		// from it.
		mSmkConfig = PreferenceConfig.getPreferenceConfig(this);
		mSmkConfig.loadConfig();
		initView();
		// The camera and crop screens may outlive this activity, so the slot and file paths saved
		// in onSaveInstanceState are restored here. The CROP result can then still be matched to
		// the right slot.
		if (savedInstanceState != null) {
			uriCropped = savedInstanceState.getParcelable("uriCropped");
			pathCamera = savedInstanceState.getString("pathCamera");
			image_position = savedInstanceState.getInt("image_position");
			// image_edit is a view reference and cannot go into the Bundle, so it is rebuilt from
			// the saved position. For example, position 3 gives slots[2], which is image_parent2.
			ImageView[] slots = { image_family, image_parent1, image_parent2,
					image_parent3, image_parent4 };
			if (image_position >= 1 && image_position <= 5) {
				image_edit = slots[image_position - 1];
			}
		}
		// Cached URLs are drawn first so the slots fill at once. updateFamilyPhotos then refreshes
		// them from the server and calls setImages again when it finishes.
		setImages();
		initEvents();
		updateFamilyPhotos();
	}

	/**
	 * Saves only the values needed to finish an in-progress capture or crop after the activity is
	 * recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("uriCropped", uriCropped);
		outState.putString("pathCamera", pathCamera);
		outState.putInt("image_position", image_position);
	}

	/**
	 * Binds the views and, if the config loaded, sets each caption from its _picName key. A
	 * caption is left at its layout text when the stored value is empty.
	 */
	private void initView() {
		ivBack = (ImageView) findViewById(R.id.top_back);
		ivBack.setVisibility(View.VISIBLE);

		tvTitle = (TextView) findViewById(R.id.top_title);
		tvTitle.setText("\u8003\u52e4\u76f8\u518c");

		tv_album_parent1 = (TextView) findViewById(R.id.tv_album_parent1);
		tv_album_parent2 = (TextView) findViewById(R.id.tv_album_parent2);
		tv_album_parent3 = (TextView) findViewById(R.id.tv_album_parent3);
		tv_album_parent4 = (TextView) findViewById(R.id.tv_album_parent4);
		tv_album_parent5 = (TextView) findViewById(R.id.tv_album_parent5);

		if (mSmkConfig.isLoadConfig()) {
			String tv1Name = mSmkConfig.getString(userid
					+ "familyalbum_sort_" + 1 + "_picName", "");
			if (!tv1Name.equals("")) {
				tv_album_parent1.setText(tv1Name);
			}

			String tv2Name = mSmkConfig.getString(userid
					+ "familyalbum_sort_" + 2 + "_picName", "");
			if (!tv2Name.equals("")) {
				tv_album_parent2.setText(tv2Name);
			}

			String tv3Name = mSmkConfig.getString(userid
					+ "familyalbum_sort_" + 3 + "_picName", "");
			if (!tv3Name.equals("")) {
				tv_album_parent3.setText(tv3Name);
			}

			String tv4Name = mSmkConfig.getString(userid
					+ "familyalbum_sort_" + 4 + "_picName", "");
			if (!tv4Name.equals("")) {
				tv_album_parent4.setText(tv4Name);
			}

			String tv5Name = mSmkConfig.getString(userid
					+ "familyalbum_sort_" + 5 + "_picName", "");
			if (!tv5Name.equals("")) {
				tv_album_parent5.setText(tv5Name);
			}
		}

		// Slots are clicked through the FrameLayouts but drawn into the ImageViews inside them.
		// Slot 1 pairs family with image_family, and slot 2 pairs parent1 with image_parent1.
		family = (FrameLayout) findViewById(R.id.family);
		parent1 = (FrameLayout) findViewById(R.id.parent1);
		parent2 = (FrameLayout) findViewById(R.id.parent2);
		parent3 = (FrameLayout) findViewById(R.id.parent3);
		parent4 = (FrameLayout) findViewById(R.id.parent4);

		image_family = (ImageView) findViewById(R.id.image_family);
		image_parent1 = (ImageView) findViewById(R.id.image_parent1);
		image_parent2 = (ImageView) findViewById(R.id.image_parent2);
		image_parent3 = (ImageView) findViewById(R.id.image_parent3);
		image_parent4 = (ImageView) findViewById(R.id.image_parent4);
	}

	/**
	 * Only the five slot frames and the back button are wired. The same handlers tell them apart
	 * by view id.
	 */
	private void initEvents() {
		ivBack.setOnClickListener(this);
		family.setOnClickListener(this);
		parent1.setOnClickListener(this);
		parent2.setOnClickListener(this);
		parent3.setOnClickListener(this);
		parent4.setOnClickListener(this);

		family.setOnLongClickListener(this);
		parent1.setOnLongClickListener(this);
		parent2.setOnLongClickListener(this);
		parent3.setOnLongClickListener(this);
		parent4.setOnLongClickListener(this);
	}

	/**
	 * Opens the full-screen pager on the given list starting at the given index. This overload
	 * also passes the image_needcache flag.
	 */
	protected void imageBrower(int position, ArrayList<String> urls2,
			boolean isNeedCache) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_needcache", isNeedCache);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	/**
	 * Same as the other overload, but without the image_needcache extra.
	 */
	protected void imageBrower(int position, ArrayList<String> urls2) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	/**
	 * The user id is sent as a string. The result is handled in GetFamilyPhotosTask.onPostExecute.
	 */
	private void updateFamilyPhotos() {
		new GetFamilyPhotosTask().execute(String.valueOf(userid));
	}

	/**
	 * Reloads the config and, for each slot whose stored URL is not empty, loads that URL into the
	 * slot's view and records it in image_urls. A slot with an empty value keeps whatever image
	 * and image_urls entry it already had.
	 */
	private void setImages() {
		mSmkConfig.loadConfig();
		if (mSmkConfig.isLoadConfig()) {
			// This local String shadows the userid field for the key building below.
			String userid = String.valueOf(this.userid);
			String photo1 = mSmkConfig.getString(userid + "familyalbum_sort_"
					+ "1", "");
			String photo2 = mSmkConfig.getString(userid + "familyalbum_sort_"
					+ "2", "");
			String photo3 = mSmkConfig.getString(userid + "familyalbum_sort_"
					+ "3", "");
			String photo4 = mSmkConfig.getString(userid + "familyalbum_sort_"
					+ "4", "");
			String photo5 = mSmkConfig.getString(userid + "familyalbum_sort_"
					+ "5", "");

			if (!photo1.equals("")) {
				mBitmapManager.loadBitmap(this, photo1, image_family);
				image_urls.put(1, photo1);
			}
			if (!photo2.equals("")) {
				mBitmapManager.loadBitmap(this, photo2, image_parent1);
				image_urls.put(2, photo2);
			}
			if (!photo3.equals("")) {
				mBitmapManager.loadBitmap(this, photo3, image_parent2);
				image_urls.put(3, photo3);
			}
			if (!photo4.equals("")) {
				mBitmapManager.loadBitmap(this, photo4, image_parent3);
				image_urls.put(4, photo4);
			}
			if (!photo5.equals("")) {
				mBitmapManager.loadBitmap(this, photo5, image_parent4);
				image_urls.put(5, photo5);
			}
		}
	}

	/**
	 * Fields follow the slot numbering described on the class.
	 */
	private FrameLayout family, parent1, parent2, parent3, parent4;
	private ImageView image_family, image_parent1, image_parent2, image_parent3,
			image_parent4;
	private TextView tv_album_parent1, tv_album_parent2, tv_album_parent3,
			tv_album_parent4, tv_album_parent5;
	/**
	 * The ImageView that the next successful upload will draw into. It is set together with
	 * image_position whenever the picker opens.
	 */
	private ImageView image_edit;

	private SmkConfig mSmkConfig;
	/**
	 * A result code that makes onActivityResult return at once, before any request code is
	 * checked.
	 */
	public static final int RESULT_EDITNAME = 4;

	/**
	 * Maps slot position to image URL. A key is present only once the slot has a URL, and onClick
	 * uses this to choose between viewing and uploading.
	 */
	private Hashtable<Integer, String> image_urls = new Hashtable<Integer, String>();
	/**
	 * Slot position 1 to 5 of the photo being replaced. It is used as the upload sort, in
	 * preference keys and in updatePicName.
	 */
	private int image_position;

	/**
	 * For a slot, an entry in image_urls opens the viewer on a one-item list at index 0. Otherwise
	 * the slot and its view are recorded and the picker opens.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.family:
			// The picker is shown from the PopupWindows constructor, so creating it is enough and
			// the instance is not kept.
			if (!image_urls.containsKey(1)) {
				image_edit = image_family;
				image_position = 1;
				new PopupWindows(this, family);
			} else {
				ArrayList<String> photoList = new ArrayList<String>();
				photoList.add(image_urls.get(1));
				imageBrower(0, photoList);
			}
			break;
		case R.id.parent1:
			if (!image_urls.containsKey(2)) {
				image_edit = image_parent1;
				image_position = 2;
				new PopupWindows(this, parent1);
			} else {
				ArrayList<String> photoList = new ArrayList<String>();
				photoList.add(image_urls.get(2));
				imageBrower(0, photoList);
			}
			break;
		case R.id.parent2:
			if (!image_urls.containsKey(3)) {
				image_edit = image_parent2;
				image_position = 3;
				new PopupWindows(this, parent2);
			} else {
				ArrayList<String> photoList = new ArrayList<String>();
				photoList.add(image_urls.get(3));
				imageBrower(0, photoList);
			}
			break;
		case R.id.parent3:
			if (!image_urls.containsKey(4)) {
				image_edit = image_parent3;
				image_position = 4;
				new PopupWindows(this, parent3);
			} else {
				ArrayList<String> photoList = new ArrayList<String>();
				photoList.add(image_urls.get(4));
				imageBrower(0, photoList);
			}
			break;
		case R.id.parent4:
			if (!image_urls.containsKey(5)) {
				image_edit = image_parent4;
				image_position = 5;
				new PopupWindows(this, parent4);
			} else {
				ArrayList<String> photoList = new ArrayList<String>();
				photoList.add(image_urls.get(5));
				imageBrower(0, photoList);
			}
			break;
		case R.id.top_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * A long press always opens the picker, even for a slot that already has a photo, so this is
	 * the way to replace a picture.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.family:
			image_edit = image_family;
			image_position = 1;
			new PopupWindows(this, family);
			break;
		case R.id.parent1:
			image_edit = image_parent1;
			image_position = 2;
			new PopupWindows(this, parent1);
			break;
		case R.id.parent2:
			image_edit = image_parent2;
			image_position = 3;
			new PopupWindows(this, parent2);
			break;
		case R.id.parent3:
			image_edit = image_parent3;
			image_position = 4;
			new PopupWindows(this, parent3);
			break;
		case R.id.parent4:
			image_edit = image_parent4;
			image_position = 5;
			new PopupWindows(this, parent4);
			break;

		default:
			break;
		}
		// Returning true consumes the long press, so onClick does not also fire for the same
		// gesture.
		return true;
	}

	/**
	 * Loads the URL stored under the Avatar key into image_edit, or an empty string if the config
	 * did not load.
	 */
	private void updateImage() {
		String userHeadUrl = "";
		mSmkConfig.loadConfig();
		if (mSmkConfig.isLoadConfig()) {
			userHeadUrl = mSmkConfig.getString("Avatar", "");
		}
		mBitmapManager.loadBitmap(this, userHeadUrl, image_edit);
	}

	/**
	 * 选择图片
	 * 
	 */
	public class PopupWindows extends PopupWindow {
		/**
		 * Shows itself at the bottom of the parent view as soon as it is built. The camera and
		 * gallery buttons then start the TAKE_PICTURE or CHOOSE_PICTURE flow on the outer
		 * activity.
		 */
		public PopupWindows(Context mContext, View parent) {
			super(mContext);
			View view = View.inflate(mContext,
					R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));

			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			// The window fills the screen and takes focus, and a touch outside it dismisses it.
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button btnCamera = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			// photo() prepares the output files and starts the camera. The popup is closed
			// afterwards either way.
			btnCamera.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					photo();
					dismiss();
				}
			});

			Button btnPhoto = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			// PhotoChooseActivity is expected to return the picked image as a Uri extra named url,
			// which the CHOOSE_PICTURE branch reads.
			btnPhoto.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(AttendanceAlbumActivity2.this,
							PhotoChooseActivity.class);
					startActivityForResult(intent, CHOOSE_PICTURE);
					dismiss();
				}
			});

			Button btnCancel = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			btnCancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/**
	 * Set by photo() and otherwise not read here.
	 */
	private Uri uriTemp;// 相机图片的Uri
	/**
	 * This is where the crop screen writes its output. It is set by cropImage (and photo()), and
	 * the CROP branch reads the image back from this path.
	 */
	private Uri uriCropped;// 裁切后图片的Uri
	private ImageItem imageItem;
	private final static int CROP = 2;
	private final static int CHOOSE_PICTURE = 8;
	/**
	 * The camera output file path set by photo(). It is read after TAKE_PICTURE, so it is saved
	 * across recreation.
	 */
	private String pathCamera = "";
	private String pathCrop = "";

	/**
	 * Chains the results: TAKE_PICTURE or CHOOSE_PICTURE starts a 640 by 640 crop under CROP, and
	 * a CROP result is compressed and uploaded. A result that is not RESULT_OK is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_EDITNAME) {
			return;
		}
		if (resultCode == Activity.RESULT_OK && requestCode == TAKE_PICTURE) {
			try {

				// The image to crop is the path PhotoUtils.newImagePath derives from pathCamera
				// and the rotated-image directory, not the raw camera file.
				Uri pathReal=Uri.fromFile(new File(PhotoUtils.newImagePath(this, pathCamera, Properties.RotatedImageDir)));
				cropImage(pathReal, 640, 640, CROP);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(AttendanceAlbumActivity2.this,
						"\u65e0\u6cd5\u6253\u5f00\u62cd\u6444\u7684\u7167\u7247", Toast.LENGTH_SHORT).show();
			}
		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == CHOOSE_PICTURE) {
			try {
				Uri pathReal= data.getParcelableExtra("url");
				cropImage(pathReal, 640, 640, CROP);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(AttendanceAlbumActivity2.this,
						"\u65e0\u6cd5\u6253\u5f00\u6240\u9009\u7167\u7247", Toast.LENGTH_SHORT).show();
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == CROP) {
			// Crop was started with return-data false, so the image is read from the uriCropped
			// file rather than from the result intent.
			imageItem = new ImageItem();

			pathCrop = uriCropped.getPath();
			imageItem.imagePath = pathCrop;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {

				// OutOfMemoryHandler.decodeBitmap returns encoded bytes for the file bounded to
				// 640 by 640. Those bytes are decoded here and re-encoded as JPEG at quality 80.
				Bitmap imgMap = BitmapFactory.decodeByteArray(
						OutOfMemoryHandler.decodeBitmap(imageItem.imagePath, 640, 640), 0,
						OutOfMemoryHandler.decodeBitmap(imageItem.imagePath, 640, 640).length);
				imgMap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
				imgMap.recycle();
				baos.flush();
				baos.close();
				byte[] byteImage = baos.toByteArray();

				// The upload is started only if the config loads. The user id comes from the
				// UserId key, and -1 is sent if it is absent.
				mSmkConfig.loadConfig();
				if (mSmkConfig.isLoadConfig()) {
					int userId = mSmkConfig.getInt("UserId", -1);

					AlbumPhoto photo = new AlbumPhoto();
					photo.setUserId(String.valueOf(userId));
					// Sort is the slot position, for example 3 for parent2, so the server stores
					// the photo under that slot.
					photo.setSort(image_position);// 设置照片序列
					photo.setImg(byteImage);
					new UploadAsyn().execute(photo);
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 裁剪图片
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		// Makes a fresh timestamped file in the cropped-image directory, points uriCropped at it
		// and starts the crop screen with requestCode. If the file cannot be created, it shows a
		// toast and returns without starting the crop.
		String saveCropDir = Properties.CroppedImageDir;
		File fileCropp = new File(saveCropDir);
		if (!fileCropp.exists()) {
			fileCropp.mkdir();
		}
		// The name is the current time in milliseconds plus .jpg, so two crops in the same
		// millisecond would reuse, and first delete, the same file.
		String fileName = String.valueOf(System.currentTimeMillis());// 根据时间创建文件名称
		File fileCropp1 = new File(saveCropDir, fileName + ".jpg");
		if (fileCropp1.exists()) {
			fileCropp1.delete();
		}

		try {
			fileCropp1.createNewFile();
			uriCropped = Uri.fromFile(fileCropp1);
			pathCrop = fileCropp1.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(AttendanceAlbumActivity2.this,
					"\u4fdd\u5b58\u56fe\u7247\u5931\u8d25\uff1a" + e.getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}

		// The extras ask for a square 1:1 crop scaled to outputX by outputY in JPEG format. With
		// return-data false, the result is written to EXTRA_OUTPUT instead of coming back in the
		// intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", false);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uriCropped);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 拍照
	 */
	public void photo() {
		// Creates empty camera and crop files with the same timestamp name and records their paths
		// and Uris. It then starts the camera writing to the camera file; if either file cannot be
		// created, it shows a toast and the camera is not started.
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);

		String saveCameraDir = Properties.CameraImageDir;
		String saveCropDir = Properties.CroppedImageDir;
		File fileCamera = new File(saveCameraDir);
		File fileCropp = new File(saveCropDir);
		if (!fileCamera.exists()) {
			fileCamera.mkdir();
		}
		if (!fileCropp.exists()) {
			fileCropp.mkdir();
		}
		String fileName = String.valueOf(System.currentTimeMillis());// 根据时间创建文件名称
		File fileCamera1 = new File(saveCameraDir, fileName + ".jpg");
		File fileCropp1 = new File(saveCropDir, fileName + ".jpg");
		if (fileCamera1.exists()) {
			fileCamera1.delete();
		}
		if (fileCropp1.exists()) {
			fileCropp1.delete();
		}

		try {
			fileCamera1.createNewFile();
			fileCropp1.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(AttendanceAlbumActivity2.this,
					"\u4fdd\u5b58\u56fe\u7247\u5931\u8d25\uff1a" + e.getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		// pathCamera must be set before the camera starts, because the TAKE_PICTURE branch
		// rebuilds the image path from it.
		pathCamera = fileCamera1.getPath();
		pathCrop = fileCropp1.getPath();
		uriTemp = Uri.fromFile(fileCamera1);
		uriCropped = Uri.fromFile(fileCropp1);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(fileCamera1));
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	/**
	 * Uploads one AlbumPhoto off the main thread. A null response means the request threw.
	 */
	private class UploadAsyn extends
			AsyncTask<AlbumPhoto, Void, GetAttendPhotoResponse> {

		private ProgressDialog pd = null;

		@Override
		protected GetAttendPhotoResponse doInBackground(AlbumPhoto... params) {
			GetAttendPhotoResponse response = null;
			try {
				// Any exception is logged and turned into a null result, which onPostExecute
				// reports as an upload failure.
				response = UploadPhotoRequest.UploadAlbumAvatar(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return response;
		}

		@Override
		protected void onPostExecute(GetAttendPhotoResponse result) {
			super.onPostExecute(result);
			// pd is set only when onPreExecute found a network.
			DialogUtil.dismiss(pd);
			try {
				if (result != null) {
					ApiError error = result.getError();
					if (RequestErrorHandler.handleApiError(error,
							AttendanceAlbumActivity2.this)) {
						// The returned object is taken as the new image URL. A null URL is treated
						// as a failure even when the API error check passed.
						String url = result.getObj();
						if (url != null) {
							Toast.makeText(AttendanceAlbumActivity2.this,
									"\u4e0a\u4f20\u6210\u529f", Toast.LENGTH_SHORT).show();
							mSmkConfig.loadConfig();
							if (mSmkConfig.isLoadConfig()) {
								// The previous URL for the slot is read before it is overwritten,
								// so its cached bitmap can be cleared. It is an empty string if
								// the slot had none.
								String oldUrl = mSmkConfig.getString(userid
										+ "familyalbum_sort_" + image_position,"");
								mSmkConfig.setString(userid
										+ "familyalbum_sort_" + image_position,
										url);
								// After this, image_urls holds the new URL for the slot, so a
								// later tap opens the viewer instead of the picker.
								if (image_urls.containsKey(image_position)) {
									image_urls.remove(image_position);
								}
								mBitmapManager.clearBitmap(
										AttendanceAlbumActivity2.this, oldUrl);
								image_urls.put(image_position, url);
								// The new URL is drawn into image_edit, the view chosen when the
								// picker was opened, or the one rebuilt from image_position in
								// onCreate.
								mBitmapManager.loadBitmap(
										AttendanceAlbumActivity2.this, url,
										image_edit);
							}

							// The caption prompt appears only after a URL came back, and it stays
							// open whether or not the config loaded.
							editPictureName();
						} else {
							Toast.makeText(AttendanceAlbumActivity2.this,
									"\u4e0a\u4f20\u5931\u8d25", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(AttendanceAlbumActivity2.this, "\u4e0a\u4f20\u5931\u8d25",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// When there is no network the task is cancelled before it runs. AsyncTask then calls
			// onCancelled instead of onPostExecute, so no dialog is left to dismiss.
			if (!checkNetwork()) {
				Toast.makeText(AttendanceAlbumActivity2.this, "\u6ca1\u6709\u7f51\u7edc",
						Toast.LENGTH_SHORT).show();
				cancel(true);
			} else {
				pd = DialogUtil.showDialog(AttendanceAlbumActivity2.this,
						"\u6e29\u99a8\u63d0\u793a", "\u6b63\u5728\u4e0a\u4f20...");
			}
		}

	}

	/**
	 * Fetches the user's album list from the server and copies each entry's number and picture URL
	 * into the slot preference keys.
	 */
	private class GetFamilyPhotosTask extends
			AsyncTask<String, Void, FamilyPhotosResponse> {

		private ProgressDialog progressDialog = null;

		@Override
		protected FamilyPhotosResponse doInBackground(String... params) {
			// params[0] is the user id string passed by updateFamilyPhotos.
			return UploadPhotoRequest.getFamilyPhotos(params[0]);
		}

		@Override
		protected void onPostExecute(FamilyPhotosResponse result) {
			super.onPostExecute(result);
			try {
				DialogUtil.dismiss(progressDialog);
				if (result != null) {
					ApiError error = result.getError();
					if (RequestErrorHandler.handleApiError(error,
							AttendanceAlbumActivity2.this)) {
						mSmkConfig.loadConfig();
						if (mSmkConfig.isLoadConfig()) {
							String userid = String
									.valueOf(AttendanceAlbumActivity2.this.userid);
							// Each entry writes userid + "familyalbum_sort_" + UA_Number, so an
							// entry with number 2 fills the parent1 slot. Slots missing from the
							// list keep any URL already stored.
							for (int i = 0; i < result.getList().size(); i++) {
								int number = result.getList().get(i)
										.getUA_Number();
								String url = result.getList().get(i)
										.getUA_Picture();
								mSmkConfig.setString(userid
										+ "familyalbum_sort_"
										+ String.valueOf(number), url);
							}
						}
						// setImages runs whenever the API check passes, even if the config did not
						// load, and then redraws from whatever is stored.
						setImages();
					}
				} else {
					Toast.makeText(AttendanceAlbumActivity2.this, "\u83b7\u53d6\u76f8\u518c\u5931\u8d25!",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A missing network cancels the task, so only the toast is shown. The dismiss here
			// runs while progressDialog is still null.
			if (NetUtil.getNetworkState(AttendanceAlbumActivity2.this) == NetUtil.NETWORK_NONE) {
				Toast.makeText(AttendanceAlbumActivity2.this, "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528",
						Toast.LENGTH_SHORT).show();
				DialogUtil.dismiss(progressDialog);
				cancel(true);
			} else {
				progressDialog = DialogUtil.showDialog(
						AttendanceAlbumActivity2.this, "\u6e29\u99a8\u63d0\u793a", "\u6b63\u5728\u83b7\u53d6\u76f8\u518c...");
			}
		}

	}

	/**
	 * Asks for a caption for the slot just uploaded. A non-empty trimmed caption is stored under
	 * the slot's _picName key and shown on its label, while an empty one changes nothing.
	 */
	private void editPictureName() {
		final EditText edt = new EditText(this);
		new AlertDialog.Builder(this)
				.setTitle("\u8bf7\u8f93\u5165\u76f8\u7247\u5907\u6ce8\u540d")
				.setIcon(android.R.drawable.ic_dialog_info).setView(edt)
				.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String picName = edt.getText().toString().trim();
						if (!picName.equals("")) {
							mSmkConfig.loadConfig();
							if (mSmkConfig.isLoadConfig()) {
								String userid = String.valueOf(AttendanceAlbumActivity2.this.userid);
								mSmkConfig.setString(userid
										+ "familyalbum_sort_" + image_position
										+ "_picName", picName);

								updatePicName(picName);
							}
						}
					}
				}).setNegativeButton("\u53d6\u6d88", null).show();
	}

	/**
	 * Position 1 maps to tv_album_parent1 through to 5 for tv_album_parent5. Any other value
	 * leaves every label unchanged.
	 */
	private void updatePicName(String picName) {
		switch (image_position) {
		case 1:
			tv_album_parent1.setText(picName);
			break;
		case 2:
			tv_album_parent2.setText(picName);
			break;
		case 3:
			tv_album_parent3.setText(picName);
			break;
		case 4:
			tv_album_parent4.setText(picName);
			break;
		case 5:
			tv_album_parent5.setText(picName);
			break;
		}
	}

}
