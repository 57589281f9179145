/*
 * Keeps an ongoing notification running as an Android service. onCreate starts a fresh controller
 * and defers its host-loaded step until the Host has loaded. Each start command passes its intent
 * to the controller, and onDestroy disposes the controller. The destroyed flag guards the deferred
 * callback, which can arrive after the service has gone.
 */
package yo.host.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import rs.lib.mp.Logger;

import yo.host.Host;
import yo.notification.ongoing.OngoingNotificationController;

public class OngoingNotificationService extends Service {
    public static boolean debugLogging = false;
    private OngoingNotificationController notification;

    private boolean destroyed;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    private void handleHostLoad () {
        onHostLoad();
    }

    private void onHostLoad() {
        if(debugLogging) Logger.log("OngoingNotificationService.onHostLoad(), myIsDestroyed=" + destroyed);
        // The host can finish loading after onDestroy, when the controller is already disposed and
        // null, so the callback stops here.
        if(destroyed) return;
        notification.onHostLoaded();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if(debugLogging) Logger.log("OngoingNotificationService.onCreate(), processId=" + android.os.Process.myPid());
        // Any earlier controller is disposed before a new one replaces it.
        if(notification != null) {
            notification.dispose();
        }
        notification = new OngoingNotificationController(this);
        notification.start();
        // The controller starts at once, but its host-loaded step runs only once the Host reports
        // it is loaded.
        Host.getInstance().runWhenLoaded(this::handleHostLoad);
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        if(notification != null) {
            notification.dispose();
            notification = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(debugLogging) Logger.log("OngoingNotificationService.onStartCommand()");
        // A command that arrives after onDestroy finds no controller and is ignored.
        if(notification != null) {
            notification.handleIntent(intent);
        }
        // START_STICKY asks the system to recreate the service after it is killed, and the intent
        // can then be null; it is passed to handleIntent as is.
        return START_STICKY;
    }
}
