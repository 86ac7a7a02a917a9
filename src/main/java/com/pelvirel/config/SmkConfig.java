/*
 * Declares typed read/write access to configuration values. Each type has a getter and a setter
 * keyed by a String, plus another pair keyed by an int resource id; getters take a default. It
 * also declares open, close and isClosed for the lifecycle, loadConfig from a default or given
 * path, and setConfig/getConfig for binding whole objects by class.
 */
package com.pelvirel.config;

/**
 * 配置文件类
 *
 * 读写通过接口，屏蔽实现细节
 */
public interface SmkConfig {
    boolean getBoolean(String key, Boolean defaultValue);

    void setBoolean(String key, Boolean value);

    boolean getBoolean(int resourceid, Boolean defaultValue);

    void setBoolean(int resourceid, Boolean value);

    int getInt(String key, int defaultValue);

    void setInt(String key, int value);

    int getInt(int resourceid, int defaultValue);

    void setInt(int resourceid, int value);

    short getShort(String key, Short defaultValue);

    void setShort(String key, short value);

    short getShort(int resourceid, Short defaultValue);

    void setShort(int resourceid, short value);

    long getLong(String key, Long defaultValue);

    void setLong(String key, long value);

    long getLong(int resourceid, Long defaultValue);

    void setLong(int resourceid, long value);

    float getFloat(String key, Float defaultValue);

    void setFloat(String key, float value);

    float getFloat(int resourceid, Float defaultValue);

    void setFloat(int resourceid, float value);

    double getDouble(String key, Double defaultValue);

    void setDouble(String key, double value);

    double getDouble(int resourceid, Double defaultValue);

    void setDouble(int resourceid, double value);

    String getString(String key, String defaultValue);

    void setString(String key, String value);

    String getString(int resourceid, String defaultValue);

    void setString(int resourceid, String value);

    byte[] getByte(String key, byte[] defaultValue);

    void setByte(String key, byte[] value);

    byte[] getByte(int resourceid, byte[] defaultValue);

    void setByte(int resourceid, byte[] value);

    /**
     * A call with exactly one String key resolves to remove(String) below, because Java picks the
     * non-varargs overload first; the varargs form is chosen only for zero or several keys, or an
     * array.
     */
    void remove(String... key);

    void remove(String key);

    void clear();

    void close();

    void open();

    boolean isClosed();

    void loadConfig();

    void loadConfig(String path);

    Boolean isLoadConfig();

    void setConfig(Object objectConfig);

    <T> T getConfig(Class<T> tclass);
}
