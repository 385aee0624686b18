package com.lanvavo.diguogameshow;

/**
 * Called once with the Google advertising id, or null when it cannot be read.
 */
public interface FGOnDeviceIdsRead {
    void onGoogleAdIdRead(String adId);
}
