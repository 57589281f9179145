package common.base.appupdate;

import android.app.Activity;

import rs.lib.mp.event.Signal;

/**
 * In-app update: checks for an update, runs its flow and tells each install status.
 */
public abstract class AppUpdateBase {
    private final Signal<Integer> onStatusChange = new Signal<>();

    public Signal<Integer> getOnStatusChange() {
        return onStatusChange;
    }

    public abstract UpdateInfoTask createUpdateInfoTask();

    public abstract void startUpdate(UpdateInfo info, int updateType, Activity activity, int requestCode);

    public abstract void cancelUpdate();

    public abstract void completeUpdate();

    public abstract void dispose();
}
