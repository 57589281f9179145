/*
 * Fetches app update information through the Play Core update manager held by an
 * AppUpdateController and reports it as an UpdateInfoTask result. doStart only sets up the
 * asynchronous request. The task finishes later in one of the two listeners, either with a
 * NativeUpdateInfo or with a generic error.
 */
package yo.host.appupdate;

import android.os.Build;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

import common.base.appupdate.UpdateInfoTask;

import rs.lib.mp.RsError;
import rs.lib.mp.locale.Translator;

public final class AppUpdateCheck extends UpdateInfoTask {
    private final AppUpdateController appUpdate;
    public AppUpdateCheck(AppUpdateController appUpdateController) {
        this.appUpdate = appUpdateController;
    }

    @Override
    protected void doStart() {
        // The update API needs API level 21 or higher; on older devices starting the task throws
        // instead of finishing it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Task<AppUpdateInfo> infoTask = appUpdate.getAppUpdateManager().getAppUpdateInfo();
            infoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                @Override
                public final void onSuccess(AppUpdateInfo appUpdateInfo) {
                    // The info must be set before done() so that whatever reacts to completion can
                    // read it.
                    setInfo(new NativeUpdateInfo(appUpdateInfo));
                    done();
                }
            });
            infoTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public final void onFailure(Exception exc) {
                    // The exception is dropped, so callers see only a translated generic "Error"
                    // message.
                    errorFinish(new RsError("error", Translator.get("Error")));
                }
            });
            return;
        }
        throw new IllegalStateException("App update is only available starting from API 21");
    }

}
