/*
 * Application object whose onCreate sets the debug flag, sets up the global image loader,
 * registers the API client, creates the image downloader, prepares storage files and folders,
 * initialises the toast helper and starts the push service, in that order. It holds process-wide
 * state that other classes read: the current activity (written by EJTActivity), the logged-in
 * user, a list of activities that exit() finishes, and static flags. Configuration objects come
 * through getConfig, which loads each one if needed and keeps the most recent in a field.
 */
package com.welneria.app;

import android.app.Activity;
import android.util.Log;

import com.baidu.frontia.FrontiaApplication;
import com.welneria.R;
import com.welneria.activities.message.FileUtil;
import com.welneria.app.bean.User;
import com.welneria.utils.EjtToast;
import com.welneria.utils.FileUtils;
import com.welneria.utils.Properties;
import com.welneria.utils.PropertiesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelvirel.api.XiaoMaClient;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.PropertiesConfig;
import com.pelvirel.config.SmkConfig;
import com.pelvirel.debug.AppLogger;
import com.pelvirel.debug.BuildConfig;
import com.pelvirel.image.asyc.ImageDownLoader;

import io.yunba.android.manager.YunBaManager;

import java.util.LinkedList;
import java.util.List;

public class EJTApplication extends FrontiaApplication {
	/**
	 * Filled only through addActivity; exit() finishes each entry before ending the process.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();

	/***
	 * 配置文件类型
	 ***/
	private SmkConfig mCurrentConfig;
	public final static int PREFERENCECONFIG = 0;
	public final static int PROPERTIESCONFIG = 1;

	/** 单例 **/
	private static EJTApplication ejtAppInstance;

	private User userLogin;
	/** 第一次进入主页标志 **/
	public static boolean isFirstInMain = true;
	/** 访问服务器失败 **/
	public static boolean isForbidenLogin = false;

	/**
	 * Set in initAppConfig during onCreate and null before that.
	 */
	public String rootPath;// 应用程序数据存储路径
	/** 异步图片加载器 **/
	private ImageDownLoader mImageDownLoader;
	public static final String TAG = "GYTerminalApplication";

	@Override
	public void onCreate() {

		super.onCreate();

		// Assigned before the rest of setup, so getInstance() returns this object to any code that
		// runs during the initialization below.
		ejtAppInstance = this;

		// 根据配置信息，是否开启Log输出
		BuildConfig.DEBUG = Properties.isDebug;
		// 初始化universal-image-loader的配置
		initUILConfig();
		// 注册客户端接口
		XiaoMaClient.registerAndroidClient(getApplicationContext(), "AndriodCientAppKey",
				"AndriodCientSecret", Properties.APIURL);
		// 提醒日志
		AppLogger.i(TAG, "小马接口客户端已注册，接口地址--" + Properties.APIURL);

		// 初始化图片下载器
		mImageDownLoader = new ImageDownLoader(this);
		// 初始化应用数据存储目录等信息
		initAppConfig();
		EjtToast.init(this);
		startYunBaPush();
	}

	private Activity mCurrentActivity = null;

	public Activity getCurrentActivity() {
		return mCurrentActivity;
	}

	/**
	 * Passing null clears the record; EJTActivity does this when the recorded activity pauses or
	 * is destroyed.
	 */
	public void setCurrentActivity(Activity mCurrentActivity) {
		this.mCurrentActivity = mCurrentActivity;
	}

	private void startYunBaPush() {
		// 打开云吧推送
		if (YunBaManager.isStopped(getApplicationContext())) {
			Log.d(TAG, "YunbaPush stopped, resume now");
			YunBaManager.resume(getApplicationContext()); // 先resume
			YunBaManager.start(getApplicationContext()); // 再start
		} else {
			Log.d(TAG, "YunbaPush not stopped before, start now");

			YunBaManager.start(getApplicationContext());
		}
	}

	private void initAppConfig() {
		// 获取系统的相关文件存储路径
		rootPath = FileUtils.getAppFilesDirPath(this);
		AppLogger.i(TAG, "易教通项目根目录：" + rootPath);

		// 初始化用户配置属性列表
		FileUtil.createFile(rootPath + "ejtuser.properties");
		PropertiesUtil.setEjtUserPropertiesPath(rootPath + "ejtuser.properties");
		// 预备文件夹
		FileUtil.createFileDir(Properties.SavedBigImagesDir);

		FileUtil.createFileDir(Properties.RotatedImageDir);

		FileUtil.createFileDir(Properties.CameraImageDir);

		FileUtil.createFileDir(Properties.CroppedImageDir);
	}

	/**
	 * 单例模式中获取唯一的MyApplication实例
	 */
	public static EJTApplication getInstance() {
		if (null == ejtAppInstance) {
			ejtAppInstance = new EJTApplication();
		}
		return ejtAppInstance;
	}

	/**
	 * 添加Activity到容器中
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/***
	 * 遍历所有Activity并finish *
	 */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// The process ends with status 0 right after the finish calls, so no code after this line
		// runs.
		System.exit(0);
	}

	public User getUserLogin() {
		return userLogin;
	}

	public void setUserLogin(User userLogin) {
		this.userLogin = userLogin;
	}

	public SmkConfig getPreferenceConfig() {
		return getConfig(PREFERENCECONFIG);
	}

	public SmkConfig getPropertiesConfig() {
		return getConfig(PROPERTIESCONFIG);
	}

	/**
	 * Any type other than PREFERENCECONFIG, for example 5, falls through to the properties config
	 * just as PROPERTIESCONFIG does. loadConfig runs only while isLoadConfig reports false, so a
	 * config that is already loaded is returned as it is.
	 */
	public SmkConfig getConfig(int confingType) {
		if (confingType == PREFERENCECONFIG) {
			mCurrentConfig = PreferenceConfig.getPreferenceConfig(this);
		} else if (confingType == PROPERTIESCONFIG) {
			mCurrentConfig = PropertiesConfig.getPropertiesConfig(this);
		} else {
			mCurrentConfig = PropertiesConfig.getPropertiesConfig(this);
		}
		if (!mCurrentConfig.isLoadConfig()) {
			mCurrentConfig.loadConfig();
		}
		return mCurrentConfig;
	}

	public ImageDownLoader getImageDownLoader() {
		// Created lazily in case this is called before onCreate has set the field.
		if (null == mImageDownLoader) {
			mImageDownLoader = new ImageDownLoader(this);
		}
		return mImageDownLoader;
	}

	/**
	 * Builds display defaults that show the launcher icon on failure or an empty URI and cache in
	 * both memory and disk. It then builds a global config: one size per image in memory, five
	 * loader threads, and a disk cache of 5 * 1024 * 1024 = 5,242,880 bytes over at most 100
	 * files. The loader must be initialised before any displayImage call, which is why onCreate
	 * runs this early.
	 */
	private void initUILConfig() {
		// 创建默认的ImageLoader配置参数
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).showImageForEmptyUri(R.drawable.ic_launcher)
				.build();

		// Create global configuration and initialize ImageLoader with this
		// configuration
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.defaultDisplayImageOptions(defaultOptions)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheExtraOptions(480, 800) // max width, max height，即保存的每个缓存文件的最大长宽
				.threadPoolSize(5)// 线程池内加载的数量
				.threadPriority(4)
				.discCacheSize(5 * 1024 * 1024)
				.discCacheFileCount(100)// 缓存文件的最大数量
				.writeDebugLogs() // Remove for release app
				.build();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

}
