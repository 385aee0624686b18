/*
 * Checks the consent flow of PrivacyManager.initCMP under Robolectric. setUp registers a CMP
 * listener and a consent-dialog listener, and both append tagged strings to one shared list. init
 * runs initCMP, drains the main looper and then returns the latest dialog, and click presses a
 * view by id and drains the looper again. Each test compares the whole ordered list of callbacks,
 * so the order in which the two listeners fire is checked too. After a click, DGPrivacySettings is
 * read to see the consent that was recorded.
 */
package com.melteno.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.melteno.googlead.common.model.DGPrivacySettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import spider.solitaire.card.bgames.R;

/** initCMP shows the consent dialog only when gdprOn and the count allows; its buttons reach the listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyManagerTest {
    /**
     * Both listeners write to this one list, so it keeps the relative order of CMP callbacks and
     * dialog callbacks.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrivacyManager.getInstance().setCMPListener(new DgCMP.CMPListener() {
            @Override
            public void onCMPShow(boolean isFirstShow) {
                heard.add("show " + isFirstShow);
            }

            @Override
            public void onCMPDismiss(boolean isConsent) {
                heard.add("dismiss " + isConsent);
            }
        });
        PrivacyManager.getInstance().setCMPConsentDialogListener(new DGAdConsentDialog.Listener() {
            @Override
            public void onClickUrl(DGAdConsentDialog.UrlType type) {
                heard.add("url " + type);
            }

            @Override
            public void onDismissWithConsent(boolean isConsent) {
                heard.add("consent " + isConsent);
            }
        });
    }

    private Dialog init(boolean gdprOn, int times) {
        // Resetting forgets the last dialog ShadowDialog saw. Without it, a call that shows
        // nothing would still return an earlier dialog, and assertNull would fail.
        ShadowDialog.reset();
        PrivacyManager.getInstance().initCMP(activity, gdprOn, times);
        // Idling runs anything initCMP posted to the main looper before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shownWhileAllowedUntilTheCountIsUsedUp() {
        // With gdprOn false no dialog appears, even with a count of 5.
        assertNull(init(false, 5));

        Dialog dialog = init(true, 2);
        assertTrue(dialog.isShowing());
        // The policy link sends a url callback but leaves the dialog open.
        click(dialog, R.id.consent_policy_link);
        assertTrue(dialog.isShowing());
        click(dialog, R.id.consent_decline);
        assertFalse(dialog.isShowing());
        assertFalse(DGPrivacySettings.INSTANCE.isAgreeGDPR());

        // With a count of 2 the dialog shows twice: the first time it reports "show true" and this
        // time "show false". The third init call below returns no dialog.
        click(init(true, 2), R.id.consent_decline);
        assertNull(init(true, 2));
        // Each decline gives the CMP listener's dismiss before the dialog listener's consent
        // callback.
        assertEquals(List.of("show true", "url PrivacyPolicy", "dismiss false", "consent false",
                "show false", "dismiss false", "consent false"), heard);
    }

    @Test
    public void consentEndsTheQuestionAndReachesTheAdSdks() {
        // Accepting ends the question: the next init shows nothing, even though only one of the
        // three allowed showings was used.
        click(init(true, 3), R.id.consent_accept);
        assertTrue(DGPrivacySettings.INSTANCE.isAgreeGDPR());
        assertNull(init(true, 3));
        assertEquals(List.of("show true", "dismiss true", "consent true"), heard);
    }
}
