package common.base.appupdate;

import rs.lib.mp.task.Task;

/**
 * Asks the store about an update; done, it holds the UpdateInfo it found.
 */
public abstract class UpdateInfoTask extends Task {
    private UpdateInfo info;

    public UpdateInfo getInfo() {
        return info;
    }

    protected void setInfo(UpdateInfo info) {
        this.info = info;
    }
}
