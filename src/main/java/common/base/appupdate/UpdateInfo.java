package common.base.appupdate;

/**
 * What the store says about an update of the app.
 */
public interface UpdateInfo {
    boolean isUpdateTypeAllowed(int updateType);

    int getInstallStatus();

    int getUpdateAvailability();
}
