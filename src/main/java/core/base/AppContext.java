/*
 * Holds the application context and a controller for the main thread; init must run before
 * getInstance, which returns null until then.
 */
package core.base;

import android.content.Context;
import android.os.Looper;

import rs.lib.mp.thread.ThreadController;

/**
 * The application context and the main thread, set once by the Application class.
 */
public final class AppContext {
    private static AppContext instance;

    public final ThreadController mainThreadController = new ThreadController(Looper.getMainLooper());
    private final Context context;

    private AppContext(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        // Keeps the application context rather than the one passed in, so an activity passed here
        // is not held.
        instance = new AppContext(context.getApplicationContext());
    }

    public static AppContext getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
