/*
 * Walks a game screen through pause, resume and window focus changes and checks what each step
 * leaves behind. While paused, Utils reports the app paused, an in-house show request displays
 * nothing, and a wakeup alarm about one day ahead is scheduled that posts a notification when
 * fired. Resuming clears both the alarm and the notification and lets the in-house interstitial
 * show. After focus returns, the content view must carry the immersive flags again.
 */
package com.ixnotia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.cocos2d.melteno.template.PubShareService;
import com.cocos2d.melteno.template.Utils;
import com.ixnotia.android.unity.UnityPlayerActivity;
import com.lanvavo.diguogameshow.MeltenoGameShow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

/** Pause and resume of the game screen. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * True once any in-house interstitial show message has reached the game, anywhere in the log.
     */
    private static boolean shown() {
        return AppRun.gameMessages().stream().anyMatch(m -> m.startsWith("interstitialDidShow("));
    }

    @Test
    public void pauseArmsTheNotificationAndHoldsInHouseAdsResumeUndoesBothAndRestoresImmersiveMode() {
        ActivityController<UnityPlayerActivity> game = AppRun.startGame();
        Context app = RuntimeEnvironment.getApplication();
        // A non-organic install gets an in-house interstitial cached.
        AppRun.waitFor(MeltenoGameShow::isInited);
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = "Facebook Installs";
        Adjust.setAttribution(attribution);
        AppRun.waitFor(PubShareService::hasMeltenoInterstitial);
        assertTrue(PubShareService.hasMeltenoInterstitial());

        game.pause();
        assertTrue(Utils.isAppPaused());
        PubShareService.showMeltenoInterstitial("paused");
        AppRun.settle();
        assertFalse(shown());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The check accepts delays in (DAY − 60,000, DAY], so an alarm found 86,390,000 ms ahead
        // passes, while one set a day plus one millisecond ahead fails.
        long delay = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(delay > DAY - 60_000 && delay <= DAY);
        // The alarm going off shows the notification.
        alarms.fireAlarm(alarm);
        AppRun.settle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        game.resume();
        AppRun.settle();
        assertFalse(Utils.isAppPaused());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        PubShareService.showMeltenoInterstitial("resumed");
        AppRun.waitFor(LifecycleTest::shown);
        assertTrue(shown());

        ViewGroup content = ((GameActivity) game.get()).getContentView();
        // Only these three flags are compared, so other visibility bits on the view do not affect
        // the result.
        int immersive = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        assertEquals(immersive, content.getSystemUiVisibility() & immersive);
        // Focus lost leaves the bars alone; focus regained hides them again.
        content.setSystemUiVisibility(0);
        game.windowFocusChanged(false);
        AppRun.settle();
        assertEquals(0, content.getSystemUiVisibility());
        game.windowFocusChanged(true);
        AppRun.settle();
        assertEquals(immersive, content.getSystemUiVisibility() & immersive);
    }
}
