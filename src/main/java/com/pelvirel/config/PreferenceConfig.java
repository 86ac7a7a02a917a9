/*
 * Stores typed settings in an Android SharedPreferences file whose name is set at construction or
 * by loadConfig(path). loadConfig must run before any get or set, since every accessor goes
 * through mSharedPreferences. Each setter commits its own edit. The resource-id overloads turn the
 * id into a key string through mContext and then delegate to the string-key versions. Types
 * SharedPreferences has no slot for are converted to ones it has.
 */
package com.pelvirel.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.pelvirel.utils.json.JsonUtils;

/**
 * SharedPreferences 配置实现
 *
 * All instances read and write one preferences file of the application. The Context is only
 * kept by getPreferenceConfig and first used in loadConfig, so an Activity may get one in a
 * field initialiser, before its base context is attached.
 */
public class PreferenceConfig implements SmkConfig {
	/** 配置文件名 **/
	public static final String PREFERENCE_NAME = "smk_config";

	/**
	 * Used only to reach the application context and to resolve string resources.
	 */
	private Context mContext;
	/**
	 * The preferences file name; loadConfig(path) replaces it.
	 */
	private String mName;
	/**
	 * Null until loadConfig runs, so any accessor called earlier throws NullPointerException.
	 */
	private SharedPreferences mSharedPreferences;
	/**
	 * Only reported by isClosed; no get or set checks it.
	 */
	private boolean mIsClosed = false;

	/**
	 * Protected so that PropertiesConfig can pass its own file name.
	 */
	protected PreferenceConfig(Context context, String name) {
		mContext = context;
		mName = name;
	}

	/**
	 * Each call returns a new, unloaded object. Objects with the same name read and write the same
	 * file.
	 */
	public static SmkConfig getPreferenceConfig(Context context) {
		return new PreferenceConfig(context, PREFERENCE_NAME);
	}

	/**
	 * Opens the application's preferences file. Must be called before any get or set.
	 */
	@Override
	public void loadConfig() {
		// Going through the application context opens the same file whichever Context was given.
		mSharedPreferences = mContext.getApplicationContext().getSharedPreferences(mName, Context.MODE_PRIVATE);
	}

	/**
	 * Opens the preferences file of the given name instead of the default one.
	 */
	@Override
	public void loadConfig(String path) {
		// Later calls to loadConfig() keep using this name.
		mName = path;
		loadConfig();
	}

	@Override
	public Boolean isLoadConfig() {
		return mSharedPreferences != null;
	}

	@Override
	public boolean getBoolean(String key, Boolean defaultValue) {
		// The boxed default is unboxed here, so a null default throws NullPointerException.
		return mSharedPreferences.getBoolean(key, defaultValue);
	}

	@Override
	public void setBoolean(String key, Boolean value) {
		// commit writes synchronously on the calling thread, and its success flag is discarded.
		mSharedPreferences.edit().putBoolean(key, value).commit();
	}

	@Override
	public boolean getBoolean(int resourceid, Boolean defaultValue) {
		// The resource's text is the key, so a setting can be reached either by resource id or by
		// that literal string.
		return getBoolean(mContext.getString(resourceid), defaultValue);
	}

	@Override
	public void setBoolean(int resourceid, Boolean value) {
		setBoolean(mContext.getString(resourceid), value);
	}

	@Override
	public int getInt(String key, int defaultValue) {
		return mSharedPreferences.getInt(key, defaultValue);
	}

	@Override
	public void setInt(String key, int value) {
		mSharedPreferences.edit().putInt(key, value).commit();
	}

	@Override
	public int getInt(int resourceid, int defaultValue) {
		return getInt(mContext.getString(resourceid), defaultValue);
	}

	@Override
	public void setInt(int resourceid, int value) {
		setInt(mContext.getString(resourceid), value);
	}

	/**
	 * Shorts are stored as ints.
	 */
	@Override
	public short getShort(String key, Short defaultValue) {
		// The int read back is narrowed to a short. For example, 70000 written under the same key
		// by setInt reads back as 4464, which is 70000 minus 65536.
		return (short) mSharedPreferences.getInt(key, defaultValue);
	}

	@Override
	public void setShort(String key, short value) {
		mSharedPreferences.edit().putInt(key, value).commit();
	}

	@Override
	public short getShort(int resourceid, Short defaultValue) {
		return getShort(mContext.getString(resourceid), defaultValue);
	}

	@Override
	public void setShort(int resourceid, short value) {
		setShort(mContext.getString(resourceid), value);
	}

	@Override
	public long getLong(String key, Long defaultValue) {
		return mSharedPreferences.getLong(key, defaultValue);
	}

	@Override
	public void setLong(String key, long value) {
		mSharedPreferences.edit().putLong(key, value).commit();
	}

	@Override
	public long getLong(int resourceid, Long defaultValue) {
		return getLong(mContext.getString(resourceid), defaultValue);
	}

	@Override
	public void setLong(int resourceid, long value) {
		setLong(mContext.getString(resourceid), value);
	}

	@Override
	public float getFloat(String key, Float defaultValue) {
		return mSharedPreferences.getFloat(key, defaultValue);
	}

	@Override
	public void setFloat(String key, float value) {
		mSharedPreferences.edit().putFloat(key, value).commit();
	}

	@Override
	public float getFloat(int resourceid, Float defaultValue) {
		return getFloat(mContext.getString(resourceid), defaultValue);
	}

	@Override
	public void setFloat(int resourceid, float value) {
		setFloat(mContext.getString(resourceid), value);
	}

	/**
	 * Doubles are stored as the long holding their bits.
	 */
	@Override
	public double getDouble(String key, Double defaultValue) {
		// The presence check is needed because the stored value is a long bit pattern while the
		// default is a double. For example, setDouble(1.0) stores the bits 0x3FF0000000000000,
		// which read back as 1.0.
		if (!mSharedPreferences.contains(key)) {
			return defaultValue;
		}
		// The 0 passed here is never returned, because the key is known to exist.
		return Double.longBitsToDouble(mSharedPreferences.getLong(key, 0));
	}

	@Override
	public void setDouble(String key, double value) {
		mSharedPreferences.edit().putLong(key, Double.doubleToLongBits(value)).commit();
	}

	@Override
	public double getDouble(int resourceid, Double defaultValue) {
		return getDouble(mContext.getString(resourceid), defaultValue);
	}

	@Override
	public void setDouble(int resourceid, double value) {
		setDouble(mContext.getString(resourceid), value);
	}

	@Override
	public String getString(String key, String defaultValue) {
		return mSharedPreferences.getString(key, defaultValue);
	}

	@Override
	public void setString(String key, String value) {
		mSharedPreferences.edit().putString(key, value).commit();
	}

	@Override
	public String getString(int resourceid, String defaultValue) {
		return getString(mContext.getString(resourceid), defaultValue);
	}

	@Override
	public void setString(int resourceid, String value) {
		setString(mContext.getString(resourceid), value);
	}

	/**
	 * Byte arrays are stored as Base64 strings.
	 */
	@Override
	public byte[] getByte(String key, byte[] defaultValue) {
		// Null marks an absent key. A stored empty array is an empty string, which decodes to an
		// empty array.
		String value = mSharedPreferences.getString(key, null);
		if (value == null) {
			return defaultValue;
		}
		return Base64.decode(value, Base64.DEFAULT);
	}

	@Override
	public void setByte(String key, byte[] value) {
		// NO_WRAP produces one line with no line breaks; decoding with DEFAULT in getByte accepts
		// it.
		mSharedPreferences.edit().putString(key, Base64.encodeToString(value, Base64.NO_WRAP)).commit();
	}

	@Override
	public byte[] getByte(int resourceid, byte[] defaultValue) {
		return getByte(mContext.getString(resourceid), defaultValue);
	}

	@Override
	public void setByte(int resourceid, byte[] value) {
		setByte(mContext.getString(resourceid), value);
	}

	@Override
	public void remove(String... key) {
		// All removals share one editor and one commit. An empty argument list commits no change.
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		for (String k : key) {
			editor.remove(k);
		}
		editor.commit();
	}

	@Override
	public void remove(String key) {
		// A call with a single string resolves to this overload, not to the varargs one.
		mSharedPreferences.edit().remove(key).commit();
	}

	@Override
	public void clear() {
		// Removes every key in this file, including objects stored by setConfig.
		mSharedPreferences.edit().clear().commit();
	}

	@Override
	public void close() {
		mIsClosed = true;
	}

	@Override
	public void open() {
		mIsClosed = false;
	}

	@Override
	public boolean isClosed() {
		return mIsClosed;
	}

	/**
	 * Stores the object as JSON under its class name.
	 */
	@Override
	public void setConfig(Object objectConfig) {
		// The key is the fully qualified class name, so one object is kept per class and storing
		// another of the same class replaces it.
		setString(objectConfig.getClass().getName(), JsonUtils.toJson(objectConfig));
	}

	@Override
	public <T> T getConfig(Class<T> tclass) {
		// When nothing is stored, an empty string is passed to JsonUtils.fromJson, and whatever it
		// gives for that is returned.
		return JsonUtils.fromJson(getString(tclass.getName(), ""), tclass);
	}
}
