/*
 * Base fragment that, in onCreate, loads the persisted preference config and copies the stored
 * user id into userid for subclasses.
 */
package com.welneria.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;

public class GYTFragment extends Fragment {
	protected int userid;// 用户Id 初始化登录信息要在onCreate()及以后

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUser();
	}

	public void initUser() {
		// 加载本地持久化的登录信息
		SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(getActivity());
		mSmkConfig.loadConfig();
		if (mSmkConfig.isLoadConfig()) {
			// userid becomes -1 when the config loads but holds no UserId key, and stays 0 when
			// loading fails.
			userid = mSmkConfig.getInt("UserId", -1);
		}
	}
}
