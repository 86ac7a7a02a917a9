/*
 * Base activity that, once created, reads the stored user id and registers itself with the
 * activity stack manager. On every resume and pause it notifies each registered BackPressHandler
 * and reports to the analytics service. On resume it records itself as the application's current
 * activity. Pause and destroy clear that record only while it still points to this activity, and
 * onStop may record it again. The helper methods reach the application's preference and properties
 * configurations.
 */
package com.welneria.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.welneria.utils.AppUtils;
import com.pelvirel.app.AppManager;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;
import com.pelvirel.utils.net.NetWorkUtil;

import java.util.ArrayList;

public abstract class EJTActivity extends FragmentActivity {

	protected ImageView mBtnRightMenu;
	protected ImageView mBtnLeftMenu;
	protected TextView mMenuTitle;
	/**
	 * Static, so every subclass instance shares one list, and handlers added here are notified by
	 * whichever activity resumes or pauses.
	 */
	public static ArrayList<BackPressHandler> mListeners = new ArrayList<BackPressHandler>();

	/** 自定义的Application */
	protected EJTApplication mMyApp;

	protected int userid;// 用户Id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast holds only if the manifest declares EJTApplication as the application class;
		// otherwise it throws ClassCastException.
		mMyApp = (EJTApplication) getApplicationContext();
		// 子类初始化登录信息要在onCreate()以后
		initUser();
		// 把当前Activity加入到Activity栈中管理
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mListeners.size() > 0) {// 通知接口完成整理待办
			for (BackPressHandler backPressHandler : mListeners) {
				backPressHandler.activityOnResume();
			}
		}
		mMyApp.setCurrentActivity(this);
		/** 百度分析 */
		StatService.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 设置为当前activity，判断屏幕是否点亮
		if (!AppUtils.isAppOnForeground(this) || !AppUtils.isScreenOn(this)) {
			mMyApp.setCurrentActivity(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mListeners.size() > 0) {// 通知接口完成整理待办
			for (BackPressHandler backPressHandler : mListeners) {
				backPressHandler.activityOnPause();
			}
		}
		clearReferences();
		/** 百度分析 */
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearReferences();
	}

	public interface BackPressHandler {
		void activityOnPause();

		void activityOnResume();
	}

	private void clearReferences() {
		Activity currActivity = mMyApp.getCurrentActivity();
		// Clearing only a record that still points to this instance leaves alone any other
		// activity recorded in the meantime.
		if (currActivity != null && currActivity.equals(this)) {
			mMyApp.setCurrentActivity(null);
		}
	}

	public void initUser() {
		// 加载本地持久化的登录信息
		SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(this);
		mSmkConfig.loadConfig();
		// When the config fails to load, userid keeps its default of 0; when it loads but holds no
		// UserId key, userid becomes -1.
		if (mSmkConfig.isLoadConfig()) {
			userid = mSmkConfig.getInt("UserId", -1);
		}
	}

	/** 网络是否可用 **/
	public boolean checkNetwork() {
		return NetWorkUtil.isNetworkAvailable(this);
	}

	public EJTApplication getGYTApplication() {
		return (EJTApplication) getApplication();
	}

	public SmkConfig getPreferenceConfig() {
		return getGYTApplication().getPreferenceConfig();
	}

	public SmkConfig getPropertiesConfig() {
		return getGYTApplication().getPropertiesConfig();
	}
}
