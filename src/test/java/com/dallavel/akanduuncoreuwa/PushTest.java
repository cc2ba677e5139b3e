/*
 * Drives AppFirebaseMessagingService with hand-built RemoteMessages and reads back what the
 * NotificationManager holds. Each message posts two notifications, one on the "default" channel
 * and one on "updates", both titled "Example Companion" and carrying the message body as text. The
 * "default" one opens OpenPlayStoreActivity and the "updates" one opens SplashActivity, and both
 * of those activities forward and finish at once.
 */
package com.dallavel.akanduuncoreuwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static RemoteMessage message(String body) {
        // The text under "gcm.n.body" is what each notification must show as its content; the
        // other key is set alongside it.
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.body", body);
        return new RemoteMessage(data);
    }

    private static Intent target(Notification notification) {
        // The shadow returns the Intent the PendingIntent was built from, so its component names
        // the activity a tap opens.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void pushMessagePostsTheBodyOnBothChannels() {
        AppFirebaseMessagingService service = Robolectric.buildService(AppFirebaseMessagingService.class).create().get();
        service.onMessageReceived(message("Issue twelve is out"));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("default"));
        assertNotNull(manager.getNotificationChannel("updates"));
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Exactly two are posted, but their order is not fixed, so the next two lines pick them by
        // channel id.
        assertEquals(2, posted.size());
        // first is whichever notification is on "default"; second is the other one, and it must be
        // on "updates".
        Notification first = posted.get(0).getChannelId().equals("default") ? posted.get(0) : posted.get(1);
        Notification second = first == posted.get(0) ? posted.get(1) : posted.get(0);
        assertEquals("updates", second.getChannelId());
        for (Notification notification : posted) {
            assertEquals("Example Companion", shadowOf(notification).getContentTitle().toString());
            assertEquals("Issue twelve is out", shadowOf(notification).getContentText().toString());
        }
        assertEquals(OpenPlayStoreActivity.class.getName(), target(first).getComponent().getClassName());
        assertEquals(SplashActivity.class.getName(), target(second).getComponent().getClassName());
    }

    @Test
    public void dataOnlyMessageIsPostedWithoutText() {
        Bundle data = new Bundle();
        // This bundle carries only a custom data key, so the service still posts both
        // notifications with the title but with null content text.
        data.putString("issue", "twelve");
        Robolectric.buildService(AppFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(2, posted.size());
        for (Notification notification : posted) {
            assertEquals("Example Companion", shadowOf(notification).getContentTitle().toString());
            assertNull(shadowOf(notification).getContentText());
        }
    }

    @Test
    public void notificationTargetsOpenTheStorePageAndTheApp() {
        Activity store = Robolectric.buildActivity(OpenPlayStoreActivity.class).setup().get();
        Intent opened = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.dallavel.akanduuncoreuwa", opened.getDataString());
        assertTrue(store.isFinishing());

        // The splash activity only forwards to MainActivity and finishes.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
