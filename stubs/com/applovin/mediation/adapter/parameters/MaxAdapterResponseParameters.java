// Stand-in for the AppLovin MAX adapter API: the parameters of a load, with the bid response.
package com.applovin.mediation.adapter.parameters;

public interface MaxAdapterResponseParameters extends MaxAdapterParameters {
    String getBidResponse();
}
