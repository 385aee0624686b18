package com.melteno.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melteno.common.handler.ExceptionHandler;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the application's context and {@link AppConfig}; routes crash logs, custom keys and
 * exceptions to the config's {@link ExceptionHandler}; runs work on a background executor or the
 * main thread.
 */
public class AppContext {
    private static final AppContext INSTANCE = new AppContext();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private AppConfig appConfig;

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public void onCreate(AppConfig config) {
        this.appConfig = config;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public boolean isDebug() {
        return appConfig != null && appConfig.isDebug();
    }

    public boolean isEnableLog() {
        return appConfig != null && appConfig.isEnableLog();
    }

    public static Context getContext() {
        AppConfig config = INSTANCE.appConfig;
        return config == null ? null : config.getContext();
    }

    /** Runs the work on a background thread. */
    public static void async(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    /** Runs the work on the main thread: at once when called there, else posted to it. */
    public static void run(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private static ExceptionHandler handler() {
        AppConfig config = INSTANCE.appConfig;
        return config == null ? null : config.getExceptionHandler();
    }

    public static void crashlyticsLog(String msg) {
        ExceptionHandler handler = handler();
        if (handler != null) {
            handler.log(msg);
        }
    }

    public static void crashlyticsLog(String format, Object... args) {
        crashlyticsLog(String.format(Locale.US, format, args));
    }

    public static void setExceptionCustomKey(String key, String value) {
        ExceptionHandler handler = handler();
        if (handler != null) {
            handler.setExceptionCustomKey(key, value);
        }
    }

    public static void recordException(Throwable throwable) {
        ExceptionHandler handler = handler();
        if (handler != null) {
            handler.onException(throwable);
        }
    }
}
