/*
 * A fragment base that keeps track of the screen orientation, tells its own listeners and the App
 * when the orientation changes, and passes ad dialogs opening and closing on to the App's count of
 * native windows.
 */
package yo.activity;

import android.content.res.Configuration;

import androidx.fragment.app.Fragment;

import rs.lib.mp.event.Event;
import rs.lib.mp.event.Signal;
import yo.app.App;

/**
 * A fragment that holds the screen's App. Ad dialogs opened over it count as native windows.
 */
public abstract class ActivityFragment extends Fragment {
    public final Signal<Event> orientationEvents = new Signal<>();
    protected App app;
    private int orientation = Configuration.ORIENTATION_UNDEFINED;

    public App getApp() {
        return app;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes that keep the same orientation are ignored, so listeners hear only
        // real orientation changes.
        if (orientation == newConfig.orientation) {
            return;
        }
        orientation = newConfig.orientation;
        orientationEvents.dispatch(new Event("orientation"));
        // The App may not exist yet; in that case only the fragment's own signal is dispatched.
        if (app != null) {
            app.onOrientationChangeSignal.dispatch(new Event("orientation"));
        }
    }

    protected void initOrientation() {
        // Takes the current orientation without dispatching, so the first change is compared
        // against it.
        orientation = getResources().getConfiguration().orientation;
    }

    public void onAdDialogOpen() {
        // The App counts opens and closes, so each open needs exactly one matching close.
        app.onNativeWindowOpen();
    }

    public void onAdDialogClosed() {
        app.onNativeWindowClose();
    }
}
