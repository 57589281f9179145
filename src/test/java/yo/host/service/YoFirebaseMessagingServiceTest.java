/*
 * Feeds two messages to YoFirebaseMessagingService and checks what the notification manager holds.
 * A message with data only posts nothing. A message with a notification part posts id 20 on the
 * firebase channel with its title and text, no sound for an unknown sound name, and a content
 * intent that opens MainActivity with the data entries as extras.
 */
package yo.host.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import yo.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class YoFirebaseMessagingServiceTest {
    @Test
    public void postsOnlyMessagesWithNotificationPart() {
        YoFirebaseMessagingService service = Robolectric.setupService(YoFirebaseMessagingService.class);
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, String> data = Collections.singletonMap("page", "sale");
        // A null notification part makes this a data-only message.
        service.onMessageReceived(new RemoteMessage(null, data));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(nm).size());
        service.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification("Sale", "Half price", "no_such_sound"), data));
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf(nm).getNotification(20);
        assertEquals("firebase", n.getChannelId());
        assertEquals("Sale", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Half price", n.extras.getString(Notification.EXTRA_TEXT));
        // The sound name no_such_sound matches nothing, and the notification is posted without a
        // sound instead of failing.
        assertNull(n.sound);
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("sale", intent.getStringExtra("page"));
    }
}
