package com.melteno.googlead.common.model;

/** Price grade of a loaded ad, against the floors of DGAdConfig. */
public enum DGAdGrade {
    High(1L),
    Middle(1L << 1),
    Low(1L << 2);

    private final long value;

    DGAdGrade(long value) {
        this.value = value;
    }

    /** Bit of this grade in a grade filter. */
    public long getValue() {
        return value;
    }
}
