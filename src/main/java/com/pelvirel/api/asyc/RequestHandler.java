/*
 * Runs API requests off the main thread with one AsyncTask per callback, kept in a synchronized
 * map so that a new request through the same callback cancels the one still running. Each task
 * hands the parameters and a listener to XiaoMaClient. The listener posts results to the main
 * thread through ThreadUtil, and there the callback gets the JSON only if the task was not
 * cancelled meanwhile. Errors and exceptions become JSON holding an Error object, so they reach
 * the callback through the same onComplete as results.
 */
package com.pelvirel.api.asyc;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.api.requests.ApiError;
import com.pelvirel.api.ApiListener;
import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.XiaoMaClient;
import com.pelvirel.api.requests.AbsResponse;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求处理类
 */
public class RequestHandler {
    private static RequestHandler mHandler;
    //按回调保存的当前任务
    private Map<IRequestCallback<? extends AbsResponse<?>>, RequestTask> taskMap = Collections.synchronizedMap(new HashMap<IRequestCallback<? extends AbsResponse<?>>, RequestTask>());

    /**
     * 禁止外部创建类
     */
    private RequestHandler() {
    }

    public static RequestHandler getInstance(){
        if (mHandler==null){
            mHandler = new RequestHandler();
        }
        return mHandler;
    }


    /**
     * 取消该回调之前的任务并发起新的异步请求
     */
    public void asyncRequest(ApiParameters parameters, final IRequestCallback<? extends AbsResponse<?>> requestCallback) {
        try {
            // cancel(true) is tried only on an earlier task that exists and is not yet cancelled;
            // the put below overwrites the key whether or not it was removed.
            RequestTask task = taskMap.get(requestCallback);
            if(task==null||task.isCancelled()||task.cancel(true)){
                if(task!=null)
                    taskMap.remove(requestCallback);
            }
            // A fresh task is needed each time because an AsyncTask can be executed only once.
            task = new RequestTask(requestCallback);
            // Stored before execute so that onPostExecute finds this task as the current entry.
            taskMap.put(requestCallback,task);
            task.execute(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * mCallback keys the map and is compared with the weak reference before delivery, so a result
     * reaches only the callback the task was made for.
     */
    class RequestTask extends AsyncTask<ApiParameters, Integer, Void>{
        private IRequestCallback<? extends AbsResponse<?>> mCallback;
        private final WeakReference<IRequestCallback<? extends AbsResponse<?>>> taskReference;

        public RequestTask(IRequestCallback<? extends AbsResponse<?>> callback){
            mCallback = callback;
            taskReference = new WeakReference<IRequestCallback<? extends AbsResponse<?>>>(mCallback);
        }

        @Override
        protected Void doInBackground(ApiParameters... params) {
            if(params.length>0){
                // Exceptions thrown out of request are caught below and never reach the callback;
                // only those handed to onException do.
                try {
                    request(params[0], new ApiListener() {
                        @Override
                        public void onComplete(final JSONObject json) {
                            // Posted without waiting, so the background thread never blocks on the
                            // main thread; the checks inside run later, when cancellation may
                            // already have happened.
                            ThreadUtil.runInUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A null JSON or a cancelled task is dropped and the callback is never called.
                                    if(taskReference==null||json==null||RequestTask.this.isCancelled())
                                        return;
                                    String jsonstr = json.toString();
                                    Log.v("RequestHandler打印Json",jsonstr);
                                    IRequestCallback<?> callback = taskReference.get();
                                    if(mCallback==null||mCallback!=callback)
                                        return;
                                    callback.onComplete(json);
                                }
                            },false);

                        }

                        // An error reaches the callback as a reply holding only that Error, the
                        // shape a failure with ErrCode 0 already has; an exception as Code_Error.
                        @Override
                        public void onError(ApiError error) {
                            try {
                                // Calls this listener's own onComplete, so an error takes the same
                                // main-thread path and cancellation check as a result; a
                                // JSONException here ends it with no callback.
                                onComplete(new JSONObject().put("Error", new JSONObject(new Gson().toJson(error))));
                            } catch (JSONException e) {
                            }
                        }

                        @Override
                        public void onException(Exception e) {
                            ApiError error = new ApiError();
                            error.setErrCode(RequestErrorHandler.Code_Error);
                            error.setErrMsg(e.toString());
                            onError(error);
                        }
                    });
                }catch (Exception e){

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A Collections.synchronizedMap locks on itself, so this block makes get and remove
            // one step, and a newer task put for the same callback in between is not removed.
            // AsyncTask skips onPostExecute for a cancelled task.
            synchronized (taskMap) {
                if (taskMap.get(mCallback) == this)
                    taskMap.remove(mCallback);
            }
        }

        private void request(ApiParameters mParams, ApiListener callBack) {
            XiaoMaClient.getInstance().api(mParams, callBack, false);
        }
    }
}
