/*
 * Runs a one-to-one chat screen that sends text, emoji, image and voice messages through the bound
 * EjtMainService and shows the newest 50 stored messages for the current pair of accounts.
 * Messages are read from the local chat.db by QueryChatRecordTask off the UI thread, and content
 * observers on the chat and roster providers rerun that query or refresh the title status whenever
 * those providers report a change. Voice recording works as a small state machine: touches on the
 * record button post messages to recordHandler, a prepared recorder starts only after a 250 ms
 * delay unless the finger was already lifted, a timer thread ticks every 200 ms up to 60 seconds,
 * and release sends the clip unless it was too short or the finger ended inside the dialog's
 * cancel area. Recording state, the cancel-area flags, the text/voice mode flag and the database
 * handle are static fields, so every instance of the activity shares them.
 */
package com.welneria.activities.message;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welneria.R;
import com.welneria.activities.contact.AB_InformationActivity;
import com.welneria.app.db.ChatProvider;
import com.welneria.app.db.RosterProvider;
import com.welneria.service.EjtMainService;
import com.welneria.service.IConnectionStatusCallback;
import com.welneria.utils.FileUtils;
import com.welneria.utils.PreferenceUtils;
import com.welneria.utils.TimeUtil;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;

/**
 * Handles clicks and touches for its own views itself, and receives connection state from the
 * service through IConnectionStatusCallback so the network banner can follow it.
 */
public class NewChatActivity extends BaseActivity implements OnClickListener, OnTouchListener,IConnectionStatusCallback {
	/**
	 * Shared rotation animation, reloaded on each showVoiceDialog call and started on both
	 * rotating images of the record dialog.
	 */
	private static  LinearInterpolator lin;
	private static  Animation operatingAnim;
	public static final String INTENT_EXTRA_USERNAME = NewChatActivity.class.getName() + ".username";
	/**
	 * True while the text field is shown and false while the hold-to-talk button replaces it;
	 * because it is static, the mode carries over to later instances.
	 */
	private static boolean IS_EDIT_STATE = true;
	private static final String SORT_ORDER_ASC = "date ASC";
	private static final String SORT_ORDER_DESC = "date DESC";
	/**
	 * Whether the finger was inside the cancel area on the previous move event. The touch listener
	 * XORs it with isNowInside, so the dialog is redrawn only when the finger crosses the area's
	 * edge.
	 */
	private static boolean isLastLocInside = false;
	private static boolean isNowInside = false;
	/**
	 * The record dialog's cancel area; its size and screen position are captured once after layout
	 * and then used by isInside.
	 */
	private static RelativeLayout layout;
	/**
	 * Recording states: RECORD_NO idle, RECORD_ING recording, RECORD_END stopped after a real
	 * recording. RECORD_STATE holds the current one, is written from the delayed start thread, and
	 * is polled by the timer thread's loop.
	 */
	private static int RECORD_NO = 0;                        
	private static int RECORD_ING  = 1;
	private static int RECORD_END  = 2;
	private static int RECORD_STATE = 0;
	/**
	 * Result of the debounce check on the last ACTION_DOWN. handleRecordActionUp reads it, so a
	 * press rejected as too fast never stops or sends anything on release.
	 */
	private static boolean isNotTooFast = false;
	/**
	 * Set by recordStop so a release that comes before the 250 ms start delay ends cancels the
	 * pending start; the start thread clears it again when it sees it.
	 */
	private static boolean isRecordStopped = false;
	/**
	 * Handle to chat.db, opened by openDB and closed in onDestroy. Being static, it is shared by
	 * all instances, so one instance closing it can leave another with a closed handle, which
	 * QueryChatRecordTask checks for.
	 */
	private static SQLiteDatabase sqldb;
	private static int IS_DOWNLOADING = 0;
	private ChatManager cm;
	private String mWithJabberID = null; //目的id
	private String mCurrentJabberID = null; //当前登录账号id
	private SharedPreferences prefs;
	private String mLoginJabberID;
	private String currUsername;
	private String currUserHeadUrl;
	private String friendname;
	private String friendHeadUrl;
	private String friendCName;
	private EjtMainService mXxService;
	private ContactObserver mContactObserver = new ContactObserver();
	private ChatMsgObserver mChatMsgObserver = new ChatMsgObserver();
	private View mNetStatusView;
	private TextView timeText;
	protected ImageButton mIbTextDitorPlus;
	private RelativeLayout mBtnEmotion_rl;
	private RelativeLayout mBtnVoice2Text_rl;
	private RelativeLayout mBtnKeyboard_rl;
	private RelativeLayout mBtnAddPic_rl;
	private RelativeLayout mBtnSend_rl;
	private ImageView mTitleStatusView;
	protected LinearLayout mLayoutMessagePlusBar;
	protected LinearLayout mLayoutFullScreenMask;
	protected LinearLayout mLayoutMessagePlusPicture;	
	protected LinearLayout mLayoutMessagePlusCamera;
	private LinearLayout mFaceRoot;
	private ListView listview;
	private Button mBtnAddPic;
	private Button mBtnVoice2Text;
	private Button mBtnSend;
	private Button mBtnEmotion;
	private Toast recShotTtoast;
	private Button mBtnKeyboard;
	private EditText mEditTextEmoiton;
	private ImageButton mBtnBack;
	private ImageButton mBtnFriendProfile;
	private TextView tv_chater;
	private ViewPager mFaceViewPager;
	private InputMethodManager mInputMethodManager;
	private WindowManager.LayoutParams mWindowNanagerParams;
	private RelativeLayout mBtnRecord;
	private TextView tv_record;
	private String voiceMsgId;
	private String voiceTime;
	private LinearLayout recShotTlinearLayout;
	private ImageView recShotTimageView;
	private TextView recShotTTv;
	private Dialog dialog;
	private TextView dialog_tv_tip;
	private TextView dialog_tv_duration;
	/**
	 * Recorder for the current press, created in handleRecordActionDown, then released and set to
	 * null by recordStop.
	 */
	private EjtRecorder ejtRecorder;
	/**
	 * Time of the previous accepted or rejected record press; starting at 0 means the first press
	 * always passes the one-second debounce.
	 */
	private long lastTouchRecordTime = 0;
	/**
	 * Latest amplitude sampled by the timer thread while recording; reset to 0 when recording
	 * stops.
	 */
	private static double voiceValue = 0.0;
	private ImageView dialog_image;
	private ImageView dialog_rotate_record;
	private ImageView dialog_rotate_cancel;
	private static final String LOGIN_USERNAME = "LoginUserName";
	/**
	 * Cancel-area width, height and top-left corner in screen pixels, filled in by the dialog's
	 * global layout listener and compared with raw touch coordinates.
	 */
	private int record_swipe_height;
	private int record_swipe_width;
	private int record_swipe_locX;
	private int record_swipe_locY;
	/**
	 * Recording limits in seconds: the timer thread stops the recorder at MAX_TIME, and recordStop
	 * shows the too-short toast below MIN_TIME.
	 */
	private static float MAX_TIME = 60;
	private static float MIN_TIME = 1;
	/**
	 * Elapsed recording seconds, advanced by 0.2 on each 200 ms tick of the timer thread, so five
	 * ticks give about 1.0; float addition makes it approximate.
	 */
	private float recordTime = 0;
	private boolean mIsFaceShow = false;
	private List<String> mFaceMapKeys;
	private int mCurrentPage = 0;	
	private final int IS_VOICE = 0;
	private final int IS_IMG = 1;
	private final int IS_TEXT = 2;
	private final int IS_NO = 3;
	private Chat newChat;
	private String norVoiceFileSendDir;
	private String norVoiceFileReceiveDir;
	//照相
	protected String mCameraImageDir;
	protected String mCameraImagePath;
	protected String mAlbumImagePath;
	private String rotatedImageDir;
	private String compressedImgSmallDir; //压缩之后的小图文件夹
	private String compressedImgBigDir;   //压缩之后的大图文件夹
	private String localVoiceRecordPath;
	//DownloadManager
	private String dmVoiceDirReceived;
	private String dmfileName;
	private String dmImgDirReceived;
	private String voiceDuration;
	private String downloadId;
	private DownloadManager downloadManager;
	protected int mScreenHeight;
	protected int mScreenWidth;
	protected float mDensity;
	/**
	 * Column list handed to XXChatAdapter; it names the same columns, in the same order, that
	 * rawquerysql selects.
	 */
	private static final String[] PROJECTION_FROM = new String[] {"_id",
		"date",
		"from_me",
		"friend_jid",
		"login_jid",
		"message",
		"read",
		"subject",
		"property",
		"cname",
		"file_send_dir",
		"friend_avatar_url",
		"pid"};

	private static final String[] PROJECTION_FROM2 = new String[] {"_id",
		"date",
		"from_me",
		"friend_jid",
		"login_jid",
		"message",
		"read",
		"subject",
		"property",
		"cname",
		"file_send_dir",
		"friend_avatar_url",
		"pid"};

	/**
	 * Inner query takes the 50 newest rows for this friend and login account by date descending;
	 * the outer query reorders them ascending, so the list shows oldest first with the newest row
	 * at the bottom. The two placeholders bind friend jid first, then login jid.
	 */
	private static String rawquerysql = "select * from ( "
						+ "select _id,date,from_me,friend_jid,login_jid,message,read,subject,property,cname,file_send_dir,friend_avatar_url,pid from chats"
						+ " where friend_jid=? and login_jid=? order by date DESC"
						+ " limit 50 )"
						+ " order by date ASC";
	/**
	 * Columns read by updateContactStatus from the roster provider.
	 */
	private static final String[] STATUS_QUERY = new String[] { "status_mode", "status_message" };
	private ChatListAdapter chatListAdapter;
	/**
	 * Cursor currently behind the list adapter, kept so it can be closed once a fresh query result
	 * replaces it.
	 */
	private Cursor mChatCursor;

	/**
	 * unbindService throws IllegalArgumentException when the connection is not bound; catching it
	 * lets onDestroy call this without checking whether a bind ever happened.
	 */
	private void unbindXMPPService() {
		try {
			unbindService(mServiceConnection);
		} catch (IllegalArgumentException e) {
			L.e("Service wasn't bound!");
		}
	}

	/**
	 * The friend's jid travels as the intent's data URI. BIND_AUTO_CREATE creates the service if
	 * it is not running. This is called on every gain of window focus, not once.
	 */
	private void bindXMPPService() {
		Intent mServiceIntent = new Intent(this, EjtMainService.class);
		Uri chatURI = Uri.parse(mWithJabberID);
		mServiceIntent.setData(chatURI);
		bindService(mServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Refreshes the title name and presence icon each time the screen returns to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updateContactStatus();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Looks up the friend's roster row by jid and updates the title only when exactly one row
	 * matches; zero or several rows leave the title unchanged. The cursor is closed on both paths.
	 */
	private void updateContactStatus() {
		Cursor cursor = getContentResolver().query(RosterProvider.CONTENT_URI, STATUS_QUERY, "jid = ?", new String[] { mWithJabberID }, null);
		int MODE_IDX = cursor.getColumnIndex("status_mode");
		int MSG_IDX = cursor.getColumnIndex("status_message");
		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			int status_mode = cursor.getInt(MODE_IDX);
			String status_message = cursor.getString(MSG_IDX);
			L.d("contact status changed: " + status_mode + " " + status_message);
			tv_chater.setText(friendCName);
			// status_mode is used as an ordinal into StatusMode.values(), so a stored value of 2
			// selects the third constant; a drawable id of -1 means that mode has no icon, and the
			// icon view is hidden.
			int statusId = StatusMode.values()[status_mode].getDrawableId();
			if (statusId != -1) {
				mTitleStatusView.setImageResource(statusId);
				mTitleStatusView.setVisibility(View.VISIBLE);
			} else {
				mTitleStatusView.setVisibility(View.GONE);
			}
		}
		cursor.close();
	}

	/**
	 * Once the service connects, the activity registers itself for connection callbacks and starts
	 * a login with the stored account and password if the service is not yet authenticated;
	 * missing preferences fall back to empty strings.
	 */
	ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mXxService = ((EjtMainService.XXBinder) service).getService();
			mXxService.registerConnectionStatusCallback(NewChatActivity.this);

			// Login runs only when needed, so reconnecting to an already authenticated service
			// does not log in again.
			if (!mXxService.isAuthenticated()) {
				String usr = PreferenceUtils.getPrefString(NewChatActivity.this, "account", "");
				String password = PreferenceUtils.getPrefString(NewChatActivity.this, "password", "");

				mXxService.Login(usr, password);
			}
		}

		// Called when the service process goes away unexpectedly; clearing mXxService lets
		// onDestroy skip the unregister call.
		public void onServiceDisconnected(ComponentName className) {
			mXxService.unRegisterConnectionStatusCallback();
			mXxService = null;
		}

	};

	/**
	 * Teardown order: unregister the callback while the service reference is still valid, unbind,
	 * stop both observers, then close the shared database. Any exception from checking or closing
	 * the handle is printed rather than thrown.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mXxService != null) {
			mXxService.unRegisterConnectionStatusCallback();
		}
		unbindXMPPService();
		getContentResolver().unregisterContentObserver(mContactObserver);
		getContentResolver().unregisterContentObserver(mChatMsgObserver);
		try {
			if(sqldb.isOpen()){
				sqldb.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binding waits until the window actually has focus, so it runs after onCreate and again each
	 * time focus returns.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			bindXMPPService();

		}
	}

	/**
	 * The Handler is created while the activity is constructed on the main thread, so onChange
	 * runs there and can start the AsyncTask directly.
	 */
	private class ChatMsgObserver extends ContentObserver {
		public ChatMsgObserver() {
			super(new Handler());
		}

		public void onChange(boolean selfChange) {
			L.d("ChatMsgObserver.onChange: " + selfChange);
			setChatWindowAdapter();
		}
	}
	
	/**
	 * Runs the chat query on a background thread and swaps the list adapter on the UI thread; a
	 * new task is started for each change notification.
	 */
	class QueryChatRecordTask extends AsyncTask<Void, Void, Cursor>{

		@Override
		protected Cursor doInBackground(Void... params) {
			Cursor cursor = null;
			try {
				// Reopens the shared handle if another instance's onDestroy has already closed it.
				if (!sqldb.isOpen()){
					openDB();
				}
				// On IllegalStateException the task returns null, and onPostExecute still builds
				// an adapter around that null cursor.
				cursor = sqldb.rawQuery(rawquerysql, new String[]{mWithJabberID, mCurrentJabberID});
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			return cursor;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			super.onPostExecute(cursor);
			try {
				ListAdapter adapter = new XXChatAdapter(
						NewChatActivity.this, cursor, PROJECTION_FROM, currUsername, currUserHeadUrl, friendname, friendHeadUrl);
				listview.setAdapter(adapter);
				// The old cursor is closed only after the new adapter is installed and only if it
				// is a different object, so the list never points at a closed cursor.
				if (mChatCursor != null && mChatCursor != cursor) {
					mChatCursor.close();
				}
				mChatCursor = cursor;
				// Scrolls to the last, newest row; with an empty result this passes -1.
				listview.setSelection(adapter.getCount() - 1);
			} catch (ConcurrentModificationException e) {
				e.printStackTrace();
			} catch (IndexOutOfBoundsException a){
				a.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Sends only when the field holds at least one character. Text goes out as a chat packet with
	 * subject text, a time-based packet id, empty property and fileSendPath, and the friend's
	 * avatar, display name and the login jid as properties.
	 */
	private void sendMessageIfNotNull() {
		if (mEditTextEmoiton.getText().length() >= 1) {
			Log.v("您要发送的消息为：", mEditTextEmoiton.getText().toString());
			org.jivesoftware.smack.packet.Message newMessage = new org.jivesoftware.smack.packet.Message(mWithJabberID,
					org.jivesoftware.smack.packet.Message.Type.chat);
			newMessage.setPacketID(TimeUtil.getMsgIdByTime());
			newMessage.setSubject("text");
			newMessage.setProperty("property", "");
			newMessage.setProperty("fileSendPath", "");
			newMessage.setProperty("friendHeadUrl", friendHeadUrl);
			newMessage.setProperty("LoginJid", mCurrentJabberID);
			newMessage.setProperty("cname",friendCName);
			newMessage.setBody(mEditTextEmoiton.getText().toString());
			// Needs the service connection to have delivered mXxService first.
			mXxService.sendMessagePacket(mWithJabberID, newMessage);			
			// Clearing the field fires mTextWatcher, which disables the send area again; the send
			// button itself is disabled on the next line.
			mEditTextEmoiton.setText(null);
			mBtnSend.setEnabled(false);
		}

	}
	
	/**
	 * Opens or creates chat.db in the app's private storage. On failure the error is printed and
	 * sqldb keeps its previous value.
	 */
	private void openDB(){
		try {
			sqldb = openOrCreateDatabase("chat.db", Context.MODE_PRIVATE, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts a new query task on each call, so several change notifications in a row can each
	 * start a task; whichever finishes last leaves its cursor in the list.
	 */
	private void setChatWindowAdapter() {
		try{
			new QueryChatRecordTask().execute();

		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The banner is shown while disconnected or connecting and hidden when connected; any other
	 * state leaves it as it is.
	 */
	@Override
	public void connectionStatusChanged(int connectedState, String reason) {
		switch (connectedState) {
		case EjtMainService.DISCONNECTED:
			mNetStatusView.setVisibility(View.VISIBLE);
			break;
		case EjtMainService.CONNECTED:
			mNetStatusView.setVisibility(View.GONE);
			break;
		case EjtMainService.CONNECTING:
			mNetStatusView.setVisibility(View.VISIBLE);
			break;
		}

	}

	/**
	 * Posts to the main thread like ChatMsgObserver and refreshes the title whenever any roster
	 * row changes, not only this friend's.
	 */
	private class ContactObserver extends ContentObserver {
		public ContactObserver() {
			super(new Handler());
		}

		public void onChange(boolean selfChange) {
			L.d("ContactObserver.onChange: " + selfChange);
			updateContactStatus();
		}
	}

	/**
	 * Order matters: initEmotion fills the emoji keys before initFacePage builds pages, initData
	 * sets friendCName before initViews shows it, initViews finds views before initEvents and
	 * initFacePage use them, and openDB runs before the first query. Observers are registered
	 * last, after the first load has been started.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chat_layout_xx);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initEmotion();
		initData();
		initViews();
		initEvents();
		initFacePage();
		initShowWarnToast();
		initVoiceDialog();
		openDB();
		setChatWindowAdapter();
		getContentResolver().registerContentObserver(RosterProvider.CONTENT_URI, true, mContactObserver);
		getContentResolver().registerContentObserver(ChatProvider.CONTENT_URI, true, mChatMsgObserver);
	}

	/**
	 * Only looks up views and sets the title; listeners are attached later in initEvents.
	 */
	private void initViews() {
		mBtnBack = (ImageButton) findViewById(R.id.direct_login_back);
		timeText = (TextView)findViewById(R.id.time);
		mBtnFriendProfile = (ImageButton) findViewById(R.id.chat_usr_profile);
		tv_chater = (TextView)findViewById(R.id.tv_chat_friend);
		tv_chater.setText(friendCName);
		mBtnKeyboard = (Button) findViewById(R.id.chat_btn_keyboard);
		mBtnKeyboard_rl = (RelativeLayout) findViewById(R.id.chat_btn_keyboard_rl);
		mBtnVoice2Text = (Button) findViewById(R.id.chat_voice2Text);
		mBtnVoice2Text_rl = (RelativeLayout) findViewById(R.id.chat_voice2Text_rl);
		mBtnRecord = (RelativeLayout) findViewById(R.id.btn_recordbtn);
		mBtnSend = (Button) findViewById(R.id.btn_send_text);
		mBtnSend_rl = (RelativeLayout) findViewById(R.id.btn_send_text_rl);
		tv_record = (TextView) findViewById(R.id.text_record_on);
		mBtnAddPic = (Button) findViewById(R.id.chat_btn_add);
		mBtnAddPic_rl = (RelativeLayout) findViewById(R.id.rl_add);
		mLayoutMessagePlusBar = (LinearLayout) findViewById(R.id.message_plus_layout_bar);
		mLayoutFullScreenMask = (LinearLayout) findViewById(R.id.fullscreen_mask);
		mLayoutMessagePlusPicture = (LinearLayout) findViewById(R.id.message_plus_layout_picture);
		mLayoutMessagePlusCamera = (LinearLayout) findViewById(R.id.message_plus_layout_camera);
		listview = (ListView) findViewById(R.id.chat_list);
		// Always-scroll transcript mode keeps the list at the bottom whenever rows are added.
		listview.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Window attributes captured once; the back-key listener reads their softInputMode.
		mWindowNanagerParams = getWindow().getAttributes();
		mFaceRoot = (LinearLayout) findViewById(R.id.chat_layout_emotion);
		mFaceViewPager = (ViewPager) findViewById(R.id.face_pager);
		mEditTextEmoiton = (EditText) findViewById(R.id.chat_eEditText);
		mBtnEmotion = (Button) findViewById(R.id.chat_expression);
		mBtnEmotion_rl = (RelativeLayout) findViewById(R.id.rl_express);
		mTitleStatusView = (ImageView) findViewById(R.id.ivTitleStatus);
		mNetStatusView = findViewById(R.id.net_status_bar);
	}

	/**
	 * Every listener here points to this activity's onClick or onTouch except the record touch
	 * listener, the text watcher and the key listener.
	 */
	private void initEvents() {
		mBtnBack.setOnClickListener(this);
		mBtnFriendProfile.setOnClickListener(this);
		// 加号按钮点击动作
		mBtnAddPic_rl.setOnClickListener(this);
		// 隐藏加号面板点击事件
		mLayoutFullScreenMask.setOnTouchListener(this);
		// 照片选择的监听
		mLayoutMessagePlusPicture.setOnClickListener(this);
		// 照相发送的监听
		mLayoutMessagePlusCamera.setOnClickListener(this);
		// 表情按钮点击
		mBtnEmotion_rl.setOnClickListener(this);
		//语音转文字按钮点击
		mBtnKeyboard_rl.setOnClickListener(this);
		//文字转语音按钮点击
		mBtnVoice2Text_rl.setOnClickListener(this);
		// 发送消息
		mBtnSend_rl.setOnClickListener(this);
		// 录音
		mBtnRecord.setOnClickListener(this);
		// The click listener set just above makes the record button clickable, so its own touch
		// handling keeps receiving MOVE and UP events even though mRecordTouchListener returns
		// false for them.
		mBtnRecord.setOnTouchListener(mRecordTouchListener);
		// 监控文本框变化
		mEditTextEmoiton.addTextChangedListener(mTextWatcher);
		mEditTextEmoiton.setOnKeyListener(mEditTextEmotionOnKeyListener);
		mEditTextEmoiton.setOnTouchListener(this);
		listview.setOnTouchListener(this);
	}

	/**
	 * mFaceMapKeys keeps the face map's key iteration order; getGridView later indexes the map's
	 * values by the same position, so the two depend on the map iterating keys and values in
	 * matching order.
	 */
	private void initEmotion() {
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Set<String> keySet = Emotions.getInstance().getFaceMap().keySet();
		mFaceMapKeys = new ArrayList<String>();
		mFaceMapKeys.addAll(keySet);
	}

	protected void initData() {
		// 读取Smk配置：登录用户名和头像路径
		SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(this);
		mSmkConfig.loadConfig();
		if (mSmkConfig.isLoadConfig()) {
			currUsername = mSmkConfig.getString("LoginName",
					"");
			currUserHeadUrl = mSmkConfig.getString("Avatar","");
		}
		// The login jid is the configured login name plus a fixed server domain.
		mCurrentJabberID = currUsername + "@" + "203.0.113.10";
		Log.v("currUsername:", mCurrentJabberID);
		// The username extra is used as-is when it already contains an at sign; otherwise the same
		// domain is appended, so user1 becomes user1@ followed by the domain. The extra must be
		// present, since contains is called on it directly.
		if (getIntent().getStringExtra("username").contains("@")){
			mWithJabberID = getIntent().getStringExtra("username");
		}else {
			mWithJabberID = getIntent().getStringExtra("username") + "@" + "203.0.113.10";
		}
		Log.v("mWithJabberID:  ",mWithJabberID);
		// friendname keeps the raw extra, with the domain if one was given, and becomes part of
		// every per-friend directory path below.
		friendname = getIntent().getStringExtra("username");
		Log.v("friendname:  ",friendname);
		friendHeadUrl =getIntent().getStringExtra("userimgPath");
		Log.v("friendHeadUrl:  ",String.valueOf(friendHeadUrl));
		friendCName = getIntent().getStringExtra("userCName");
		Log.v("friendCName:  ",friendCName);
		// Per-account, per-friend folders on external storage for sent and received voice clips,
		// camera photos, small and large compressed images and processed copies; each is created
		// up front.
		norVoiceFileSendDir = Environment.getExternalStorageDirectory().getPath() + "/Ejt/" 
				+ currUsername + "/voice/"+ friendname + "/send/";
		FileUtil.createFileDir(norVoiceFileSendDir);
		norVoiceFileReceiveDir = Environment.getExternalStorageDirectory().getPath() + "/Ejt/"
				+ currUsername + "/voice/" + friendname +"/receive/"; 
		FileUtil.createFileDir(norVoiceFileReceiveDir);
		mCameraImageDir = Environment.getExternalStorageDirectory().toString() + File.separator
				+ "Ejt" + File.separator + currUsername + File.separator
				+ "image" + File.separator + friendname + File.separator
				+ "send" + File.separator;
		FileUtil.createFileDir(mCameraImageDir);
		compressedImgSmallDir = Environment.getExternalStorageDirectory().toString() + File.separator
				+ "Ejt" + File.separator + currUsername + File.separator
				+ "smallImage" + File.separator + friendname + File.separator
				+ "send" + File.separator;
		FileUtil.createFileDir(compressedImgSmallDir);
		compressedImgBigDir = Environment.getExternalStorageDirectory().toString() + File.separator
				+ "Ejt" + File.separator + currUsername + File.separator
				+ "BigImage" + File.separator + friendname + File.separator
				+ "send" + File.separator;
		FileUtil.createFileDir(compressedImgBigDir);
		rotatedImageDir = Environment.getExternalStorageDirectory().toString() + File.separator
				+ "Ejt" + File.separator + currUsername + File.separator
				+ friendname +File.separator + "RotaedImages" + File.separator;
		FileUtil.createFileDir(rotatedImageDir);
		// These paths start from the public directory name constants, not from an absolute
		// location, so they stay relative paths.
		dmVoiceDirReceived = Environment.DIRECTORY_MUSIC + "/voice/" + currUsername + "/" + friendname + "/received/"; 
		FileUtil.createFileDir(dmVoiceDirReceived);
		dmImgDirReceived = Environment.DIRECTORY_PICTURES + "/img/" + currUsername + "/" + friendname + "/received/"; 
		FileUtil.createFileDir(dmImgDirReceived);
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels;
		mScreenHeight = metric.heightPixels; 
		mDensity = metric.density; 
	}
	
	/**
	 * Does nothing while already recording. Otherwise it shows the dialog at once and starts a
	 * worker thread that waits 250 ms before starting the prepared recorder, so a very short tap
	 * never starts recording.
	 */
	private void recordStart(){
		if (RECORD_STATE != RECORD_ING){
			showVoiceDialog();
			new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						Thread.sleep(250);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Example: a press released after 100 ms makes recordStop set the flag and
					// release the recorder; this thread wakes, sees the flag, clears it and never
					// touches the recorder.
					if (!isRecordStopped) {	
						Log.v("ejtRecorder:", "=========ejtRecorder  prepared  ===========");
						// The state is set before start so the timer thread, started just after,
						// finds RECORD_ING and enters its loop.
						RECORD_STATE = RECORD_ING;
						try { 
							ejtRecorder.start();
						}catch (IllegalStateException e) {
							e.printStackTrace();
						}
						Log.v("ejtRecorder:", "=========ejtRecorder  started  ===========");
						myThread(); 
						Log.v("myThread:", "=========myThread  started  ===========");
						
					}else {
						// Consumes the stop request so the next press can start normally.
						isRecordStopped = false;
						Log.v("ejtRecorder:", "=========  isRecordStopped = false   ===========");
					}
				}
			}).start();
		}
	}
	
	/**
	 * Marks the stop first so a pending delayed start aborts, then hides the dialog. If recording
	 * had begun, it stops and releases the recorder and checks the length; otherwise it only
	 * releases the prepared recorder and returns to idle.
	 */
	private void recordStop(){
		isRecordStopped = true;
		Log.v("ejtRecorder:", "=========isRecordStopped  true  ===========");
		if (dialog.isShowing()){
			dialog.dismiss();
		}
		if (RECORD_STATE == RECORD_ING){
			if (ejtRecorder != null) {
				ejtRecorder.stop();
				// The start thread has already run, so no pending start needs the flag; it is
				// cleared right away.
				isRecordStopped = false;
				Log.v("ejtRecorder:", "=========ejtRecorder  stopped  ===========");
				RECORD_STATE = RECORD_END;
				ejtRecorder.release();
				ejtRecorder = null;
			}
			voiceValue = 0.0; 
			// Example: a 0.6 s clip shows the too-short toast and resets the state to idle; a clip
			// of 1 s or more leaves the state at RECORD_END.
			if (recordTime < MIN_TIME){ 
				showWarnToast();
				RECORD_STATE  = RECORD_NO;
			}else {
				
			}
		}else {
			// Reached when the finger lifts before the delayed start, or when nothing was
			// recording.
			RECORD_STATE  = RECORD_NO;
			if (ejtRecorder != null) {
				ejtRecorder.release();
				ejtRecorder = null;
			}
			Log.v("ejtRecorder:", "=========  RECORD_STATE = RECORD_NO  ===========");
		}
	}
	
	/**
	 * Builds the full-screen record dialog once. The cancel area's size is not known until layout,
	 * so a one-shot global layout listener records its width, height and screen position for
	 * isInside.
	 */
	private void initVoiceDialog() {
		dialog = new Dialog(this, R.style.DialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.talk_layout_new);
		// The new dialog shows the state outside the cancel area.
		isLastLocInside = false;
		dialog_rotate_record = (ImageView)dialog.findViewById(R.id.img_rotate_record);
		dialog_rotate_cancel = (ImageView)dialog.findViewById(R.id.img_rotate_cancel);
		dialog_image = (ImageView) dialog.findViewById(R.id.volume_cancel);
		dialog_tv_tip = (TextView) dialog.findViewById(R.id.record_text);
		dialog_tv_duration = (TextView) dialog.findViewById(R.id.record_duration);
		layout = (RelativeLayout) dialog.findViewById(R.id.talk_record_rl);
		Log.v("尝试获取: ", "宽度："+layout.getHeight()+"    高度："+layout.getWidth());
		// Values read here are the ones from the first layout pass; later moves or resizes of the
		// dialog are not picked up.
		ViewTreeObserver vto =layout.getViewTreeObserver(); 
		 vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				record_swipe_height = layout.getHeight(); 
			    record_swipe_width = layout.getWidth();
			    Log.v("已经获得录音取消图标的宽度和高度: ", "宽度："+record_swipe_width +"    高度："+record_swipe_width);
			    int[] location = new int[2];  
			    layout.getLocationOnScreen(location); 
			    record_swipe_locX = location[0];  
			    record_swipe_locY = location[1];  
			    Log.v("已经获得录音取消图标的坐标: ", "X："+record_swipe_locX +"    Y："+record_swipe_locY);
			    // Removing the listener stops it from running again on every later layout.
			    layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
			}
		 });  	

	} 
	
	/**
	 * One animation object drives both the recording and the cancel spinners, so they rotate in
	 * step; which one is visible is switched by the move handler.
	 */
	private void showVoiceDialog() {
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.record_rotate);
	    lin = new LinearInterpolator();
	    operatingAnim.setInterpolator(lin);
		if (operatingAnim!=null){
			 dialog_rotate_record.startAnimation(operatingAnim);
			 dialog_rotate_cancel.startAnimation(operatingAnim);
		} 
		dialog.show();
	}

	private Thread timeThread;
	/**
	 * Resets the elapsed time and, while recording, sleeps 200 ms, adds 0.2 s, samples amplitude
	 * and posts message 17 to refresh the dialog. At the limit it posts 16 and exits; the loop
	 * also ends as soon as the state leaves RECORD_ING.
	 */
	private Runnable RecordTimeThread = new Runnable() { 
		@Override
		public void run() { 
			recordTime = 0; 
			while (RECORD_STATE == RECORD_ING) {
				// Reaching 60 s takes about 300 ticks; a MAX_TIME of 0 would switch the limit off.
				if (recordTime  >= MAX_TIME && MAX_TIME!= 0) { 
					recordHandler.sendEmptyMessage(16); 
					break;
				} else { 
					try {
						Thread.sleep(200);
						recordTime += 0.2;
						// The local copy keeps the null check and the amplitude call on the same
						// object even if recordStop sets the field to null meanwhile.
						EjtRecorder recorder = ejtRecorder;
						if (RECORD_STATE == RECORD_ING && recorder != null) {
							voiceValue = recorder.getAmplitude();
							recordHandler.sendEmptyMessage(17); 
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					} 
				}
			}
		}
	};

	private void myThread() {
		timeThread = new Thread(RecordTimeThread);
		timeThread.start();
	}

	/**
	 * Created on the main thread, so every case runs on the UI thread: 16 is the time limit, 17 a
	 * timer tick, 18 a finger press, 19 a release.
	 */
	Handler recordHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 达到最长录音时间
			case 16: { 
				// At the limit the dialog closes and the recorder stops, but the state stays
				// RECORD_ING; release and sending still happen later in the finger-up path.
				if (dialog.isShowing())
					dialog.dismiss();
 
				if (ejtRecorder != null) {
					try {
						ejtRecorder.stop();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
				voiceValue = 0.0;
 
				break;
			}
			// 更新录音时长
			case 17: { 
				// The shown seconds are truncated, so 3.8 s of recording displays as 3s.
				float result = recordTime;
				dialog_tv_duration.setText((int) result + "s");
				setDialogImage();
				break;
			}
			// 手指按下动作开始录音
			case 18: {
				// Press and release are queued through this handler, so their handling runs in the
				// order the touch events arrived.
				handleRecordActionDown();
				break;
			}
			// 手指抬起动作
			case 19: {
				handleRecordActionUp();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Builds the too-short toast once, with an icon above white text on a rounded background,
	 * centred on screen; showWarnToast only shows it.
	 */
	public void initShowWarnToast() { 
		recShotTtoast = new Toast(this);
		recShotTlinearLayout = new LinearLayout(this);
		recShotTlinearLayout.setOrientation(LinearLayout.VERTICAL);
		recShotTlinearLayout.setPadding(20, 20, 20, 20); 
		recShotTimageView = new ImageView(this);
		recShotTimageView.setImageResource(R.drawable.icon_chat_talk_no);
		recShotTTv = new TextView(this);
		recShotTTv.setText("时间太短   录音失败");
		recShotTTv.setTextSize(14);
		recShotTTv.setTextColor(Color.WHITE);
		recShotTlinearLayout.addView(recShotTimageView);
		recShotTlinearLayout.addView(recShotTTv);
		recShotTlinearLayout.setGravity(Gravity.CENTER);
		recShotTlinearLayout.setBackgroundResource(R.drawable.trans_round_bg);
		recShotTtoast.setView(recShotTlinearLayout);
		recShotTtoast.setDuration(500);
		recShotTtoast.setGravity(Gravity.CENTER, 0, 0);
	}

	void showWarnToast() {
		recShotTtoast.show();
	}
	  
	void setDialogImage() { 
	}

	/**
	 * Builds six emoji pages, each a GridView for its page index; the indicator keeps mCurrentPage
	 * in step with swipes, and the item click handler uses it to turn a grid position into an
	 * index into the face map.
	 */
	private void initFacePage() {
		List<View> lv = new ArrayList<View>();
		for (int i = 0; i < 6; i++) {
			lv.add(getGridView(i));
		}
		FacePageAdeapter adapter = new FacePageAdeapter(lv);
		mFaceViewPager.setAdapter(adapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mFaceViewPager);
		adapter.notifyDataSetChanged();
		mFaceRoot.setVisibility(View.GONE);
		indicator.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mCurrentPage = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Makes one seven-column emoji grid for page i. Position Emotions.NUM acts as delete; every
	 * other position inserts the emoji at index page times Emotions.NUM plus position.
	 */
	private GridView getGridView(int i) {
		GridView gv = new GridView(this);
		gv.setNumColumns(7);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(0);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(1);
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(this, i));
		// Swallowing MOVE events stops the grid from scrolling itself, leaving horizontal swipes
		// to the ViewPager.
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Delete removes a whole bracketed token only when the cursor is at the very end
				// of the text and the last character is a closing bracket; then it cuts from the
				// last opening bracket to the cursor, so hi[x] with the cursor at 5 becomes hi.
				// Anywhere else one character before the cursor is removed, and nothing is removed
				// at position 0.
				if (arg2 == Emotions.NUM) {
					int selection = mEditTextEmoiton.getSelectionStart();
					String text = mEditTextEmoiton.getText().toString();
					if (selection > 0) {
						// substring(selection - 1) runs to the end of the text, so it equals the
						// single bracket only when the cursor is at the end.
						String text2 = text.substring(selection - 1);
						if ("]".equals(text2)) {
							int start = text.lastIndexOf("[");
							int end = selection;
							mEditTextEmoiton.getText().delete(start, end);
						} else {
							mEditTextEmoiton.getText().delete(selection - 1,
									selection);
						}
					}

				} else {

					// Example: on page 2 (mCurrentPage 1), grid position 3 gives index
					// Emotions.NUM plus 3.
					int count = mCurrentPage * Emotions.NUM + arg2;

					// The value at that index is used as a drawable resource id; a null bitmap
					// switches to inserting the key as plain text.
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
							(Integer) Emotions.getInstance().getFaceMap()
									.values().toArray()[count]);
					if (bitmap != null) {
						int rawHeigh = bitmap.getHeight();
						int rawWidth = bitmap.getWidth();
						int newHeight = 40;
						int newWidth = 40;

						// 计算缩放因子
						float heightScale = ((float) newHeight) / rawHeigh;
						float widthScale = ((float) newWidth) / rawWidth;
						// 新建立矩阵
						Matrix matrix = new Matrix();
						// Width and height are scaled separately to 40 by 40 pixels, so aspect
						// ratio is not kept: an 80 by 60 image scales by 0.5 across and about 0.67
						// down.
						matrix.postScale(widthScale, heightScale);
						// 压缩后图片的宽和高以及kB大小均会变化
						Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
								rawWidth, rawHeigh, matrix, true);
						// The image span covers the key from its opening to its closing bracket,
						// so the text field still holds the key text under the picture.
						ImageSpan imageSpan = new ImageSpan(NewChatActivity.this, newBitmap);
						String emojiStr = mFaceMapKeys.get(count);
						SpannableString spannableString = new SpannableString(
								emojiStr);
						spannableString.setSpan(imageSpan,
								emojiStr.indexOf('['),
								emojiStr.indexOf(']') + 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						// The image form is always appended at the end of the text, whatever the
						// cursor position.
						mEditTextEmoiton.append(spannableString);

					} else {
						// Plain-text fallback: inserts the key at the cursor and puts the cursor
						// right after it.
						String ori = mEditTextEmoiton.getText().toString();
						int index = mEditTextEmoiton.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						stringBuilder.insert(index, mFaceMapKeys.get(count));
						mEditTextEmoiton.setText(stringBuilder.toString());
						mEditTextEmoiton.setSelection(index
								+ mFaceMapKeys.get(count).length());
					}
				}

			}
		});
		return gv;

	}

	/**
	 * Enables the mask and the panel entries before showing them; the full-screen mask then
	 * catches any touch outside the panel, which onTouch uses to close it.
	 */
	protected void showPlusBar() {
		mLayoutFullScreenMask.setEnabled(true);
		mLayoutMessagePlusBar.setEnabled(true);
		mLayoutMessagePlusPicture.setEnabled(true);
		mLayoutMessagePlusCamera.setEnabled(true);
		// 动画
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.controller_enter);
		mLayoutMessagePlusBar.setAnimation(animation);
		// 显示
		mLayoutMessagePlusBar.setVisibility(View.VISIBLE);
		mLayoutFullScreenMask.setVisibility(View.VISIBLE);

	}

	/**
	 * Disables the entries first so the hidden panel cannot take clicks, then plays the exit
	 * animation while the panel becomes GONE.
	 */
	protected void hidePlusBar() {
		mLayoutFullScreenMask.setEnabled(false);
		mLayoutMessagePlusBar.setEnabled(false);
		mLayoutMessagePlusPicture.setEnabled(false);
		mLayoutMessagePlusCamera.setEnabled(false);
		mLayoutFullScreenMask.setVisibility(View.GONE);
		// 动画
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.controller_exit);
		animation.setInterpolator(AnimationUtils.loadInterpolator(this,
				android.R.anim.anticipate_interpolator));
		mLayoutMessagePlusBar.setAnimation(animation);
		// 隐藏
		mLayoutMessagePlusBar.setVisibility(View.GONE);
	}
	
	/**
	 * Request code 0 returns a picked album image and 1 a camera shot; both need external storage,
	 * pass the image through PhotoUtils.newImagePath into rotatedImageDir and send the resulting
	 * path with sendImageMessage.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 相册选图
		case 0:
			if (!FileUtils.isSdcardExist()) {
				Toast.makeText(this, "SD卡出现问题，请检查", Toast.LENGTH_SHORT).show();
				break;
			}else {
				if (data != null&& !"".equals(data)) {
					if (resultCode == RESULT_OK) {
						Uri uri = data.getData();
						if (uri != null) {
							Cursor cursor = getContentResolver().query(uri, null,
									null, null, null);
							if (cursor != null) {
								cursor.moveToFirst();
								// The data column of the picked row is read as the image file path, and a
								// processed copy is written into rotatedImageDir before sending.
								mAlbumImagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
								Log.v("选择的图片路径为：", mAlbumImagePath);
								String mRealAlbumImagePath = PhotoUtils.newImagePath(this, mAlbumImagePath, rotatedImageDir);
								cursor.close();
								Log.v("图片Uri:", uri.toString());
								Log.v("旋转处理过后的图片绝对路径:", mRealAlbumImagePath);
								sendImageMessage(mRealAlbumImagePath);
								mAlbumImagePath = null;
							} else {
								Toast.makeText(this, "选择图片失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}
			break;
		// 拍照
		case 1:
			if (!FileUtils.isSdcardExist()) {
				Toast.makeText(this, "SD卡出现问题，请检查", Toast.LENGTH_SHORT).show();
				break;
			}else {
				if (resultCode == RESULT_OK) {
					// The camera path was stored when the capture was launched from onClick;
					// without it there is nothing to send.
					if (mCameraImagePath != null) {
						Log.v("mCameraImagePath:", mCameraImagePath);
						String mRealAlbumImagePath = PhotoUtils.newImagePath(this, mCameraImagePath, rotatedImageDir);
						Log.v("旋转处理过后的图片绝对路径:", mRealAlbumImagePath);
						sendImageMessage(mRealAlbumImagePath);
						
					}
				}
				// Cleared on success and failure alike, so a later result cannot reuse an old
				// capture path.
				mCameraImagePath = null;
			}
			
			break;
		}
		
	}
	
	
	private String compressImage(String bigImagePath){
		Bitmap bitmap = BitmapFactory.decodeFile(bigImagePath);
		if (bitmap != null) {
			int rawHeight = bitmap.getHeight();
			int rawWidth = bitmap.getWidth();
			int newHeight = 150;
			int newWidth = 0;
			if (rawWidth > 150 || rawHeight > 150) {
				float heightScale;
				float widthScale;
				if (rawWidth > rawHeight){
					widthScale = (float) 150/rawWidth;
					heightScale = widthScale;
					newHeight = (int) (rawHeight * heightScale);
					newWidth = 150;
				}else{ 
					widthScale = (float) 150/rawHeight;
					heightScale = widthScale;
					newWidth = (int) (rawWidth * heightScale);
					newHeight = 150;
				}
				// 新建立矩阵
				Matrix matrix = new Matrix();
				matrix.postScale(heightScale, widthScale);
				// 压缩后图片的宽和高以及kB大小均会变化
				Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
						rawWidth, rawHeight, matrix, true);
			} else {
				return null;
			}
			
		} 
		return null;
	}
	
	/**
	 * Sends one image as a chat packet: a small thumbnail is always written to
	 * compressedImgSmallDir and its path goes in property, while fileSendPath carries either a
	 * compressed large copy or the original file.
	 */
	private void sendImageMessage(String imagePath){
		
		// A size of 0 from FileSizeUtil is treated as an unreadable image, and nothing is sent.
		int fileSize = (int) FileSizeUtil.getFileOrFilesSize(imagePath, 2);
		if (fileSize == 0){
			Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
		}else {
			Log.v("发送图片步骤一：", "第一步，压缩出小图,");
			MyBitmap mBitmapSmall = PhotoUtils.CompressSmallBitmap(this, imagePath, compressedImgSmallDir);
			String bigImagePath;
			// Above 200 in the unit FileSizeUtil returns for mode 2, a large compressed copy is
			// written to compressedImgBigDir; otherwise the original file is sent as the large
			// image.
			if (fileSize > 200){
				Log.v("发送图片步骤二：", "第二步，压缩出大图,");
				bigImagePath =PhotoUtils.CompressBigBitmap(this, imagePath, compressedImgBigDir, fileSize);
			}else {
				bigImagePath = imagePath;
			}
			org.jivesoftware.smack.packet.Message newMessage = new org.jivesoftware.smack.packet.Message(mWithJabberID,
					org.jivesoftware.smack.packet.Message.Type.chat);
			newMessage.setPacketID(TimeUtil.getMsgIdByTime());
			newMessage.setSubject("image");
			// The thumbnail path goes in property and the large image path in fileSendPath, the
			// same property names text and voice packets use.
			newMessage.setProperty("property", mBitmapSmall.getBitmapPath());
			newMessage.setProperty("cname", friendCName);
			newMessage.setProperty("friendHeadUrl", friendHeadUrl);
			newMessage.setProperty("fileSendPath", bigImagePath);
			newMessage.setProperty("LoginJid", mCurrentJabberID);
			newMessage.setFrom(mCurrentJabberID);
			newMessage.setTo(mWithJabberID);
			mXxService.sendMessagePacket(mWithJabberID, newMessage);
		}
	}

	/**
	 * Routes clicks on the bar buttons and the plus panel. When the plus panel is open, most
	 * buttons only close it instead of doing their own action.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.direct_login_back:
			
			Intent intent = new Intent();
			// fromGroup selects the result: 1 returns code 12, 2 returns code 12 with
			// fragSelection 1, and any other value, including the default -1, finishes without
			// setting a result.
			int backTo =getIntent().getIntExtra("fromGroup", -1);
			if (backTo == 1){
				intent.setClass(this, AB_InformationActivity.class);
				setResult(12, intent);
			}else if (backTo == 2){
				intent.putExtra("fragSelection", 1);
				intent.setClass(this, AB_InformationActivity.class);
				setResult(12, intent);
			}
			finish();
			break;
		case R.id.chat_usr_profile:
			Intent inforIntent = new Intent();
			inforIntent.putExtra("friendloginname", friendname);
			inforIntent.putExtra("from", "chat");
			inforIntent.setClass(this, AB_InformationActivity.class);
			startActivity(inforIntent);
            break;
		// 加号按钮
		case R.id.rl_add:
			// 切换面板的显示与隐藏
			boolean isShown = mLayoutMessagePlusBar.isShown();
			// 显示或隐藏
			if (!isShown) {
				// 显示加号面板
				showPlusBar();
			} else {
				// 隐藏加号面板
				hidePlusBar();
			}
			// The plus button toggles the panel using its current visibility.
			break;
		// 表情按钮
		case R.id.rl_express:
			// While the plus panel is open, this tap only closes it and the emoji panel is left
			// alone.
			if (mLayoutMessagePlusBar.isShown()) {
				hidePlusBar();
				break;
			} else { 
				// Coming from voice mode, the text field and voice toggle are shown again in place
				// of the record button.
				if (!IS_EDIT_STATE){
					mBtnRecord.setVisibility(View.GONE);
					mEditTextEmoiton.setVisibility(View.VISIBLE);
					mBtnKeyboard_rl.setVisibility(View.GONE);
					mBtnVoice2Text_rl.setVisibility(View.VISIBLE);
					IS_EDIT_STATE = false;
				}
			}
			// Toggles the emoji panel against the keyboard: showing it hides the keyboard, pauses
			// the UI thread 160 ms and then shows the faces; hiding it brings the keyboard back
			// and resets the button image.
			if (!mIsFaceShow){
				mInputMethodManager.hideSoftInputFromWindow(mEditTextEmoiton.getWindowToken(), 0);
				try {
					Thread.sleep(160);
				}catch (InterruptedException e){
					e.printStackTrace();
				}
				mFaceRoot.setVisibility(View.VISIBLE);
				mBtnEmotion.setBackgroundResource(R.drawable.btn_chat_expression_pressed);
				mIsFaceShow = true;
				
				
			}else {
				mFaceRoot.setVisibility(View.GONE);
				mInputMethodManager.showSoftInput(mEditTextEmoiton, 0);
				mBtnEmotion.setBackgroundResource(R.drawable.btn_chat_expression_normal);
				mIsFaceShow = false;
			}
			break;
			// 文字转语音按钮
		case R.id.chat_voice2Text_rl:
			// Switches to voice mode: hides the keyboard and faces, swaps the text field for the
			// record button and shows the keyboard toggle instead of the voice toggle.
			if (mLayoutMessagePlusBar.isShown()) {
				hidePlusBar();
			} else {
				mInputMethodManager.hideSoftInputFromWindow(mEditTextEmoiton.getWindowToken(), 0);
				mFaceRoot.setVisibility(View.GONE);
				mIsFaceShow = false;
				mEditTextEmoiton.setVisibility(View.GONE);
				mBtnRecord.setVisibility(View.VISIBLE);
				mBtnVoice2Text_rl.setVisibility(View.GONE);
				mBtnKeyboard_rl.setVisibility(View.VISIBLE);
				IS_EDIT_STATE = false;
			}
			break;					
		// 语音转文字按钮
		case R.id.chat_btn_keyboard_rl:
			// Switches back to text mode by reversing the views changed by the voice toggle.
			if (mLayoutMessagePlusBar.isShown()) {
				hidePlusBar();
			} else {
				mBtnKeyboard_rl.setVisibility(View.GONE);
				mBtnVoice2Text_rl.setVisibility(View.VISIBLE);
				mBtnRecord.setVisibility(View.GONE);
				mEditTextEmoiton.setVisibility(View.VISIBLE);
				IS_EDIT_STATE = true;
			}
			break;
		case R.id.btn_send_text_rl:
			// A tap with the plus panel open only closes it and does not send.
			if (mLayoutMessagePlusBar.isShown()) {
			hidePlusBar();
		} else {
			sendMessageIfNotNull();
		} 
			break;
		case R.id.message_plus_layout_picture:
			hidePlusBar();
			// The picked image comes back through onActivityResult.
			PhotoUtils.selectPhoto(this);
			break;
		case R.id.message_plus_layout_camera:
			hidePlusBar();
			// Stores where PhotoUtils will write the shot so onActivityResult can send it.
			mCameraImagePath = PhotoUtils.takePicture(this, mCameraImageDir);
			Log.v("拍照成功，图片保存在：", mCameraImagePath);
			break;
		}
	}
	
	/**
	 * Rejects a press that comes less than 1000 ms after the previous one. The timestamp is
	 * updated on both branches, so presses at 0, 800 and 1700 ms are accepted, rejected, and
	 * rejected again, because 1700 is only 900 ms after 800.
	 */
	public boolean isNotTooFast(){
		boolean  notTooFast;
		long thisTouchRecordTime = System.currentTimeMillis();
		if (thisTouchRecordTime - lastTouchRecordTime < 1000) {
			lastTouchRecordTime = thisTouchRecordTime;
			notTooFast = false;
		}else {
			lastTouchRecordTime = thisTouchRecordTime;
			notTooFast = true;
		}
		return notTooFast;
	}
	
	/**
	 * Drives recording from the record button: press posts 18, release posts 19, and moves switch
	 * the dialog between record and cancel look. Any touch while the plus panel is open only
	 * closes it and is consumed.
	 */
	OnTouchListener mRecordTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean consumed = false;
			if (mLayoutMessagePlusBar.isShown()){
				hidePlusBar();
				consumed = true;
			}else {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Without external storage the press is ignored and isNotTooFast keeps its
					// earlier value.
					if (FileUtils.isSdcardExist()){
						isNotTooFast = isNotTooFast();
						if (isNotTooFast){
							recordHandler.sendEmptyMessage(18);
						}else{
							Toast.makeText(NewChatActivity.this, "您点击太快，慢点吧！", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case MotionEvent.ACTION_UP: 
					// Release is always posted; handleRecordActionUp decides from isNotTooFast
					// whether it counts.
					recordHandler.sendEmptyMessage(19);
					
					break; 
				// 手指移动时判断是否进入取消区域
				case MotionEvent.ACTION_MOVE: 
					// Raw coordinates are screen-based, matching the cancel area's position taken
					// with getLocationOnScreen.
					int moveX = (int) event.getRawX();
					int moveY = (int)event.getRawY();
					Log.v("当前坐标: ", "X："+moveX+"    Y："+moveY);
					isNowInside = isInside(moveX,moveY);
					// Only a change between the last and current inside state redraws the dialog:
					// entering shows the cancel spinner and release-to-cancel text, leaving
					// restores the recording look.
					boolean isLocChanged = (isLastLocInside) ^ (isNowInside);
					if (isNowInside && isLocChanged) { 
						Log.v("在不在？", "在");
						dialog_rotate_record.setVisibility(View.GONE);
						dialog_rotate_cancel.setVisibility(View.VISIBLE);
						dialog_image.setBackgroundResource(R.drawable.record_cancel);
						dialog_tv_tip.setText("松开取消");
						isLastLocInside = true;
					} else if (!isNowInside && isLocChanged){
						Log.v("在不在？", "不在");
						dialog_rotate_cancel.setVisibility(View.GONE);
						dialog_rotate_record.setVisibility(View.VISIBLE);
						dialog_image.setBackgroundResource(R.drawable.record_volume);
						dialog_tv_tip.setText("上滑取消");
						isLastLocInside = false;
					}
					break;
				default:
					// Other actions, such as ACTION_CANCEL, are not consumed and post nothing.
					consumed = false;
				}
			}
			return consumed;
		}
	};
	
	/**
	 * Sets up the recorder for a new clip: the time-based message id names the .amr file in the
	 * send folder and is later reused as the voice packet's id. Preparation errors are only
	 * printed, and recordStart runs either way.
	 */
	private void handleRecordActionDown() {
		mXxService.startRecordSound(0);
		mBtnRecord.setBackgroundResource(R.drawable.ic_record_pressed);
		tv_record.setText("录音中……");
		tv_record.setTextColor(Color.parseColor("#ac7575"));
		// Keeping this id in a field links the file name to the packet sent by sendVoiceMessage.
		voiceMsgId = TimeUtil.getMsgIdByTime();
		localVoiceRecordPath =  norVoiceFileSendDir  + voiceMsgId + ".amr";
		File file = new File(localVoiceRecordPath);
		FileUtil.createFile(localVoiceRecordPath);//创建amr 文件
		ejtRecorder = new EjtRecorder(localVoiceRecordPath);
		ejtRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
		ejtRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		ejtRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		ejtRecorder.setOutputFile(file.getAbsolutePath());
		try {
			ejtRecorder.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The recorder itself starts after the delay in recordStart, not here.
		recordStart();
	}
	
	/**
	 * Restores the button look at once; a rejected quick press does nothing more. Otherwise
	 * recording stops and the clip is sent unless the finger ended inside the cancel area or less
	 * than one second was recorded.
	 */
	private void handleRecordActionUp() { 
		mBtnRecord.setBackgroundResource(R.drawable.ic_record_normal);
		tv_record.setText("按住说话");
		tv_record.setTextColor(Color.parseColor("#d8c1c1"));
		if (isNotTooFast) {
			recordStop();
			// Rounded to whole seconds, so 4.6 s becomes 5 and 4.4 s becomes 4.
			voiceTime=String.valueOf(Math.round(recordTime));
			// A cancelled or short clip is not sent; isNowInside is reset so the next recording
			// starts outside the cancel area.
			if (isNowInside || recordTime < 1.0) {					
				// 取消或录音过短，不发送
				isNowInside = false;
			} else {
				// 发送语音消息
				Log.v("recordTime",voiceTime);
				sendVoiceMessage();
				recordTime = 0;
				dialog_tv_duration.setText("0s");
			} 
			timeText.setText("录音时间：" + (int) recordTime); 
		}else {
		}
	}
	
	/**
	 * Strict comparisons leave the border outside: for an area at (100, 200) that is 300 wide and
	 * 150 high, x 101 to 399 and y 201 to 349 count as inside.
	 */
	public boolean isInside(int moveX , int moveY){
			return  (	record_swipe_locX < moveX
						&& moveX < record_swipe_locX + record_swipe_width
						&& record_swipe_locY < moveY
						&& moveY < record_swipe_locY + record_swipe_height
					);
	}
	
	/**
	 * Sends the finished clip: the packet id matches the file name, property carries the rounded
	 * duration in seconds, and fileSendPath points to the local .amr file.
	 */
	private void sendVoiceMessage() {
		org.jivesoftware.smack.packet.Message newMessage = new org.jivesoftware.smack.packet.Message(mWithJabberID,
				org.jivesoftware.smack.packet.Message.Type.chat);
		newMessage.setPacketID(voiceMsgId);
		newMessage.setSubject("voice");
		newMessage.setProperty("property", voiceTime);
		newMessage.setProperty("cname",friendCName);
		newMessage.setProperty("friendHeadUrl", friendHeadUrl);
		newMessage.setProperty("LoginJid", mCurrentJabberID);
		newMessage.setProperty("fileSendPath", localVoiceRecordPath);
		newMessage.setFrom(mCurrentJabberID);
		newMessage.setTo(mWithJabberID);
		// 发送消息
		mXxService.sendMessagePacket(mWithJabberID, newMessage);
	}

	/**
	 * Touches on the text field, list and mask arrive here; only the mask consumes them, so the
	 * text field and list still get focus and scroll normally.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The text field and list cases return false so their normal touch handling still runs.
		boolean consumed = false;
		switch (v.getId()) {
		case R.id.chat_eEditText:
			if (mLayoutMessagePlusBar.isShown()) {
				hidePlusBar();
			} else {
				mInputMethodManager.showSoftInput(mEditTextEmoiton, 0);
				mBtnEmotion.setBackgroundResource(R.drawable.btn_chat_expression_normal);
				mFaceRoot.setVisibility(View.GONE);
				mIsFaceShow = false;
			}
			break;
		case R.id.chat_list:
			mInputMethodManager.hideSoftInputFromWindow(mEditTextEmoiton.getWindowToken(), 0);
			mBtnEmotion.setBackgroundResource(R.drawable.btn_chat_expression_normal);
			mFaceRoot.setVisibility(View.GONE);
			mIsFaceShow = false;
			break;

		// Closes the plus panel on ACTION_DOWN but consumes every mask event, so touches never
		// reach the views beneath it.
		case R.id.fullscreen_mask:
			if (v.getId() == R.id.fullscreen_mask && event.getAction() == MotionEvent.ACTION_DOWN) {
				hidePlusBar();
			}
			consumed = true;
			break;
		}
		return consumed;
	}
	
	/**
	 * Back first closes the emoji panel if it is open or the window's soft input mode is visible,
	 * consuming the key; otherwise it falls through to normal back handling.
	 */
	OnKeyListener mEditTextEmotionOnKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean consumed = false;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Read from the attributes captured in initViews.
				int currentSoftInputMode = mWindowNanagerParams.softInputMode;
				if ((currentSoftInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
						|| mIsFaceShow) {
					mFaceRoot.setVisibility(View.GONE);
					mIsFaceShow = false;
					consumed = true;
				}
			}
			return consumed;
		}

	};

	/**
	 * Shared by every emoji grid page.
	 */
	private OnTouchListener forbidenScroll() {
		return new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming MOVE lets the grid keep taps but not scroll.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}

	/**
	 * Keeps the send area in step with the text: any text hides the voice toggle, and the send
	 * area is enabled only while the field is not empty.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence text;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			this.text = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The send area stays visible either way; only the voice toggle shows or hides.
			text = mEditTextEmoiton.getText().toString();
			
			if (text.length() > 0) {
				mBtnVoice2Text_rl.setVisibility(View.GONE);
				mBtnSend_rl.setVisibility(View.VISIBLE);
			} else {
				mBtnVoice2Text_rl.setVisibility(View.VISIBLE);
				mBtnSend_rl.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit, including the clear done after sending, so sending leaves the
			// send area disabled.
			if (s.length() > 0) {
				mBtnSend_rl.setEnabled(true);
			} else {
				mBtnSend_rl.setEnabled(false);
			}
		}

	};
	
	/**
	 * 显示当前memory状态
	 * 
	 */
	public long displayBriefMemory() {
		// Reads the system memory snapshot and returns available memory in bytes.
		final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(info);
		// Shifting by 10 divides by 1024, so 2,097,152 bytes logs as 2048k.
		Log.v("Memory", "系统剩余内存:" + (info.availMem >> 10) + "k");
		Log.v("Memory", "系统是否处于低内存运行：" + info.lowMemory);
		Log.v("Memory", "当系统剩余内存低于" + info.threshold + "时就看成低内存运行");
		return info.availMem;
	}
}
