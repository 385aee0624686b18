package com.melteno.privacy;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.melteno.googlead.common.model.DGPrivacySettings;
import com.melteno.privacy.tools.DGPrivacyUtils;
import com.melteno.privacy.tools.DgPrivacySetting;

/**
 * Decides whether to ask for consent, shows the consent dialog, and hands the answer to the ad
 * SDKs (DGPrivacySettings) and the listeners.
 */
public class PrivacyManager {
    private static final String TAG = "PrivacyManager";
    private static final PrivacyManager INSTANCE = new PrivacyManager();

    private DgCMP.CMPListener cmpListener;
    private DGAdConsentDialog.Listener consentDialogListener;

    public static PrivacyManager getInstance() {
        return INSTANCE;
    }

    public void setCMPListener(DgCMP.CMPListener listener) {
        this.cmpListener = listener;
    }

    public void setCMPConsentDialogListener(DGAdConsentDialog.Listener listener) {
        this.consentDialogListener = listener;
    }

    /**
     * Applies a consent given earlier, then shows the consent dialog when gdprOn, no consent has
     * been given and it has been shown fewer than maxTimes. The dialog appears on the next turn
     * of the UI thread, so listeners set right after this call hear onCMPShow.
     */
    public void initCMP(final Activity activity, boolean gdprOn, int maxTimes) {
        final DgCMP cmp = new DgCMP(activity);
        if (cmp.hasAnswer()) {
            DGPrivacySettings.INSTANCE.setAgreeGDPR(cmp.isConsent());
        }
        final boolean show = cmp.shouldShow(gdprOn, maxTimes);
        if (DgPrivacySetting.INSTANCE.getDebug()) {
            Log.d(TAG, "initCMP gdprOn=" + gdprOn + " maxTimes=" + maxTimes + " shown=" + cmp.getShowTimes()
                    + " country=" + DGPrivacyUtils.getCountryCode() + " show=" + show);
        }
        if (!show) {
            return;
        }
        final boolean first = cmp.getShowTimes() == 0;
        cmp.countShow();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity.isFinishing()) {
                return;
            }
            new DGAdConsentDialog(activity, new DGAdConsentDialog.Listener() {
                @Override
                public void onClickUrl(DGAdConsentDialog.UrlType type) {
                    if (consentDialogListener != null) {
                        consentDialogListener.onClickUrl(type);
                    }
                }

                @Override
                public void onDismissWithConsent(boolean isConsent) {
                    cmp.saveConsent(isConsent);
                    DGPrivacySettings.INSTANCE.setAgreeGDPR(isConsent);
                    if (cmpListener != null) {
                        cmpListener.onCMPDismiss(isConsent);
                    }
                    if (consentDialogListener != null) {
                        consentDialogListener.onDismissWithConsent(isConsent);
                    }
                }
            }).show();
            if (cmpListener != null) {
                cmpListener.onCMPShow(first);
            }
        });
    }
}
