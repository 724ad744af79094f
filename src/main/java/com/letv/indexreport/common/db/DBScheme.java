/*
 * Defines the names a content provider and its SQLite tables share: one authority and base URI,
 * then four tables. Each table has a column-name interface, a table name, a content URI under the
 * base, and a CREATOR array. Each CREATOR row pairs a column name with its SQL type text, with the
 * BaseColumns _id key first. The table classes implement their column interfaces, so column names
 * can be used without qualification inside them.
 */
package com.letv.indexreport.common.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class DBScheme {


    public static final String AUTHORITY = "com.letv.indexreport.performancereportprovider";
    public static final Uri BASE_CONTENT_URI = new Uri.Builder()
            .scheme("content").authority(AUTHORITY).build();


    /**
     * Holds name/value pairs, both stored as TEXT.
     */
    public interface ReportConfigColumns extends BaseColumns {
        String NAME = "name";
        String VALUE = "value";
    }

    public static class ReportConfigTable implements ReportConfigColumns {
        public static final String TABLE = "report_config";
        public static final Uri CONTENT_URI =
                Uri.withAppendedPath(BASE_CONTENT_URI, TABLE);
        /**
         * Each inner array is {column, type}; _ID comes from BaseColumns as "_id", and SQLite's
         * AUTOINCREMENT keeps ids from being reused after rows are deleted.
         */
        public static final String[][] CREATOR = {
                {_ID, "INTEGER PRIMARY KEY AUTOINCREMENT"},
                {NAME, "TEXT"},
                {VALUE, "TEXT"}};
    }




    public interface CollectRecordsColumns extends BaseColumns {
        String DATE = "date";
        String COLLECT_TIMESTAMP = "CollectTimestamp";
        String SYS_STATUS = "sysStatus";
        String BSP_STATUS = "bspStatus";
        String ROOT = "root";
    }

    public static class CollectRecordsTable implements CollectRecordsColumns {
        public static final String TABLE = "collect_records";
        public static final Uri CONTENT_URI =
                Uri.withAppendedPath(BASE_CONTENT_URI, TABLE);
        /**
         * Rows follow the order of CollectRecordsColumns, with ROOT the only TEXT column.
         */
        public static final String[][] CREATOR = {
                {_ID, "INTEGER PRIMARY KEY AUTOINCREMENT"},
                {DATE, "INTEGER"},
                {COLLECT_TIMESTAMP, "INTEGER"},
                {SYS_STATUS, "INTEGER"},
                {BSP_STATUS, "INTEGER"},
                {ROOT, "TEXT"}};
    }


    public interface SampleFilesColumns extends BaseColumns {
        String RECORDS_ID = "records_id";
        String DATE = "date";
        String DIR = "dir";
        String FILENAME = "filename";
    }

    public static class SampleFilesTable implements SampleFilesColumns {
        /**
         * The table name does not follow the class name, so this URI's path ends in collect_files.
         */
        public static final String TABLE = "collect_files";
        public static final Uri CONTENT_URI =
                Uri.withAppendedPath(BASE_CONTENT_URI, TABLE);
        /**
         * RECORDS_ID is the only column in this file declared NOT NULL, so every row here must
         * carry a value for it.
         */
        public static final String[][] CREATOR = {
                {_ID, "INTEGER PRIMARY KEY AUTOINCREMENT"},
                {RECORDS_ID, "INTEGER NOT NULL"},
                {DATE, "INTEGER"},
                {DIR, "TEXT"},
                {FILENAME, "TEXT"}
        };
    }


    /**
     * Repeats the collect-record columns under COLUMN_ names and adds phase, file, upload and
     * report fields; the timestamp column name here starts lowercase.
     */
    public interface ReportRecordsColumns extends BaseColumns {
        String COLUMN_DATE = "date";
        String COLUMN_COLLECT_TIMESTAMP = "collectTimestamp";
        String COLUMN_SYS_STATUS = "sysStatus";
        String COLUMN_BSP_STATUS = "bspStatus";
        String COLUMN_ROOT = "root";
        String COLUMN_PHASE = "phase";
        String COLUMN_FILES_LIST = "fileList";
        String COLUMN_ZIP_PATH = "zipPath";
        String COLUMN_FILES_SIZE = "fileSize";
        String UPLOAD_FILES_TIMESTAMP = "uploadFilesTimestamp";
        String COLUMN_URL_UPLOADED = "uploadFilesUrl";
        String REPORT_BASE_INFO_TIMESTAMP = "reportBaseInfoTimestamp";
        String COLUMN_UPLOAD_FILES_COUNT = "uploadFilesCount";
        String COLUMN_REPORT_INFO_COUNT = "reportInfoCount";
    }

    public static class ReportRecordsTable implements ReportRecordsColumns {
        public static final String TABLE = "report_records";
        public static final Uri CONTENT_URI =
                Uri.withAppendedPath(BASE_CONTENT_URI, TABLE);
        /**
         * Fifteen rows; COLUMN_FILES_SIZE is declared TEXT, while the timestamps and counts are
         * INTEGER.
         */
        public static final String[][] CREATOR = {
                {_ID, "INTEGER PRIMARY KEY AUTOINCREMENT"},
                {COLUMN_DATE, "INTEGER"},
                {COLUMN_COLLECT_TIMESTAMP, "INTEGER"},
                {COLUMN_SYS_STATUS, "INTEGER"},
                {COLUMN_BSP_STATUS, "INTEGER"},
                {COLUMN_ROOT, "TEXT"},
                {COLUMN_PHASE, "INTEGER"},
                {COLUMN_FILES_LIST, "TEXT"},
                {COLUMN_ZIP_PATH, "TEXT"},
                {COLUMN_FILES_SIZE, "TEXT"},
                {UPLOAD_FILES_TIMESTAMP, "INTEGER"},
                {COLUMN_URL_UPLOADED, "TEXT"},
                {REPORT_BASE_INFO_TIMESTAMP, "INTEGER"},
                {COLUMN_UPLOAD_FILES_COUNT, "INTEGER"},
                {COLUMN_REPORT_INFO_COUNT, "INTEGER"}
        };
    }

}
