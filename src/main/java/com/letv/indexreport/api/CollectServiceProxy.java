/*
 * Forwards one report notification to a remote collection service without waiting for the outcome.
 * notifyReport stores a task and requests the bind. Once connected, the base class runs the task
 * on a background thread and then unbinds. The interface's callback methods are left empty, and
 * asBinder returns null.
 */
package com.letv.indexreport.api;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.letv.leui.os.collect.ICollectService;

public class CollectServiceProxy extends ServiceProxy implements ICollectService {

    private volatile ICollectService mService;

    public CollectServiceProxy(Context context) {
        super(context, new Intent(ICollectService.class.getName()).setPackage("com.letv.bugpostbox"));
    }

    @Override
    public void onStart() throws RemoteException {
        //Should do nothing
    }

    @Override
    public void onPhase(int phase, String message) throws RemoteException {
        //Should do nothing
    }

    @Override
    public void onFinished(int result) throws RemoteException {
        //Should do nothing
    }

    @Override
    public void onConnected(IBinder service) {
        mService = ICollectService.Stub.asInterface(service);
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void notifyReport(final int type, final boolean reportNow, final ParcelFileDescriptor pfd)
            throws RemoteException {
        // No waitForComplete follows, so this returns as soon as the bind is requested and may be
        // called on the main thread. A RemoteException from the remote call is only logged by the
        // base class and never reaches the caller.
        setTask(new ProxyTask() {
            @Override
            public void run() throws RemoteException {
                mService.notifyReport(type, reportNow, pfd);
            }
        }, "notifyReport");
    }
}
