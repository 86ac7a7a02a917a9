package com.pelvirel.config;

import android.content.Context;
import android.util.Base64;

import com.pelvirel.utils.json.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Properties 文件配置实现
 *
 * Values are kept as text in a .properties file, by default in the application's files dir.
 * Every set or remove writes the file at once.
 */
public class PropertiesConfig implements SmkConfig {
	/** 默认配置文件名 **/
	public static final String PROPERTIES_NAME = "smk_config.properties";

	private Context mContext;
	private String mPath;
	private Properties mProperties;
	private boolean mIsClosed = false;

	private PropertiesConfig(Context context) {
		mContext = context;
	}

	public static SmkConfig getPropertiesConfig(Context context) {
		return new PropertiesConfig(context);
	}

	/**
	 * Loads the default file in the application's files dir.
	 */
	@Override
	public void loadConfig() {
		loadConfig(mContext.getFilesDir().getPath() + File.separator + PROPERTIES_NAME);
	}

	/**
	 * Loads the given file. A file that does not exist yet gives an empty config.
	 */
	@Override
	public void loadConfig(String path) {
		Properties properties = new Properties();
		File file = new File(path);
		if (file.exists()) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				properties.load(in);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		mPath = path;
		mProperties = properties;
	}

	@Override
	public Boolean isLoadConfig() {
		return mProperties != null;
	}

	private void save() {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(mPath);
			mProperties.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void setValue(String key, String value) {
		mProperties.setProperty(key, value);
		save();
	}

	@Override
	public boolean getBoolean(String key, Boolean defaultValue) {
		String value = mProperties.getProperty(key);
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}

	@Override
	public void setBoolean(String key, Boolean value) {
		setValue(key, String.valueOf(value));
	}

	@Override
	public boolean getBoolean(int resourceid, Boolean defaultValue) {
		return getBoolean(mContext.getString(resourceid), defaultValue);
	}

	@Override
	public void setBoolean(int resourceid, Boolean value) {
		setBoolean(mContext.getString(resourceid), value);
	}

	@Override
	public int getInt(String key, int defaultValue) {
		String value = mProperties.getProperty(key);
		return value == null ? defaultValue : Integer.parseInt(value);
	}

	@Override
	public void setInt(String key, int value) {
		setValue(key, String.valueOf(value));
	}

	@Override
	public int getInt(int resourceid, int defaultValue) {
		return getInt(mContext.getString(resourceid), defaultValue);
	}

	@Override
	public void setInt(int resourceid, int value) {
		setInt(mContext.getString(resourceid), value);
	}

	@Override
	public short getShort(String key, Short defaultValue) {
		String value = mProperties.getProperty(key);
		return value == null ? defaultValue : Short.parseShort(value);
	}

	@Override
	public void setShort(String key, short value) {
		setValue(key, String.valueOf(value));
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
		String value = mProperties.getProperty(key);
		return value == null ? defaultValue : Long.parseLong(value);
	}

	@Override
	public void setLong(String key, long value) {
		setValue(key, String.valueOf(value));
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
		String value = mProperties.getProperty(key);
		return value == null ? defaultValue : Float.parseFloat(value);
	}

	@Override
	public void setFloat(String key, float value) {
		setValue(key, String.valueOf(value));
	}

	@Override
	public float getFloat(int resourceid, Float defaultValue) {
		return getFloat(mContext.getString(resourceid), defaultValue);
	}

	@Override
	public void setFloat(int resourceid, float value) {
		setFloat(mContext.getString(resourceid), value);
	}

	@Override
	public double getDouble(String key, Double defaultValue) {
		String value = mProperties.getProperty(key);
		return value == null ? defaultValue : Double.parseDouble(value);
	}

	@Override
	public void setDouble(String key, double value) {
		setValue(key, String.valueOf(value));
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
		return mProperties.getProperty(key, defaultValue);
	}

	@Override
	public void setString(String key, String value) {
		setValue(key, value);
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
	 * Byte arrays are stored as Base64 text.
	 */
	@Override
	public byte[] getByte(String key, byte[] defaultValue) {
		String value = mProperties.getProperty(key);
		return value == null ? defaultValue : Base64.decode(value, Base64.DEFAULT);
	}

	@Override
	public void setByte(String key, byte[] value) {
		setValue(key, Base64.encodeToString(value, Base64.NO_WRAP));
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
		for (String k : key) {
			mProperties.remove(k);
		}
		save();
	}

	@Override
	public void remove(String key) {
		mProperties.remove(key);
		save();
	}

	@Override
	public void clear() {
		mProperties.clear();
		save();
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
		setString(objectConfig.getClass().getName(), JsonUtils.toJson(objectConfig));
	}

	@Override
	public <T> T getConfig(Class<T> tclass) {
		return JsonUtils.fromJson(getString(tclass.getName(), ""), tclass);
	}
}
