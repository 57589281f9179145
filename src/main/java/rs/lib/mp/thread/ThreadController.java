/*
 * Runs work on the thread of the Looper given at construction, through a Handler bound to that
 * Looper, and checks that a caller is on that thread.
 */
package rs.lib.mp.thread;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function0;

/**
 * Runs code on one thread, the thread of its Looper.
 */
public final class ThreadController {
    private final Handler handler;

    public ThreadController(Looper looper) {
        handler = new Handler(looper);
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void post(Function0<?> function) {
        // The Kotlin function is wrapped in a Runnable, so its result is dropped.
        handler.post(function::invoke);
    }

    public void checkThread() {
        // The check fails from any thread other than the Looper's own.
        if (Looper.myLooper() != handler.getLooper()) {
            throw new IllegalStateException("Wrong thread: " + Thread.currentThread().getName());
        }
    }
}
