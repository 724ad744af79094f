package com.letv.indexreport.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.IBinder;

import com.letv.bugpostbox.BackupService;
import com.letv.bugpostbox.CollectService;
import com.letv.indexreport.IBackupService;
import com.letv.indexreport.api.IReportConfig;
import com.letv.indexreport.api.PerformanceReportUtils;
import com.letv.indexreport.api.ReportConfig;
import com.letv.indexreport.common.db.DBScheme;
import com.letv.leui.os.collect.ICollectService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The README's example: a calling module uses the report API. Run it with
 * {@code mvn -B -q test -Dtest=ReportExample}. The main looper runs on a thread of its own, as on
 * a device.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class ReportExample {

    @Test
    public void run() throws Exception {
        Application context = RuntimeEnvironment.getApplication();

        // The host's part: the other app's two services answer the proxies' bind requests.
        CollectService collectService = new CollectService();
        host(context, IBackupService.class.getName(), new BackupService());
        host(context, ICollectService.class.getName(), collectService);

        // A calling module's part.
        ContentResolver resolver = context.getContentResolver();
        ReportConfig.putString(resolver, IReportConfig.BSP_BACKUP_PERIOD, "86400000");
        ReportConfig.putString(resolver, IReportConfig.SYS_BACKUP_PERIOD, "3600000");
        for (String key : new String[]{IReportConfig.BSP_BACKUP_PERIOD,
                IReportConfig.SYS_BACKUP_PERIOD, IReportConfig.COLLECT_TRIGGER_AT_MILLIS}) {
            System.out.println("setting " + key + " = "
                    + PerformanceReportUtils.getReportConfig(context, key, "(default)"));
        }

        // getBackupFileUri waits for the service, so it is called from a worker thread.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        for (int type : new int[]{1, 2}) {
            System.out.println("backup file Uri for type " + type + ": "
                    + worker.submit(() -> PerformanceReportUtils.getBackupFileUri(context, type)).get());
        }
        worker.shutdown();

        PerformanceReportUtils.notifyReport(context);
        System.out.println("notifyReport returned; the collect service received: "
                + collectService.received.poll(10, TimeUnit.SECONDS));

        // The host's part again: it shuts the provider down, which Robolectric never does.
        try (ContentProviderClient client = resolver.acquireContentProviderClient(DBScheme.AUTHORITY)) {
            client.getLocalContentProvider().shutdown();
        }
    }

    private static void host(Application context, String action, IBinder binder) {
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setPackage("com.letv.bugpostbox"),
                new ComponentName("com.letv.bugpostbox", action), binder);
    }
}
