package com.letv.indexreport.api;

import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

/**
 * 提供给外部模块的接口
 */
public class PerformanceReportUtils {

    /**
     * Null or empty stored values both yield def, so callers always get def rather than an empty
     * string.
     */
    public static String getReportConfig(Context context, String key, String def){
        String value = ReportConfig.getString(context.getContentResolver(), key);
        return !TextUtils.isEmpty(value) ? value : def;
    }

    public static Uri getBackupFileUri(Context context, int type) throws RemoteException {
        return new BackupServiceProxy(context).getBackupFileUri(type);
    }

    /**
     * Reports with type 0, now, and no file: this method has none of its own to hand on.
     */
    public static void notifyReport(Context context) throws RemoteException {
        new CollectServiceProxy(context).notifyReport(0, true, null);
    }
}
