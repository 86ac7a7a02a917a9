/*
 * Runs in the background to keep the user signed in to the backend and to an XMPP chat server,
 * re-sign in after drops, poll for messages and subscriptions, and send or download chat voice and
 * image files. A full login runs on one worker thread: it signs in to the backend, stores the user
 * and the school settings, then logs in to XMPP through SmackImpl. Status changes are posted to
 * the main-thread handler and passed to the one registered IConnectionStatusCallback. A failure
 * sets a reconnect alarm with a doubling delay, and the alarm's receiver runs an XMPP-only login.
 * mConnectingThread is shared by the three login paths so that only one attempt runs at a time,
 * and bound clients reach the service through XXBinder.
 */
package com.welneria.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.welneria.R;
import com.welneria.activities.MainActivity;
import com.welneria.activities.message.ChatAttachmentsApiRequest;
import com.welneria.activities.message.ChatAttachmentsResponse;
import com.welneria.api.user.UserLoginResponse;
import com.welneria.api.user.UserRequest;
import com.welneria.app.EJTActivity;
import com.welneria.app.EJTApplication;
import com.welneria.app.bean.Role;
import com.welneria.app.bean.User;
import com.welneria.app.db.ChatProvider;
import com.welneria.app.smack.SmackImpl;
import com.welneria.componennts.receivers.XXBroadcastReceiver;
import com.welneria.exception.XXException;
import com.welneria.utils.DateUtil;
import com.welneria.utils.GetNewMSgTask;
import com.welneria.utils.NetUtil;
import com.welneria.utils.PreferenceUtils;
import com.welneria.utils.Properties;
import com.welneria.utils.RoleUtils;
import com.welneria.ybpush.AppUtil;
import com.welneria.ybpush.PushPrefConstants;
import com.welneria.ybpush.SchoolConfRequest;
import com.welneria.ybpush.SchoolConfResponse;
import com.welneria.ybpush.UserSubscribeTimerTask;
import com.welneria.ybpush.YbMsgHandler;
import com.pelvirel.api.asyc.RequestErrorHandler;
import com.pelvirel.api.requests.ApiError;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;
import com.pelvirel.debug.AppLogger;
import com.pelvirel.utils.json.JsonUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

/**
 * onCreate adds the service to the static listener lists of XXBroadcastReceiver and EJTActivity,
 * which deliver onNetChange and the activity resume and pause calls. onDestroy removes it from
 * both.
 */
public class EjtMainService extends BaseService implements
		XXBroadcastReceiver.EventHandler, EJTActivity.BackPressHandler {
	/**
	 * Bound clients in the same process get this binder and call getService to reach the service
	 * object itself.
	 */
	private IBinder mBinder = new XXBinder();
	/**
	 * A no-argument Handler uses the looper of the thread that creates it, and services are
	 * created on the main thread. So every runnable posted here, including the status updates from
	 * worker threads, runs on the main thread.
	 */
	private Handler mMainHandler = new Handler(); // UI Handler

	/**
	 * Holds the XMPP session. It is null before the first XMPP attempt and after logout, and each
	 * new attempt replaces it with a new SmackImpl.
	 */
	private SmackImpl mSmackable;

	public static final int DISCONNECTED = -1; // 未连接
	public static final int CONNECTED = 0; // 登录成功
	public static final int CONNECTING = 1; // 连接中
	/**
	 * ReconnectAlarmReceiver only retries while this is DISCONNECTED. A CONNECTING or CONNECTED
	 * state makes a fired alarm do nothing.
	 */
	private int mConnectedState = DISCONNECTED; // 未连接/已登录

	private String mPackageName;
	private SharedPreferences prefs;
	private ActivityManager mActivityManager;

	public static final String LOGOUT = "logout";
	/**
	 * Non-null while a login thread runs, and Login, Login2 and LoginXmpp refuse to start while it
	 * is set. The thread clears it in its finally block only if it still points to that thread.
	 * logout interrupts the thread and clears it.
	 */
	private Thread mConnectingThread;// 正在连接线程
	private Thread mConnectingXmppThread;
	/** Reconnect after */
	private static final int RECONNECT_AFTER = 5;// 重连时间
	/**
	 * A cap of 600 seconds, so the delays run 5, 10, 20, 40, 80, 160, 320, and then 600 instead of
	 * 640.
	 */
	private static final int RECONNECT_MAXIMUM = 10 * 60;
	private static final String RECONNECT_ALARM = "com.way.xx.RECONNECT_ALARM"; // 设置重连的广播action

	/**
	 * Created once in onCreate with request code 0. The same PendingIntent is used to set and
	 * cancel the alarm, so each new set replaces any pending reconnect alarm.
	 */
	private PendingIntent mPAlarmIntent;
	private Intent mAlarmIntent = new Intent(RECONNECT_ALARM);
	public static final String PONG_TIMEOUT = "pong timeout";
	public static final String NETWORK_ERROR = "当前网络不可用，请检查你的网络设置。";
	public static final String LOGIN_FAILED = "登录失败";
	public static final String DISCONNECTED_WITHOUT_WARNING = "disconnected without warning";
	private BroadcastReceiver mAlarmReceiver = new ReconnectAlarmReceiver();// 重连的广播
	private IConnectionStatusCallback mConnectionStatusCallback;// 连接状态回调接口
	/**
	 * The delay for the next scheduled reconnect. connectionScuessed resets it to RECONNECT_AFTER,
	 * so backoff starts over after each success.
	 */
	private int mReconnectTimeout = RECONNECT_AFTER;
	/**
	 * Holds the data strings of the current bind intents. Because it is a set, binding twice with
	 * the same data keeps one entry, and one unbind removes it.
	 */
	private HashSet<String> mIsBoundTo = new HashSet<String>();
	private SmkConfig mSmkConfig;

	private DownloadManager downloadManager;
	// 是否由登录动作绑定服务
	private boolean mIsFirstLoginAction;

	// 新消息轮询任务，有网络时每30秒执行一次
	Runnable newMsgRunnable = new Runnable() {
		@Override
		public void run() {
			// Reposts itself every 30000 ms. A run without a network only skips the request.
			if (NetUtil.getNetworkState(EjtMainService.this) != NetUtil.NETWORK_NONE) {
				long thisTime = new Date().getTime();
				String dateString = DateUtil.formatDateByTimeMillis1(thisTime);
				Log.v("TimerTask Time -- 老版本新消息轮询时间到", dateString);
				GetNewMSgTask.getNewMsgTask(EjtMainService.this);
			}
			// Reposting at the end of each run keeps a single chain going until onDestroy removes
			// it. A second postDelayed of this runnable elsewhere would start a second, parallel
			// chain.
			mMainHandler.postDelayed(this, 30000L);
		}
	};

	// 订阅关系轮询任务，有网络时每30分钟执行一次
	Runnable subscribeRunnable = new Runnable() {
		@Override
		public void run() {
			// First posted 3 minutes after onCreate (1000 * 60 * 3 = 180000 ms), then every
			// SUBREQUEST_INTERVAL, which is 30 minutes. A run without a network only skips the request.
			if (NetUtil.getNetworkState(EjtMainService.this) != NetUtil.NETWORK_NONE) {
				long thisTime = new Date().getTime();
				String dateString = DateUtil.formatDateByTimeMillis1(thisTime);
				Log.v("TimerTask Time -- 获取订阅关系轮询时间到", dateString);
				UserSubscribeTimerTask.requestSub();
			}
			// The same self-reposting pattern as newMsgRunnable, stopped by removeCallbacks in
			// onDestroy.
			mMainHandler.postDelayed(this, PushPrefConstants.SUBREQUEST_INTERVAL);
		}
	};

	// 应用在后台时更新服务通知，在前台时取消前台服务
	Runnable monitorStatus = new Runnable() {
		@Override
		public void run() {
			try {
				AppLogger.i("monitorStatus is running... " + mPackageName);
				// Removing any queued copies of itself first means a burst of posts ends in this
				// single run.
				mMainHandler.removeCallbacks(EjtMainService.this.monitorStatus);
				// In the background the service notification text is refreshed. In the foreground,
				// stopForeground(true) takes the service out of the foreground state and removes
				// its notification.
				if (!isAppOnForeground()) {
					AppLogger.i("app run in background...");
					updateServiceNotification(getString(R.string.run_bg_ticker));
				} else {
					stopForeground(true);
				}
			} catch (Exception e) {
				// Any exception is printed and swallowed, so it never escapes into the main
				// looper.
				e.printStackTrace();
			}
		}
	};

	// 接口的注册和解除注册
	public void registerConnectionStatusCallback(IConnectionStatusCallback cb) {
		// There is one callback slot. Registering replaces the previous callback, and while it is
		// null, status changes are not reported to anyone.
		mConnectionStatusCallback = cb;
	}

	public void unRegisterConnectionStatusCallback() {
		mConnectionStatusCallback = null;
	}

	public EjtMainService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The bind intent's data string is recorded as a bound chat partner. Its action decides
		// mIsFirstLoginAction: "com.way.action.LOGIN" sets it true, and any other action, or none,
		// sets it false.
		AppLogger.i(EjtMainService.class.getName() + "[SERVICE] onBind");
		String chatPartner = intent.getDataString();
		if (chatPartner != null) {
			mIsBoundTo.add(chatPartner);
		}
		String action = intent.getAction();
		if (!TextUtils.isEmpty(action) && TextUtils.equals(action, "com.way.action.LOGIN")) {
			mIsFirstLoginAction = true;
		} else {
			mIsFirstLoginAction = false;
		}
		return mBinder;
	}

	@Override
	public void onRebind(Intent intent) {
		// onUnbind returns true, so later binds after all clients have left arrive here instead of
		// in onBind. The rebind repeats onBind's bookkeeping.
		super.onRebind(intent);
		String chatPartner = intent.getDataString();
		if (chatPartner != null) {
			mIsBoundTo.add(chatPartner);
		}
		String action = intent.getAction();
		if (!TextUtils.isEmpty(action) && TextUtils.equals(action, "com.way.action.LOGIN")) {
			mIsFirstLoginAction = true;
		} else {
			mIsFirstLoginAction = false;
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Removes the partner recorded when this intent was bound. A null data string changes
		// nothing.
		String chatPartner = intent.getDataString();
		if (chatPartner != null) {
			mIsBoundTo.remove(chatPartner);
		}
		return true; // invoke onRebind next time
	}

	public class XXBinder extends Binder {
		/**
		 * Returns the outer service instance for callers that hold the binder.
		 */
		public EjtMainService getService() {
			return EjtMainService.this;
		}
	}

	// 返回服务
	public EjtMainService getService() {
		return EjtMainService.this;
	}

	@Override
	public void onCreate() {
		// The polling chains start here: the first message poll runs after 30000 ms and the first
		// subscription poll after 180000 ms.
		super.onCreate();
		XXBroadcastReceiver.mListeners.add(this);
		EJTActivity.mListeners.add(this);
		mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		mPackageName = getPackageName();
		// FLAG_UPDATE_CURRENT keeps a single alarm PendingIntent for this action and updates its
		// extras in place.
		mPAlarmIntent = PendingIntent.getBroadcast(this, 0, mAlarmIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		registerReceiver(mAlarmReceiver, new IntentFilter(RECONNECT_ALARM));// 广播接收器
		// 定时轮询任务
		mMainHandler.postDelayed(subscribeRunnable, 1000 * 60 * 3);
		mMainHandler.postDelayed(newMsgRunnable, 30000L);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only the "com.way.action.BOOT_COMPLETED" action with a stored account and password
		// starts a login, and that login is XMPP-only. START_STICKY lets the system restart the
		// service with a null intent, which the null check below handles.
		String account = "";
		String password = "";
		Log.v("onStartcommand", "onStartcommand");
		if ((intent != null)&&(intent.getAction() != null)) {
			if (TextUtils.equals(intent.getAction(), "com.way.action.BOOT_COMPLETED")) {
				Log.v("onStartcommand", "onStartcommand");
				account = PreferenceUtils.getPrefString(this,
						"account", "");
				password = PreferenceUtils.getPrefString(this,
						"password", "");
				if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
					LoginXmpp(account, password);
				}
			} 
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Undoes onCreate in reverse: it leaves the listener lists, cancels the reconnect alarm,
		// unregisters the receiver and stops both polling chains. logout(false) then disconnects
		// but keeps the stored login data.
		super.onDestroy();
		XXBroadcastReceiver.mListeners.remove(this);
		EJTActivity.mListeners.remove(this);
		((AlarmManager) getSystemService(ALARM_SERVICE))
				.cancel(mPAlarmIntent);
		unregisterReceiver(mAlarmReceiver);// 注销广播
		mMainHandler.removeCallbacks(newMsgRunnable);
		mMainHandler.removeCallbacks(subscribeRunnable);
		logout(false);
	}
	
	/**
	 * 开启新线程，init登录
	 * 
	 * @param account
	 * @param password
	 */
	public void Login(final String account, final String password) {
		// Backend login with the device id, then XMPP. The XMPP step calls login2XmppServer on
		// this same worker thread, not LoginXmpp, because mConnectingThread is still set here and
		// LoginXmpp would refuse to start.
		if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
			// Called directly on the caller's thread, not posted. Because the reason is not
			// LOGOUT, the callback is told, and with no network any pending reconnect alarm is
			// cancelled.
			connectionFailed(NETWORK_ERROR);
		} else if (mConnectingThread != null) {
			AppLogger.i("正在登陆，请不要重复登陆！");
		} else {
			mConnectingThread = new Thread() {
				@Override
				public void run() {
					// The CONNECTING state is posted to the main thread, so it reaches the
					// callback after the current main-thread work finishes.
					postConnecting();//显示正在连接
					try {
						try {
							String imei=AppUtil.getDeviceId(EjtMainService.this);
							UserLoginResponse userResponse = UserRequest.loginDevice(account, password,imei);
							// 执行登录小马服务器
							if (userResponse != null) {
								String errmsg = "";
								ApiError loginError = userResponse.getError();
								// The backend counts errCode 0 with subCode 0 or 1 as a success.
								// For example, errCode 0 with subCode 3 takes the else branch and
								// shows the server's own message.
								if ((loginError.getErrCode() == 0 && (loginError.getSubCode() == 0 || loginError.getSubCode() == 1))) {// 登录小马服务器成功
									if (userResponse.getObj() != null) {
										User user = userResponse.getObj();
										// A null user or status 5 throws XXException. The inner
										// catch logs it and posts the failure. A null response or
										// a null obj posts nothing.
										if (user != null && user.getU_Status()!=5) {
											AppLogger.i(String.format(
													"[%s]已经登录后台",
													user.getU_CName()));
											((EJTApplication) getApplication())
													.setUserLogin(user);// 全局登录用户
											// The account and password stored here are what the
											// boot start, the reconnect alarm and network changes
											// read for XMPP-only logins.
											PreferenceUtils.setPrefString(
													EjtMainService.this,
													"account",
													account);
											PreferenceUtils.setPrefString(
													EjtMainService.this,
													"password",
													password);
											// 把登录信息存入公共存储器
											saveLoginInfo(user);
											//获取学校配置，并更新本地配置参数
											initSchoolConf();
											// 通知登录到小马服务器成功效果
											postConnectionScuessed();
											// 登录Xmpp服务器
											login2XmppServer(account, password);
										} else {
											throw new XXException(
													"登录服务后台失败");
										}
									}
								} else {
									if (loginError.getErrMsg() != null&&loginError.getSubCode()==3) {// 更换新设备登录，返回提示信息
										Log.v("登录小马服务器失败！",loginError.getErrMsg());
										errmsg = loginError.getErrMsg();
										postConnectionFailed(errmsg);
									} else {
										postConnectionFailed(LOGIN_FAILED);
									}
								}
							}
						} catch (XXException e) {
							// The failure text is the exception message, plus the cause's message
							// on a new line when there is a cause.
							String err = e.getLocalizedMessage();
							if (e.getCause() != null) {
								err += "\n"
										+ e.getCause().getLocalizedMessage();
							}
							AppLogger
									.i(EjtMainService.class.getName()
											+ "YaximXMPPException in doConnect():");
							e.printStackTrace();
							postConnectionFailed(err);
						}
					} catch (Exception e) {
						// Any other exception, including runtime ones from the response objects,
						// is reported with a fixed text.
						postConnectionFailed("登录异常");
						Log.v("登录小马服务器出现异常！","登录小马服务器出现异常！");
						e.printStackTrace();
					} finally {
						// The lock is this Thread object, the same one logout locks. The identity
						// check keeps this finally block from clearing the gate of a newer attempt
						// that started after logout cleared this one.
						synchronized (this) {
							if (mConnectingThread == this) {
								mConnectingThread = null;
							}
						}
					}
				}
			};
			mConnectingThread.start();//关键步骤	
		}
	}
	/**
	 * 开启新线程，init登录
	 * 
	 * @param account
	 * @param password
	 */
	public void Login2(final String account, final String password) {
		// Does the same as Login, with these differences: it signs in without the device id,
		// RequestErrorHandler.handleApiError decides success, the school settings are not loaded,
		// and an XXException is reported as LOGIN_FAILED rather than with its message.
		if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
			connectionFailed(NETWORK_ERROR);
		} else if (mConnectingThread != null) {
			AppLogger.i("正在登陆，请不要重复登陆！");
		} else {
			mConnectingThread = new Thread() {
				@Override
				public void run() {
					postConnecting();//显示正在连接
					try {
						try {
							UserLoginResponse userResponse = UserRequest
									.login(account, password);
							// 执行登录小马服务器
							if (userResponse != null) {
								ApiError loginError = userResponse.getError();
								if (RequestErrorHandler.handleApiError(
										loginError, EjtMainService.this)) {// 登录小马服务器成功
									User user = userResponse.getObj();
									if (user != null && user.getU_Status()!=5) {
										AppLogger.i(String.format(
												"[%s]已经登录后台",
												user.getU_CName()));
										((EJTApplication) getApplication())
												.setUserLogin(user);// 全局登录用户
										PreferenceUtils.setPrefString(
												EjtMainService.this,
												"account",
												account);
										PreferenceUtils.setPrefString(
												EjtMainService.this,
												"password",
												password);
										// 把登录信息存入公共存储器
										saveLoginInfo(user);
										// 通知登录到小马服务器成功效果
										 postConnectionScuessed();
										// 登录Xmpp服务器
										login2XmppServer(account, password);
									} else {
										throw new XXException(
												"登录服务后台失败");
									}
								} else {
									Log.v("登录小马服务器失败！",loginError.getErrMsg());
									postConnectionFailed(loginError.getErrMsg());
								}
							}
						} catch (XXException e) {
							e.printStackTrace();
							postConnectionFailed(LOGIN_FAILED);
						}
					} catch (Exception e) {
						e.printStackTrace();
						postConnectionFailed("登录异常");
					} finally {
						synchronized (this) {
							if (mConnectingThread == this) {
								mConnectingThread = null;
							}
						}
					}
				}
			};
			mConnectingThread.start();
		}
	}


	/**
	 * An XMPP-only login for an account that is already stored. It is used by the boot start, the
	 * reconnect alarm and network changes. It shares the mConnectingThread gate, so it does
	 * nothing while any login is running.
	 */
	public void LoginXmpp(final String account, final String password) {
		if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
			connectionFailed(NETWORK_ERROR);
		} else if (mConnectingThread != null) {
			// a connection is still going on!
			Log.v("XX Service:", "a connection is still goign on!");
		} else {
			Log.v("Service：", "重新连接xmpp服务器");
			mConnectingThread = new Thread() {
				@Override
				public void run() {
					try {
						try {
							// Each attempt builds a fresh SmackImpl and stores it in mSmackable
							// before logging in, so isAuthenticated reflects this attempt from
							// this point on.
							mSmackable = new SmackImpl(EjtMainService.this);
							if (mSmackable.login(account, password)) {
								postConnectionScuessed();
							} else {
								postConnectionFailed(LOGIN_FAILED);
							}
						} catch (XXException e) {
							String err = e.getLocalizedMessage();
							if (e.getCause() != null) {
								err += "\n"
										+ e.getCause().getLocalizedMessage();
							}
							postConnectionFailed(err);
							Log.v("XX Service:",
									"YaximXMPPException in doConnect():");
							e.printStackTrace();
						}
					} finally {
						synchronized (this) {
							if (mConnectingThread == this) {
								mConnectingThread = null;
							}
						}
					}
				}
			};
			mConnectingThread.start();
		}
	}
	/**
	 * Runs synchronously on the calling thread; Login calls it from its worker thread. A
	 * successful login posts CONNECTED and a false result posts LOGIN_FAILED. An XXException is
	 * only printed, and no status is posted for it.
	 */
	public void login2XmppServer(final String account, final String password){
		Log.v("Service：", "首次登录连接xmpp服务器...");
		mSmackable = new SmackImpl(EjtMainService.this);
		try {
			if (mSmackable.login(account, password)) {
				postConnectionScuessed();
			} else {
				postConnectionFailed(LOGIN_FAILED);
			}
		} catch (XXException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 保存登录状态信息，把登录用户信息存入公共存储器
	 * 
	 * @param user
	 */
	private void saveLoginInfo(User user) {
		// This local config object hides the mSmkConfig field. Nothing is written unless
		// loadConfig succeeded, and "LoginUser" holds the whole user as JSON next to the separate
		// fields.
		SmkConfig mSmkConfig = PreferenceConfig
				.getPreferenceConfig(EjtMainService.this);
		mSmkConfig.loadConfig();
		if (mSmkConfig.isLoadConfig()) {
			JsonUtils.toJson(user);// 转为json字符串
			// 把登录用户保存到SharedPreferences
			mSmkConfig.setString("LoginUser",
					JsonUtils.toJson(user));
			mSmkConfig.setInt("UserId", user.getUserID());
			// Also sets the process-wide static user id that Properties holds.
			Properties.currUserId = user.getUserID();
			Log.v("save Login user id:", String.valueOf(user.getUserID()));
			mSmkConfig.setString("LoginName",
					user.getU_LoginName());
			mSmkConfig
					.setString("Password", user.getU_Password());
			mSmkConfig.setString("Avatar", user.getU_Avatar());
			mSmkConfig.setString("CName", user.getU_CName());
			mSmkConfig.setString("Mobile",
					user.getU_MobileNo());

			// The lowest role decides both the stored RoleId and the single Baidu push tag, which
			// is the role id as a string. A user without a role gets RoleId 0 and no tag.
			Role role = RoleUtils.minRole(user.getRoles());
			mSmkConfig.setInt("RoleId", role == null ? 0 : role.getRoleID());
			mSmkConfig.setString("Kindergarten",
					user.getKT_Name());
			mSmkConfig.setString("ClassName",
					user.getClass_Name());
			mSmkConfig.setString("CName", user.getU_CName());
			mSmkConfig.setString("nickName",
					user.getU_NickName() == null ? "" : user.getU_NickName().toString());
			mSmkConfig.setString("relationShip",
					user.getU_RelationName() == null ? "" : user.getU_RelationName().toString());
			// 调用api设置pushservice的tags
			if (role != null)
				PushManager.setTags(getApplicationContext(), Arrays.asList(String.valueOf(role.getRoleID())));
			// 设置状态变量
			mSmkConfig.setBoolean("IsLogin", true);
		}
	}
	/**
	 * 初始化当前学校配置，更新本地存储的配置参数，并生成云巴服务需要的key值
	 */
	private void initSchoolConf() {
		// Reads the UserId that saveLoginInfo stored. A missing id reads as 0, and then nothing is
		// fetched.
		SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(EjtMainService.this);
		mSmkConfig.loadConfig();
		if (mSmkConfig.isLoadConfig()) {
			int userid = mSmkConfig.getInt("UserId", 0);
			if (userid != 0) {
				try {
					// Gives the worker thread a looper, which a new Thread lacks. On a thread that
					// already has one, Looper.prepare throws, and the catch below then skips the
					// fetch.
					Looper.prepare();
					// 查询当前学校配置
					SchoolConfResponse confresp = SchoolConfRequest
							.getSchoolConf(String.valueOf(userid));
					if (confresp != null) {
						ApiError error = confresp.getError();
						// Uses the same success rule as the login: errCode 0 with subCode 0 or 1.
						// Only then is the key generated and the four school flags stored.
						if ((error.getErrCode() == 0 && (error.getSubCode() == 0 || error
								.getSubCode() == 1))) {// 获取学校配置成功
							// 生成云巴所需要的key并保存，以便后续云巴服务调用
							YbMsgHandler.initYunbaPushSaveKey(String
									.valueOf(userid));

							// 保存学校配置到共享参数
							mSmkConfig
									.setBoolean(
											YbMsgHandler.showClassKey,
											confresp.getObj().getC_ShowMyClass());
							mSmkConfig.setBoolean(
									YbMsgHandler.showSpaceKey,
									confresp.getObj().getC_ShowSpace());
							mSmkConfig.setBoolean(
									YbMsgHandler.canPublishKey,
									confresp.getObj().getC_CanPunlish());
							mSmkConfig.setBoolean(
									YbMsgHandler.canParentChatKey,
									confresp.getObj().getC_CanParentChat());
						} else {
							Log.v("XXService", "获取学校配置失败!");
						}
					} else {
						Log.v("XXService", "获取学校配置失败!");
					}
				} catch (Exception e) {
					Log.v("XXService", "获取学校配置异常!");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 清除登录信息
	 */
	private void clearLoginInfo() {
		// Removes the keys that saveLoginInfo wrote. "IsLogin" is set to false rather than
		// removed, so readers see an explicit logged-out state.
		SmkConfig mSmkConfig = PreferenceConfig
				.getPreferenceConfig(EjtMainService.this);
		mSmkConfig.loadConfig();
		if (mSmkConfig.isLoadConfig()) {
			mSmkConfig.remove("LoginUser");
			mSmkConfig.remove("UserId");
			mSmkConfig.remove("LoginName");
			mSmkConfig.remove("Password");
			mSmkConfig.remove("Avatar");
			mSmkConfig.remove("CName");
			mSmkConfig.remove("Mobile");
			mSmkConfig.remove("RoleId");
			mSmkConfig.remove("CName");
			mSmkConfig.remove("nickName");
			mSmkConfig.remove("relationShip");
			mSmkConfig.setBoolean("IsLogin", false);
		}
	}

	/**
	 * 断开连接并注销，可选清除本地登录信息
	 * 
	 * @param isClearUserInfo
	 * @return 是否注销成功
	 */
	public boolean logout(boolean isClearUserInfo) {
		// The steps run in this order: stop any login thread, log out of XMPP, then call
		// connectionFailed(LOGOUT), which cancels the reconnect alarm without notifying the
		// callback. Stored login data is cleared only when isClearUserInfo is true. The result is
		// SmackImpl.logout's answer, and false when there was no session.
		boolean isLogout = false;
		if (mConnectingThread != null) {
			synchronized (mConnectingThread) {
				// this will cancel an ongoing connection attempt
				try {
					mConnectingThread.interrupt();
					// Waits at most 50 ms for the interrupted thread. The thread's finally block
					// locks this same object, so it cannot clear the gate while this block still
					// holds the lock.
					mConnectingThread.join(50);
				} catch (InterruptedException e) {
					AppLogger.e("doDisconnect: failed catching connecting thread");
				} finally {
					mConnectingThread = null;
				}
			}
		}
		if (mSmackable != null) {
			isLogout = mSmackable.logout();
			mSmackable = null;
		}
		connectionFailed(LOGOUT);
		SmkConfig mSmkConfig = PreferenceConfig
				.getPreferenceConfig(EjtMainService.this);
		mSmkConfig.loadConfig();
		if (mSmkConfig.isLoadConfig() && isClearUserInfo) {
			clearLoginInfo();
		}
		return isLogout;
	}

	/**
	 * Send Message
	 */
	public void sendMessagePacket(String user, Message message) {
		// When there is no authenticated session, the user sees a short failure toast and the
		// message is handed to SmackImpl's offline store instead of being dropped.
		if (isAuthenticated()) {
			mSmackable.sendMessagePacket(user, message);
		} else {
			Toast.makeText(EjtMainService.this, "发送失败",Toast.LENGTH_SHORT).show();
			SmackImpl.sendOfflineMessagePacket(getContentResolver(),
					user, message);
		}
	}

	public boolean isAuthenticated() {
		if (mSmackable != null) {
			return mSmackable.isAuthenticated();
		}
		return false;
	}

	/**
	 * 清除通知
	 */
	public void clearNotifications(String Jid) {
		clearNotification(Jid);
	}

	public void setStatusFromConfig() {
		// Precondition: an XMPP attempt has been made. mSmackable is null before the first one and
		// after logout.
		mSmackable.setStatusFromConfig();
	}

	/**
	 * 连接失败
	 * 
	 * @param reason
	 */
	public void postConnectionFailed(final String reason) {
		// Lets worker threads and other classes report a failure. The failure handling itself
		// always runs on the main thread.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				connectionFailed(reason);
			}
		});
	}

	/**
	 * 连接失败
	 * 
	 * @param reason
	 */
	private void connectionFailed(String reason) {
		// For example, with a stored account and the "reconnect" preference on or unset, the first
		// failure sets an alarm 5 s ahead and raises the delay to 10 s. The next failure waits 10
		// s, and so on up to the 600 s cap. LOGOUT only cancels the alarm and does not notify the
		// callback. With no network the alarm is cancelled, and onNetChange retries once the
		// network returns.
		AppLogger.i(EjtMainService.class.getName() + "connectionFailed: "
				+ reason);
		mConnectedState = DISCONNECTED;
		if (TextUtils.equals(reason, LOGOUT)) {
			((AlarmManager) getSystemService(ALARM_SERVICE))
					.cancel(mPAlarmIntent);// attention
		} else {
			if (mConnectionStatusCallback != null) {
				mConnectionStatusCallback.connectionStatusChanged(
						mConnectedState, reason);
				// The early return applies only when a callback is registered. Without one, a
				// failure during a first login still schedules a reconnect.
				if (mIsFirstLoginAction)
					return; // if first launch app, not start reconnect
			}

			// check for network connection
			if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
				((AlarmManager) getSystemService(ALARM_SERVICE))
						.cancel(mPAlarmIntent);
			} else {
				String account = PreferenceUtils.getPrefString(this,
						"account", "");
				String password = PreferenceUtils.getPrefString(this,
						"password", "");
				if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
					if (PreferenceUtils.getPrefBoolean(
							EjtMainService.this,
							"reconnect", true)) {
						AppLogger
								.d("connectionFailed(): registering reconnect in "
										+ mReconnectTimeout + "s");
						((AlarmManager) getSystemService(ALARM_SERVICE)).set(
								AlarmManager.RTC_WAKEUP, System
										.currentTimeMillis()
										+ mReconnectTimeout * 1000,
								mPAlarmIntent);
						mReconnectTimeout = mReconnectTimeout * 2;
						if (mReconnectTimeout > RECONNECT_MAXIMUM) {
							mReconnectTimeout = RECONNECT_MAXIMUM;
						}
					} else {
						((AlarmManager) getSystemService(ALARM_SERVICE))
								.cancel(mPAlarmIntent);
					}

				} else {
					AppLogger.d("account = null || password = null");
				}
			}
		}
	}

	/**
	 * 连接成功
	 */
	private void postConnectionScuessed() {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				connectionScuessed();
			}
		});
	}

	/**
	 * 连接成功
	 */
	private void connectionScuessed() {
		// Resetting the delay means the next drop after a success retries after 5 s again, not
		// after the last backed-off delay.
		mConnectedState = CONNECTED;
		mReconnectTimeout = RECONNECT_AFTER;

		if (mConnectionStatusCallback != null) {
			mConnectionStatusCallback.connectionStatusChanged(mConnectedState,
					"Openfire已经连接");
		}

	}

	private void postConnecting() {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				connecting();
			}
		});
	}

	private void connecting() {
		// Runs on the main thread through postConnecting. The callback receives CONNECTING
		// together with a fixed text.
		mConnectedState = CONNECTING;
		if (mConnectionStatusCallback != null) {
			mConnectionStatusCallback.connectionStatusChanged(mConnectedState,
					"Openfire已经连接中");
		}
	}

	/**
	 * New Message
	 */
	public void newMessage(final Message msg) {
		// Runs on the main thread. A "ringtone" preference of true silences the sound, and the
		// default of false plays it. The notification is shown only when the app's activity is not
		// on top.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {

				if (!PreferenceUtils.getPrefBoolean(EjtMainService.this,
						"ringtone", false)) {
					// 播放声音
					MediaPlayer mMediaPlayer = MediaPlayer.create(
							EjtMainService.this, R.raw.office);
					playAndRelease(mMediaPlayer);
				}
				// 显示通知
				if (!isAppOnForeground()) {
					notifyClient(msg, true);
				}
			}
		});
	}

	/**
	 * 播放录音提示音，0：开始录音，1：发送完毕，2：播放结束
	 */
	public void startRecordSound(final int state) {
		// State 0 plays the start-recording sound, 1 the sent sound and 2 the playback-finished
		// sound. Any other state plays nothing, and a true "ringtone" preference silences all
		// three.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!PreferenceUtils.getPrefBoolean(EjtMainService.this,
						"ringtone", false)) {
					MediaPlayer mMediaPlayer;
					if (state == 0) {
						mMediaPlayer = MediaPlayer.create(EjtMainService.this,
								R.raw.ptt_startrecord);

						playAndRelease(mMediaPlayer);
					} else if (state == 1) {
						mMediaPlayer = MediaPlayer.create(EjtMainService.this,
								R.raw.ptt_sendover);
						playAndRelease(mMediaPlayer);
					} else if (state == 2) {
						mMediaPlayer = MediaPlayer.create(EjtMainService.this,
								R.raw.ptt_playfinish);
						playAndRelease(mMediaPlayer);
					}
				}
			}
		});
	}

	/**
	 * Each player frees itself when playback completes, so callers create a new player for every
	 * sound and keep no reference to it.
	 */
	private void playAndRelease(MediaPlayer player) {
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}

	/**
	 * 连接变化
	 */
	public void rosterChanged() {

		// nothing to do here if there is no connection
		if (mSmackable == null || mSmackable == null) {
			return;
		}
		if (!mSmackable.isAuthenticated()) {
			AppLogger.i("rosterChanged(): disconnected without warning");
			connectionFailed(DISCONNECTED_WITHOUT_WARNING);
		}
	}

	/**
	 * 修改服务通知界面
	 * */
	public void updateServiceNotification(String message) {
		// Does nothing when the "foregroundService" preference is false; it defaults to true. The
		// notification is titled with the stored account, and tapping it opens MainActivity with
		// FLAG_ACTIVITY_CLEAR_TOP.
		if (!PreferenceUtils.getPrefBoolean(this, "foregroundService", true)) {
			return;
		}
		String title = PreferenceUtils.getPrefString(this,
				"account", "");
		Bitmap btm = BitmapFactory.decodeResource(getResources(),
				R.drawable.notify_large_icon); // 默认头像
		long when = System.currentTimeMillis();
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.notify_small_icon).setWhen(when)
				.setContentTitle(title).setContentText(message);
		mBuilder.setTicker(title);

		mBuilder.setLargeIcon(btm);
		mBuilder.setAutoCancel(true);// 自动取消
		Intent intent;
			intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(contentIntent);

		Notification notification = mBuilder.build();
		notification.flags = Notification.FLAG_ONGOING_EVENT
                | Notification.FLAG_NO_CLEAR;
	}

	public boolean isAppOnForeground() {
		// Looks only at the top activity of the most recent task and compares its package with
		// this app's package. An empty task list counts as background.
		List<ActivityManager.RunningTaskInfo> tasks = mActivityManager.getRunningTasks(1);
		return tasks.size() > 0
				&& TextUtils.equals(getPackageName(), tasks.get(0).topActivity.getPackageName());
	}

	// 接收重连闹钟广播
	private class ReconnectAlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent i) {
			AppLogger.d("Alarm received.");
			if (!PreferenceUtils.getPrefBoolean(EjtMainService.this,
					"reconnect", true)) {
				return;
			}
			if (mConnectedState != DISCONNECTED) {
				AppLogger.d("Reconnect attempt aborted: we are connected again!");
				return;
			}
			String account = PreferenceUtils
					.getPrefString(EjtMainService.this,
							"account", "");
			String password = PreferenceUtils.getPrefString(
					EjtMainService.this, "password", "");
			if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {// 自动单聊登录
				LoginXmpp(account, password);
			} else {
				AppLogger.d("account = null || password = null");
			}
		}
	}

	@Override
	public void onNetChange() {
		if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
			connectionFailed(NETWORK_ERROR);
		} else if (!isAuthenticated()) {
			String account = PreferenceUtils.getPrefString(this,
					"account", "");
			String password = PreferenceUtils.getPrefString(this,
					"password", "");
			if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
				if (PreferenceUtils.getPrefBoolean(EjtMainService.this,
						"reconnect", true)) {
					LoginXmpp(account, password);
				}
			}
		}
	}

	@Override
	public void activityOnResume() {
		AppLogger.i("activity onResume ...");
	}

	@Override
	public void activityOnPause() {
		AppLogger.i("activity onPause ...");
	}

	public void sendvoicebyserver(final Message msg) {
		// The "property" property must hold the recording length as an integer string, and
		// "fileSendPath" the local file path. Both are read here, on the caller's thread, before
		// the upload thread starts. Each user name is the part before the "@" of the JID.
		final int recordTime = Integer.parseInt(msg.getProperty("property")
				.toString());
		final String currUsername = msg.getFrom().split("@")[0];
		final String friendname = msg.getTo().split("@")[0];
		final String toFriendJid = msg.getTo();
		final Message newMsg = msg;
		final String localVoiceRecordPath = msg.getProperty("fileSendPath")
				.toString();
		new Thread(new Runnable() { // 此处耗时的代码应该从主线程中抽取出来，在子线程中运行
					@Override
					public void run() {
						sendVoiceThroughServer(recordTime, currUsername,
								friendname, localVoiceRecordPath, toFriendJid,
								newMsg);
					}
				}).start();
	}

	/**
	 * 上传语音文件到服务器并发送包含下载链接的消息给对方
	 * 
	 * @param recordTime
	 *            语音长度
	 * @param currUsername
	 *            当前用户名
	 * @param friendname
	 *            对方用户名
	 * @param localVoiceRecordPath
	 *            本地语音文件路径
	 * @param toFriend
	 *            对方用户jid
	 * @param msg
	 *            消息实体
	 * */
	public void sendVoiceThroughServer(final int recordTime,
			final String currUsername, final String friendname,
			final String localVoiceRecordPath, final String toFriend,
			final Message msg) {
		// The flow is: upload the file, take the server file name as the link, rewrite the message
		// to carry it, then send. When the upload returns nothing, or returns no link, no message
		// is sent or stored.
		ChatAttachmentsResponse camtresp = null;
		int recordtime = Math.round(recordTime);
		String voiceMessage = "";
		String voicemsglink = null;
		try {
			camtresp = uploadVoice(currUsername, friendname, recordtime,
					localVoiceRecordPath);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (camtresp != null) {
			try {
				ApiError err = camtresp.getError();
				RequestErrorHandler.handle(err, EjtMainService.this);
				if (err.getErrCode() == 0
						&& (err.getSubCode() == 0 || err.getSubCode() == 1)) {// 成功
					try {
						voicemsglink = camtresp.getObj().getC_Filename();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					if (err.getErrMsg() != null && err.getSubCode() == 3) {// 没权限（更换了新设备）
						Log.v("sendVoiceThroughServer failed!", err.getErrMsg());

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (voicemsglink != null) {
				voiceMessage = voicemsglink;
				Log.v("即将发送给对方的_语音文件_内容为：", voiceMessage);
				// The body becomes the link, and the subject "voice" is what the conversation code
				// uses to show the message as a voice message.
				msg.setBody(voiceMessage);
				msg.setSubject("voice");// 以此来实现会话页if语句发送文件消息
				msg.setProperty("property", String.valueOf(recordTime));
				// send message
				if (mSmackable != null) {
					// Sending uses the static connection in SmackImpl, not mSmackable; without an
					// authenticated connection the message is stored for offline sending.
					if (SmackImpl.mXMPPConnection.isAuthenticated()) {
						SmackImpl.mXMPPConnection.sendPacket(msg);
						// The sent sound plays only after a live send. A message stored for
						// offline sending plays no sound.
						startRecordSound(1);
					} else {
						SmackImpl.sendOfflineMessagePacket(getContentResolver(),
								toFriend, msg);
					}
				} else {
					SmackImpl
							.sendOfflineMessagePacket(
									getContentResolver(),
									toFriend, msg);
				}
			}
		}
	}

	/**
	 * 上传客户端语音文件到服务器
	 * 
	 * @param fromuser
	 *            消息发送方用户名
	 * @param touser
	 *            消息接收方用户名
	 * @param recordtime
	 *            语音文件长度
	 * @param localVoicePath
	 *            语音文件客户端路径
	 * @return ChatAttachmentsResponse 上传文件结果反馈实体
	 */
	public ChatAttachmentsResponse uploadVoice(String fromuser, String touser,
			int recordtime, String localVoicePath) {
		// Returns null on any exception, and sendVoiceThroughServer treats null as a failed
		// upload.
		ChatAttachmentsResponse catmresp = null;
		try {
			catmresp = ChatAttachmentsApiRequest.uploadVoice(fromuser, touser,
					recordtime, localVoicePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return catmresp;
	}

	public void sendimagebyserver(final Message msg) {
		// The upload and send run on a new thread for each image, so the caller is never blocked
		// by the network.
		new Thread(new Runnable() {
			@Override
			public void run() {
					// 耗时操作放在子线程中进行
				sendImgThroughServer(msg);
			}
		}).start();
	}

	/**
	 * 上传图片文件到服务器并发送包含下载链接的消息给对方
	 * 
	 * @param msg
	 *            消息实体
	 * */
	public void sendImgThroughServer(final Message msg) {
		// The user names are the parts before the "@" in the from and to JIDs. "fileSendPath" must
		// be set, and "cname" must be present for the copy below.
		final String currUsername = msg.getFrom().split("@")[0];
		final String friendname = msg.getTo().split("@")[0];
		final String mAlbumImagePath = msg.getProperty("fileSendPath")
				.toString();
		ChatAttachmentsResponse camtresp = null;
		camtresp = uploadImg(currUsername, friendname, mAlbumImagePath);
		String imageMessage = "";
		String imgmsglink = null;
		if (camtresp != null) {
			try {
				ApiError err = camtresp.getError();
				RequestErrorHandler.handle(err, EjtMainService.this);
				if (err.getErrCode() == 0
						&& (err.getSubCode() == 0 || err.getSubCode() == 1)) {// 成功
					try {
						imgmsglink = camtresp.getObj().getC_Filename();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					if (err.getErrMsg() != null && err.getSubCode() == 3) {// 没权限（更换了新设备）
						Log.v("sendMessageThroughServer failed!",
								err.getErrMsg());

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// 上传失败时没有下载链接，不发送消息
			if (imgmsglink == null) {
				return;
			}
			Log.v("即将发送给对方的_图片_下载链接为：", imgmsglink);
			imageMessage = imgmsglink;
			// send message
			Message message = new Message();
			message.setBody(imageMessage);
			message.setProperty("property", "");
			message.setProperty("cname", msg.getProperty("cname").toString());
			message.setProperty("friendHeadUrl", msg.getProperty("friendHeadUrl"));
			message.setSubject("image");
			message.setFrom(msg.getFrom());
			message.setTo(msg.getTo());
			message.setPacketID(msg.getPacketID());

			// Unsent, the original message is stored: the resend after log-in uploads its local
			// file again.
			if (mSmackable != null) {
				if (SmackImpl.mXMPPConnection.isAuthenticated()) {
					SmackImpl.mXMPPConnection.sendPacket(message);
				} else {
					SmackImpl.sendOfflineMessagePacket(getContentResolver(),
							msg.getTo(), msg);
				}
			} else {
				SmackImpl.sendOfflineMessagePacket(getContentResolver(),
						msg.getTo(), msg);
			}
		}
	}

	/**
	 * 上传客户端图片文件到服务器
	 * 
	 * @param fromuser
	 *            消息发送方用户名
	 * @param touser
	 *            消息接收方用户名
	 * @param localImagePath
	 *            图片文件客户端路径
	 * @return ChatAttachmentsResponse 上传文件结果反馈实体
	 */
	public ChatAttachmentsResponse uploadImg(String fromuser, String touser,
			String localImagePath) {
		// Returns null on any exception, and sendImgThroughServer then sends nothing.
		ChatAttachmentsResponse catmresp = null;
		try {
			catmresp = ChatAttachmentsApiRequest.uploadImg(fromuser, touser,
					localImagePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return catmresp;
	}

	/**
	 * 下载消息中的附件文件
	 * 
	 * @param msg
	 *            消息实体
	 * @param ts
	 *            时间戳
	 */
	public void downloadFile(Message msg, long ts) {
		// Each call creates its own task with its own completion receiver, so several downloads
		// can run side by side.
		DownFileTask dt = new DownFileTask(this, msg, ts);
		dt.downloadFile();
	}
	/**
	 * 用于弹出对话框的事件处理
	 * 
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(EjtMainService.this);
		builder.setMessage("是否接受文件?")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

					}
				});
		// Must be called on a thread without a looper, because Looper.prepare throws if the thread
		// already has one.
		Looper.prepare();
		android.app.AlertDialog ad = builder.create();
		ad.getWindow().setType(2003);
		ad.setCanceledOnTouchOutside(false);
		ad.show();
	}

	/**
	 * Tracks one attachment download from its enqueue until the DownloadManager reports success or
	 * failure. The task registers its receiver before it enqueues and unregisters it once its own
	 * download has ended.
	 */
	class DownFileTask {
		private String downFileSavePath;
		private String downloadId;
		/**
		 * Set once the download has ended, so later broadcasts cannot unregister the receiver a
		 * second time.
		 */
		private boolean downStatus = false; // 标示当前下载状态，true:下载完毕
		private BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					Log.v("intent:",
							intent.getLongExtra("extra_download_id", 0) + "");
				} catch (Exception e) {
					Log.v("发生异常！！",e.getMessage());
					e.printStackTrace();
				}
				queryDownloadStatus(downloadId);
			}
		};
		private int fileType; // 标示图片还是文件的类型
		private Context context;
		private long ts;
		private Message message;
		/**
		 * The ID that DownloadManager.enqueue returns. Status queries filter by this value, while
		 * downloadId, the packet ID, is used only in log lines.
		 */
		private long enqueueId;

		DownFileTask(Context context, Message msg, long ts) {
			this.context = context;
			this.ts = ts;
			message = msg;
		}

		/**
		 * For example, voice from "bob@h/r" to "amy@h" with packet "p1" goes to
		 * Music/voice/amy/bob/received/p1.amr. An image whose body ends in ".jpg" goes to
		 * Pictures/ChatImage/amy/bob/received/small/p1_small.jpg. An image body must contain a
		 * ".", because substring of -1 throws.
		 */
		public void downloadFile() {
			mSmkConfig = PreferenceConfig
					.getPreferenceConfig(context);
			mSmkConfig.loadConfig();
			String url = message.getBody();
			String dmDirReceived;
			String downfileName;
			if (message.getSubject().equals("voice")) {
				dmDirReceived = Environment.DIRECTORY_MUSIC + "/voice/"
						+ pathSegment(message.getTo().split("@")[0]) + "/"
						+ pathSegment(message.getFrom().split("@")[0]) + "/" + "received/";
				fileType = 0;
				downfileName = pathSegment(message.getPacketID()) + ".amr";

			} else {
				dmDirReceived = Environment.DIRECTORY_PICTURES
						+ "/ChatImage/" + pathSegment(message.getTo().split("@")[0]) + "/"
						+ pathSegment(message.getFrom().split("@")[0]) + "/" + "received/small/";
				fileType = 1;
				int index = message.getBody().lastIndexOf(".");
				String prefix = pathSegment(message.getBody().substring(index));
				downfileName = pathSegment(message.getPacketID()) + "_small" + prefix;
			}
			// Compares against the mounted state value. On any other storage state the download is
			// not started.
			if (!Environment.getExternalStorageState().equals("mounted")) {
				Log.v("Down file failed...","创建文件下载目录失败，请检查您的SD卡设置");
				return;
			}
			downFileSavePath = dmDirReceived + downfileName;
			// Falls back to the "packetID" property when the packet has no ID, and that property
			// must then be present.
			downloadId = (message.getPacketID() == null ? message
					.getProperty("packetID").toString() : message.getPacketID());
			Log.v("downloadID:", downloadId);
			Log.v(downloadId + "要下载的信息为：", "To:" + message.getTo()
					+ "  From:" + message.getFrom().split("/")[0] + "  CName"
					+ message.getProperty("cname").toString()
					+ "  FileSendPath:" + downFileSavePath);

			downloadAllFiles(url, dmDirReceived, downfileName, fileType,
					downloadId);
		}

		/**
		 * Keeps each name to a single directory level. For example, "../x" becomes ".._x" after
		 * the slash replacement and then "__x" after the ".." replacement. A null name is returned
		 * as null.
		 */
		private String pathSegment(String name) {
			if (name == null) {
				return null;
			}
			return name.replace('/', '_').replace('\\', '_').replace("..", "_");
		}

		/**
		 * Hands the file to the system's download manager, into the app's external files
		 * directory (dmDirReceived + downfileName under it); the receiver hears when it ends.
		 */
		public void downloadAllFiles(String url, String dmDirReceived,
				String downfileName, int imageAndSize, String downloadId) {
			// Created lazily in the outer service's field, so all tasks share one DownloadManager.
			if (downloadManager == null) {
				downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
			}
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			request.setDestinationInExternalFilesDir(context, dmDirReceived, downfileName);
			request.setVisibleInDownloadsUi(false);
			// The receiver is registered before the enqueue, so a download that finishes quickly
			// cannot complete before anyone is listening.
			context.registerReceiver(receiver, new IntentFilter(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			enqueueId = downloadManager.enqueue(request);
		}

		/**
		 * Every finished download is announced to every task, so each one asks for the status of
		 * its own; when it is done, the conversation reloads and shows the file.
		 */
		private void queryDownloadStatus(String downloadId) {
			if (downStatus) {
				return;
			}
			Cursor cursor = downloadManager.query(new DownloadManager.Query()
					.setFilterById(enqueueId));
			// The status defaults to FAILED, so a download whose row has disappeared also ends the
			// task. Pending, running and paused downloads keep the receiver listening.
			int status = DownloadManager.STATUS_FAILED;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					status = cursor.getInt(cursor
							.getColumnIndex(DownloadManager.COLUMN_STATUS));
				}
				cursor.close();
			}
			if (status == DownloadManager.STATUS_SUCCESSFUL
					|| status == DownloadManager.STATUS_FAILED) {
				context.unregisterReceiver(receiver);
				downStatus = true;
				Log.v("download " + downloadId, status == DownloadManager.STATUS_SUCCESSFUL
						? downFileSavePath : "failed");
				// Tells observers of ChatProvider.CONTENT_URI that the data changed, on both
				// success and failure.
				getContentResolver().notifyChange(ChatProvider.CONTENT_URI, null);
			}
		}
	}
}
