/*
 * Tests the ongoing notification that OngoingNotificationService posts with id 10: it shows while
 * the service is alive and is removed on destroy. The options first select a home location named
 * Oslo through #home. A service whose onCreate is called directly shows the Weather title and no
 * text, while one created through Robolectric's controller and then idled shows the location name
 * as its text.
 */
package yo.host.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import yo.lib.model.repository.Options;

@RunWith(RobolectricTestRunner.class)
public class OngoingNotificationServiceTest {
    private static Notification shown() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(10);
    }

    @Test
    public void showsNamesAndRemovesOngoingNotification() throws Exception {
        Options.getWrite().getJson().put("locations", new JSONObject("{selectedId:'#home',homeId:'h1',items:{h1:{name:'Oslo'}}}"));
        OngoingNotificationService early = Robolectric.buildService(OngoingNotificationService.class).get();
        early.onCreate();
        assertEquals("Weather", shown().extras.getString(Notification.EXTRA_TITLE));
        assertNull(shown().extras.getCharSequence(Notification.EXTRA_TEXT));
        early.onDestroy();
        assertNull(shown());
        ServiceController<OngoingNotificationService> service = Robolectric.buildService(OngoingNotificationService.class).create();
        // The location name is only found after the main looper runs, and it appears as text, not
        // title.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Oslo", shown().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        service.destroy();
        assertNull(shown());
    }
}
