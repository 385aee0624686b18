package com.melteno.unityeventtracking;

public final class R {
    private R() {
    }
}
