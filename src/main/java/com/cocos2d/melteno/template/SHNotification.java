/*
 * The app calls switchNotification(true) on going to the background, which sets one wake-up alarm
 * aimed at Receiver. Calling switchNotification(false) removes that alarm and any posted
 * notification. Both branches build an equal PendingIntent (same request code, same target), and
 * cancel relies on that to find the alarm set earlier. Receiver posts the notification under the
 * same id, so the cancel also clears it.
 */
package com.cocos2d.melteno.template;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import com.ixnotia.android.Res;

import spider.solitaire.card.bgames.R;

/**
 * The local "come back" notification. It is armed while the app is in the background and
 * cancelled, with any notification already shown, when the app comes back.
 */
public class SHNotification {
    /**
     * Used both as the alarm PendingIntent's request code and as the notification id; changing one
     * use alone would stop cancel from matching the other.
     */
    private static final int NOTIFICATION_ID = 1001;
    /** How long the app must stay in the background before the notification shows. */
    static final long DELAY_MILLIS = 24 * 60 * 60 * 1000L;

    public static void switchNotification(boolean inBackground) {
        Context context = Utils.getContext();
        // With neither setContext nor an activity yet, nothing is armed or cancelled.
        if (context == null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_IMMUTABLE is required on recent Android for PendingIntents. FLAG_UPDATE_CURRENT
        // keeps a single PendingIntent for this request code.
        PendingIntent pending = PendingIntent.getBroadcast(context, NOTIFICATION_ID,
                new Intent(context, Receiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (inBackground) {
            // set replaces any alarm with an equal PendingIntent, so repeated trips to the
            // background push the time forward instead of stacking. Backgrounded at time T, it
            // fires at T + 86,400,000 ms, though the system may deliver inexact alarms later.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + DELAY_MILLIS, pending);
        } else {
            // Clears both the pending alarm and a notification that may already be on screen.
            alarmManager.cancel(pending);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        }
    }

    /** Shows the notification when the alarm goes off; a tap opens the launcher activity. */
    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = context.getString(Res.string.default_notification_channel_id);
            // Notification channels exist only from Android O; creating one that already exists
            // with the same id keeps its current user settings, so doing it on every alarm is
            // harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(channelId,
                        context.getString(Res.string.default_notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            // The custom layout shows the same text as setContentText. That string comes from the
            // app's own R, while the layout and ids come from Res.
            RemoteViews content = new RemoteViews(context.getPackageName(), Res.layout.notification);
            content.setTextViewText(Res.id.notification_contentView, context.getString(R.string.notification_content));
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver,
            // not from an activity.
            Intent launch = new Intent(context, Res.launchActivityCls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Notification notification = new Notification.Builder(context, channelId)
                    .setSmallIcon(Res.drawable.ic_notification_small)
                    .setColor(Color.parseColor(context.getString(Res.string.ic_color_notification_small)))
                    .setContentTitle(context.getString(Res.string.app_name))
                    .setContentText(context.getString(R.string.notification_content))
                    .setCustomContentView(content)
                    .setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE))
                    .setAutoCancel(true)
                    .build();
            // The fixed id means a second alarm replaces the shown notification rather than adding
            // another.
            manager.notify(NOTIFICATION_ID, notification);
        }
    }
}
