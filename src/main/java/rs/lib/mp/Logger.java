/*
 * Static wrappers over android.util.Log: log and info write at info level, warn at warn level and
 * debug at debug level, under the tag "yo" unless a tag is given.
 */
package rs.lib.mp;

import android.util.Log;

/**
 * The app's log, written to android.util.Log.
 */
public final class Logger {
    private static final String TAG = "yo";

    private Logger() {
    }

    public static void log(String message) {
        // String.valueOf turns a null message into the text "null".
        Log.i(TAG, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void logf(String tag, String format, Object... args) {
        // A format that does not match its arguments throws here.
        Log.i(tag, String.format(format, args));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
