/*
 * Shows the privacy policy page in a WebView inside a dialog, taking the URL from the app
 * meta-data key PrivacyPolicy_URL. showPrivacyPolicy keeps one shared dialog and reuses it while
 * the context stays the same. dismiss and the back key clear it, while hidePP keeps it. The window
 * is pinned to the top at 90% of the screen width, and its height leaves room for the ad height,
 * the status bar and padding above and below. Each closing path calls hideSystemUI first.
 */
package com.ixnotia.android;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.melteno.common.AppContext;
import com.melteno.common.util.Util;
import com.melteno.googlead.common.utils.DGAdDips;
import com.tinypiece.android.common.support.ADSupport;
import com.tinypiece.android.common.support.UISupport;

import spider.solitaire.card.bgames.R;

public class SpreadPrivacyPolicy extends Dialog{
    protected Context context;
    protected static final String PrivacyPolicy_URL_META_DATA_KEY = "PrivacyPolicy_URL";
    /**
     * The shared dialog, cleared by dismiss and onBackPressed so the next call builds a new one.
     */
    private static SpreadPrivacyPolicy sInstance = null;

    private Window window = null;
    /**
     * Stays -1 below Android P, so only the plain padding offset is used there.
     */
    private int layoutInDisplayCutoutMode = -1;
    /**
     * Gap in pixels, used both for the top offset and, counted twice, in the height calculation.
     */
    private int padding = 10;
    protected WebView ppWebView;


    public SpreadPrivacyPolicy(Context context) {
        super(context, R.style.spread_dialog);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spread_privacy_policy);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        getWindow().setDimAmount(0.8f);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        int dipsWidth = DGAdDips.screenWidthAsIntDips(AppContext.getContext());
        // Screen width in dips is turned back into pixels, truncated, then scaled by 0.9, for
        // example 1080 pixels gives 972.
        lp.width = (int)((int) DGAdDips.dipsToFloatPixels(dipsWidth, AppContext.getContext()) * 0.9);
        // Uses the real screen height, which includes the system bars. For example, 2400 minus an
        // ad height of 150, padding of 20 and a status bar of 80 gives 2150.
        lp.height = getRealScreenHeight(AppContext.getContext()) - ADSupport.getInstance().getAdHeight() - padding * 2 - getStatusBarHeight();
        lp.gravity = Gravity.TOP;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutInDisplayCutoutMode = getWindow().getAttributes().layoutInDisplayCutoutMode;
        }
        // In the short-edges mode content can sit under the status bar, so the dialog is shifted
        // below it.
        if(layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES){
            lp.y = getStatusBarHeight() + padding;
        }else{
            lp.y = padding;
        }
        getWindow().setAttributes(lp);

        Button b = (Button)findViewById(R.id.pp_close_button);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView tv = (TextView)findViewById(R.id.pp_title_textview);
        tv.setText(R.string.privacy_policy);


        ppWebView = (WebView)findViewById(R.id.ppWebView);
        final String url = Util.getMetaData(PrivacyPolicy_URL_META_DATA_KEY);

        // The page loads before the client is set. The client then loads each link itself and
        // returns true, so links stay inside the WebView.
        ppWebView.loadUrl(url);
        ppWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        UISupport.getInstance().hideSystemUI();
        super.onBackPressed();
        // Cleared after super so the next showPrivacyPolicy builds a new dialog.
        sInstance = null;
    }


    @Override
    public void dismiss() {
        UISupport.getInstance().hideSystemUI();
        super.dismiss();
        sInstance = null;
    }

    public void showPP()
    {
        window = getWindow();
        show();
    }

    /**
     * Keeps sInstance, so a later showPrivacyPolicy from the same context shows this dialog again.
     */
    public void hidePP()
    {
        UISupport.getInstance().hideSystemUI();
        hide();
    }

    /**
     * A call from a different context, such as a new activity, replaces the shared dialog with one
     * built for that context.
     */
    public static void showPrivacyPolicy(Context context)
    {
        // The dialog is kept until dismissal and reused for calls with the same context; a call
        // from another context (a new activity) builds a dialog for it.
        if(sInstance == null || sInstance.context != context)
            sInstance = new SpreadPrivacyPolicy(context);

        sInstance.showPP();
    }

    public static int getRealScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics counts the full display, including the status and navigation bars.
        display.getRealMetrics(dm);
        return dm.heightPixels;
    }

    public static int getStatusBarHeight() {
        try {
            Resources resources = Resources.getSystem();
            // Looks up the platform's status_bar_height dimension. If it is missing or the lookup
            // throws, the method returns the fixed 75-pixel fallback instead.
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId != 0) {
                return resources.getDimensionPixelSize(resourceId);
            }
        } catch (Exception ex) {
        }
        return 75;
    }
}
