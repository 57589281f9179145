/*
 * Listeners run in the order they were added; one added with addOnce is dropped just before its
 * first call.
 */
package rs.lib.mp.event;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of listeners. dispatch() goes over a copy, so a listener may remove itself or others.
 */
public class Signal<T> {
    /**
     * listeners holds every listener; once holds those of them that were added by addOnce.
     */
    private final List<EventListener<? super T>> listeners = new ArrayList<>();
    private final List<EventListener<? super T>> once = new ArrayList<>();

    public void add(EventListener<? super T> listener) {
        listeners.add(listener);
    }

    public void addOnce(EventListener<? super T> listener) {
        listeners.add(listener);
        once.add(listener);
    }

    public void remove(EventListener<?> listener) {
        listeners.remove(listener);
        once.remove(listener);
    }

    public boolean has(EventListener<?> listener) {
        return listeners.contains(listener);
    }

    public void dispatch(T value) {
        for (EventListener<? super T> listener : new ArrayList<>(listeners)) {
            // Skips a listener that an earlier one removed during this dispatch.
            if (!listeners.contains(listener)) {
                continue;
            }
            // Removed before onEvent, so the listener may add itself again from inside its call.
            if (once.remove(listener)) {
                listeners.remove(listener);
            }
            listener.onEvent(value);
        }
    }
}
