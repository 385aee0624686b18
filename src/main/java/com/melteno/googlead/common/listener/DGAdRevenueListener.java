package com.melteno.googlead.common.listener;

import com.melteno.googlead.common.model.DGAdInfo;

/** Told of each paid impression, on the main thread. */
public interface DGAdRevenueListener {
    void onAdRevenuePaid(DGAdInfo info);
}
