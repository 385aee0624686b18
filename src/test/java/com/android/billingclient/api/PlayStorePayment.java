package com.android.billingclient.api;

/** Test-only switch of the billing stand-in: from setPaid(true) on, purchases succeed. */
public class PlayStorePayment {
    public static void setPaid(boolean paid) {
        LocalPlayStore.paid = paid;
    }
}
