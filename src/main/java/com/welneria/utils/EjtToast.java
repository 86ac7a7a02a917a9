/*
 * Shows messages through one shared Toast whose text is swapped, posting the work to the main
 * looper so show can be called from any thread. init must run before any show. After destroy, show
 * fails, because the toast, handler and runnable are all null. A new show cancels the visible
 * toast and drops a still-pending post, so only the latest message appears.
 */
package com.welneria.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class EjtToast
{
	private static Toast mToast;

	private static Handler mHandle;

	private static MessageRunnable mShowMsgRunnable;

	public static void init(Context cxt)
	{
		mToast = Toast.makeText(cxt, "", Toast.LENGTH_SHORT);
		mHandle = new Handler(Looper.getMainLooper());
		mShowMsgRunnable = new MessageRunnable();
	}

	public static void show(Context context, CharSequence text, int duration)
	{
		mToast.cancel();
		// Removing the pending runnable before reusing it keeps a quick second call from showing
		// the first text.
		mHandle.removeCallbacks(mShowMsgRunnable);
		mShowMsgRunnable.setMsgInfo(text, duration);
		mHandle.post(mShowMsgRunnable);
	}

	public static void show(Context context, int resId, int duration)
	{
		mToast.cancel();
		mHandle.removeCallbacks(mShowMsgRunnable);
		mShowMsgRunnable.setMsgInfo(resId, duration);
		mHandle.post(mShowMsgRunnable);
	}

	public static void clearToast()
	{
		if (mToast != null)
		{
			// Only blanks the text; the toast is not cancelled.
			mToast.setText("");
		}
	}

	/**
	 * 生命周期结束时调用
	 */
	public static void destroy()
	{
		mToast = null;
		if (mHandle != null)
		{
			mHandle.removeCallbacks(mShowMsgRunnable);
			mShowMsgRunnable = null;
			mHandle = null;
		}
	}

	static class MessageRunnable implements Runnable
	{
		private CharSequence mMsg;

		private int mDuration;

		private int mResid;

		public MessageRunnable()
		{
		}

		public void setMsgInfo(int resid, int duration)
		{
			this.mResid = resid;
			this.mDuration = duration;
			// Clearing the text makes run take the resource-id branch.
			this.mMsg = null;
		}

		public void setMsgInfo(CharSequence msg, int duration)
		{
			this.mMsg = msg;
			this.mDuration = duration;
		}

		@Override
		public void run()
		{
			if (mMsg == null)
			{
				mToast.setText(mResid);
			} else
			{
				mToast.setText(mMsg);
			}
			mToast.setDuration(mDuration);
			mToast.show();
		}

	}

}
