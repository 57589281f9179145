/*
 * Wraps a Play Core AppUpdateInfo behind the shared UpdateInfo interface. It forwards the
 * allowed-type, install-status and availability queries unchanged, and exposes the wrapped object
 * so the controller can start an update flow with it.
 */
package yo.host.appupdate;

import com.google.android.play.core.appupdate.AppUpdateInfo;

import common.base.appupdate.UpdateInfo;

public final class NativeUpdateInfo implements UpdateInfo {
    private final AppUpdateInfo nativeInfo;
    public NativeUpdateInfo(AppUpdateInfo appUpdateInfo) {
        this.nativeInfo = appUpdateInfo;
    }

    @Override
    public boolean isUpdateTypeAllowed(int updateType) {
        return this.nativeInfo.isUpdateTypeAllowed(updateType);
    }

    @Override
    public int getInstallStatus() {
        return this.nativeInfo.installStatus();
    }

    @Override
    public int getUpdateAvailability() {
        return this.nativeInfo.updateAvailability();
    }

    public final AppUpdateInfo getNative() {
        return this.nativeInfo;
    }
}
