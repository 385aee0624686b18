package com.ixnotia.android;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnotia.android.unity.GlobalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;

/** An app config saved in files/ by an earlier run wins over the bundled one: ad_cmp_on false asks nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentSavedConfigTest.SavedConfigApp.class)
public class ConsentSavedConfigTest {
    /** The app as Android starts it, on a device where an earlier run saved this config. */
    public static class SavedConfigApp extends GlobalApplication {
        @Override
        public void onCreate() {
            try (FileWriter out = new FileWriter(new File(getFilesDir(), "appconfig.json"))) {
                out.write("{\"sta_ta\":true,\"sta_ta_countries\":\"US\",\"game_function_setting\":{\"ad_cmp_on\":false}}");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    @Test
    public void savedConfigWithoutCmpAsksNoConsent() throws Exception {
        assertTrue(FirebaseAnalytics.getInstance(AppRun.startGame().get()).getLoggedEvents().toString()
                .contains("sdk_init_complete_privacy"));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(ConsentTest.taEvents("android_cmp_show").isEmpty());
    }
}
