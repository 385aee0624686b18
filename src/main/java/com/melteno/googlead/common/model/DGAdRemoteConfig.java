package com.melteno.googlead.common.model;

/**
 * Remote settings of the ad stack (unit ids, floor prices and so on), read through the listener
 * the app sets. Without a listener every read gives its default.
 */
public class DGAdRemoteConfig {
    public interface Listener {
        boolean getBoolForKey(String key, boolean defaultValue);

        int getIntForKey(String key, int defaultValue);

        double getDoubleForKey(String key, double defaultValue);

        String getStringForKey(String key, String defaultValue);
    }

    private static final DGAdRemoteConfig INSTANCE = new DGAdRemoteConfig();

    private volatile Listener listener;

    private DGAdRemoteConfig() {
    }

    public static DGAdRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public double getDouble(String key, double defaultValue) {
        Listener l = listener;
        return l == null ? defaultValue : l.getDoubleForKey(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        Listener l = listener;
        return l == null ? defaultValue : l.getStringForKey(key, defaultValue);
    }
}
