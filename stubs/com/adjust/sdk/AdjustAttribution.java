// Stand-in for the Adjust Android SDK v4 (com.adjust.sdk.AdjustAttribution): the install's
// attribution as the backend reports it.
package com.adjust.sdk;

public class AdjustAttribution {
    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String clickLabel;
    public String adid;
}
