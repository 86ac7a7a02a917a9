/*
 * Builds a screen for publishing a school album post: a title, required body text, up to 9
 * pictures and a set of recipients shown as buttons in a flow layout. Picture paths and thumbnails
 * live in the static lists of Bimp, which GridAdapter's background loader fills and Clear()
 * empties. Recipients come back from AddMessageGroupActivity as organisation and user lists, or
 * from the special "all" / "all teacher" buttons. Pressing send runs sendAction() to validate and
 * fill newAlbumEntity, then SendNewAlbumTask posts it. Dismissing the progress dialog always
 * finishes the activity.
 */
package com.welneria.activities.message;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.activities.MainActivity;
import com.welneria.activities.contact.AddMyGroupAdapter;
import com.welneria.activities.contact.CheckStudentAdapter;
import com.welneria.activities.friends.Bimp;
import com.welneria.activities.friends.PhotoActivity;
import com.welneria.activities.friends.TestPicActivity;
import com.welneria.activities.msg.FlowLayout;
import com.welneria.activities.msg.beans.SendPostObj;
import com.welneria.api.school.SchoolNewAlbumRequest;
import com.welneria.api.school.SchoolXXXEntity;
import com.welneria.api.school.SchoolXXXResponse;
import com.welneria.app.EJTActivity;
import com.welneria.app.FragmentCallBack;
import com.welneria.app.bean.SelectedObjEntity;
import com.welneria.app.bean.SelectedOrgin;
import com.welneria.app.bean.SelectedUser;
import com.welneria.data.JSONUtil;
import com.welneria.utils.EjtToast;
import com.welneria.utils.NetUtil;
import com.pelvirel.api.asyc.RequestErrorHandler;
import com.pelvirel.api.requests.ApiError;
import com.pelvirel.components.DialogUtil;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;
import com.pelvirel.debug.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Description : 发布校园相册
 * 
 */
public class SchoolNewAlbumActivity extends EJTActivity {

	/**
	 * Used only as the log tag for send failures and server error messages.
	 */
	private String TagKey = "SchoolAlbumActivity";

	private EditText et_news_title;
	private EditText et_news_content;
	private ImageView btnSend;

	public static final String REQUEST_ADD_EXTRA = "REQUEST_ADD_EXTRA";
	public static final String REQUEST_SEL_EXTRA = "SEL_EXTRA";
	public static final String REQUEST_VOTE_EXTRA = "VOTE_EXTRA";

	public static final String ENTRY_EXTRA = "ENTRY_EXTRA";
	public static final String ENTRY_EXTRA_DATA = "ENTRY_EXTRA_DATA";

	public static final String NEW_POST_EXTRA = "EXTRA_NEW_POST";
	public static final String NEW_POST_EXTRA_VALUE = "EXTRA_NEW_POST";
	 
	private FlowLayout mFlowLayout;
	private LayoutInflater mInflater;
	private View mAllTeacherBtn;
	private View mAllBtn;
	/**
	 * Each flag counts only while its matching button is still in the flow layout; sendAction
	 * checks both the flag and the button's presence.
	 */
	private boolean isEnbaleAllTeacher = false;
	private boolean isEnbaleAll = false;

	/**
	 * Chosen organisations and users, merged by name in onActivityResult and rendered by
	 * refreshSendObj. A button's tag is the same name that removeFromListByText searches for.
	 */
	private List<SelectedOrgin> soList = new ArrayList<SelectedOrgin>();
	private List<SelectedUser> ssList = new ArrayList<SelectedUser>();
	/**
	 * One entity is reused for every send; sendAction overwrites its fields before each post.
	 */
	private SchoolXXXEntity newAlbumEntity = new SchoolXXXEntity();
	private FragmentCallBack mFragmentCallBack;

	public static final int REQUEST_CODE_SEL = 1;
	public static final int REQUEST_CODE_VOTE = 2;
	public static final int REQUEST_CODE_ADD = 3;

	/**
	 * Every button in the flow layout carries a String tag: "add" for the add button, otherwise
	 * its display text. A null tag here would throw.
	 */
	private View.OnClickListener onPostObjClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String strObj = (String) v.getTag();
			if (!strObj.equals("add")) {
				handleSendObj(strObj);
			} else {
				selSendObj();
			}
		}

		// Pressing "all" while the add button or "all teacher" is present removes every other
		// recipient and leaves only a pressed "all". Pressing it again clears the flag and puts
		// the add button back after it. Any other name removes that recipient.
		private void handleSendObj(String strObj) {

			if (strObj.equals(getString(R.string.all))) {
				if (isContainViewByTag("add")
						|| isContainViewByTag(getString(R.string.all_teacher))) {
					mFlowLayout.removeAllViews();
					ssList.clear();
					soList.clear();
					mAllBtn = addSendObj(getString(R.string.all));
					mAllBtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg_newalbum_sendobj_item_pressed));
					isEnbaleAll = true;
				} else {
					isEnbaleAll = false;
					mAllBtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg_newalbum_sendobj_item_normal));
					getAddedObjView();
				}

			} else if (strObj.equals(getString(R.string.all_teacher))) {
				// Choosing "all teacher" clears the picked lists and rebuilds the layout as "all"
				// plus "all teacher", with no add button.
				if (isContainViewByTag("add")) {
					mFlowLayout.removeAllViews();
					ssList.clear();
					soList.clear();
					addSendObj(getString(R.string.all));
					mAllTeacherBtn = addSendObj(getString(R.string.all_teacher));
					mAllTeacherBtn
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.bg_newalbum_sendobj_item_selector));
					isEnbaleAllTeacher = true;
				} else {
					isEnbaleAllTeacher = false;
					mAllTeacherBtn
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.bg_newalbum_sendobj_item_selector));
					getAddedObjView();
				}
			} else {
				removeViewByText(strObj);
			}
		}

		// The result comes back in onActivityResult under REQUEST_CODE_ADD, carrying a
		// SelectedObjEntity.
		private void selSendObj() {
			Intent qunZuIntent = new Intent();
			qunZuIntent.setClass(SchoolNewAlbumActivity.this,
					AddMessageGroupActivity.class);
			qunZuIntent.putExtra(NEW_POST_EXTRA, NEW_POST_EXTRA_VALUE);
			startActivityForResult(qunZuIntent, REQUEST_CODE_ADD);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_album_layout);

		mInflater = LayoutInflater.from(this);

		Init();
	}

	@Override
	protected void onStop() {
		// These static selection tables are emptied every time this screen stops, and again in
		// onDestroy.
		super.onStop();
		AddMyGroupAdapter.hashtable.clear();
		CheckStudentAdapter.hashtable.clear();
	}

	private EjtGridView noScrollgridview;
	private GridAdapter adapter;
	/**
	 * Wires the views, starts the first thumbnail load and draws the initial recipient buttons.
	 * mFragmentCallBack is set here and used only after a successful send.
	 */
	public void Init() {
		try {
			mFragmentCallBack = MainActivity.getInstance();
		} catch (ClassCastException e) {
			throw new ClassCastException(toString()
					+ " must implement OnHeadlineSelectedListener");
		}

		et_news_title = (EditText) findViewById(R.id.et_news_title);
		et_news_title.clearFocus();
		et_news_content = (EditText) findViewById(R.id.et_news_content);
		et_news_content.clearFocus();

		mFlowLayout = (FlowLayout) findViewById(R.id.msg_post_obj);

		noScrollgridview = (EjtGridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		// update() starts the background loader, which posts a refresh once Bimp.max reaches the
		// path count.
		adapter.update();
		noScrollgridview.setAdapter(adapter);

		noScrollgridview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(noScrollgridview.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
				// The last grid cell is the add cell, since getCount is bmp.size() + 1. With 3
				// thumbnails, position 3 opens the picker popup and positions 0–2 open
				// PhotoActivity with that index as "ID".
				if (position == Bimp.bmp.size()) {
					new PopupWindows(SchoolNewAlbumActivity.this, noScrollgridview);
				} else {
					Intent intent = new Intent(SchoolNewAlbumActivity.this,PhotoActivity.class);
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});

		btnSend = (ImageView) findViewById(R.id.activity_selectimg_send);
		btnSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// sendAction fills newAlbumEntity first; the task posts that field, not its
				// argument.
				if (sendAction()) {
					new SendNewAlbumTask()
							.execute(new SchoolXXXEntity[] { newAlbumEntity });
				}

			}
		});

		ImageView btnBack = (ImageView) findViewById(R.id.direct_login_back);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Releasing the shared picture state before finishing keeps the next visit from
				// showing these images.
				Clear();
				finish();
			}
		});

		refreshSendObj();
	}

	/**
	 * Returns false and shows a toast when there is no recipient or no body text, or when an image
	 * read throws IOException. An empty title becomes the default album title, and the date is
	 * stamped in local time as yyyy-MM-dd HH:mm:ss.
	 */
	private boolean sendAction() {
		// A recipient exists when either list is non-empty, or when a special flag is set and its
		// button is still shown.
		if (soList.size() == 0
				&& ssList.size() == 0
				&& !(isEnbaleAllTeacher && isContainViewByTag(getString(R.string.all_teacher)))
				&& !(isEnbaleAll && isContainViewByTag(getString(R.string.all)))) {
			EjtToast.show(this, "请选择发送对象", Toast.LENGTH_SHORT);
			return false;
		}

		String sendMsgContent = null;
		String sendMsgTitle = null;
		sendMsgContent = et_news_content.getText().toString();
		sendMsgTitle = et_news_title.getText().toString();
		if (sendMsgContent.trim().equals("")) {
			et_news_content.requestFocus();
			Toast.makeText(SchoolNewAlbumActivity.this, "请输入内容！",Toast.LENGTH_SHORT).show();
			return false;
		}
		SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(this);
		mSmkConfig.loadConfig();
		if (mSmkConfig.isLoadConfig()) {
			newAlbumEntity.setUser_id(mSmkConfig.getInt("UserId", -1));

			newAlbumEntity.setSend_content(sendMsgContent);
			if (sendMsgTitle.trim().equals("")) {
				sendMsgTitle = "校园相册";
			}
			newAlbumEntity.setSend_title(sendMsgTitle);

			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			newAlbumEntity.setSend_date(sdf.format(date));

			// Each picked path is re-encoded as JPEG at quality 100. A path that throws
			// IOException stops the send; one that throws OutOfMemoryError is skipped, so
			// send_imgs can hold fewer entries than Bimp.drr.
			List<String> imgList = Bimp.drr;
			if (null != imgList && imgList.size() > 0) {
				List<byte[]> byteList = new ArrayList<byte[]>();
				for (String path : imgList) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					try {
						Bitmap bitmap = Bimp.getCompressedBigBmp(this, path);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						byte[] byteData = baos.toByteArray();
						byteList.add(byteData);

						bitmap.recycle();
						baos.flush();
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(SchoolNewAlbumActivity.this, "读取图片失败", Toast.LENGTH_SHORT).show();
						return false;
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
				newAlbumEntity.setSend_imgs(byteList);
			}

			SendPostObj sendObj = new SendPostObj();
			sendObj.setSOrgin(soList);
			sendObj.setSUser(ssList);
			// Checked in this order, so "all" overwrites "allteacher" when both conditions hold.
			if(isEnbaleAllTeacher && isContainViewByTag(getString(R.string.all_teacher))){
				sendObj.setSpecialOrginKey("allteacher");
			}
			
			if(isEnbaleAll && isContainViewByTag(getString(R.string.all))){
				sendObj.setSpecialOrginKey("all");
			}

			// The recipients are serialised here, so onPreExecute can later clear soList and
			// ssList without changing what is posted.
			String sendObjJsonStr = JSONUtil.getJSonString(sendObj);
			newAlbumEntity.setSendObjJsonStr(sendObjJsonStr);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Recycles the shared bitmaps so they do not outlive this screen.
		Clear();
		
		AddMyGroupAdapter.hashtable.clear();
		CheckStudentAdapter.hashtable.clear();
	}

	/**
	 * Rebuilds the flow layout in a fixed order: "all" (left out for role ids 5 and 6), then
	 * organisations, then users, then the add button last. With no stored config the role id is 0,
	 * which takes the default branch.
	 */
	private void refreshSendObj() {
		mFlowLayout.removeAllViews();

		SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(this);
		mSmkConfig.loadConfig();
		int roleId = 0;
		if (mSmkConfig.isLoadConfig()) {
			roleId = mSmkConfig.getInt("RoleId", 0);
		}

		switch (roleId) {
		case 5:
		case 6:
			break;
		default:
			addSendObj(getString(R.string.all));
			break;

		}

		for (SelectedOrgin slOrg : soList) {
			addSendObj(slOrg.getO_Name());
		}
		for (SelectedUser slUser : ssList) {
			addSendObj(slUser.getU_CName());
		}

		getAddedObjView();

	}

	/**
	 * The add button's wrapper must be a LinearLayout whose first child is the tagged button, as
	 * isContainViewByTag and removeViewByText cast it that way.
	 */
	private void getAddedObjView() {
		View view = mInflater.inflate(R.layout.new_album_item_add, null);
		Button btn = (Button) view.findViewById(R.id.post_obj_add);
		btn.setOnClickListener(onPostObjClick);
		btn.setTag("add");
		mFlowLayout.addView(view);
	}

	private View addSendObj(String text) {
		return addSendObj(text, true);
	}

	/**
	 * The two special labels use a different item layout from picked recipients. The returned view
	 * is the inner button, not the wrapper added to the layout, so callers can restyle it
	 * directly.
	 */
	private View addSendObj(String text, boolean isNeedClickEvent) {
		View view=null;
		if(text.equals(getString(R.string.all)) || text.equals(getString(R.string.all_teacher))){
			 view = mInflater.inflate(
					R.layout.new_album_item, null);
		} else {
			 view = mInflater.inflate(
					R.layout.new_album_selected_uo_item, null);
		}
		
		Button btn = (Button) view.findViewById(R.id.post_obj);
		if (isNeedClickEvent) {
			btn.setOnClickListener(onPostObjClick);
		}
		btn.setText(text);
		btn.setTag(text);
		mFlowLayout.addView(view);

		return btn;
	}

	/**
	 * Scans the wrapper views in layout order and compares each first child's tag with text;
	 * returns false for an empty layout.
	 */
	private boolean isContainViewByTag(String text) {
		int count = mFlowLayout.getChildCount();
		boolean isContain = false;
		for (int i = 0; i < count; i++) {
			LinearLayout ll = (LinearLayout) mFlowLayout.getChildAt(i);
			View view = ll.getChildAt(0);
			String strTag = ((String) view.getTag()).toString();
			if (strTag.toString().equals(text)) {
				isContain = true;
				break;
			}
		}
		return isContain;
	}

	/**
	 * Removes only the first button whose tag matches, then drops the matching entry from the
	 * lists.
	 */
	private void removeViewByText(String text) {
		int count = mFlowLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			LinearLayout ll = (LinearLayout) mFlowLayout.getChildAt(i);
			View view = ll.getChildAt(0);
			String strTag = ((String) view.getTag()).toString();
			if (strTag.equals(text)) {
				mFlowLayout.removeView(ll);
				removeFromListByText(strTag);
				mFlowLayout.invalidate();
				break;
			}
		}
	}

	/**
	 * Users are searched before organisations, and at most one entry is removed. If a user and an
	 * organisation share a name, the user goes first.
	 */
	private void removeFromListByText(String text) {
		boolean isContail = false;
		for (SelectedUser user : ssList) {
			if (user.getU_CName().equals(text)) {
				ssList.remove(user);
				isContail = true;
				break;
			}
		}

		if (!isContail) {
			for (SelectedOrgin orgin : soList) {
				if (orgin.getO_Name().equals(text)) {
					soList.remove(orgin);
					break;
				}
			}
		}
	}

	/**
	 * Resetting Bimp.max to 0 lets the loader restart from the first path. The onRestart call runs
	 * adapter.update, whose loader, finding no paths, posts a single refresh that leaves only the
	 * add cell.
	 */
	private void Clear() {
		Bimp.drr.clear();
		for (Bitmap bt : Bimp.bmp) {
			if (null != bt) {
				bt.recycle();
			}
		}
		Bimp.bmp.clear();
		Bimp.max = 0;
		onRestart();
	}

	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i++) {
			s.charAt(i);
		}
		return path;
	}

	/**
	 * Thumbnails are reloaded whenever the activity comes back to the foreground, so paths added
	 * while it was hidden get decoded.
	 */
	protected void onRestart() {
		adapter.update();
		super.onRestart();
	}

	private static final int TAKE_PICTURE = 0x000000;
	private String path = "";

	/**
	 * Needs mounted external storage. Creates an empty file named after the current time in
	 * milliseconds under Ejt/PublishedPhotos and stores its path in the field path. The camera
	 * writes to that file, and onActivityResult adds the stored path.
	 */
	public void photo() {
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(SchoolNewAlbumActivity.this, "请检查您的SD卡设置", Toast.LENGTH_SHORT).show();
			Log.v("SchoolNewAlbumActivity", "创建文件下载目录失败，请检查您的SD卡设置");
			return;
		}
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String destPath = Environment.getExternalStorageDirectory()
				+ "/Ejt/PublishedPhotos/";
		File photoDir = new File(destPath);
		if (!photoDir.exists()) {
			photoDir.mkdirs();
		}
		File file = new File(destPath, String.valueOf(System
				.currentTimeMillis())
				+ ".jpg");
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(SchoolNewAlbumActivity.this,"保存图片失败："+e.getMessage(),Toast.LENGTH_SHORT).show();
			return;
		}
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// Only a confirmed capture is kept, and at most 9 paths are held, which matches the grid
			// hiding its add cell at 9. path was set by photo() just before the camera started.
			if (Bimp.drr.size() < 9 && resultCode == RESULT_OK) {
				Bimp.drr.add(path);
			}
			break;
		// Incoming recipients are merged by name only against the entries present before the merge
		// (the size is captured first). Example: soList [A], incoming [A, B, B] gives [A, B, B],
		// because the second B is not compared with the first.
		case REQUEST_CODE_ADD:
			if (null != data) {
				SelectedObjEntity objEntity = (SelectedObjEntity) data
						.getSerializableExtra(REQUEST_ADD_EXTRA);
				if (null != objEntity) {

					if (soList.size() == 0) {
						soList.addAll(objEntity.getSOrgin());
					} else {
						boolean isNeedAddFlag = true;
						int soListSize = soList.size();
						for (SelectedOrgin o : objEntity.getSOrgin()) {
							isNeedAddFlag = true;
							for (int i = 0; i < soListSize; i++) {
								SelectedOrgin org = soList.get(i);
								if (org.getO_Name().equals(o.getO_Name())) {
									isNeedAddFlag = false;
									break;
								}
							}
							if (isNeedAddFlag) {
								soList.add(o);
							}
						}
					}

					if (ssList.size() == 0) {
						ssList.addAll(objEntity.getSUser());
					} else {
						boolean isNeedAddFlag = true;
						int ssListSize = ssList.size();
						for (SelectedUser u : objEntity.getSUser()) {
							isNeedAddFlag = true;
							for (int j = 0; j < ssListSize; j++) {
								SelectedUser user = ssList.get(j);
								if (user.getU_CName().equals(u.getU_CName())) {
									isNeedAddFlag = false;
									break;
								}
							}
							if (isNeedAddFlag) {
								ssList.add(u);
							}
						}
					}
					// Redraws from the merged lists, which also drops any special-only layout left
					// by handleSendObj.
					refreshSendObj();
				}
			}

			break;
		}
	}

	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		/**
		 * One cell per loaded thumbnail plus the trailing add cell.
		 */
		public int getCount() {
			return (Bimp.bmp.size() + 1);
		}

		public Object getItem(int arg0) {

			return null;
		}

		public long getItemId(int arg0) {

			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.image.setVisibility(View.VISIBLE);
			// The add cell is hidden once 9 thumbnails exist, which matches the 9-path limit in
			// onActivityResult.
			if (position == Bimp.bmp.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused));
				if (position == 9) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.bmp.get(position));
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Message 1 means a thumbnail was added or loading finished. It runs on the thread that
		 * created the adapter, so notifyDataSetChanged happens off the loader thread.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * Decodes thumbnails from index Bimp.max up to Bimp.drr.size() on a new thread, locked on
		 * Bimp.class so two loaders cannot interleave. Example: 3 paths with max 1 decode paths 1
		 * and 2, posting a refresh after each, then post a final one when max reaches 3.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					synchronized (Bimp.class) {
					while (Bimp.max <= Bimp.drr.size()) {
						if (Bimp.max == Bimp.drr.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							try {
								String path = Bimp.drr.get(Bimp.max);
								System.out.println(path);

								Bitmap bm = Bimp.getCompressedSmallBmp(
										SchoolNewAlbumActivity.this, path);
								Bimp.bmp.add(bm);

								Bimp.max += 1;
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							} catch (IOException e) {
								e.printStackTrace();
								// A path that fails to decode is removed, so the same index is
								// tried again with the next path and max still ends equal to the
								// path count.
								Bimp.drr.remove(Bimp.max);
							}
						}
					}
					}
				}
			}).start();
		}
	}

	public class PopupWindows extends PopupWindow {

		/**
		 * The constructor shows the popup at once from the bottom of parent; callers only need to
		 * create it.
		 */
		public PopupWindows(Context mContext, View parent) {

			super(mContext);

			View view = View
					.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			bt1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					photo();
					dismiss();
				}
			});
			Button bt2 = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			// Gallery picking also needs mounted external storage. TestPicActivity is started
			// without a result code, so the picked pictures reach this screen through the next
			// onRestart reload.
			bt2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String state = Environment.getExternalStorageState();
					if (!state.equals(Environment.MEDIA_MOUNTED)) {
						Toast.makeText(SchoolNewAlbumActivity.this, "请检查您的SD卡设置", Toast.LENGTH_SHORT).show();
						Log.v("SchoolNewAlbumActivity", "创建文件下载目录失败，请检查您的SD卡设置");
						return;
					}

					Intent intent = new Intent(SchoolNewAlbumActivity.this,
							TestPicActivity.class);
					startActivity(intent);
					dismiss();
				}
			});
			Button bt3 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			bt3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});

		}

	}

	/** 发送校园相册 **/
	private class SendNewAlbumTask extends
			AsyncTask<SchoolXXXEntity, Void, SchoolXXXResponse> {

		private ProgressDialog progressDialog = null;

		/**
		 * Without a network the task is cancelled before doInBackground, so onPostExecute does not
		 * run and the dialog is never created.
		 */
		@Override
		protected void onPreExecute() {

			int iNetWorkType = NetUtil
					.getNetworkState(SchoolNewAlbumActivity.this);
			if (iNetWorkType == NetUtil.NETWORK_NONE) {
				Toast.makeText(SchoolNewAlbumActivity.this, "当前网络不可用",
						Toast.LENGTH_SHORT).show();
				DialogUtil.dismiss(progressDialog);
				cancel(true);
				return;
			}

			// The chosen recipients are dropped as soon as sending starts; their JSON is already
			// stored in newAlbumEntity.
			soList.clear();
			ssList.clear();

			if (null == progressDialog) {
				progressDialog = DialogUtil.showDialog(
						SchoolNewAlbumActivity.this, "温馨提示", "发送中...");
				progressDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// Any dismissal, including the one in onPostExecute's finally
								// block, closes this screen whatever the outcome.
								progressDialog = null;
								SchoolNewAlbumActivity.this.finish();
							}
						});
			}
		}

		@Override
		protected SchoolXXXResponse doInBackground(SchoolXXXEntity... params) {
			// Any exception is only logged and a null response is returned, which onPostExecute
			// reports as a processing failure.
			SchoolXXXResponse response = null;
			try {
				response = SchoolNewAlbumRequest
						.postNewSchoolAlbum(newAlbumEntity);
			} catch (Exception ex) {
				AppLogger.i(TagKey, "发送校园相册失败：" + ex.getMessage());
			}

			return response;
		}

		@Override
		protected void onPostExecute(SchoolXXXResponse result) {
			try {
				if (null != result) {
					ApiError err = result.getError();
					RequestErrorHandler.handle(err, SchoolNewAlbumActivity.this);

					// Success is error code 0 with a sub code of 0 or 1. Other replies show their
					// message only when it is non-null and the sub code is 3.
					if ((err.getErrCode() == 0 && (err
							.getSubCode() == 0 || err
							.getSubCode() == 1))) {
						Toast.makeText(SchoolNewAlbumActivity.this, "发送成功！",
								Toast.LENGTH_SHORT).show();

						String usercountkey = "userid=" + userid+ "_Type=3";
						SmkConfig mSmkConfig = PreferenceConfig
								.getPreferenceConfig(SchoolNewAlbumActivity.this);
						mSmkConfig.loadConfig();
						if (mSmkConfig.isLoadConfig()) {
							final int formerCount = mSmkConfig.getInt(
									usercountkey, 0);
							// A missing counter is read as 0, so the first success stores -1 under
							// the key.
							mSmkConfig.setInt(usercountkey, formerCount - 1);
						}

						mFragmentCallBack.setFrdFragNewPublish(true);
						// Clearing the pictures here keeps a later visit from resending them.
						Clear();
					} else {
						if (err.getErrMsg() == null
								|| err.getSubCode() != 3) {
							return;
						}
						
						Toast.makeText(SchoolNewAlbumActivity.this,
								err.getErrMsg(), Toast.LENGTH_SHORT).show();
						Log.v(TagKey, err.getErrMsg());
					}

				} else {
					Toast.makeText(SchoolNewAlbumActivity.this, "处理数据失败",
							Toast.LENGTH_SHORT).show();
				}

			} catch (Exception ex) {
				Toast.makeText(SchoolNewAlbumActivity.this,
						"处理数据失败：" , Toast.LENGTH_SHORT)
						.show();
			} finally {
				// Dismissing the dialog here triggers its listener, which finishes the activity.
				DialogUtil.dismiss(progressDialog);
			}
		}
	}
}
