/*
 * Runs one remote call against a bound Android service per proxy instance. setTask stores the task
 * and starts binding. On connection, the subclass gets the binder through onConnected, and the
 * task runs on the AsyncTask thread pool. The service is then unbound, mTaskCompleted is set and
 * waiters on mConnection are notified. Callers that need a result call waitForComplete from a
 * non-main thread, which blocks until that notification or mTimeout seconds pass.
 */
package com.letv.indexreport.api;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.letv.indexreport.utils.LogUtils;

@SuppressWarnings("all")
public abstract class ServiceProxy {

    protected static interface ProxyTask {
        void run() throws RemoteException;
    }

    public abstract void onConnected(IBinder service);

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private class ProxyConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.i(TAG, "Connected: %s at %d ms.", name.getShortClassName(), System.currentTimeMillis() - mStartTime);
            onConnected(service);
            // onServiceConnected arrives on the main thread, so the task is moved to a pool thread
            // where a blocking remote call is allowed.
            @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override protected Void doInBackground(Void... params) {
                    try {
                        mTask.run();
                    } catch (RemoteException e) {
                        LogUtils.w(TAG, e, "Run task error.");
                    } finally {
                        try {
                            mContext.unbindService(mConnection);
                        } catch (RuntimeException e) {
                            LogUtils.e(TAG, e, "RuntimeException when trying to unbind from service: %s", e.getMessage());
                        }
                        LogUtils.i(TAG, "Task %s completed; disconnected at %d ms.", mName, System.currentTimeMillis() - mStartTime);
                        // The flag is set under the same monitor waitForComplete holds. The waiter
                        // therefore either sees the flag before waiting or is already waiting when
                        // notify fires, so the wakeup cannot be lost.
                        synchronized (mConnection) {
                            mTaskCompleted = true;
                            mConnection.notify();
                        }
                    }
                    return null;
                }
            };
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.i(TAG, "Disconnected: %s at %d ms.", name.getShortClassName(), System.currentTimeMillis() - mStartTime);
        }
    }

    private static final String TAG = "ServiceProxy";

    private final ServiceConnection mConnection = new ProxyConnection();
    private final Intent mIntent;
    private final Context mContext;

    /**
     * Seconds; waitForComplete converts it to milliseconds.
     */
    private int mTimeout = 30;
    private String mName = "unnamed";
    /**
     * Set by setTask before the bind and read on the pool thread after connection.
     */
    private ProxyTask mTask;

    public ServiceProxy(Context context, Intent intent) {
        mContext = context;
        mIntent = intent;
    }

    /**
     * In sec.
     */
    public ServiceProxy setTimeout(int timeout) {
        mTimeout = timeout;
        return this;
    }

    /**
     * In secs.
     */
    public int getTimeout() {
        return mTimeout;
    }

    /**
     * Each instance carries one task and one bind, so a second setTask is refused.
     */
    private boolean mTaskSet = false;
    private volatile boolean mTaskCompleted = false;
    private long mStartTime;

    protected boolean setTask(ProxyTask task, String name) {
        if (mTaskSet) {
            throw new IllegalStateException("Cannot call setTask twice on the same ServiceProxy.");
        }
        mTaskSet = true;
        mName = name;
        mTask = task;
        mStartTime = System.currentTimeMillis();
        LogUtils.i(TAG, "Bind requested for task %s", mName);
        // If this returns false, the connection never arrives and the task never runs, so
        // waitForComplete waits the full timeout.
        return mContext.bindService(mIntent, mConnection, Context.BIND_AUTO_CREATE);
    }

    protected void waitForComplete() {
        // Waiting here would hold up the main thread that delivers onServiceConnected, so the task
        // could not start before the timeout ran out.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("This cannot be called on the main thread.");
        }
        synchronized (mConnection) {
            long timer = System.currentTimeMillis();
            try {
                LogUtils.v(TAG, "Waiting for task %s to complete...", mName);
                // Default 30 s gives 30 * 1000L = 30000 ms; the long multiply avoids int overflow
                // for large timeouts. A task that has already completed has already notified.
                if (!mTaskCompleted) {
                    mConnection.wait(mTimeout * 1000L);
                }
            } catch (InterruptedException e) {
                if (!mTaskCompleted) {
                    // not completed due to interrupt, reinterrupt current thread
                    Thread.currentThread().interrupt();
                }
            }
            // After a timeout the task may still be running and completes later without anyone
            // waiting for it.
            LogUtils.i(TAG, "Wait for %s, %s %d ms", mName, mTaskCompleted ? "finished in" : "timed out in",
                    System.currentTimeMillis() - timer);
        }
    }
}
