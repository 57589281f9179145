// Stand-in for Play Core (not served here): receives install status reports.
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
