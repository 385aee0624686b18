package com.lanvavo.diguogameshow;

/**
 * Told the result of caching the app config, on the UI thread.
 */
public interface AppConfigListener {
    void onCacheAppConfig(boolean cacheResult);
}
