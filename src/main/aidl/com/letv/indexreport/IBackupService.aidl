package com.letv.indexreport;

import android.net.Uri;

interface IBackupService {
    Uri getBackupFileUri(int type);
}
