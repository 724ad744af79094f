package com.letv.bugpostbox;

import android.net.Uri;

import com.letv.indexreport.IBackupService;

/**
 * Stand-in for the other app's backup service: answers with a Uri made from the type it is given.
 */
public class BackupService extends IBackupService.Stub {
    public static final Uri BACKUP_ROOT = Uri.parse("content://com.letv.bugpostbox.backup/files");

    @Override
    public Uri getBackupFileUri(int type) {
        return Uri.withAppendedPath(BACKUP_ROOT, String.valueOf(type));
    }
}
