// Stand-in for the AppLovin MAX adapter API: the listener of bid-signal collection (only used as a type here).
package com.applovin.mediation.adapter.listeners;

public interface MaxSignalCollectionListener {
}
