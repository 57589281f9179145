/*
 * Fires onTick every delay milliseconds on the main thread, up to repeatCount times; stop pauses
 * the count and reset clears it.
 */
package rs.lib.mp.time;

import android.os.Handler;
import android.os.Looper;

import rs.lib.mp.event.Event;
import rs.lib.mp.event.Signal;

/**
 * Ticks on the main Looper every delay milliseconds, repeatCount times, then stops.
 */
public final class Timer {
    public final Signal<Event> onTick = new Signal<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long delay;
    private final int repeatCount;
    private int tickCount;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            tickCount++;
            // Example: repeatCount 3 posts the next tick after ticks 1 and 2 and stops after tick
            // 3; a repeatCount of 0 or less stops after the first tick.
            if (tickCount >= repeatCount) {
                running = false;
            } else {
                handler.postDelayed(this, delay);
            }
            // Dispatched after rescheduling, so a listener that calls stop also removes the tick
            // that was just posted.
            onTick.dispatch(new Event("tick"));
        }
    };

    public Timer(long delay, int repeatCount) {
        this.delay = delay;
        this.repeatCount = repeatCount;
    }

    public void start() {
        // Without this guard, a second start would post a second chain of ticks.
        if (running) {
            return;
        }
        running = true;
        handler.postDelayed(tick, delay);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void reset() {
        // stop alone keeps tickCount, so a later start continues the count; reset starts it again
        // from zero.
        stop();
        tickCount = 0;
    }

    public boolean isRunning() {
        return running;
    }
}
