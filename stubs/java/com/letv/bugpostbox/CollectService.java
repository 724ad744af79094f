/*
 * Queues each notifyReport call as a Report, keeping only whether a descriptor came; the other
 * three callbacks have empty bodies.
 */
package com.letv.bugpostbox;

import android.os.ParcelFileDescriptor;

import com.letv.leui.os.collect.ICollectService;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the other app's collect service: records each notifyReport it receives.
 */
public class CollectService extends ICollectService.Stub {

    /** One notifyReport as received. */
    public static class Report {
        public final int type;
        public final boolean reportNow;
        public final boolean withFile;

        Report(int type, boolean reportNow, boolean withFile) {
            this.type = type;
            this.reportNow = reportNow;
            this.withFile = withFile;
        }

        @Override
        public String toString() {
            return "type=" + type + ", reportNow=" + reportNow + ", file=" + withFile;
        }
    }

    /** Filled from the binder thread that delivers each call. */
    public final BlockingQueue<Report> received = new LinkedBlockingQueue<>();

    @Override
    public void notifyReport(int type, boolean reportNow, ParcelFileDescriptor pfd) {
        received.add(new Report(type, reportNow, pfd != null));
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPhase(int phase, String message) {
    }

    @Override
    public void onFinished(int result) {
    }
}
