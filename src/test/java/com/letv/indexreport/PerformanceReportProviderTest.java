/*
 * Drives the provider through the application's ContentResolver, both through the config API and
 * through raw inserts. It checks that rows come back, that settings fall back to defaults, and
 * that bad rows and Uris are refused. After each test, closeProvider reaches the provider instance
 * behind DBScheme.AUTHORITY and calls shutdown, closing its database.
 */
package com.letv.indexreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.letv.indexreport.api.IReportConfig;
import com.letv.indexreport.api.PerformanceReportUtils;
import com.letv.indexreport.api.ReportConfig;
import com.letv.indexreport.common.db.DBScheme;
import com.letv.indexreport.common.db.DBScheme.CollectRecordsTable;
import com.letv.indexreport.common.db.DBScheme.ReportConfigTable;
import com.letv.indexreport.common.db.DBScheme.ReportRecordsTable;
import com.letv.indexreport.common.db.DBScheme.SampleFilesTable;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings and records, through the provider that the manifest registers.
 * ReportConfig's cache is static and outlives a test here, while the content observer it
 * registers once is dropped after the first test that reads: each test uses keys of its own, and
 * the read-change-read case sorts first so that its observer is live.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PerformanceReportProviderTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final ContentResolver mResolver = mContext.getContentResolver();

    @After
    public void closeProvider() {
        // getLocalContentProvider gives the in-process provider object, so shutdown can be called
        // on it; try-with-resources releases the client.
        try (ContentProviderClient client =
                mResolver.acquireContentProviderClient(DBScheme.AUTHORITY)) {
            client.getLocalContentProvider().shutdown();
        }
    }

    @Test
    public void a_putStringInsertsThenUpdatesAndTheChangeIsReadBack() {
        // Both puts use one key: the first has no row to change and the second has one, and each
        // read must return the value just written.
        assertTrue(ReportConfig.putString(mResolver, "put_key", "1"));
        assertEquals("1", ReportConfig.getString(mResolver, "put_key"));
        assertTrue(ReportConfig.putString(mResolver, "put_key", "2"));
        assertEquals("2", ReportConfig.getString(mResolver, "put_key"));
    }

    @Test
    public void getReportConfigReturnsStoredValueElseDefault() {
        ContentValues values = new ContentValues();
        // These rows go in through the resolver directly, not through ReportConfig; the same
        // ContentValues is reused, so the second insert replaces both fields and adds a separate
        // row.
        values.put(ReportConfigTable.NAME, IReportConfig.BSP_BACKUP_PERIOD);
        values.put(ReportConfigTable.VALUE, "3600");
        mResolver.insert(ReportConfigTable.CONTENT_URI, values);
        values.put(ReportConfigTable.NAME, "empty_key");
        values.put(ReportConfigTable.VALUE, "");
        mResolver.insert(ReportConfigTable.CONTENT_URI, values);

        assertEquals("3600", PerformanceReportUtils.getReportConfig(
                mContext, IReportConfig.BSP_BACKUP_PERIOD, "0"));
        assertEquals("def", PerformanceReportUtils.getReportConfig(mContext, "absent_key", "def"));
        // A stored empty string is expected to read as the default, just as an absent key does.
        assertEquals("def", PerformanceReportUtils.getReportConfig(mContext, "empty_key", "def"));
    }

    @Test
    public void rowsOfEachTableComeBackAtTheirUri() {
        ContentValues record = new ContentValues();
        record.put(CollectRecordsTable.ROOT, "/data/collect");
        ContentValues file = new ContentValues();
        // RECORDS_ID is set because the refusal test shows that a file row without one is
        // rejected; 1 is the id that the collect record, inserted first, gets in a fresh table.
        file.put(SampleFilesTable.RECORDS_ID, 1);
        file.put(SampleFilesTable.FILENAME, "bsp.log");
        ContentValues report = new ContentValues();
        report.put(ReportRecordsTable.COLUMN_ZIP_PATH, "/data/report.zip");

        assertInsertedAndRead(CollectRecordsTable.CONTENT_URI, record, CollectRecordsTable.ROOT);
        assertInsertedAndRead(SampleFilesTable.CONTENT_URI, file, SampleFilesTable.FILENAME);
        assertInsertedAndRead(ReportRecordsTable.CONTENT_URI, report,
                ReportRecordsTable.COLUMN_ZIP_PATH);
    }

    @Test
    public void refusesFileWithoutRecordAndUnknownUri() {
        ContentValues file = new ContentValues();
        file.put(SampleFilesTable.FILENAME, "orphan.log");
        // insertOrThrow in the provider turns the refused row into an SQLException, which the
        // resolver passes on.
        assertThrows(SQLException.class, () -> mResolver.insert(SampleFilesTable.CONTENT_URI, file));
        // "unknown" is not a table path, so getTable throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> mResolver.query(
                Uri.withAppendedPath(DBScheme.BASE_CONTENT_URI, "unknown"), null, null, null, null));
    }

    private void assertInsertedAndRead(Uri uri, ContentValues values, String column) {
        // The returned Uri is the table Uri plus a slash and the new row id.
        assertTrue(mResolver.insert(uri, values).toString().startsWith(uri + "/"));
        try (Cursor c = mResolver.query(uri, new String[]{column}, null, null, null)) {
            // With no selection the first row is read, which is the inserted one because each
            // table gets only one row in this test.
            assertTrue(c.moveToFirst());
            assertEquals(values.getAsString(column), c.getString(0));
        }
    }
}
