package com.cocos2d.melteno.template;

import com.melteno.common.UserPrefs;

/**
 * Test switches the game's debug menu turns on and off by name; they are kept in UserPrefs. The
 * empty name is the general test mode; "Non-Organic" makes an organic install count as
 * non-organic for the in-house ads.
 */
public class DDJni {
    private static final String PREFIX = "test_switch_";

    public static boolean isTestOn(String switchName) {
        return UserPrefs.getBoolForKey(PREFIX + switchName, false);
    }

    public static void setTestOn(String switchName, boolean on) {
        UserPrefs.setBoolForKey(PREFIX + switchName, on);
    }
}
