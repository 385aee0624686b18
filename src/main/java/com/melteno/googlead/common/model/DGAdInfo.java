/*
 * Holds one ad's data as a mutable bean. The type, platform and median are fixed by the
 * constructor, and every other field stays null until its setter fills it, so listeners must allow
 * for nulls.
 */
package com.melteno.googlead.common.model;

/**
 * One ad as the listeners see it: type, network, median and grade, plus the ids, price and
 * waterfall data of the mediation. ecpm is the price per thousand impressions. transactionId
 * names one loaded ad and the show of it; token is what the showAd caller passed.
 */
public class DGAdInfo {
    private final DGAdType adType;
    private final DGAdPlatform platform;
    private final DGAdMedian adMedian;
    /**
     * These fields are filled by setters after construction and have no defaults, so each getter
     * below returns null until its setter has run.
     */
    private String unitId;
    private String token;
    private String creativeId;
    private String networkName;
    private String networkUnitId;
    /**
     * Boxed, so a missing price stays null rather than 0.0; a caller that unboxes it into a double
     * must check for null first.
     */
    private Double ecpm;
    private String currency;
    /**
     * Null until a grade is set; its getValue() bit is what the grade filters of DGAdManager match
     * against.
     */
    private DGAdGrade adGrade;
    private String transactionId;
    private String adWaterfallTestName;
    private String adReviewCreativeId;
    private String adDspId;
    private String adDspName;

    /**
     * Only these three values are fixed at construction, and null arguments are stored as given.
     */
    public DGAdInfo(DGAdType adType, DGAdPlatform platform, DGAdMedian adMedian) {
        this.adType = adType;
        this.platform = platform;
        this.adMedian = adMedian;
    }

    public DGAdType getAdType() {
        return adType;
    }

    public DGAdPlatform getPlatform() {
        return platform;
    }

    public DGAdMedian getAdMedian() {
        return adMedian;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public String getNetworkUnitId() {
        return networkUnitId;
    }

    public void setNetworkUnitId(String networkUnitId) {
        this.networkUnitId = networkUnitId;
    }

    public Double getEcpm() {
        return ecpm;
    }

    /**
     * Stored as given, with no rounding or conversion; the unit comes from setCurrency.
     */
    public void setEcpm(Double ecpm) {
        this.ecpm = ecpm;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public DGAdGrade getAdGrade() {
        return adGrade;
    }

    public void setAdGrade(DGAdGrade adGrade) {
        this.adGrade = adGrade;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Returns the A/B group name that DGAdABTestListener reports on; null until
     * setAdWaterfallTestName is called.
     */
    public String getAdWaterfallTestName() {
        return adWaterfallTestName;
    }

    public void setAdWaterfallTestName(String adWaterfallTestName) {
        this.adWaterfallTestName = adWaterfallTestName;
    }

    public String getAdReviewCreativeId() {
        return adReviewCreativeId;
    }

    public void setAdReviewCreativeId(String adReviewCreativeId) {
        this.adReviewCreativeId = adReviewCreativeId;
    }

    public String getAdDspId() {
        return adDspId;
    }

    public void setAdDspId(String adDspId) {
        this.adDspId = adDspId;
    }

    public String getAdDspName() {
        return adDspName;
    }

    /**
     * Like every setter here, it only overwrites the field, with no checks and no change notice to
     * listeners.
     */
    public void setAdDspName(String adDspName) {
        this.adDspName = adDspName;
    }
}
