package com.melteno.analytics.thinkingdata;

/**
 * Names the ThinkingData instances: the app's default project and the first-party data project.
 * The string form is the one TA calls pass as the instance name.
 */
public enum TALabel {
    DEFAULT,
    FIRST_PARTY;

    /**
     * The inverse of toString(). An unknown or null name gives DEFAULT.
     */
    public static TALabel fromString(String name) {
        for (TALabel label : values()) {
            if (label.toString().equals(name)) {
                return label;
            }
        }
        return DEFAULT;
    }
}
