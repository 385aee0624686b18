// Stand-in for the AppLovin MAX adapter API: the parameters of an adapter's initialize.
package com.applovin.mediation.adapter.parameters;

public interface MaxAdapterInitializationParameters extends MaxAdapterParameters {
}
