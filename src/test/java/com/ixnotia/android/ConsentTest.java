package com.ixnotia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.ixnotia.android.unity.UnityPlayerActivity;
import com.melteno.privacy.DGAdConsentDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import spider.solitaire.card.bgames.R;

/**
 * The bundled app config (ad_cmp_on) makes the game screen ask for consent; the link opens
 * the privacy policy, the answer reaches TA and the game; the config is acted on once per process.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    /** What the default TA instance tracked under that event name, as its properties. */
    static List<JSONObject> taEvents(String event) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject record : ThinkingAnalyticsSDK.getSentData()) {
            if ("local-ta-default".equals(record.optString("#app_id")) && event.equals(record.optString("#event_name"))) {
                out.add(record.getJSONObject("properties"));
            }
        }
        return out;
    }

    @Test
    public void appConfigAsksForConsentOnce() throws Exception {
        AppRun.startGame();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof DGAdConsentDialog && consent.isShowing());
        assertEquals("first", taEvents("android_cmp_show").get(0).getString("show_order"));

        consent.findViewById(R.id.consent_policy_link).performClick();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy instanceof SpreadPrivacyPolicy && policy.isShowing());
        policy.findViewById(R.id.pp_close_button).performClick();

        consent.findViewById(R.id.consent_decline).performClick();
        AppRun.settle();
        assertFalse(consent.isShowing());
        assertEquals("notConsent", taEvents("android_cmp_choice").get(0).getString("android_cmp_choice"));
        assertTrue(AppRun.gameMessages().contains("onConsentDismissWithResult(false)"));

        // A second game screen fetches the config again, but the consent is not asked again,
        // although the bundled ad_cmp_continues_times (3) would still allow it.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        AppRun.settle();
        assertSame(policy, ShadowDialog.getLatestDialog());
        assertEquals(1, taEvents("android_cmp_show").size());
    }
}
