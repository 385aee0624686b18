/*
 * Stores one serialized event string through the cache manager's components on an executor thread,
 * logging the data before the insert and the shared counter afterwards.
 */
package com.tornerel.tax.cache;

import android.util.Log;

import com.tornerel.tax.crypto.Decryptor;

public class CacheWriteTask implements Runnable {
    public final CacheManager cache;
    public final String data;

    public CacheWriteTask(CacheManager cacheManager, String data) {
        this.cache = cacheManager;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            Log.d(this.cache.tag, Decryptor.decrypt(new byte[0], new byte[0]) + this.data);
            this.cache.components.insert(this.data);
            // The counter advances only after insert returns, so a throwing insert leaves the
            // count unchanged.
            Log.d(this.cache.tag, Decryptor.decrypt(new byte[0], new byte[0]) + this.cache.counter.incrementAndGet());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }
}
