/*
 * Wraps an object in a dynamic proxy so each call made through its interfaces runs the real method
 * on an AsyncTask background thread. The proxy call itself returns null at once. The real return
 * value is posted to the main thread for the listener, if one is set when the method finishes.
 * bindRelation must come before any call, and each call starts its own task.
 */
package com.pelvirel.api.asyc;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class RequestProxy implements InvocationHandler {

    private OnRequestListener mRequestListener;

    private Object mObject;

    public Object bindRelation(Object object) {
        mObject = object;
        // getInterfaces lists only interfaces the object's class declares itself, not those of its
        // superclasses, so only those can be proxied.
        return Proxy.newProxyInstance(object.getClass().getClassLoader(),
                object.getClass().getInterfaces(), this);
    }

    @Override public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
        new AsyncTask<Integer, Integer, Object>() {
            @Override protected Object doInBackground(Integer... params) {
                try {
                    // Exceptions from the real method arrive wrapped in InvocationTargetException
                    // and are only printed; the listener then gets nothing.
                    Object object = method.invoke(mObject, args);
                    if (mRequestListener != null) {
                        runInUIThread(object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
        return null;
    }
    private void runInUIThread(final Object object) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                mRequestListener.callBack(object);
            }
        });
    }

    public void setOnRequestListener(OnRequestListener l) {
        mRequestListener = l;
    }

    public interface OnRequestListener {
        public void callBack(Object object);
    }

}
