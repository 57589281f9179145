/*
 * Each child reports back through its finish signal, and pending counts the children still
 * running.
 */
package rs.lib.mp.task;

import java.util.ArrayList;
import java.util.List;

import rs.lib.mp.event.EventListener;

/**
 * Starts its children together and finishes when all of them have; the first child error becomes
 * its error.
 */
public class CompositeTask extends Task {
    private final List<Task> children = new ArrayList<>();
    private int pending;

    /**
     * A child error finishes this task at once, yet later children still count down; the final
     * done() is then ignored because this task has already finished.
     */
    private final EventListener<TaskEvent> onChildFinish = e -> {
        if (e.task.getError() != null && getError() == null) {
            errorFinish(e.task.getError());
        }
        pending--;
        if (pending == 0) {
            done();
        }
    };

    public void add(Task task) {
        children.add(task);
    }

    @Override
    protected void doStart() {
        // Set before any child starts, so a child that finishes inside its own start() still
        // counts down correctly.
        pending = children.size();
        if (pending == 0) {
            done();
            return;
        }
        for (Task child : new ArrayList<>(children)) {
            child.onFinishSignal.add(onChildFinish);
            child.start();
        }
    }

    @Override
    protected void doCancel() {
        for (Task child : children) {
            child.cancel();
        }
    }
}
