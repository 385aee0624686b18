package com.melteno.common.handler;

import java.util.Map;

/**
 * Receives the exceptions, crash logs and custom keys that {@link com.melteno.common.AppContext} routes.
 */
public interface ExceptionHandler {
    void onException(Throwable throwable);

    void log(String msg);

    void setExceptionCustomKey(String key, String value);

    void setExceptionCustomKeys(Map<String, String> keys);
}
