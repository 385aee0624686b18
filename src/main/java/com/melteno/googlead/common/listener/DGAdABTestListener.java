package com.melteno.googlead.common.listener;

import com.melteno.googlead.common.model.DGAdInfo;

/** Told of each loaded ad, whose getAdWaterfallTestName() names the mediation A/B group. */
public interface DGAdABTestListener {
    void onAdABTest(DGAdInfo info);
}
