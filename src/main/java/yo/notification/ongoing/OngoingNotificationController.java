/*
 * Drives a service's foreground notification under one fixed id. start creates a low-importance
 * channel on API 26 and later and puts the service in the foreground. onHostLoaded and
 * handleIntent rebuild the notification and post it again, and dispose leaves the foreground and
 * cancels it. Until onHostLoaded runs, the text is null, because build reads Host's model only
 * after the flag is set.
 */
package yo.notification.ongoing;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import rs.lib.mp.locale.Translator;
import yo.app.R;
import yo.host.Host;
import yo.lib.mp.model.location.LocationInfo;
import yo.lib.mp.model.location.LocationInfoCollection;
import yo.lib.mp.model.location.LocationManager;

/**
 * The service's ongoing notification: the app's name, and the selected location's name once the
 * host is loaded.
 */
public final class OngoingNotificationController {
    public static final int NOTIFICATION_ID = 10;
    private static final String CHANNEL_ID = "ongoing";

    private final Service service;
    private final NotificationManager notificationManager;
    private boolean hostLoaded;

    public OngoingNotificationController(Service service) {
        this.service = service;
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void start() {
        // Notification channels exist only from API 26; below that, the builder's channel id is
        // not used.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, Translator.translate("Current weather"), NotificationManager.IMPORTANCE_LOW));
        }
        // startForeground needs a notification straight away, so the first one is built before the
        // host loads and carries no location text.
        service.startForeground(NOTIFICATION_ID, build());
    }

    public void onHostLoaded() {
        hostLoaded = true;
        update();
    }

    /**
     * The intent's content is not read; any intent simply rebuilds and re-posts the notification.
     */
    public void handleIntent(Intent intent) {
        update();
    }

    public void dispose() {
        // Leaves the foreground and removes the notification, then cancels the id so that anything
        // posted under it by update is removed too.
        service.stopForeground(true);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    private void update() {
        notificationManager.notify(NOTIFICATION_ID, build());
    }

    private Notification build() {
        String text = null;
        if (hostLoaded) {
            LocationManager locationManager = Host.geti().getModel().getLocationManager();
            // "#home" is resolved to the home id before the lookup; an unknown or null id gives a
            // null info, and so no text.
            LocationInfo info = LocationInfoCollection.get(locationManager.resolveId(locationManager.getSelectedId()));
            text = info != null ? info.getName() : null;
        }
        return new NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_yowindow_transparent)
                .setContentTitle(service.getString(R.string.app_name))
                .setContentText(text)
                .setOngoing(true)
                .build();
    }
}
