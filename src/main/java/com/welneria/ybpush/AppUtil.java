package com.welneria.ybpush;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.welneria.utils.PreferenceUtils;

import java.util.UUID;

public class AppUtil 
{
	private static final String DEVICE_UUID_KEY = "device_uuid";

	/**
	 * The device id sent with the login. It is ANDROID_ID; without one, the telephony device id
	 * when READ_PHONE_STATE is granted; otherwise a random UUID made once and kept in the
	 * preferences, so the id stays the same between calls.
	 */
	@SuppressWarnings("deprecation")
	public static String getDeviceId(Context context)
	{
		String deviceId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(deviceId)
				&& context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
		{
			try
			{
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null)
				{
					deviceId = tm.getDeviceId();
				}
			}
			catch (SecurityException e)
			{
				// Newer systems refuse the device id to ordinary apps.
				e.printStackTrace();
			}
		}
		if (TextUtils.isEmpty(deviceId))
		{
			deviceId = PreferenceUtils.getPrefString(context, DEVICE_UUID_KEY, "");
			if (TextUtils.isEmpty(deviceId))
			{
				deviceId = UUID.randomUUID().toString();
				PreferenceUtils.setPrefString(context, DEVICE_UUID_KEY, deviceId);
			}
		}
		return deviceId;
	}
}
