package com.melteno.googlead.common.model;

/**
 * The mediation an ad came through. The first-party data counts sources by the lower-cased name
 * (max, admob, facebook).
 */
public enum DGAdMedian {
    Max,
    Admob,
    Facebook
}
