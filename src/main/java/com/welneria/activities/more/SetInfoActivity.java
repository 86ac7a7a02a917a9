/*
 * Shows the signed-in user's profile settings screen, refilling its rows from stored preferences
 * on each resume, and lets the user open editors for nickname, phone, relationship and password.
 * Avatar replacement starts from a popup: the camera path builds output files and launches capture
 * with TAKE_PICTURE, and the gallery path launches PhotoChooseActivity with CHOOSE_PICTURE. Both
 * results go through cropImage with request code CROP. The CROP result reads the file at
 * uriCropped, recompresses it to JPEG and passes the bytes to UploadAsyn, which uploads them and,
 * on success, stores the new avatar URL and reloads the image. uriCropped links launching the crop
 * to handling its result, so it is saved in onSaveInstanceState and restored in onCreate.
 */
package com.welneria.activities.more;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.activities.friends.ImageItem;
import com.welneria.activities.message.OutOfMemoryHandler;
import com.welneria.activities.message.PhotoUtils;
import com.welneria.api.user.UploadPhotoRequest;
import com.welneria.api.user.UserInfoRequest;
import com.welneria.api.user.UserInfoResponse;
import com.welneria.api.user.UserResponse;
import com.welneria.app.EJTActivity;
import com.welneria.app.EJTApplication;
import com.welneria.app.bean.Obj;
import com.welneria.app.bean.Role;
import com.welneria.app.bean.User;
import com.welneria.bean.Photo;
import com.welneria.utils.Properties;
import com.welneria.utils.RoleUtils;
import com.pelvirel.bitmap.BitmapManager;
import com.pelvirel.components.DialogUtil;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;
import com.pelvirel.utils.StringUtil;
import com.pelvirel.utils.json.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

public class SetInfoActivity extends EJTActivity implements
		OnClickListener, OnTouchListener{

	/**
	 * Initialised before onCreate runs, with the activity as context; the config is loaded in
	 * onCreate and loaded again in initData on every resume.
	 */
	private SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(this);

	/**
	 * Result code that makes onActivityResult reload the name and nickname fields from
	 * preferences; its value 4 differs from RESULT_CANCELED (0) as well as RESULT_OK.
	 */
	public static final int RESULT_EDITNAME = 4;

	/**
	 * Request code for the crop activity; it differs from TAKE_PICTURE (1), CHOOSE_PICTURE (8) and
	 * the editor codes 100, 33 and 101, so onActivityResult can tell the results apart.
	 */
	private static final int CROP = 2;

	private ViewHolder mViewHolder;	
	/**
	 * Loads avatar URLs into img_icon; it is built with the decoded avator_large drawable in
	 * onCreate.
	 */
	private BitmapManager mBitmapManager;
	
	/**拍照得到的图片位置*/
	private String pathCamera = "";
	/**剪切后的图片位置*/
	private String pathCrop = "";
	
	/**
	 * File URI of the camera output created in photo(); the capture intent is given the same file
	 * through EXTRA_OUTPUT.
	 */
	private Uri uriTemp;
	
	/**
	 * Destination the crop activity writes to; it is set just before the crop starts and read back
	 * when the CROP result arrives, so it survives activity recreation under the "uriCropped"
	 * bundle key.
	 */
	private Uri uriCropped;
	
	/**拍照*/
	private static final int TAKE_PICTURE = 1;
	/**选择图片*/
	private static final int CHOOSE_PICTURE = 8;
	
	
	/**
	 * Rebuilt for each CROP result to hold the path of the cropped file being decoded.
	 */
	private ImageItem imageItem;
	
	/**
	 * Parsed from the "LoginUser" JSON on every resume; while it is null, initData leaves every
	 * screen field as it was.
	 */
	private User mUser;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored first because the activity may be recreated while the camera or crop screen is
		// in front, and the CROP branch reads uriCropped.
		if (savedInstanceState != null) {
			uriCropped = savedInstanceState.getParcelable("uriCropped");
		}
		setContentView(R.layout.activity_setinfo_layout);

		mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(
				getResources(), R.drawable.avator_large));
		mSmkConfig.loadConfig();

		// initViews must run before initEvents, which attaches listeners to the views it looks up;
		// filling data is left to onResume.
		initViews();
		initEvents();
	}

	/**
	 * Looks up every row, label, value and arrow view once into a ViewHolder; the back button and
	 * title are searched inside the top bar layout rather than the whole window.
	 */
	void initViews() {
		mViewHolder = new ViewHolder();
		mViewHolder.top_layout = findViewById(R.id.top_layout);
		mViewHolder.top_back = mViewHolder.top_layout.findViewById(R.id.top_back);
		mViewHolder.top_back.setVisibility(View.VISIBLE);

		mViewHolder.top_title = (TextView) mViewHolder.top_layout.findViewById(R.id.top_title);
		mViewHolder.top_title.setText(R.string.setinfo_title);

		// layout
		mViewHolder.rl_edit_pwd = findViewById(R.id.rl_item_editpwd);
		// 关系
		mViewHolder.rl_relationship = findViewById(R.id.rl_item_relationship);
		mViewHolder.rl_name = findViewById(R.id.rl_item_name);

		// 电话相关
		mViewHolder.rl_phone_call = findViewById(R.id.rl_item_phone_call);
		mViewHolder.tx_item_phoneName = (TextView) findViewById(R.id.tx_item_phone);
		mViewHolder.tx_item_phoneValue = (TextView) findViewById(R.id.tx_item_phone_value);

		mViewHolder.tx_item_modifyname = (TextView) findViewById(R.id.tx_modify_name);
		mViewHolder.tx_modify_relationship = (TextView) findViewById(R.id.tx_modify_relationship);
		mViewHolder.tx_relationship_value = (TextView) findViewById(R.id.tx_relationship_value);
		mViewHolder.tx_edit_pwd = (TextView) findViewById(R.id.tx_editpwd);
		mViewHolder.tx_item_nichengValue = (TextView) findViewById(R.id.tx_nicheng_value);
		mViewHolder.img_item_phone = (ImageView) findViewById(R.id.img_phone);
		mViewHolder.img_item_nicheng = (ImageView) findViewById(R.id.img_nicheng);
		mViewHolder.img_relationship = (ImageView) findViewById(R.id.img_relationship);
		mViewHolder.img_item_pwd = (ImageView) findViewById(R.id.img_edit_pwd);
		mViewHolder.tx_admin = (TextView) findViewById(R.id.ed_admin);
		mViewHolder.tx_name = (TextView) findViewById(R.id.ed_name);
		mViewHolder.tx_role = (TextView) findViewById(R.id.tx_role);
		mViewHolder.img_icon = (ImageView) findViewById(R.id.img_icon);
		mViewHolder.rl_renzheng = findViewById(R.id.rl_renzheng);
		mViewHolder.rl_photo = findViewById(R.id.photo);
		mViewHolder.btn_myFamilyPhoto = (RelativeLayout) findViewById(R.id.btn_myFamilyPhoto);
	}
	
	
	/**
	 * Editable rows get touch listeners so onTouch can repaint pressed and released states and
	 * open the editor on finger-up; back, photo and album get click listeners routed to onClick.
	 */
	private void initEvents(){
		mViewHolder.rl_edit_pwd.setOnTouchListener(this);
		// 修改昵称
		mViewHolder.rl_name.setOnTouchListener(this);
		mViewHolder.rl_phone_call.setOnTouchListener(this);
    	mViewHolder.top_back.setOnClickListener(this);
    	mViewHolder.rl_photo.setOnClickListener(this);
		mViewHolder.rl_relationship.setOnTouchListener(this);
		mViewHolder.btn_myFamilyPhoto.setOnClickListener(this);
	}
	
	
	
	/**
	 * Rereads preferences and fills the screen; it runs from onResume, so values changed in an
	 * editor screen show when the user comes back.
	 */
	private void initData() {
		mSmkConfig.loadConfig();
		if (mSmkConfig.isLoadConfig()) {
			Log.v("SetInfoActivity", "getSharedPreferenceData Succeed");
			
			// The whole user is stored as JSON under LoginUser, while phone, nickname,
			// relationship and avatar come from separate keys below.
			mUser = JsonUtils.fromJson(mSmkConfig.getString("LoginUser", ""), User.class);
			
			if (mUser != null) {
				
				List<Role> mRoles = mUser.getRoles();
				String roleName = RoleUtils.getRealRoleName(mRoles);
				
				String relationship="";
				SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(this);
				mSmkConfig.loadConfig();
				if (mSmkConfig.isLoadConfig()) {
					 relationship = mSmkConfig.getString("relationShip", "");
		            int roleID = mSmkConfig.getInt("RoleId", 0);
		            // RoleId 3, 5, 6 or 12 selects the school-title label; any other value,
		            // including the default 0 when the key is absent, selects the
		            // parent-relationship label.
		            if(roleID == 3 || roleID==5 || roleID==6 || roleID==12){
		            mViewHolder.tx_modify_relationship.setText("学校职务:");
		            }else{
		            	mViewHolder.tx_modify_relationship.setText("家长关系:");
		            }
				}


				// With no resolved role name the verification row is hidden; otherwise the role
				// text shows the stored relationship string, not the role name.
				if( StringUtil.isEmpty(roleName) )
				{					
					mViewHolder.rl_renzheng.setVisibility(View.GONE);
				}
				else
				{					
					mViewHolder.tx_role.setText(String.format("%s", relationship));
				}
				
				mViewHolder.tx_admin.setText(mSmkConfig.getString("LoginName", null));
				mViewHolder.tx_name.setText(mUser.getU_CName());
				
				mSmkConfig.getString("Mobile", "");
				mViewHolder.tx_item_phoneValue.setText(mSmkConfig.getString("Mobile", null));
				mViewHolder.tx_item_nichengValue.setText(mSmkConfig.getString("nickName", ""));
				mViewHolder.tx_relationship_value.setText(mSmkConfig.getString("relationShip", ""));

				// The avatar is reloaded from the stored URL on every resume.
				mBitmapManager.loadBitmap(this, mSmkConfig.getString("Avatar", ""), mViewHolder.img_icon);
				
				
			}
		}
	}
	
	

	/**
	 * Matches by view identity against the holder's views; any other view does nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v == mViewHolder.top_back) {
			finish();
		} else if(v == mViewHolder.rl_photo){
			// Constructing the popup also shows it; no reference is kept, because its own buttons
			// dismiss it.
			new PopupWindows(this);
		} else if(v == mViewHolder.btn_myFamilyPhoto){            	
        	Intent intent = new Intent(this, AttendanceAlbumActivity2.class);
        	startActivity(intent);
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The crop destination is saved so a CROP result delivered after recreation can still find
		// its file.
		outState.putParcelable("uriCropped", uriCropped);
	}
	
	@SuppressWarnings("deprecation")
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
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

		String fileName = String.valueOf(System.currentTimeMillis());
		File fileCamera1 = new File(saveCameraDir, fileName + ".jpg");
		File fileCropp1 = new File(saveCropDir, fileName + ".jpg");

		// Stale files with the same name are deleted first so createNewFile starts from an empty
		// file.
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
			Toast.makeText(this, "保存图片失败：" + e.getMessage(), Toast.LENGTH_SHORT)
					.show();
			// On failure no path or URI field is changed and the camera is not started.
			return;
		}
		pathCamera = fileCamera1.getPath();
		pathCrop = fileCropp1.getPath();
		uriTemp = Uri.fromFile(fileCamera1);
		// cropImage later replaces this with a fresh file, so the crop never writes here.
		uriCropped = Uri.fromFile(fileCropp1);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(fileCamera1));
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (v.getId())
		{
			
			case R.id.rl_item_name : 
            switch (event.getAction()){
            case MotionEvent.ACTION_DOWN: //手指按下
            	mViewHolder.tx_item_modifyname.setTextColor(Color.WHITE);
            	mViewHolder.tx_item_nichengValue.setTextColor(Color.WHITE);
            	mViewHolder.img_item_nicheng.setBackgroundResource(R.drawable.item_arrows_pressed);
            	mViewHolder.rl_name.setBackgroundResource(R.color.top_bg_color);
            	break;
            case MotionEvent.ACTION_UP: //手指松开
            	mViewHolder.tx_item_modifyname.setTextColor(Color.parseColor("#323232"));
            	mViewHolder.tx_item_nichengValue.setTextColor(Color.parseColor("#323232"));
            	mViewHolder.img_item_nicheng.setBackgroundResource(R.drawable.item_arrows_normal);
            	mViewHolder.rl_name.setBackgroundResource(R.drawable.edit_no_round_corner_noframe);
            	//点击跳转到修改姓名页面
            	Intent it = new Intent(this, EditNameActivity.class);
            	// The nickname currently shown goes to the editor as the "name" extra under
            	// request code 100.
            	it.putExtra("name", mViewHolder.tx_item_nichengValue.getText().toString().trim());
            	startActivityForResult(it, 100);
            	break;
            default:
                break;
            }
			break;
			
			case R.id.rl_item_phone_call : 
            switch (event.getAction()){
            case MotionEvent.ACTION_DOWN: //手指按下
            	mViewHolder.tx_item_phoneName.setTextColor(Color.WHITE);
            	mViewHolder.tx_item_phoneValue.setTextColor(Color.WHITE);
            	mViewHolder.img_item_phone.setBackgroundResource(R.drawable.item_arrows_pressed);
            	mViewHolder.rl_phone_call.setBackgroundResource(R.color.top_bg_color);
            	break;
            case MotionEvent.ACTION_UP: //手指松开
            	mViewHolder.tx_item_phoneValue.setTextColor(Color.parseColor("#323232"));
            	mViewHolder.tx_item_phoneName.setTextColor(Color.parseColor("#323232"));
            	mViewHolder.img_item_phone.setBackgroundResource(R.drawable.item_arrows_normal);
            	mViewHolder.rl_phone_call.setBackgroundResource(R.drawable.edit_top_round_corner_noframe);
	           	//点击跳转到修改手机号页面
            	Intent in = new Intent(this, EditPhoneActivity.class);
            	// The phone number shown goes to the editor as the "phone" extra under request
            	// code 33.
            	in.putExtra("phone", mViewHolder.tx_item_phoneValue.getText().toString().trim());
            	startActivityForResult(in, 33);
            	break;
            default:
                break;
            }
			break;
			
			case R.id.rl_item_relationship : 
            switch (event.getAction()){
            case MotionEvent.ACTION_DOWN: //手指按下
            	mViewHolder.tx_modify_relationship.setTextColor(Color.WHITE);
            	mViewHolder.tx_relationship_value.setTextColor(Color.WHITE);
            	mViewHolder.img_relationship.setBackgroundResource(R.drawable.item_arrows_pressed);
            	mViewHolder.rl_relationship.setBackgroundResource(R.color.top_bg_color);
            	break;
            case MotionEvent.ACTION_UP: //手指松开
            	mViewHolder.tx_modify_relationship.setTextColor(Color.parseColor("#323232"));
            	mViewHolder.tx_relationship_value.setTextColor(Color.parseColor("#323232"));
            	mViewHolder.img_relationship.setBackgroundResource(R.drawable.item_arrows_normal);
            	mViewHolder.rl_relationship.setBackgroundResource(R.drawable.edit_no_round_corner_noframe);
            	//点击跳转到修改关系页面
            	Intent it = new Intent(this, EditRelationshipActivity.class);
            	// The relationship shown goes to the editor as the "relationship" extra under
            	// request code 101.
            	it.putExtra("relationship", mViewHolder.tx_relationship_value.getText().toString().trim());
            	startActivityForResult(it, 101);
            	break;
            default:
                break;
            }
			break;
			case R.id.rl_item_editpwd :
				switch (event.getAction()){
				case MotionEvent.ACTION_DOWN: //手指按下
	            	mViewHolder.tx_edit_pwd.setTextColor(Color.WHITE);
	            	mViewHolder.img_item_pwd.setBackgroundResource(R.drawable.item_arrows_pressed);
	            	mViewHolder.rl_edit_pwd.setBackgroundResource(R.color.top_bg_color);
	            	break;
	            case MotionEvent.ACTION_UP: //手指松开
	            	mViewHolder.tx_edit_pwd.setTextColor(Color.parseColor("#595959"));
	            	mViewHolder.img_item_pwd.setBackgroundResource(R.drawable.item_arrows_normal);
	            	mViewHolder.rl_edit_pwd.setBackgroundResource(R.drawable.edit_bottom_round_corner_noframe);
	            	//点击跳转到修改密码页面
	            	Intent intent = new Intent(this, EditPwdActivity.class);
	            	// The password editor is started without expecting a result, so nothing on
	            	// this screen refreshes from it.
	            	startActivity(intent);
	            	break;
	            default:
	                break;
				}
				break;
			}
			// Every event is consumed, so these rows never receive click events; the whole
			// interaction runs through this method.
			return true;
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Checks the result code before the request code, so RESULT_EDITNAME wins for any request;
		// the photo branches chain camera or gallery, then CROP, then upload.
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any child screen that finishes with RESULT_EDITNAME refreshes the name fields,
		// whatever the request code. It cannot clash with RESULT_OK, which is -1.
		if (resultCode == RESULT_EDITNAME) {
			((EJTApplication)getApplication()).getUserLogin();
			mViewHolder.tx_name.setText(mSmkConfig.getString("CName", ""));
			mViewHolder.tx_item_nichengValue.setText(mSmkConfig.getString("nickName", ""));
		} else if(resultCode == RESULT_OK && requestCode == TAKE_PICTURE){
			try {
				// The camera file at pathCamera is passed to PhotoUtils.newImagePath with the
				// rotated-image directory, and the returned path becomes the crop source, cropped
				// to 640 by 640.
				Uri pathReal = Uri.fromFile(new File(PhotoUtils.newImagePath(this, pathCamera, Properties.RotatedImageDir)));
				cropImage(pathReal, 640, 640, CROP);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch(Exception e){
				e.printStackTrace();
				Toast.makeText(this, "无法打开拍摄的照片", Toast.LENGTH_SHORT).show();
			}
		} else if(resultCode == RESULT_OK && requestCode == CHOOSE_PICTURE){
			try {				
				// The chooser returns its URI in the "url" extra; if data is null the
				// NullPointerException lands in the Exception branch and the toast is shown.
				Uri pathReal = (Uri)data.getParcelableExtra("url");
				cropImage(pathReal, 640, 640, CROP);
				
				
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch(Exception e){
				e.printStackTrace();
				Toast.makeText(this, "无法打开所选照片", Toast.LENGTH_SHORT).show();
			}
		} else if(resultCode == RESULT_OK && requestCode == CROP){
			
			imageItem = new ImageItem();
			// Takes the path from uriCropped, which must still point at the file handed to the
			// crop activity; after recreation it came from the saved bundle.
			pathCrop = uriCropped.getPath();
			imageItem.imagePath = pathCrop;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				// OutOfMemoryHandler.decodeBitmap returns a byte array for the file, given 640 by
				// 640 as arguments, which is decoded back into a Bitmap for recompression.
				Bitmap imgMap = BitmapFactory.decodeByteArray(OutOfMemoryHandler.decodeBitmap(imageItem.imagePath, 640, 640), 0, OutOfMemoryHandler.decodeBitmap(imageItem.imagePath, 640, 640).length);

				// Re-encoded as JPEG at quality 80; only these bytes go on to the upload.
				imgMap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
				// The bitmap is recycled once compressed because only the byte stream is used
				// afterwards.
				imgMap.recycle();
				baos.flush();
				baos.close();
				// toByteArray still works after close, since closing a ByteArrayOutputStream has
				// no effect.
				new UploadAsyn().execute(baos.toByteArray());
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				Toast.makeText(this, "图片处理失败", Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "图片处理失败", Toast.LENGTH_SHORT).show();
			} catch(Exception e){
				e.printStackTrace();
				Toast.makeText(this, "图片处理失败", Toast.LENGTH_SHORT).show();
			}
		} 
	}
	
	
	/**
	 * 剪切图片
	 * @param uri 传入的需要进行剪切的数据URI
	 * @param outputX 输出图片的宽
	 * @param outputY 输出图片的高
	 * @param requestCode 请求Code
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode){
		// Makes a new empty destination named by the current millisecond time, replacing
		// uriCropped and pathCrop, then starts the system crop intent at a 1:1 aspect with the
		// given output size; for example, 640 and 640 ask for a 640 by 640 JPEG. With return-data
		// false the image arrives only through the EXTRA_OUTPUT file.
		String saveCropDir = Properties.CroppedImageDir;
		File fileCropp = new File(saveCropDir);
		if (!fileCropp.exists()) {
			fileCropp.mkdir();
		}
		String fileName = String.valueOf(System.currentTimeMillis());
		File fileCropp1 = new File(saveCropDir, fileName + ".jpg");
		if (fileCropp1.exists()) {
			fileCropp1.delete();
		}
		
		try {
			fileCropp1.createNewFile();
			// uriCropped changes only once the file exists; if creation fails, the toast shows, no
			// crop starts and the earlier URI stays.
			uriCropped = Uri.fromFile(fileCropp1);
			pathCrop = fileCropp1.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "保存图片失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", "JPEG");
		
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", false);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uriCropped);
		startActivityForResult(intent, requestCode);
	}
	
	
	/**
	 * A full-screen, focusable popup shown at the bottom of the photo row as soon as it is
	 * constructed, offering camera, gallery and cancel.
	 */
	public class PopupWindows extends PopupWindow {
		@SuppressWarnings("deprecation")
		public PopupWindows(Context mContext) {

			super(mContext);
			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));

			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			// Shown before the button listeners are set, so the popup is visible while they are
			// still being attached.
			showAtLocation(mViewHolder.rl_photo, Gravity.BOTTOM, 0, 0);
			update();

			Button btnCamera = (Button) view.findViewById(R.id.item_popupwindows_camera);
			btnCamera.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// photo() starts the camera before the popup is dismissed.
					photo();
					dismiss();
				}
			});
			Button btnPhoto = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			btnPhoto.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(SetInfoActivity.this, PhotoChooseActivity.class);
					// Because this is an inner class, the call goes to the enclosing activity, so
					// the result reaches its onActivityResult as CHOOSE_PICTURE.
					startActivityForResult(intent, CHOOSE_PICTURE);
					dismiss();
							
				}
			});
			Button btnCancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			btnCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
	
	
	/**
	 * Caches the views found once in initViews, so the handlers can compare identities without
	 * calling findViewById again.
	 */
	class ViewHolder {
		View top_layout;
		View top_back;

		TextView top_title;

		View rl_renzheng;
		ImageView img_icon;

		View rl_name;
		TextView tx_modify_relationship;
		
		View rl_relationship;
		ImageView img_relationship;
		
		View rl_phone_call;
		TextView tx_item_phoneName;
		TextView tx_item_phoneValue;
		ImageView img_item_phone;
		
		TextView tx_item_modifyname;
		TextView tx_relationship_value;
		TextView tx_item_nichengValue;
		ImageView img_item_nicheng;

		View rl_photo;

		TextView tx_admin;
		TextView tx_name;
		TextView tx_role;

		TextView tx_edit_pwd;
		ImageView img_item_pwd;
		View rl_edit_pwd;
		
		RelativeLayout btn_myFamilyPhoto;
	}

	
	/**
	 * Uploads the JPEG bytes passed as its single parameter. onPreExecute shows a progress dialog
	 * or cancels when offline, doInBackground sends the bytes with the stored user id, and
	 * onPostExecute stores the returned avatar URL and reloads the image.
	 */
	class UploadAsyn extends AsyncTask<byte[], Void, UserResponse> {
		private ProgressDialog pd = null;

		@Override
		protected UserResponse doInBackground(byte[]... params) {
			UserResponse response = null;
			SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(SetInfoActivity.this);
			mSmkConfig.loadConfig();
			if (mSmkConfig.isLoadConfig()) {
				// A missing UserId uploads as the string "-1".
				int userId = mSmkConfig.getInt("UserId", -1);
				Photo photo = new Photo();
				photo.setUserId(String.valueOf(userId));
				photo.setImg(params[0]);
				
				// If the preferences cannot be loaded, response stays null and onPostExecute only
				// dismisses the dialog.
				response = UploadPhotoRequest.UploadAvatar(photo);
			}
			
			return response;
		}

		@Override
		protected void onPostExecute(UserResponse result) {
			super.onPostExecute(result);
			DialogUtil.dismiss(pd);
			if (result != null) {
				Obj obj = result.getObj();
				result.getError();
				if (obj != null) {					
					// 修改成功 显示处理
					Toast.makeText(SetInfoActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
					SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(SetInfoActivity.this);
					mSmkConfig.loadConfig();
					if (mSmkConfig.isLoadConfig()) {
						//更新头像地址到 sharedPreference
						mSmkConfig.setString("Avatar", obj.getU_Avatar());
						mBitmapManager.clearBitmap(SetInfoActivity.this, obj.getU_Avatar());
					}
					//重新加载图片
					updateUserHead();					
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!checkNetwork()) {
				Toast.makeText(SetInfoActivity.this, "没有网络",
						0).show();
				// Cancelling before the task runs makes AsyncTask call onCancelled instead of
				// onPostExecute, so no upload happens and pd stays null.
				this.cancel(true);
			} else {
				pd = DialogUtil.showDialog(SetInfoActivity.this, "温馨提示",
						"正在上传...");
			}

		}
	}
	
	/**
	 * Requests the info for userid off the main thread; the result's error is read only when a
	 * response comes back.
	 */
	class UserInfoAsynTask extends AsyncTask<Void, Void, UserInfoResponse> {

		@Override
		protected UserInfoResponse doInBackground(Void... params) {
			return UserInfoRequest.Get(String.valueOf(userid));// 获取用户信息
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(UserInfoResponse result) {
			super.onPostExecute(result);
			if (result != null) {
				result.getError();
			}
		}
	}
	
	
	
	/**
	 * Reads the avatar URL from freshly loaded preferences, falling back to an empty string if
	 * they cannot be loaded, and loads it into img_icon.
	 */
	private void updateUserHead() {

		String userHeadUrl = "";
		SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(this);
		mSmkConfig.loadConfig();
		if (mSmkConfig.isLoadConfig()) {
			userHeadUrl = mSmkConfig.getString("Avatar", "");
		}
		mBitmapManager.loadBitmap(this, userHeadUrl, mViewHolder.img_icon);
	}

}
