/*
 * Ad helpers. One maps a mediation network name to a platform by substring matching against an
 * ordered table. The other produces a lower-case hex MD5 digest of text.
 */
package com.melteno.googlead.common.utils;

import com.melteno.googlead.common.model.DGAdPlatform;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

public class DGAdUtil {
    /**
     * Network-name fragments, checked in order against the lower-cased name without spaces:
     * "google ad manager" must win over the plain Google (AdMob) names.
     */
    private static final Object[][] NETWORKS = {
            {"googleadmanager", DGAdPlatform.GoogleAdManager},
            {"admob", DGAdPlatform.Admob},
            {"google", DGAdPlatform.Admob},
            {"facebook", DGAdPlatform.Facebook},
            {"meta", DGAdPlatform.Facebook},
            {"chartboost", DGAdPlatform.Chartboost},
            {"pangle", DGAdPlatform.Bytedance},
            {"bytedance", DGAdPlatform.Bytedance},
            {"vungle", DGAdPlatform.Vungle},
            {"liftoff", DGAdPlatform.Vungle},
            {"verve", DGAdPlatform.Verve},
            {"smaato", DGAdPlatform.Smaato},
            {"ironsource", DGAdPlatform.IronSource},
            {"bigo", DGAdPlatform.Bigo},
            {"moloco", DGAdPlatform.Moloco},
            {"columbus", DGAdPlatform.Columbus},
            {"line", DGAdPlatform.Line},
            {"ogury", DGAdPlatform.Ogury},
            {"zmaticoo", DGAdPlatform.ZMaticoo},
            {"amazon", DGAdPlatform.Amazon},
            {"fyber", DGAdPlatform.Fyber},
            {"dtexchange", DGAdPlatform.Fyber},
            {"mintegral", DGAdPlatform.Mintegral},
            {"unityads", DGAdPlatform.UnityAds},
            {"pubmatic", DGAdPlatform.PubMatic},
            {"bidmachine", DGAdPlatform.BidMachine},
            {"yandex", DGAdPlatform.Yandex},
            {"taurusx", DGAdPlatform.TaurusX},
            {"mytarget", DGAdPlatform.VK},
            {"vk", DGAdPlatform.VK},
            {"inmobi", DGAdPlatform.InMobi},
            {"applovin", DGAdPlatform.AppLovin},
    };

    /** Maps a MAX network name to its platform; Unknown when none matches. */
    public static DGAdPlatform stringToPlatform(String networkName) {
        // Checked before any string work, so a null name yields Unknown rather than an exception.
        if (networkName == null) {
            return DGAdPlatform.Unknown;
        }
        // Normalising makes "Google Ad Manager" and "GoogleAdManager" both become googleadmanager.
        // Locale.ROOT keeps the lower-casing independent of the device language.
        String key = networkName.toLowerCase(Locale.ROOT).replace(" ", "");
        // The first match wins, so table order decides. For example, "Google AdMob" becomes
        // googleadmob, which does not contain googleadmanager but does contain admob. Because
        // matching uses contains, a fragment can match anywhere inside the name.
        for (Object[] network : NETWORKS) {
            if (key.contains((String) network[0])) {
                return (DGAdPlatform) network[1];
            }
        }
        // Also returned for an empty name, since an empty string contains none of the fragments.
        return DGAdPlatform.Unknown;
    }

    /** Lower-case hex MD5 of the UTF-8 text; null for null text or when MD5 is unavailable. */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            // MessageDigest.getInstance throws when the algorithm is unavailable, and the catch
            // below turns that into null.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits and prints negative bytes as their unsigned
                // value. The 16-byte MD5 digest therefore always yields 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
