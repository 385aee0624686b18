package com.ixnotia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixnotia.android.unity.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import spider.solitaire.card.bgames.R;

/**
 * The consent dialog's link opens the privacy policy: its title, a WebView of the
 * PrivacyPolicy_URL meta-data in which links stay, and a close button. Closing it (button or back)
 * lets the next call build a new dialog; hidePP keeps it for the next call from the same screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyDialogTest {
    private static Dialog open(Dialog consent) {
        consent.findViewById(R.id.consent_policy_link).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void policyDialogShowsThePolicyPageAndCloses() {
        ActivityController<UnityPlayerActivity> game = AppRun.startGame();
        Dialog consent = ShadowDialog.getLatestDialog();
        Dialog policy = open(consent);
        assertTrue(policy.isShowing());
        assertEquals("Privacy Policy", ((TextView) policy.findViewById(R.id.pp_title_textview)).getText().toString());
        WebView web = policy.findViewById(R.id.ppWebView);
        assertEquals("http://127.0.0.1:8080/privacy.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:8080/terms.html"));
        assertEquals("http://127.0.0.1:8080/terms.html", shadowOf(web).getLastLoadedUrl());

        policy.findViewById(R.id.pp_close_button).performClick();
        assertFalse(policy.isShowing());
        Dialog second = open(consent);
        assertNotSame(policy, second);

        ((SpreadPrivacyPolicy) second).hidePP();
        assertFalse(second.isShowing());
        assertSame(second, open(consent));
        assertTrue(second.isShowing());

        second.onBackPressed();
        assertFalse(second.isShowing());
        Dialog third = open(consent);
        assertNotSame(second, third);
        assertTrue(consent.isShowing());

        // A hidden dialog stays with its activity: a new game screen gets a dialog of its own.
        ((SpreadPrivacyPolicy) third).hidePP();
        game.pause().stop().destroy();
        UnityPlayerActivity next = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        SpreadPrivacyPolicy.showPrivacyPolicy(next);
        SpreadPrivacyPolicy shown = (SpreadPrivacyPolicy) ShadowDialog.getLatestDialog();
        assertNotSame(third, shown);
        assertSame(next, shown.context);
        assertTrue(shown.isShowing());
    }
}
