/*
 * Gets a backup-file Uri from a remote service in one blocking call. The intent names the service,
 * binding passes the binder to onConnected, the task stores the answer in mReturn, and the caller
 * reads that field after waitForComplete returns.
 */
package com.letv.indexreport.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import com.letv.indexreport.IBackupService;

public class BackupServiceProxy extends ServiceProxy implements IBackupService {
    private volatile IBackupService mService;
    /**
     * Written on the base class's background thread and read by the calling thread after the wait,
     * so it is volatile.
     */
    private volatile Uri mReturn;

    public BackupServiceProxy(Context context) {
        super(context, new Intent(IBackupService.class.getName()).setPackage("com.letv.bugpostbox"));
    }

    @Override
    public void onConnected(IBinder service) {
        mService = IBackupService.Stub.asInterface(service);
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public Uri getBackupFileUri(final int type) throws RemoteException {
        setTask(new ProxyTask() {
            @Override public void run() throws RemoteException {
                mReturn = mService.getBackupFileUri(type);
            }
        }, "getBackupFileUri");
        // Must run off the main thread, where this throws after the bind was already requested. On
        // timeout or a failed remote call, mReturn stays null and null is returned.
        waitForComplete();
        return mReturn;
    }
}
