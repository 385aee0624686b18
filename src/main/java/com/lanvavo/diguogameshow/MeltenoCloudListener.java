package com.lanvavo.diguogameshow;

/**
 * Receives the answer of each MeltenoCloud call as JSON text.
 */
public interface MeltenoCloudListener {
    void onCloudAuth(String data);

    void onCloudPullData(String data);

    void onCloudPushData(String data);

    void onCloudPullDeviceData(String data);

    void onCloudPushDeviceData(String data);

    void onCloudDeleteAccount(String data);

    void onCloudCancelDeleteAccount(String data);

    void onCloudGetAccountStatus(String data);
}
