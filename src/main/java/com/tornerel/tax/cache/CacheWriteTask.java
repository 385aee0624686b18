package com.tornerel.tax.cache;

import android.util.Log;

import com.tornerel.tax.crypto.Decryptor;

public class CacheWriteTask implements Runnable {
    public final CacheManager cache;
    public final String data;

    public CacheWriteTask(CacheManager cacheManager, String str) {
        this.cache = cacheManager;
        this.data = str;
    }

    @Override
    public void run() {
        try {
            CacheManager cacheManager = this.cache;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(Decryptor.decrypt(new byte[0], new byte[0]));
            stringBuilder.append(this.data);
            Log.d(cacheManager.tag, stringBuilder.toString());
            this.cache.components.insert(this.data);
            cacheManager = this.cache;
            stringBuilder = new StringBuilder();
            stringBuilder.append(Decryptor.decrypt(new byte[0], new byte[0]));
            stringBuilder.append(this.cache.counter.incrementAndGet());
            Log.d(cacheManager.tag, stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e2) {
            e2.printStackTrace();
        }
    }
}
