// Stand-in for Play Core (not served here): in-app updates driven by AppUpdateStandIn's state.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public final class AppUpdateManager {
    static final int UPDATE_AVAILABLE = 2;

    private final List<InstallStateUpdatedListener> listeners = new ArrayList<>();

    AppUpdateManager() {
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        Exception failure = AppUpdateStandIn.failure();
        return new CompletedTask<>(failure == null ? AppUpdateStandIn.info() : null, failure);
    }

    public synchronized void registerListener(InstallStateUpdatedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterListener(InstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    /** Starts only when the update is available and the type allowed; then reports PENDING, DOWNLOADING, DOWNLOADED. */
    public boolean startUpdateFlowForResult(AppUpdateInfo info, int updateType, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        // Activity and requestCode are ignored and no screen opens in this stub, unlike Play Core,
        // which starts the update flow from the activity.
        if (info.updateAvailability() != UPDATE_AVAILABLE || !info.isUpdateTypeAllowed(updateType)) {
            return false;
        }
        List<InstallStateUpdatedListener> now = listeners();
        AppUpdateStandIn.post(now, 1);
        AppUpdateStandIn.post(now, 2);
        AppUpdateStandIn.post(now, 11);
        return true;
    }

    /** Reports INSTALLING then INSTALLED. */
    public Task<Void> completeUpdate() {
        // Nothing is installed or restarted here, unlike Play Core.
        List<InstallStateUpdatedListener> now = listeners();
        AppUpdateStandIn.post(now, 3);
        AppUpdateStandIn.post(now, 4);
        return new CompletedTask<>(null, null);
    }

    synchronized List<InstallStateUpdatedListener> listeners() {
        return new ArrayList<>(listeners);
    }
}
