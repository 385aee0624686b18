package com.lanvavo.diguogameshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * AppConfig's natives (the stand-in library) and its Java overloads answer alike from the cached
 * app config, before and after MeltenoGameShow.start hands the overloads to the natives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppConfigNativeTest {
    @Test
    public void nativesAgreeWithJsonOverloads() {
        Context ctx = RuntimeEnvironment.getApplication();
        FGHelper.setContext(ctx);

        // Before start the overloads read the JSON; touching them also loads the library.
        assertFalse(MeltenoGameShow.isInited());
        assertTrue(AppConfig.getGameFunctionSetting(ctx, "ad_cmp_on", false));
        assertEquals(3f, AppConfig.getGameFunctionSetting(ctx, "ad_cmp_continues_times", 0f), 0f);
        assertEquals("US,GB,DE,FR,CA,AU,JP,KR,BR,IN,CN",
                AppConfig.getGameFunctionSetting(ctx, "ta.first_party.countries", "US"));
        assertEquals(100f, AppConfig.getTARate(ctx), 0f);

        assertEquals(AppConfig.getGameFunctionSetting(ctx, "ad_cmp_on", false),
                AppConfig.getGameFunctionSettingBool("ad_cmp_on", false));
        assertEquals(AppConfig.getGameFunctionSetting(ctx, "ad_cmp_continues_times", 0f),
                AppConfig.getGameFunctionSettingFloat("ad_cmp_continues_times", 0f), 0f);
        assertEquals(AppConfig.getGameFunctionSetting(ctx, "ta.first_party.countries", "US"),
                AppConfig.getGameFunctionSettingString("ta.first_party.countries", "US"));
        assertEquals(AppConfig.getTARate(ctx), AppConfig.getStaTARate(), 0f);
        // Missing keys give the default, or false / 0 / null through the overloads without one.
        assertTrue(AppConfig.getGameFunctionSettingBool("missing", true));
        assertEquals(7.5f, AppConfig.getGameFunctionSettingFloat("missing", 7.5f), 0f);
        assertEquals("d", AppConfig.getGameFunctionSettingString("missing", "d"));
        assertFalse(AppConfig.getGameFunctionSettingBool("missing"));
        assertEquals(0f, AppConfig.getGameFunctionSettingFloat("missing"), 0f);
        assertNull(AppConfig.getGameFunctionSettingString("missing"));
        assertTrue(AppConfig.getIsLocalCBInterstititial());

        // After start the Context overloads answer through the natives, with the same values.
        MeltenoGameShow.start();
        assertTrue(AppConfig.getGameFunctionSetting(ctx, "ad_cmp_on", false));
        assertEquals(3f, AppConfig.getGameFunctionSetting(ctx, "ad_cmp_continues_times", 0f), 0f);
        assertEquals("US", AppConfig.getGameFunctionSetting(ctx, "missing", "US"));
        assertEquals(100f, AppConfig.getTARate(ctx), 0f);
    }
}
