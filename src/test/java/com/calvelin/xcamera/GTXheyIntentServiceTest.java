package com.calvelin.xcamera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Push: a server message that the push SDK hands to the app's push service notifies while the
 * shots go to the work groups on their own (the setting isAutoUpload reads), and not otherwise; a
 * payload that is not a message is caught.
 */
@RunWith(RobolectricTestRunner.class)
public class GTXheyIntentServiceTest {

    @Test
    public void aServerPushNotifiesOnlyWhileTheTeamSyncSettingIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        GTXheyIntentService service = Robolectric.setupService(GTXheyIntentService.class);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        PrefsStore.setWorkGroupPicUploadSync(true);
        push(service, app, "{\"source\":\"xhey_server_notice\",\"title\":\"Team notice\",\"content\":\"Meeting at nine\","
                + "\"timestamp\":\"1700000001\",\"toview\":{\"type\":\"TOVIEW_LOCAL_PAGE\",\"subtype\":\"notice\"}}");
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals("the setting on: the push notifies", 1, shown.size());
        assertEquals("Team notice", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("Meeting at nine", shadowOf(shown.get(0)).getContentText().toString());

        PrefsStore.setWorkGroupPicUploadSync(false);
        push(service, app, "{\"source\":\"xhey_server_notice\",\"title\":\"Second notice\",\"content\":\"Lunch\","
                + "\"timestamp\":\"1700000002\",\"toview\":{\"type\":\"TOVIEW_LOCAL_PAGE\",\"subtype\":\"notice\"}}");
        assertEquals("the setting off: no notification", 1, shadowOf(notifications).getAllNotifications().size());

        PrefsStore.setWorkGroupPicUploadSync(true);
        push(service, app, "not a message");
        assertEquals("a bad payload is caught and shows nothing", 1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void anOlderNotificationStillOpensItsOwnMessage() {
        Application app = RuntimeEnvironment.getApplication();
        GTXheyIntentService service = Robolectric.setupService(GTXheyIntentService.class);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        PrefsStore.setWorkGroupPicUploadSync(true);
        String first = "{\"source\":\"xhey_server_notice\",\"title\":\"First\",\"content\":\"One\","
                + "\"timestamp\":\"1700000011\",\"toview\":{\"type\":\"TOVIEW_LOCAL_PAGE\",\"subtype\":\"user_default_page\"}}";
        push(service, app, first);
        push(service, app, "{\"source\":\"xhey_server_notice\",\"title\":\"Second\",\"content\":\"Two\","
                + "\"timestamp\":\"1700000012\",\"toview\":{\"type\":\"TOVIEW_LOCAL_PAGE\",\"subtype\":\"user_default_page\"}}");

        Notification older = shadowOf(notifications).getNotification(1700000011);
        Intent opened = shadowOf(older.contentIntent).getSavedIntent();
        assertEquals("tapping the first notification opens the first message",
                "msg-" + first.hashCode(), opened.getStringExtra("AppOpenNotificationID"));
    }

    /** Hands the payload to the service as the push SDK does, and lets its message thread work. */
    private static void push(GTXheyIntentService service, Context context, String text) {
        service.onReceiveMessageData(context, new GTTransmitMessage() {
            {
                messageId = "msg-" + text.hashCode();
                payload = text.getBytes(StandardCharsets.UTF_8);
            }
        });
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("notificationMessage".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
    }
}
