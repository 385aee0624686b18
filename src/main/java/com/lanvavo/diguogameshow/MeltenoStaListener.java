package com.lanvavo.diguogameshow;

/**
 * Receives the answer of {@link MeltenoSta#queryIP()}.
 */
public interface MeltenoStaListener {
    /**
     * @param raw         the reply as received, or the error text
     * @param countryCode the upper-case country code, empty when the query failed
     */
    void onIP(String raw, String countryCode, boolean success);
}
