/*
 * Builds the modal consent dialog from a layout resource and routes its three clicks to a
 * Listener. The policy link reports a URL click and leaves the dialog open. The agree and decline
 * buttons dismiss the dialog and then report the answer.
 */
package com.melteno.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import spider.solitaire.card.bgames.R;

/**
 * The consent dialog: a text, a privacy-policy link, and agree and decline buttons. It cannot be
 * cancelled; only a button closes it.
 */
public class DGAdConsentDialog extends Dialog {
    public enum UrlType {
        PrivacyPolicy
    }

    public interface Listener {
        void onClickUrl(UrlType type);

        void onDismissWithConsent(boolean isConsent);
    }

    private final Listener listener;

    public DGAdConsentDialog(Activity activity, Listener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature cannot be requested after the
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dg_consent_dialog);
        // Together with the next line, this stops the back key and taps outside the dialog from
        // closing it, so the user answers through a button.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView link = findViewById(R.id.consent_policy_link);
        link.setPaintFlags(link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        link.setOnClickListener(v -> listener.onClickUrl(UrlType.PrivacyPolicy));
        findViewById(R.id.consent_accept).setOnClickListener(v -> close(true));
        findViewById(R.id.consent_decline).setOnClickListener(v -> close(false));
    }

    /**
     * The listener is called after dismiss, so when the answer arrives the dialog is already
     * closing.
     */
    private void close(boolean consent) {
        dismiss();
        listener.onDismissWithConsent(consent);
    }
}
