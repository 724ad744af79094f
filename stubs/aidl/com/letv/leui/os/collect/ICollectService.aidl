// Stand-in: the OS's collect interface cannot be had here; this holds only the members that
// CollectServiceProxy calls or overrides.
package com.letv.leui.os.collect;

import android.os.ParcelFileDescriptor;

interface ICollectService {
    void notifyReport(int type, boolean reportNow, in ParcelFileDescriptor pfd);
    void onStart();
    void onPhase(int phase, String message);
    void onFinished(int result);
}
