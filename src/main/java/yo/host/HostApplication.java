/*
 * Sets up AppContext before creating the Host, because the Host constructor reads the main thread
 * controller from it.
 */
package yo.host;

import android.app.Application;

import core.base.AppContext;

public final class HostApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        new Host();
    }
}
