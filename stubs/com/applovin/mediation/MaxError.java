// Stand-in for AppLovin MAX SDK 13.0.1: com.applovin.mediation.MaxError (a load or display error).
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
