/*
 * Collects the method name, text parameters and file attachments for one XiaoMaClient call.
 */
package com.pelvirel.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次接口调用的参数：接口方法名、字符串参数和附件
 */
public class ApiParameters {
    private String method;
    /**
     * Insertion order is kept and is the order the parts are sent; adding a key again replaces its
     * value but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final Map<String, FileItem> attachments = new LinkedHashMap<String, FileItem>();

    /**
     * @param method 接口方法名，如 "User.Login2"
     */
    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        // Returns the live map, so changes made through it change the request.
        return params;
    }

    /**
     * @param field 表单字段名
     */
    public void addAttachment(String field, FileItem file) {
        attachments.put(field, file);
    }

    public Map<String, FileItem> getAttachments() {
        return attachments;
    }
}
