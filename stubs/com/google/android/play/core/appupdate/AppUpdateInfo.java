// Stand-in for Play Core (not served here): update availability as reported by AppUpdateManager.
package com.google.android.play.core.appupdate;

public final class AppUpdateInfo {
    private final int updateAvailability;
    private final int installStatus;
    private final int[] allowedUpdateTypes;

    AppUpdateInfo(int updateAvailability, int installStatus, int[] allowedUpdateTypes) {
        this.updateAvailability = updateAvailability;
        this.installStatus = installStatus;
        this.allowedUpdateTypes = allowedUpdateTypes.clone();
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    public int installStatus() {
        return installStatus;
    }

    /**
     * This checks a stored list, while Play Core checks for an update intent of that type.
     */
    public boolean isUpdateTypeAllowed(int updateType) {
        for (int allowed : allowedUpdateTypes) {
            if (allowed == updateType) {
                return true;
            }
        }
        return false;
    }
}
