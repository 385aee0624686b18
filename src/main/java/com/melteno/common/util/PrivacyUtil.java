package com.melteno.common.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Privacy rules by country.
 */
public class PrivacyUtil {
    /** The European Economic Area: the EU member states, and IS, LI and NO. */
    private static final Set<String> EEA = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO"));

    public static boolean isEEAUser(String countryCode) {
        return countryCode != null && EEA.contains(countryCode.trim().toUpperCase(Locale.US));
    }
}
