package com.lanvavo.diguogameshow;

/**
 * Receives the network information FGHelper gathers.
 */
public interface FGHelperDelegate {
    void onNetworkInfo(String info);
}
