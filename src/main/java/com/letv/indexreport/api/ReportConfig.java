/*
 * Reads and writes name/value rows of a configuration table through a ContentResolver and caches
 * reads in memory. A read checks the cache, falls back to a query and stores the result, even null
 * for a missing row. The first successful query registers an observer, and its change notification
 * marks the cache dirty so the next read clears it. Writes insert or update rows but leave the
 * cache alone and rely on that notification.
 */
package com.letv.indexreport.api;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.letv.indexreport.common.db.DBScheme;
import com.letv.indexreport.utils.LogUtils;

import java.util.HashMap;

/**
 * 上报模块配置
 */
@SuppressWarnings("all")
public class ReportConfig implements IReportConfig {
    private final static String TAG = "ReportConfig";
    /**
     * One cache per process for the table URI, shared by both static methods.
     */
    private static final NameValueCache sNameValueCache =
            new NameValueCache(DBScheme.ReportConfigTable.CONTENT_URI);

    /**
     * 获取配置项
     *
     * @param resolver 内容解析器
     * @param key  配置项名称
     * @return 配置项值
     */
    public static String getString(ContentResolver resolver, String key) {
        return sNameValueCache.getString(resolver, key);
    }

    public static boolean putString(ContentResolver resolver, String key, String value) {
        return sNameValueCache.putString(resolver, key, value);
    }

    private static class NameValueCache {

        private final static String[] SELECT_VALUE = {"value"};
        private final static String NAME_EQ_PLACEHOLDER = "name = ?";
        private final HashMap<String, String> mValues = new HashMap<>();
        private ContentObserver mContentObserver;
        private final Uri mUri;
        private volatile boolean isDirty;

        public NameValueCache(Uri uri) {
            mUri = uri;
        }

        public boolean putString(ContentResolver resolver, String name, String value) {
            ContentValues values = new ContentValues(2);
            values.put("name", name);
            values.put("value", value);
            // Read through the cache, so a cached value decides between insert and update. A key
            // first found missing is cached as null and therefore leads to an insert.
            String oldValue = sNameValueCache.getString(resolver, name);
            if (oldValue == null) {
                try {
                    resolver.insert(mUri, values);
                } catch (SQLException e) {
                    LogUtils.w(TAG,"Can't set key %s in %s", name, mUri);
                    return false;
                }
            } else {
                // Equal values skip the update and still return true. The value must be non-null
                // here because equals is called on it.
                if (!value.equals(oldValue)) {
                    try {
                        resolver.update(mUri, values, NAME_EQ_PLACEHOLDER, new String[]{ name });
                    } catch (SQLException e) {
                        LogUtils.w(TAG,"Can't set key %s in %s", name, mUri);
                        return false;
                    }
                }
            }
            return true;
        }

        public String getString(ContentResolver resolver, String key) {
            // The lock covers only cache access and not the query below. Two threads missing on
            // the same key may both query, and the later put wins.
            synchronized (this) {
                if (isDirty) {
                    LogUtils.i(TAG,"config cache is dirty.");
                    // Everything is dropped because onChange does not say which row changed.
                    mValues.clear();
                    isDirty = false;
                }
                if (mValues.containsKey(key)) {
                    LogUtils.i(TAG,"fetch cache for %s", key);
                    return mValues.get(key);
                }
            }
            Cursor c = resolver.query(mUri, SELECT_VALUE, NAME_EQ_PLACEHOLDER,
                    new String[]{key}, null);
            try {
                // Nothing is cached on a null cursor, so the next call queries again.
                if (c == null) {
                    LogUtils.w(TAG,"Can't get key %s from %s, cursor is null", key, mUri);
                    return null;
                }
                // A missing row gives null, which is cached like any value, so repeated lookups of
                // an absent key skip the query until a change marks the cache dirty.
                String value = c.moveToFirst() ? c.getString(0) : null;
                // Called on every cache miss, but the observer is created and registered only
                // once.
                registerObserver(resolver);
                synchronized (this) {
                    mValues.put(key, value);
                }
                LogUtils.i(TAG,"get value %s for key %s", value, key);
                return value;
            } finally {
                if (c != null) c.close();
            }
        }

        private void registerObserver(ContentResolver resolver) {
            LogUtils.i(TAG,"register config change listener.");
            synchronized (this) {
                if (mContentObserver == null) {
                    mContentObserver = new ConfigChangeObserver();
                    // notifyForDescendants is true, so changes reported on child URIs of the table
                    // also mark the cache dirty.
                    resolver.registerContentObserver(mUri, true, mContentObserver);
                }
            }
        }

        private class ConfigChangeObserver extends ContentObserver {

            public ConfigChangeObserver() {
                // With a null Handler, onChange runs on whatever thread delivers the notification.
                // isDirty is volatile so readers see the flag.
                super(null);
            }

            @Override public void onChange(boolean selfChange) {
                LogUtils.i(TAG,"report config is changed.");
                isDirty = true;
            }
        }
    }
}
