// Stand-in for Play Core (not served here): creates AppUpdateManager instances.
package com.google.android.play.core.appupdate;

import android.content.Context;

public final class AppUpdateManagerFactory {
    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        AppUpdateManager manager = new AppUpdateManager();
        AppUpdateStandIn.register(manager);
        return manager;
    }
}
