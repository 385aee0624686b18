package com.melteno.googlead.common.listener;

/** Sink for errors of the ad stack. */
public interface DGAdExceptionHandler {
    void setExceptionCustomKey(String key, String value);

    void onAdException(Exception e);
}
