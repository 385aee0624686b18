/*
 * Keeps the reporting session's identity and configuration and routes events into a SQLite-backed
 * cache owned by a CacheManager. Writes go through the manager's executor as CacheWriteTask or
 * CacheInsertTask. deleteByKey and loadEntries run on the caller's thread and are synchronized on
 * the manager, so the two cannot interleave. Construction initializes the shared PrefsHelper with
 * the context and stores a first-launch time once. appendTimestamps writes through eventSender's
 * cache manager, while the other cache methods use the cacheManager field, and each path does
 * nothing while its reference is null.
 */
package com.tornerel.tax.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tornerel.tax.core.config.ReportConfig;
import com.tornerel.tax.core.event.AppEventManager;
import com.tornerel.tax.core.util.PrefsHelper;
import com.tornerel.tax.cache.CacheInsertTask;
import com.tornerel.tax.cache.CacheManager;
import com.tornerel.tax.cache.CacheWriteTask;
import com.tornerel.tax.core.cache.db.CacheComponents;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.tornerel.tax.crypto.Decryptor;

public class EventStore {
    public static final String TAG = Decryptor.decrypt(new byte[0], new byte[]{-46, -22});
    public Context context;
    public String sessionId;
    public ReportConfig config;
    public int version;
    public String appKey;
    public String channel;
    public String region;
    public String userId;
    public String deviceId;
    public boolean initialized;

    public AppEventManager eventSender;
    public CacheManager cacheManager;

    /**
     * PrefsHelper has to be initialized with the context before recordFirstLaunch reads from it.
     */
    public EventStore(Context context) {
        PrefsHelper.getInstance().init(context);
        recordFirstLaunch();
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public ReportConfig getConfig() {
        return this.config;
    }

    public int getVersion() {
        return this.version;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public String getUserId() {
        return this.userId;
    }

    /**
     * Writes the current time only when the stored long reads 0, so later launches keep the first
     * value; commit writes synchronously, so the value is persisted before the constructor
     * returns.
     */
    public final void recordFirstLaunch() {
        String key = Decryptor.decrypt(new byte[0], new byte[0]);
        if (PrefsHelper.getInstance().getLong(key) == 0) {
            PrefsHelper prefsHelper = PrefsHelper.getInstance();
            String key1 = Decryptor.decrypt(new byte[0], new byte[0]);
            long currentTimeMillis = System.currentTimeMillis();
            try {
                SharedPreferences.Editor editor = prefsHelper.getPreferences().edit();
                editor.putLong(key1, currentTimeMillis);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds millisecond and microsecond copies of the current time to the event, then queues the
     * serialized JSON for a background insert. If a put throws, the failure is logged and the
     * event is still queued without those fields. Nothing happens when eventSender is null.
     */
    public void appendTimestamps(JSONObject jsonObject) {
        if (this.eventSender != null) {
            try {
                long timestamps = System.currentTimeMillis();
                jsonObject.put(Decryptor.decrypt(new byte[]{-92, -5}, new byte[0]), timestamps);
                // same time in microseconds
                jsonObject.put(Decryptor.decrypt(new byte[]{98, 72}, new byte[]{23, 59}), timestamps * 1000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String json = jsonObject.toString();
            CacheManager cacheManager = this.eventSender.cacheManager;
            if (!TextUtils.isEmpty(json)) {
                cacheManager.executor.execute(new CacheWriteTask(cacheManager, json));
            }
        }
    }

    public void deleteByKey(String key) {
        if (this.cacheManager != null) {
            // Locking on the manager keeps this delete from running between loadEntries' query and
            // its cursor reads.
            synchronized (this.cacheManager) {
                this.cacheManager.components.dbHelper.getReadableDatabase().delete(this.cacheManager.components.tableName,
                        Decryptor.decrypt(new byte[0], new byte[]{-2, 64}), new String[]{key});
            }
        }
    }

    /**
     * A null or empty name or body is dropped without queuing a task.
     */
    public void saveEntry(String eventName, String eventBody) {
        if (this.cacheManager != null) {
            CacheManager cacheManager = this.cacheManager;
            if (!TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(eventBody)) {
                cacheManager.executor.execute(new CacheInsertTask(cacheManager, eventName, eventBody));
            }
        }
    }

    /**
     * Returns the rows that the query selects with key as its argument, in cursor order, and then
     * prunes old rows. With no cacheManager it returns a new empty list and prunes nothing. Read
     * or cursor errors are swallowed, so a partially filled list can be returned.
     */
    public List<CacheManager.CacheEntry> loadEntries(String key) {
        List<CacheManager.CacheEntry> list;
        if (this.cacheManager != null) {
            synchronized (this.cacheManager) {
                CacheComponents cacheComponents = this.cacheManager.components;
                list = new ArrayList<>();
                SQLiteDatabase readableDatabase = cacheComponents.dbHelper.getReadableDatabase();
                Cursor cursor = null;
                try {
                    cursor = readableDatabase.query(cacheComponents.tableName, null, Decryptor.decrypt(new byte[0], new byte[0]), new String[]{key}, null, null, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            CacheManager.CacheEntry cacheEntry = new CacheManager.CacheEntry();
                            cursor.getInt(cursor.getColumnIndex(Decryptor.decrypt(new byte[0], new byte[]{-19, 45})));
                            cacheEntry.doc = cursor.getString(cursor.getColumnIndex(Decryptor.decrypt(new byte[0], new byte[0])));
                            cacheEntry.lt = cursor.getString(cursor.getColumnIndex(Decryptor.decrypt(new byte[0], new byte[0])));
                            cacheEntry.occurTime = cursor.getLong(cursor.getColumnIndex(Decryptor.decrypt(new byte[0], new byte[]{-104, -32})));
                            list.add(cacheEntry);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the cursor even when reading stopped partway.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // Pruning runs after the lock is released and passes now minus 86400000 ms (24 hours)
            // as the key; deleteByKey then takes the lock again.
            deleteByKey(String.valueOf(System.currentTimeMillis() - 86400000L));
            return list;
        }
        return new ArrayList<>();
    }
}
