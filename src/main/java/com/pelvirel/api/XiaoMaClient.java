/*
 * Sends API calls as multipart/form-data POSTs to a configured URL and turns the JSON reply into
 * either a Gson-mapped object or listener callbacks. One eagerly built instance holds the app key,
 * secret and URL that registerAndroidClient writes. That call must come first, because post reads
 * these fields on every request. Both api overloads go through post, which writes the parts,
 * requires HTTP 200 and buffers the UTF-8 body.
 */
package com.pelvirel.api;

import android.content.Context;

import com.google.gson.Gson;
import com.pelvirel.api.requests.ApiError;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 接口客户端：每次调用向接口地址 POST 一个 multipart/form-data 请求，
 * 携带方法名、应用 key/secret、字符串参数和附件，应答为 JSON 对象。
 */
public class XiaoMaClient {
    /**
     * Each part opens with "--" plus this boundary, and the body ends with "--", the boundary and
     * "--". It must match the value in the Content-Type header.
     */
    private static final String BOUNDARY = "----XiaoMaClientBoundary7d93b2";
    /**
     * Milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 15000;
    private static final XiaoMaClient instance = new XiaoMaClient();
    private static final Gson gson = new Gson();

    private String appKey;
    private String appSecret;
    private String apiUrl;

    private XiaoMaClient() {
    }

    /**
     * 注册客户端，之后 getInstance() 得到的对象使用这些配置
     */
    public static void registerAndroidClient(Context context, String appKey, String appSecret, String apiUrl) {
        instance.appKey = appKey;
        instance.appSecret = appSecret;
        instance.apiUrl = apiUrl;
    }

    public static XiaoMaClient getInstance() {
        return instance;
    }

    /**
     * 同步调用，应答按给定类解析；失败时返回 null
     */
    public <T> T api(ApiParameters params, Class<T> clazz) {
        try {
            // Every failure returns null, whether it is a network error, a non-200 status or a
            // body Gson cannot map, so the caller cannot tell these causes apart.
            return gson.fromJson(post(params), clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 在调用者线程中调用接口，应答的根 JSON 对象交给 onComplete，Error 非零时交给 onError
     *
     * @param async 唯一的调用者 RequestHandler 在后台任务中调用并传 false
     */
    public void api(ApiParameters params, ApiListener listener, boolean async) {
        JSONObject root;
        try {
            // Runs on the caller's thread. A network failure, a non-200 status or a body that is
            // not a JSON object goes to onException, and nothing else is called.
            root = new JSONObject(post(params));
        } catch (Exception e) {
            listener.onException(e);
            return;
        }
        JSONObject error = root.optJSONObject("Error");
        // optInt returns 0 when ErrCode is absent, so {"Error":{}} or {"Error":{"ErrCode":0}}
        // reaches onComplete, while {"Error":{"ErrCode":3}} reaches onError.
        if (error != null && error.optInt("ErrCode") != 0) {
            listener.onError(gson.fromJson(error.toString(), ApiError.class));
            return;
        }
        // Also reached when the reply has no Error object at all.
        listener.onComplete(root);
    }

    private String post(ApiParameters params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(apiUrl).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // Fixed fields go first, then the caller's params in insertion order, then the files;
            // the server sees the parts in this order.
            field(out, "method", params.getMethod());
            field(out, "appKey", appKey);
            field(out, "appSecret", appSecret);
            for (Map.Entry<String, String> param : params.getParams().entrySet()) {
                field(out, param.getKey(), param.getValue());
            }
            for (Map.Entry<String, FileItem> attachment : params.getAttachments().entrySet()) {
                FileItem file = attachment.getValue();
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + attachment.getKey()
                        + "\"; filename=\"" + file.getFileName() + "\"\r\nContent-Type: " + file.getMimeType()
                        + "\r\n\r\n").getBytes("UTF-8"));
                // The whole file is held in memory; for a path-based FileItem this is where the
                // file is read, so a read failure aborts the call.
                out.write(file.getContent());
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.flush();
            // Any status other than 200, including 201 or 204, throws, so the callers report it as
            // a failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the response headers name.
            return body.toString("UTF-8");
        } finally {
            // Runs on success and on failure, so the connection is released either way.
            conn.disconnect();
        }
    }

    private void field(DataOutputStream out, String name, String value) throws IOException {
        out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name
                + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
        // A null value is sent as an empty part rather than left out.
        out.write((value == null ? "" : value).getBytes("UTF-8"));
        out.write("\r\n".getBytes("UTF-8"));
    }
}
