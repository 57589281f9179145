// Stand-in for Play Core (not served here): one install status report.
package com.google.android.play.core.install;

public final class InstallState {
    private final int installStatus;

    public InstallState(int installStatus) {
        this.installStatus = installStatus;
    }

    public int installStatus() {
        return installStatus;
    }
}
