/*
 * Checks the service proxies against the two stub binders, which bindStandIns registers before
 * each test as Robolectric's answers to bind requests. The cases cover a round trip to the backup
 * service and a notify to the collect service. They also cover refusal to wait on the main thread,
 * a timeout when binding fails, waiting after the task has already run, and one call per proxy.
 */
package com.letv.indexreport.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.letv.bugpostbox.BackupService;
import com.letv.bugpostbox.CollectService;
import com.letv.indexreport.IBackupService;
import com.letv.leui.os.collect.ICollectService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The main looper runs on a thread of its own, as on a device, so the test thread is a worker.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class ServiceProxyTest {
    private final Application mContext = RuntimeEnvironment.getApplication();
    /**
     * Kept as a field so that the notify test can read its received queue.
     */
    private final CollectService mCollectService = new CollectService();

    @Before
    public void bindStandIns() {
        bind(IBackupService.class.getName(), new BackupService());
        bind(ICollectService.class.getName(), mCollectService);
    }

    private void bind(String action, IBinder binder) {
        // The proxy's bind Intent must carry this action and package for Robolectric to hand over
        // this binder.
        shadowOf(mContext).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setPackage("com.letv.bugpostbox"),
                new ComponentName("com.letv.bugpostbox", action), binder);
    }

    @Test
    public void getBackupFileUriAnswersFromTheService() throws Exception {
        // Type 3 comes back as BACKUP_ROOT/3, showing that the argument reaches the service and
        // its answer returns unchanged.
        assertEquals(Uri.withAppendedPath(BackupService.BACKUP_ROOT, "3"),
                PerformanceReportUtils.getBackupFileUri(mContext, 3));
    }

    @Test
    public void notifyReportReachesTheCollectService() throws Exception {
        PerformanceReportUtils.notifyReport(mContext);
        // poll waits up to 10 seconds because the call arrives on another thread; null means it
        // never came.
        CollectService.Report report = mCollectService.received.poll(10, TimeUnit.SECONDS);
        assertNotNull(report);
        assertEquals(0, report.type);
        assertTrue(report.reportNow);
        assertFalse(report.withFile);
    }

    @Test
    public void waitingIsRefusedOnTheMainThread() {
        // Run on the main looper's thread, where the proxy throws IllegalStateException;
        // FutureTask wraps that in ExecutionException.
        FutureTask<Uri> call =
                new FutureTask<>(() -> new BackupServiceProxy(mContext).getBackupFileUri(1));
        new Handler(Looper.getMainLooper()).post(call);
        ExecutionException e = assertThrows(ExecutionException.class,
                () -> call.get(10, TimeUnit.SECONDS));
        assertTrue(e.getCause() instanceof IllegalStateException);
    }

    @Test
    public void unbindableServiceGivesNullAfterTheTimeout() throws Exception {
        shadowOf(mContext).declareActionUnbindable(IBackupService.class.getName());
        BackupServiceProxy proxy = new BackupServiceProxy(mContext);
        // The check below expects setTimeout(1) to wait at least 1000 ms before null is returned.
        proxy.setTimeout(1);
        long start = System.currentTimeMillis();
        assertNull(proxy.getBackupFileUri(1));
        assertTrue(System.currentTimeMillis() - start >= 1000);
    }

    @Test
    public void waitReturnsAtOnceWhenTheTaskHasAlreadyCompleted() throws Exception {
        ServiceProxy proxy = new ServiceProxy(mContext,
                new Intent(IBackupService.class.getName()).setPackage("com.letv.bugpostbox")) {
            @Override public void onConnected(IBinder service) {
            }
        }.setTimeout(5);
        CountDownLatch ran = new CountDownLatch(1);
        // The task only counts the latch down; once it has run and a half-second pause has passed,
        // waitForComplete must return well within the 5-second timeout.
        proxy.setTask(ran::countDown, "quick");
        assertTrue(ran.await(10, TimeUnit.SECONDS));
        Thread.sleep(500);
        long start = System.currentTimeMillis();
        proxy.waitForComplete();
        assertTrue(System.currentTimeMillis() - start < 5000);
    }

    @Test
    public void aProxyServesOneCall() throws Exception {
        BackupServiceProxy proxy = new BackupServiceProxy(mContext);
        proxy.getBackupFileUri(1);
        // The first call uses up the proxy, so a second call on the same object throws.
        assertThrows(IllegalStateException.class, () -> proxy.getBackupFileUri(2));
    }
}
