package com.unity.melteno;

import com.melteno.analytics.thinkingdata.ThinkingDataImpl;
import com.melteno.common.UserPrefs;
import com.melteno.googlead.common.model.DGAdInfo;
import com.melteno.unity.iap.IUnityPurchase;
import com.melteno.unity.iap.IUnitySkuDetails;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Statistics hub. It keeps in UserPrefs the number of app opens today, the time of the first open
 * (activation) and the ad revenue summed over every paid impression; it holds the country code
 * (never null); and it hands ad and purchase events to the one Listener.
 */
public class UnitySta {

    private static final String KEY_OPEN_DAY = "sta_app_open_day";
    private static final String KEY_OPEN_TIMES = "sta_app_open_times_daily";
    private static final String KEY_ACTIVATE_TIME = "sta_app_activate_time";
    private static final String KEY_AD_REVENUE = "sta_ad_revenue";

    public interface Listener {
        void onAdImpression(DGAdInfo info);

        void onAdDidClick(DGAdInfo info);

        void onAdDidDismiss(DGAdInfo info);

        void onRevenuePaid(DGAdInfo info);

        void onAdRewarded(DGAdInfo info);

        void onIapStartPurchase(String productId, IUnitySkuDetails skuDetail);

        void onIapPurchased(IUnityPurchase purchase, IUnitySkuDetails skuDetail);

        void onIabPurchaseFailed(String productId, IUnitySkuDetails skuDetail, String purchaseCode);
    }

    private static volatile Listener sListener;
    private static volatile String sCountryCode = "";

    public static void setListener(Listener listener) {
        sListener = listener;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** Counts one app open for today (the count starts again each day); the first open ever is the activation time. */
    public static synchronized void onAppOpen() {
        String today = today();
        int times = today.equals(UserPrefs.getStringForKey(KEY_OPEN_DAY, "")) ? UserPrefs.getIntegerForKey(KEY_OPEN_TIMES, 0) : 0;
        UserPrefs.setStringForKey(KEY_OPEN_DAY, today);
        UserPrefs.setIntegerForKey(KEY_OPEN_TIMES, times + 1);
        if (UserPrefs.getStringForKey(KEY_ACTIVATE_TIME, null) == null) {
            UserPrefs.setStringForKey(KEY_ACTIVATE_TIME, String.valueOf(System.currentTimeMillis()));
        }
    }

    /** App opens today, 0 when the app has not been opened today. */
    public static int getAppOpenTimesDaily() {
        if (!today().equals(UserPrefs.getStringForKey(KEY_OPEN_DAY, ""))) {
            return 0;
        }
        return UserPrefs.getIntegerForKey(KEY_OPEN_TIMES, 0);
    }

    /** Milliseconds since the epoch of the first app open, 0 before it. */
    public static long getAppActivateTime() {
        return Long.parseLong(UserPrefs.getStringForKey(KEY_ACTIVATE_TIME, "0"));
    }

    /** The summed revenue of every paid ad impression, in the ads' currency. */
    public static double getAdRevenue() {
        return Double.parseDouble(UserPrefs.getStringForKey(KEY_AD_REVENUE, "0"));
    }

    public static String getCountryCode() {
        return sCountryCode;
    }

    public static void setCountryCode(String countryCode) {
        sCountryCode = countryCode == null ? "" : countryCode;
    }

    /** The "id" of an ad token such as {"id":3}; -1 when the token is no JSON or has no id. */
    public static int getTokenId(String token) {
        return ThinkingDataImpl.getTokenId(token);
    }

    // ---------------------------------------------------------------- dispatchers
    public static void onAdImpressionEvent(DGAdInfo info) {
        Listener listener = sListener;
        if (listener != null) {
            listener.onAdImpression(info);
        }
    }

    public static void onAdDidClick(DGAdInfo info) {
        Listener listener = sListener;
        if (listener != null) {
            listener.onAdDidClick(info);
        }
    }

    public static void onAdDidDismiss(DGAdInfo info) {
        Listener listener = sListener;
        if (listener != null) {
            listener.onAdDidDismiss(info);
        }
    }

    public static void onAdRewarded(DGAdInfo info) {
        Listener listener = sListener;
        if (listener != null) {
            listener.onAdRewarded(info);
        }
    }

    /** Adds the impression's revenue (eCPM / 1000) to the sum, then tells the listener. */
    public static void onRevenuePaid(DGAdInfo info) {
        if (info.getEcpm() != null) {
            synchronized (UnitySta.class) {
                double sum = getAdRevenue() + info.getEcpm() * 0.001;
                UserPrefs.setStringForKey(KEY_AD_REVENUE, String.valueOf(sum));
            }
        }
        Listener listener = sListener;
        if (listener != null) {
            listener.onRevenuePaid(info);
        }
    }

    public static void onIapStartPurchase(String productId, IUnitySkuDetails skuDetail) {
        Listener listener = sListener;
        if (listener != null) {
            listener.onIapStartPurchase(productId, skuDetail);
        }
    }

    public static void onIapPurchaseEvent(IUnityPurchase purchase, IUnitySkuDetails skuDetail) {
        Listener listener = sListener;
        if (listener != null) {
            listener.onIapPurchased(purchase, skuDetail);
        }
    }

    public static void onIabPurchaseFailed(String productId, IUnitySkuDetails skuDetail, String purchaseCode) {
        Listener listener = sListener;
        if (listener != null) {
            listener.onIabPurchaseFailed(productId, skuDetail, purchaseCode);
        }
    }
}
