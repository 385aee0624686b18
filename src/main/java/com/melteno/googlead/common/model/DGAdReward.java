/*
 * Immutable pair of label and amount, passed to onUserRewarded; both are set once in the
 * constructor.
 */
package com.melteno.googlead.common.model;

/** The reward a rewarded ad granted. */
public class DGAdReward {
    private final String label;
    private final int amount;

    public DGAdReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }

    public String getLabel() {
        return label;
    }

    public int getAmount() {
        return amount;
    }
}
