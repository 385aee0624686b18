package com.melteno.common;

import android.content.Context;

import com.melteno.common.handler.ExceptionHandler;

/**
 * What the application hands to {@link AppContext#onCreate}: its context, the debug and log switches,
 * the game activity's class name and the handler that crash reports and logs go to.
 */
public class AppConfig {
    private final Context context;
    private final boolean debug;
    private final boolean enableLog;
    private final String gameActivityClassName;
    private ExceptionHandler exceptionHandler;

    public AppConfig(Context context, boolean debug, boolean enableLog, String gameActivityClassName) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.debug = debug;
        this.enableLog = enableLog;
        this.gameActivityClassName = gameActivityClassName;
    }

    public void setExceptionHandler(ExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }

    public ExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public String getGameActivityClassName() {
        return gameActivityClassName;
    }
}
