// Stand-in only (not part of Play Core): test hook setting what AppUpdateManager answers and reporting install states.
package com.google.android.play.core.appupdate;

import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

import java.util.ArrayList;
import java.util.List;

public final class AppUpdateStandIn {
    private static final int UPDATE_NOT_AVAILABLE = 1;

    private static int updateAvailability = UPDATE_NOT_AVAILABLE;
    private static int installStatus;
    private static int[] allowedUpdateTypes = new int[0];
    private static Exception failure;
    private static final List<AppUpdateManager> MANAGERS = new ArrayList<>();

    private AppUpdateStandIn() {
    }

    /** Makes getAppUpdateInfo succeed with these values (and clears any failure). */
    public static synchronized void setUpdate(int updateAvailability, int installStatus, int... allowedUpdateTypes) {
        AppUpdateStandIn.updateAvailability = updateAvailability;
        AppUpdateStandIn.installStatus = installStatus;
        AppUpdateStandIn.allowedUpdateTypes = allowedUpdateTypes == null ? new int[0] : allowedUpdateTypes.clone();
        failure = null;
    }

    /** Makes getAppUpdateInfo fail with e (null clears it). */
    public static synchronized void setFailure(Exception e) {
        failure = e;
    }

    /** Posts this install status to every registered listener of every manager. */
    public static synchronized void report(int installStatus) {
        List<InstallStateUpdatedListener> all = new ArrayList<>();
        for (AppUpdateManager manager : MANAGERS) {
            all.addAll(manager.listeners());
        }
        post(all, installStatus);
    }

    /** Back to "no update available", no failure, no managers. */
    public static synchronized void reset() {
        updateAvailability = UPDATE_NOT_AVAILABLE;
        installStatus = 0;
        allowedUpdateTypes = new int[0];
        failure = null;
        MANAGERS.clear();
    }

    static synchronized void register(AppUpdateManager manager) {
        MANAGERS.add(manager);
    }

    static synchronized Exception failure() {
        return failure;
    }

    static synchronized AppUpdateInfo info() {
        return new AppUpdateInfo(updateAvailability, installStatus, allowedUpdateTypes);
    }

    static void post(List<InstallStateUpdatedListener> listeners, int installStatus) {
        InstallState state = new InstallState(installStatus);
        post(() -> {
            for (InstallStateUpdatedListener listener : listeners) {
                listener.onStateUpdate(state);
            }
        });
    }

    static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }
}
