/*
 * Runs a Runnable on a Handler's thread, by default the main thread, either posting it and
 * returning or blocking until it has run. Blocking across threads posts the task and a pooled
 * WaitRunnable together in a RunnableTriple; the WaitRunnable runs right after the task and wakes
 * the waiting thread. On the handler's own thread a waiting call runs the task directly instead.
 */
package com.pelvirel.api.asyc;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

    public static boolean isUiThread() {
        return (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId());
    }

    private static void __runInThread(Handler handler, Runnable runnable, boolean wait) {
        // On the same thread, waiting means running inline, since blocking here would stop the
        // looper from ever running a posted task; not waiting still posts, so the task runs after
        // the current message.
        if (Thread.currentThread() == handler.getLooper().getThread()) {
            if(wait)
                runnable.run();
            else
                handler.post(runnable);
        } else {
            if(!wait){
                handler.post(runnable);
            }else{
                WaitRunnable.obtain().waitRunInThread(handler, runnable);
            }

        }
    }

    /**
     * Main-thread Handler, created on first use.
     */
    private static Handler sMainHandler = null;

    private static Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }


    public static void runInUiThread(Runnable runnable,boolean wait) {
        __runInThread(getMainHandler(), runnable,wait);
    }


    public static void runInHandlerThread(Handler handler, Runnable runnable,boolean wait) {
        __runInThread(handler, runnable,wait);
    }

    /**
     * Pooled signal object; done is volatile and is also read and written under the object's lock.
     */
    private static class WaitRunnable implements Runnable {
        private WaitRunnable _next;
        private volatile boolean done;

        private static WaitRunnable _listHead = null;


        public static synchronized WaitRunnable obtain() {
            WaitRunnable runnable = _listHead;
            if(runnable == null) {
                runnable = new WaitRunnable();
            }else{
                _listHead = runnable._next;
            }
            runnable._next = null;
            return runnable;
        }


        private static synchronized void recycle(WaitRunnable runnable) {
            runnable._next = _listHead;
            _listHead = runnable;
        }

        /**
         * Needs the lock that waitRunInThread gives up inside wait(), so it can only run once the
         * waiter is waiting.
         */
        @Override public synchronized void run() {
            done = true;
            notifyAll();
            recycle(this);
        }

        /**
         * The lock is held from before the post until wait() releases it, so run cannot signal
         * before the waiter is waiting and no wakeup is lost.
         */
        public synchronized void waitRunInThread(Handler handler, Runnable runnable){
            done = false;
            // The task comes first in the triple, so done is set only after it finishes.
            handler.post(RunnableTriple.obtain(runnable,this));
            // The loop re-checks done after spurious wakeups, and interrupts are ignored so the
            // caller keeps waiting until the task has run.
            while (!done) {
                try {
                    wait();
                } catch (InterruptedException e) {

                }
            }
        }

    }

}
