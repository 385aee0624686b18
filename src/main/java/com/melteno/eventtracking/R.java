package com.melteno.eventtracking;

public final class R {
    private R() {
    }
}
