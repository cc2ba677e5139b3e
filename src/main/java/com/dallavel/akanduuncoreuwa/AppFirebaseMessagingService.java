/*
 * Posts two notifications for every incoming Firebase message, both carrying the message's
 * notification body. The first goes to the "default" channel with id 0 and opens
 * OpenPlayStoreActivity when tapped. The second goes to the "updates" channel with id 1 and opens
 * SplashActivity. On Android O and later each channel is created just before the notification that
 * uses it, so the channel exists whenever that notification is posted.
 */
package com.dallavel.akanduuncoreuwa;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class AppFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A data-only message has no notification payload, so it is posted without text.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String body = notification == null ? null : notification.getBody();

        //Create new issues notification channel
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, OpenPlayStoreActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // Both PendingIntents use request code 0 but target different activities, so the system
        // keeps them as separate intents. FLAG_UPDATE_CURRENT refreshes an existing matching one
        // instead of making a new one.
        PendingIntent resultPendingIntentNewUpdate = PendingIntent.getActivity(this, 0, new Intent(this, SplashActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so repeating
            // this on every message leaves a single "default" channel, and the user's own settings
            // for it stay in effect.
            NotificationChannel notificationChannel = new NotificationChannel("default", "New Issues", importance);
            notificationChannel.setDescription("New Issues");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.MAGENTA);
            // The pattern alternates off and on times in milliseconds: no delay, vibrate 1000 ms,
            // pause 500 ms, then vibrate 1000 ms.
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "default");
        mBuilder.setColor(Color.WHITE);
        // Notification timestamp
        mBuilder.setWhen(System.currentTimeMillis());
        // Below O the channel is ignored and this priority is what asks for a heads-up display.
        // From O onward the channel importance decides instead.
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        mBuilder.setContentTitle("Example Companion");
        mBuilder.setContentText(body);
        mBuilder.setContentInfo("New Issues");
        mBuilder.setSmallIcon(R.mipmap.ic_stat_ic_logo);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManagerNewIssues =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means each new message replaces the previous issues notification instead
        // of stacking another.
        mNotificationManagerNewIssues.notify(0, mBuilder.build());

        //Create new updates notification channel

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("updates", "New Update", importance);
            notificationChannel.setDescription("New Update");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.MAGENTA);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder mBuilderNewUpdate = new NotificationCompat.Builder(this, "updates");
        mBuilderNewUpdate.setColor(Color.WHITE);
        // Notification timestamp
        mBuilderNewUpdate.setWhen(System.currentTimeMillis());
        mBuilderNewUpdate.setPriority(NotificationCompat.PRIORITY_MAX);
        mBuilderNewUpdate.setContentTitle("Example Companion");
        mBuilderNewUpdate.setContentText(body);
        mBuilderNewUpdate.setContentInfo("New Issues");
        mBuilderNewUpdate.setSmallIcon(R.mipmap.ic_stat_ic_logo);
        mBuilderNewUpdate.setAutoCancel(true);
        mBuilderNewUpdate.setContentIntent(resultPendingIntentNewUpdate);
        NotificationManager mNotificationManagerNewUpdate =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1 keeps this notification apart from id 0, so both stay visible. Like id 0, it is
        // replaced by the next message.
        mNotificationManagerNewUpdate.notify(1, mBuilderNewUpdate.build());
    }

}
