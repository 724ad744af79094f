/*
 * Serves four SQLite tables through a ContentProvider: the UriMatcher maps each table's path under
 * DBScheme.AUTHORITY to the table's index, and getTable turns a request Uri into a table name.
 * Query, insert, update and delete then pass straight to the database of DatabaseHelper, and each
 * write notifies observers of the Uri. The helper builds every table from its CREATORS columns
 * when the database is first opened.
 */
package com.letv.indexreport;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.letv.indexreport.common.db.DBScheme;
import com.letv.indexreport.common.db.DBScheme.CollectRecordsTable;
import com.letv.indexreport.common.db.DBScheme.ReportConfigTable;
import com.letv.indexreport.common.db.DBScheme.ReportRecordsTable;
import com.letv.indexreport.common.db.DBScheme.SampleFilesTable;

/**
 * Serves the tables of DBScheme, each at its CONTENT_URI.
 */
public class PerformanceReportProvider extends ContentProvider {
    private static final String DB_NAME = "performance_report.db";
    private static final int DB_VERSION = 1;

    /**
     * TABLES and CREATORS are parallel: index i names a table and its columns and is also that
     * table's UriMatcher code, so both arrays must keep the same order and length.
     */
    private static final String[] TABLES = {ReportConfigTable.TABLE, CollectRecordsTable.TABLE,
            SampleFilesTable.TABLE, ReportRecordsTable.TABLE};
    private static final String[][][] CREATORS = {ReportConfigTable.CREATOR,
            CollectRecordsTable.CREATOR, SampleFilesTable.CREATOR, ReportRecordsTable.CREATOR};

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        for (int i = 0; i < TABLES.length; i++) {
            // Only the bare table path matches; a Uri with a row id appended, like the one insert
            // returns, gives NO_MATCH.
            sUriMatcher.addURI(DBScheme.AUTHORITY, TABLES[i], i);
        }
    }

    private DatabaseHelper mHelper;

    @Override
    public boolean onCreate() {
        // Nothing is opened here; the database file and its tables appear on the first
        // getReadableDatabase or getWritableDatabase call.
        mHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return mHelper.getReadableDatabase().query(getTable(uri), projection, selection,
                selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insertOrThrow, so a refused row reaches the caller as SQLException.
        long id = mHelper.getWritableDatabase().insertOrThrow(getTable(uri), null, values);
        notifyChange(uri);
        // For the first row of a table this is the request Uri followed by /1.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update(getTable(uri), values, selection,
                selectionArgs);
        // Observers are notified even when nothing matched and count is 0.
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().delete(getTable(uri), selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public void shutdown() {
        mHelper.close();
    }

    private static String getTable(Uri uri) {
        // For example, the path CollectRecordsTable.TABLE gives code 1 and so TABLES[1]; an
        // unknown path throws before the database is touched.
        int match = sUriMatcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown Uri " + uri);
        }
        return TABLES[match];
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (int i = 0; i < TABLES.length; i++) {
                StringBuilder sql = new StringBuilder("CREATE TABLE ").append(TABLES[i]).append(" (");
                for (String[] column : CREATORS[i]) {
                    sql.append(column[0]).append(' ').append(column[1]).append(", ");
                }
                // Cuts the trailing comma and space; a table with no columns would lose its space
                // and opening parenthesis instead, leaving invalid SQL.
                sql.setLength(sql.length() - 2);
                db.execSQL(sql.append(')').toString());
            }
        }

        /**
         * Raising DB_VERSION calls this and leaves existing tables unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Version 1 is the only version.
        }
    }
}
