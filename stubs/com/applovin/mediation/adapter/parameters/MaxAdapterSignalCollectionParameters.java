// Stand-in for the AppLovin MAX adapter API: the parameters of bid-signal collection.
package com.applovin.mediation.adapter.parameters;

public interface MaxAdapterSignalCollectionParameters extends MaxAdapterParameters {
}
