/*
 * Connects the shared update abstraction to the Play Core AppUpdateManager. An AppUpdateCheck task
 * reads update info through getAppUpdateManager, and startUpdate launches the flow with the native
 * info that check produced. While a flow runs, the install-state listener is registered and
 * forwards each install status to onStatusChange. A failed launch, cancelUpdate and dispose each
 * unregister the listener.
 */
package yo.host.appupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

import core.base.AppContext;
import common.base.appupdate.AppUpdateBase;
import common.base.appupdate.UpdateInfo;
import common.base.appupdate.UpdateInfoTask;

import rs.lib.mp.ErrorReporter;
import rs.lib.mp.Logger;

public final class AppUpdateController extends AppUpdateBase {
    private final AppUpdateManager appUpdateManager;
    private final InstallStateUpdatedListener installStateListener;

    public AppUpdateController() {
        // Uses the application context, so the manager is not bound to any single activity.
        this.appUpdateManager = AppUpdateManagerFactory.create(AppContext.getInstance().getContext());
        this.installStateListener = new InstallStateUpdatedListener() {
            @Override
            public final void onStateUpdate(InstallState state) {
                int status = state.installStatus();
                Logger.log("AppUpdateController.onStateUpdate(), state.status=" + status);
                // Forwards the raw Play Core status code without mapping it.
                getOnStatusChange().dispatch(status);
            }
        };
    }

    @Override
    public UpdateInfoTask createUpdateInfoTask() {
        return new AppUpdateCheck(this);
    }

    public final AppUpdateManager getAppUpdateManager() {
        return this.appUpdateManager;
    }

    @Override
    public void completeUpdate() {
        this.appUpdateManager.completeUpdate();
    }

    @Override
    public void dispose() {
        this.appUpdateManager.unregisterListener(this.installStateListener);
    }

    @Override
    public void startUpdate(UpdateInfo info, int updateType, Activity activity, int requestCode) {
        // The listener is registered before the flow starts, so status changes raised by the flow
        // reach onStatusChange.
        this.appUpdateManager.registerListener(this.installStateListener);
        try {
            // The cast requires info from this controller's AppUpdateCheck; any other UpdateInfo
            // implementation throws ClassCastException here.
            this.appUpdateManager.startUpdateFlowForResult(((NativeUpdateInfo) info).getNative(), updateType, activity, requestCode);
        } catch (IntentSender.SendIntentException e) {
            Logger.log("Exception...\n" + e);
            ErrorReporter.Companion.report(e);
            // The flow never started, so the listener is removed again and no stale status
            // callbacks remain.
            this.appUpdateManager.unregisterListener(this.installStateListener);
        }
    }

    @Override
    public void cancelUpdate() {
        // The cancel path dispatches this fixed status through the same signal that carries Play
        // Core statuses, then stops listening.
        int status = 20;
        getOnStatusChange().dispatch(status);
        this.appUpdateManager.unregisterListener(this.installStateListener);
    }
}
