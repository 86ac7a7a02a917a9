/*
 * Shows one contact's profile and lets the viewer call them, chat with them, enlarge their avatar,
 * or set or remove them as a relative. onCreate binds the views, reads the viewer's role from
 * saved config and starts GetFriendTask with the friendloginname or senderUserId extra. On success
 * the task stores the fetched user in obj and posts an empty message. The handler then fills every
 * view from obj and copies the user's ID into friendUserId. The relative button opens MyDialog,
 * whose confirm button runs DelFamilyTask or SetFamilyTask depending on the current text of
 * seting_relation, and each task flips that text on success, so the label is the shared state that
 * decides the next prompt and request.
 */
package com.welneria.activities.contact;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.activities.message.NewChatActivity;
import com.welneria.api.user.AddNewFriendsResponse;
import com.welneria.api.user.FriendResponse;
import com.welneria.api.user.UserRequest;
import com.welneria.api.user.UserResponse;
import com.welneria.app.EJTActivity;
import com.welneria.app.bean.Obj;
import com.welneria.app.bean.Role;
import com.welneria.imgbrowser.ImagePagerActivity;
import com.welneria.utils.NetUtil;
import com.welneria.utils.RoleUtils;
import com.welneria.ybpush.YbMsgHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelvirel.api.requests.ApiError;
import com.pelvirel.components.DialogUtil;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;
import com.pelvirel.debug.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

//人员资料
public class AB_InformationActivity extends EJTActivity implements View.OnClickListener {

	// 打电话按钮
	private ImageView btnCall;
	private TextView tv_ff, tv_fff, tv_ff_id, tv_nicheng;

	private TextView renzhengxiaoxi_biaoqian;
	// 关系title
	private TextView tvRelation, tv_certificatedRelationship,school;
	private TextView shenfen,seting_relation;
	/**
	 * Refreshed from obj on every call-button tap; a null or empty number shows a toast instead of
	 * dialing.
	 */
	private String userTellNumber;
	private ImageButton schooltecherId;
	private Button btnCessf;
	private LinearLayout btnSetingqinshu;
	private RelativeLayout shenfens;
	/**
	 * Read from config with a default of true, but stays false when the config does not load;
	 * together with the two role flags it decides whether ll_message is shown.
	 */
	private boolean isCanParentChat;
	private TextView top_title;
	private ImageView top_back;

	private LinearLayout renzhengxiaoxi_ziliao;
	private LinearLayout rl_item_studentname;
	private LinearLayout ll_message;
	private ContactsContract.CommonDataKinds.Relation relation;

	/**
	 * Static, so shared by every instance: set true when the SetFamilyTask progress dialog is
	 * cancelled, and reset to false each time that task starts.
	 */
	public static boolean isAsyncLoadCanceled;
	/**
	 * The viewer's own user ID, loaded from the UserId config entry when a MyDialog is created and
	 * sent as the first argument of the relative requests; stays 0 if the config never loads.
	 */
	private int currUserId = 0;
	/**
	 * Only one of this and senderUserId is used for the fetch; this one wins when both are
	 * present, and it also decides which lookup GetFriendTask calls.
	 */
	private String friendloginname;
	private String senderUserId;	
	
	//接受亲属信息返回字段值发生变化，显示变化页面元素变化。
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Switches on resultCode only, so any launched activity returning 10 or 11 changes the
			// relative label: 10 shows the remove text and the certification rows, 11 shows the
			// set text and hides the student name row, and other codes leave the screen unchanged.
			switch (resultCode) {
			case 10:			
				seting_relation.setText("解除亲属");
				renzhengxiaoxi_biaoqian.setVisibility(View.VISIBLE);
				renzhengxiaoxi_ziliao.setVisibility(View.VISIBLE);
				rl_item_studentname.setVisibility(View.VISIBLE);
				break;
			case 11:
				seting_relation.setText("设为亲属");
				rl_item_studentname.setVisibility(View.GONE);
				break;
			}
		
	}

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading; the URI list is
	 * static and synchronized, so later loads of the same URI in this process, on any instance of
	 * the screen, appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A failed load delivers no bitmap and is skipped, so its URI can still fade in on a
			// later successful load.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.back:
		finish();
			break;

		case R.id.ab_moreId:
			// Reads the number at tap time so it reflects the last fetched user; before a fetch
			// finishes obj is null and the toast is shown.
			userTellNumber = obj != null ? obj.getU_MobileNo() : null;
			Log.v("userTellNumber", String.valueOf(userTellNumber));
			if (userTellNumber == null || userTellNumber.equals("")) {
				Toast.makeText(this, "对方未绑定手机号码", Toast.LENGTH_SHORT).show();
			} else {
				Intent phoneIntent = new Intent("android.intent.action.CALL", Uri
						.parse("tel:" + userTellNumber));
				startActivity(phoneIntent);
			}
			break;

		case R.id.btn_SheZhiQinShuId: {
				// The label doubles as state: any text other than the remove text opens the
				// set-relative prompt, otherwise the remove prompt; the confirm button later picks
				// its request from the label again.
				if (!seting_relation.getText().toString().trim().equals("解除亲属")) {
					Dialog dialog = new MyDialog(this,R.style.myDialogTheme, "这位好友将看到学校通讯录,"+System.lineSeparator()+"并收到学校公告(但不可反馈).", 10);
					dialog.show();
				}else {
					Dialog dialog = new MyDialog(this,R.style.myDialogTheme, "解除亲属 ", 11);
					dialog.show();
					
				}
			}
			break;
		case R.id.imv_photo: {
			// 联系人头像
			
			if (obj == null) {
				break;
			}
			String userPic = obj.getU_Avatar();
			int userid = obj.getUserID();
			
			// Skipped when there is no avatar or the user ID is 0. The full-size URL is derived by
			// swapping the suffix, e.g. .../a_large.jpg with ID 42 becomes .../a_42.jpg; a URL
			// without _large.jpg passes through unchanged.
			if (userPic != null && !userPic.equals("") && userid != 0) {
				String headBiggest = userPic.replace("_large.jpg", "_" + userid + ".jpg");
				ArrayList<String> photoList = new ArrayList<String>();
				photoList.add(headBiggest);
				imageBrower(0, photoList);
			}
			break;
		}
		
		case R.id.cessf:
			// Does nothing until the profile is fetched; otherwise it passes the friend's names,
			// avatar and ID to NewChatActivity under request code 12.
			if(obj!=null){
			
			String friendCname = obj.getU_CName();
			String friendName = obj.getU_LoginName();
			int friendId = obj.getUserID();
			String friendImgPath = obj.getU_Avatar();
	
			Intent intent = new Intent();
			intent.putExtra("username", friendName);
			intent.putExtra("userCName", friendCname);
			intent.putExtra("userimgPath", friendImgPath);
			intent.putExtra("userid", friendId);
			intent.setClass(this, NewChatActivity.class);
			startActivityForResult(intent,12);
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
	 * Opens the pager at the given index over the given URL list; the avatar tap passes index 0
	 * with a single URL.
	 */
	protected void imageBrower(int position, ArrayList<String> urls) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}
	/**
	 * True when the viewer's saved role ID is from 3 to 6; set in onCreate and combined with the
	 * other flags for the message row.
	 */
	private boolean isMeAboveTeacher;
	/**
	 * True when the friend's first role ID is not 7, 9 or 10; stays false until handleMessage sets
	 * it, so the check in onCreate always sees false.
	 */
	private boolean isFriendAboveTeacher;

	// 图片
	private ImageView imv_photo;

	DisplayImageOptions options;
	
	public static final String NETWORK_ERROR = "当前网络不可用，请检查你的网络设置。";
	ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton
																// instance
	// 用户信息对象
	private Obj obj;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		setContentView(R.layout.ab_information);
		imv_photo = (ImageView) findViewById(R.id.imv_photo);
		imv_photo.setOnClickListener(this);
		top_title = (TextView)findViewById(R.id.top_title);
		top_title.setText("个人资料");
		tvRelation = (TextView) findViewById(R.id.tx_name);
		tv_certificatedRelationship = (TextView) findViewById(R.id.tv_certificatedRelationship);
		shenfen = (TextView) findViewById(R.id.shenfen);
		shenfens = (RelativeLayout) findViewById(R.id.shenfens);
		btnCessf = (Button) findViewById(R.id.cessf);
		ll_message = (LinearLayout) findViewById(R.id.ll_message);
		// 读取用户权限
		SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(this);
		mSmkConfig.loadConfig();
		if (mSmkConfig.isLoadConfig()) {
			int roleID = mSmkConfig.getInt("RoleId", 0);
			// Role IDs 3 to 6 count as above teacher, but the label below uses another set, so
			// role 4 gets the parent label and role 12 gets the school label without counting as
			// above teacher.
			isMeAboveTeacher = roleID >= 3 && roleID <= 6 ? true : false;
			isCanParentChat = mSmkConfig.getBoolean(YbMsgHandler.canParentChatKey, true);
			if(roleID==3||roleID==5||roleID==6||roleID==12){
				tvRelation.setText("学校职务:");
			}else{
				tvRelation.setText("家长关系:");
			}
		}
		// No friend data exists yet, so the row is hidden when the viewer is below teacher and
		// parent chat is off; handleMessage checks again once the friend's roles arrive.
		if (!isMeAboveTeacher && !isCanParentChat && !isFriendAboveTeacher) {
			ll_message.setVisibility(View.GONE);
		}
		tv_nicheng = (TextView) findViewById(R.id.tv_nicheng);
		tv_ff_id = (TextView) findViewById(R.id.tv_ff_id);
		tv_ff = (TextView) findViewById(R.id.tv_ff);
		tv_fff = (TextView) findViewById(R.id.tv_fff);
		school=(TextView) findViewById(R.id.school);
		
		btnSetingqinshu = (LinearLayout) findViewById(R.id.btn_SheZhiQinShuId);
		schooltecherId = (ImageButton) findViewById(R.id.ab_shoolteahaoyouId);

		top_back = (ImageView) findViewById(R.id.top_back);
		top_back.setVisibility(View.VISIBLE);
		btnCall = (ImageView) findViewById(R.id.ab_moreId);
		btnCall.setBackgroundResource(R.drawable.bg_abinfo_call);
		renzhengxiaoxi_biaoqian=(TextView)findViewById(R.id.renzhengxiaoxi_biaoqian);
		renzhengxiaoxi_ziliao=(LinearLayout) findViewById(R.id.renzhengxiaoxi_ziliao);
		rl_item_studentname=(LinearLayout) findViewById(R.id.rl_item_studentname);
		seting_relation = (TextView) findViewById(R.id.seting_relation);
		
		top_back.setOnClickListener(this);
		btnCall.setOnClickListener(this);
		btnSetingqinshu.setOnClickListener(this);
		btnCessf.setOnClickListener(this);
		// 获取传递的登录名或用户ID，并通过接口获取用户实体信息
		try {
			// If neither extra is present no fetch starts and obj stays null, so the avatar, chat
			// and relative confirm actions do nothing.
			friendloginname = getIntent().getStringExtra("friendloginname");
			senderUserId = getIntent().getStringExtra("senderUserId");

		} catch (Exception e) {
			System.out.println("此处有错" + e.getMessage());
		}
		// friendUserId starts as "u" (its declaration runs before onCreate), so here it becomes
		// "6". The relative dialogs send nothing until the handler replaces it with the fetched
		// user's ID.
		if (friendUserId == null || friendUserId.equals("u")) {
			friendUserId = "6";// default 账号id
		}
		if (friendloginname != null) {
			new GetFriendTask().execute(friendloginname);// 异步线程去获取数据
		} else if(senderUserId!=null){
			new GetFriendTask().execute(senderUserId);// 异步线程去获取数据
		}
	}

	private String friendUserId = "u";
	/**
	 * Looks the user up on a background thread, then hands the result to the UI thread through obj
	 * and the handler.
	 */
	private class GetFriendTask extends AsyncTask<String, Void, UserResponse> {
		private ProgressDialog progressDialog = null;

		@Override
		protected UserResponse doInBackground(String... params) {
			UserResponse result = null;
			try {
				// The lookup is chosen from the activity field rather than the argument, so the
				// single parameter is read as a login name or as a user ID accordingly; any
				// exception becomes a null result, shown later as the fetch-failed toast.
				result = friendloginname != null ? UserRequest.GetUseByLoginName(params[0])
						: UserRequest.Get(params[0]);
			} catch (Exception ex) {
				AppLogger.i("Activity_Announcement", "获取好友信息接口出现问题：" + ex.getMessage());
				result = null;
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			this.progressDialog = DialogUtil.showDialog(AB_InformationActivity.this, "温馨提示", "正在获取数据...");
			// Without a network the dialog is closed here, but the task still
			// goes on to doInBackground.
			if (NetUtil.getNetworkState(AB_InformationActivity.this) == NetUtil.NETWORK_NONE) {
				Toast.makeText(AB_InformationActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
				DialogUtil.dismiss(progressDialog);

			}

		}

		@Override
		protected void onPostExecute(UserResponse result) {
			super.onPostExecute(result);
			try {
				if (result != null) {
					ApiError error = result.getError();
					// Accepts error code 0 with sub-code 0 or 1; sub-code 3 with a message shows
					// that message, and any other error leaves the screen unfilled without a
					// toast.
					if (error.getErrCode() == 0 && (error.getSubCode() == 0 || error.getSubCode() == 1)) {
						DialogUtil.dismiss(progressDialog);
						obj = result.getObj();
						// 设置值的方法
						Message message = new Message();
						// The message carries no data. handleMessage rebuilds the whole screen
						// from obj, so obj must be assigned before this send.
						handler.sendMessage(message);
					} else if (error.getErrMsg() != null && error.SubCode == 3) {
						Toast.makeText(AB_InformationActivity.this, error.getErrMsg(), Toast.LENGTH_SHORT).show();

					}
				} else {
					Toast.makeText(AB_InformationActivity.this, "数据获取失败", Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closes the progress dialog on every outcome, including the error branches that
				// do not dismiss it and exceptions caught above.
				if (progressDialog != null && progressDialog.isShowing()) {
					DialogUtil.dismiss(progressDialog);
				}
			}

		}
	}

	// 用handler处理发送过来的消息
	// 设置值的方法
	Handler handler = new Handler() {

		// Rebuilds the screen from obj on the main thread; the message content is ignored, and
		// when obj is null it only logs.
		@Override
		public void handleMessage(Message msg) {
	
			if (obj == null) {
				Log.v("获取用户对象信息为空", "obj == null");
			} else {
				String u_loginnameString = "";// 登录名
				if (obj.getU_LoginName() != null) {
					u_loginnameString = u_loginnameString + obj.getU_LoginName();

				}
				String u_nicknameString = "--";// 昵称
				if (obj.getU_NickName() != null) {
					u_nicknameString = "" + obj.getU_NickName();

				} else {
					u_nicknameString = "--";
				}
				String u_relationnameString = "";// 关系
				if (obj.getU_RelationName() != null) {
					u_relationnameString = u_relationnameString + obj.getU_RelationName();
				} else {
					u_relationnameString = "";
				}

				// The relative tasks read this as the friend ID. Until a successful fetch reaches
				// this point, they send nothing.
				friendUserId = String.valueOf(obj.getUserID());

				tv_certificatedRelationship.setText(u_relationnameString);
				tv_nicheng.setText(u_nicknameString);
			
				// Only the first role decides the friend flag; a null or empty role list leaves
				// the flag at its previous value.
				if (obj.getRoles() != null && obj.getRoles().size() > 0) {
					int roleId = obj.getRoles().get(0).getRoleID();
					isFriendAboveTeacher = roleId != 7 && roleId != 9 && roleId != 10;
				}
				// Hidden only when all three flags are false, e.g. a viewer with role 7 who has
				// parent chat off, looking at a friend whose first role is 9.
				ll_message.setVisibility(!isMeAboveTeacher && !isCanParentChat && !isFriendAboveTeacher
						? View.GONE : View.VISIBLE);

				// 通过当前用户的权限来决定是否显示打电话按钮
				SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(AB_InformationActivity.this);
				mSmkConfig.loadConfig();
				// The call button shows only for a saved role from 3 to 6 and hides for other
				// non-zero roles; when the config does not load or the role is 0, its visibility
				// is left as it was.
				if (mSmkConfig.isLoadConfig()) {
					int savedRoleId = mSmkConfig.getInt("RoleId", 0);
					if (savedRoleId != 0) {
						boolean isMeAboveTeacher = savedRoleId >= 3 && savedRoleId <= 6 ? true : false;
						if (!isMeAboveTeacher) {
							btnCall.setVisibility(View.GONE);
						} else {
							btnCall.setVisibility(View.VISIBLE);
						}
					}
				}
				
				if (obj.getRoles() != null) {
					if (obj.getRoles().size() > 0) {
						tv_ff_id.setText(
								obj.getRoles().get(0).getR_RoleName()+ ":");
					}
				}
				tv_ff.setText(obj.getU_CName());
				// Each organization with a parent ID fills tv_fff and each top-level one fills
				// school, so later entries overwrite earlier ones; e.g. [top-level A, child B,
				// child C] shows school A and C in tv_fff.
				if (obj.getOrganizations().size() > 0) {
					for (int i = 0; i < obj.getOrganizations().size(); i++) {
						if (obj.getOrganizations().get(i).getO_ParentID() != 0) {
							tv_fff.setText(obj.getOrganizations().get(i).getO_Name());
						} else if(obj.getOrganizations().get(i).getO_ParentID() == 0) {
								school.setText(obj.getOrganizations().get(i).getO_Name());                                                                                   
							}
					}
				}
				List<Role> mRoles = obj.getRoles();
				shenfen.setText( String.format("%s", RoleUtils.getRealRoleName(mRoles)));
				
				//有角色时显示解除亲属按钮，否则显示设为亲属按钮
				if (obj.getRoles()!=null&&obj.getRoles().size()>=1) {
					seting_relation.setText("解除亲属");					
					renzhengxiaoxi_biaoqian.setVisibility(View.VISIBLE);
					renzhengxiaoxi_ziliao.setVisibility(View.VISIBLE);
					rl_item_studentname.setVisibility(View.VISIBLE);
				}else if(obj.getRoles()==null||obj.getRoles().size()<1){
					seting_relation.setText("设为亲属");
					shenfen.setVisibility(View.GONE);
					shenfens.setVisibility(View.GONE);
					rl_item_studentname.setVisibility(View.GONE);
				}
				
				// Errors from logging the URL or starting the load, out-of-memory included, are
				// caught so the rest of the already filled screen stays usable.
				try {
					String url =  obj.getU_Avatar();
					Log.v("U_Avartar:", url);
					imageLoader.displayImage(url, imv_photo, options, animateFirstListener);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}

			}
		}

	};

	/**
	 * Confirmation dialog for setting or removing a relative; msg is the prompt shown in its
	 * message view.
	 */
	private class MyDialog extends Dialog {

		private TextView message;
		private TextView save;
		private TextView back;
		Context context;
		private String msg;
		private int num = -1;

		public MyDialog(Context context) {
			super(context);
			this.context = context;
		}

		public MyDialog(Context context, int theme, String msg,int num) {
			super(context, theme);
			this.context = context;
			this.msg = msg;
			this.num=num;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			this.setContentView(R.layout.ab_dialog);
			super.onCreate(savedInstanceState);
			message = (TextView) findViewById(R.id.message);
			save = (TextView) findViewById(R.id.save);
			back =(TextView) findViewById(R.id.back);
			message.setText(msg);
			// Reloads the viewer's user ID each time a dialog is created; a failure is ignored and
			// keeps the previous value, 0 at first.
			try {
				SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(AB_InformationActivity.this);
				mSmkConfig.loadConfig();
				if (mSmkConfig.isLoadConfig()) {
					currUserId = mSmkConfig.getInt("UserId", 0);
				}
			} catch (Exception e) {
			}
			
			save.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Sends nothing unless a fetched user exists and handleMessage has copied its
					// ID into friendUserId; while the "6" placeholder is still set, the check
					// fails and the dialog just closes.
					if (obj == null || !friendUserId.equals(String.valueOf(obj.getUserID()))) {
						MyDialog.this.dismiss();
						return;
					}
					// The request is picked from the label at confirm time; both requests send the
					// viewer ID first and the friend ID second.
					if (seting_relation.getText().toString().trim().equals("解除亲属")) {
						new DelFamilyTask().execute(String.valueOf(currUserId), String.valueOf(friendUserId.trim())); 	
					} else {

						new SetFamilyTask().execute(String.valueOf(currUserId), String.valueOf(friendUserId.trim()));

					}
					MyDialog.this.dismiss();
				}
			});
			back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				MyDialog.this.dismiss();
				}
			});
		}

	}
	
	/* 异步解除亲属请求网络 */
		private class DelFamilyTask extends AsyncTask<String, Void, FriendResponse> {
			private ProgressDialog progressDialog = null;

			@Override
			protected FriendResponse doInBackground(String... params) {
				FriendResponse result = null;
				try {
					// params[0] is the viewer ID and params[1] the friend ID; any exception
					// becomes null and ends in the fetch-failed toast.
					result = UserRequest.DelFamily(params[0], params[1]);
				} catch (Exception e) {
					AppLogger.i("Activity_Announcement", "登录接口出现问题：" + e.getMessage());
					result = null;
				}
				return result;
			}

			@Override
			protected void onPreExecute() {
				this.progressDialog = DialogUtil.showDialog(AB_InformationActivity.this, "温馨提示", "正在获取数据...");
			}

			@Override
			protected void onPostExecute(FriendResponse result) {
				super.onPostExecute(result);
				try {
					// 解散取消加载进度条
					DialogUtil.dismiss(progressDialog);
					// On success the identity rows become invisible and the label switches to the
					// set text, so the next confirm runs SetFamilyTask; a non-zero error code only
					// shows the failure toast.
					if (result != null) {
						if (result.getError().ErrCode != 0) {
							Toast.makeText(AB_InformationActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(AB_InformationActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
							shenfen.setVisibility(View.INVISIBLE);
						shenfens.setVisibility(View.INVISIBLE);
							seting_relation.setText("设为亲属");
						}
					} else {
						DialogUtil.dismiss(progressDialog);
						Toast.makeText(AB_InformationActivity.this, "数据获取失败", Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					System.out.println(e.getMessage());
				}

			}
		}
	
	/**
	 * Adds the shown user as a relative, mirroring DelFamilyTask; its progress dialog can be
	 * cancelled, and the cancel listener only sets isAsyncLoadCanceled.
	 */
	private class SetFamilyTask extends AsyncTask<String, Void, AddNewFriendsResponse> {
		private ProgressDialog progressDialog = null;

		@Override
		protected AddNewFriendsResponse doInBackground(String... params) {
			AddNewFriendsResponse result = null;
			try {
				result = UserRequest.SetFamily(params[0], params[1]);
			} catch (Exception e) {
				AppLogger.i("Activity_Announcement", "登录接口出现问题：" + e.getMessage());
				result = null;
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			// Without a network it only warns; the dialog is still shown and the request still
			// runs.
			if (NetUtil
					.getNetworkState(AB_InformationActivity.this) == NetUtil.NETWORK_NONE) {
				Toast.makeText(AB_InformationActivity.this, NETWORK_ERROR,
						Toast.LENGTH_SHORT).show();
			}
			this.progressDialog = DialogUtil.showDialog(AB_InformationActivity.this, "温馨提示", "正在获取数据...");
			this.progressDialog.setCancelable(true);
			this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					AB_InformationActivity.isAsyncLoadCanceled = true;
				}
			});

			// Reset after the listener is attached so each run starts as not cancelled.
			AB_InformationActivity.isAsyncLoadCanceled = false;

		}

		@Override
		protected void onPostExecute(AddNewFriendsResponse result) {
			super.onPostExecute(result);
			try {
				// 解散取消加载进度条
				DialogUtil.dismiss(progressDialog);
				// On success the identity rows show and the label switches to the remove text, so
				// the next confirm runs DelFamilyTask.
				if (result != null) {
					if (result.getError().ErrCode != 0) {
						Toast.makeText(AB_InformationActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(AB_InformationActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
						shenfen.setVisibility(View.VISIBLE);
						shenfens.setVisibility(View.VISIBLE);
						seting_relation.setText("解除亲属");
					}
				} else {
					DialogUtil.dismiss(progressDialog);
					Toast.makeText(AB_InformationActivity.this, "数据获取失败", Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				System.out.println(e.getMessage());
			}

		}
	}
}
