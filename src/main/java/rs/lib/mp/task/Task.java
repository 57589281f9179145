/*
 * A task moves from new to started to finished, and the finished flag lets each finishing path
 * take effect at most once. Subclasses do their work in doStart and end it with done or
 * errorFinish; doFinish runs just before listeners are told.
 */
package rs.lib.mp.task;

import rs.lib.mp.RsError;
import rs.lib.mp.event.Signal;

/**
 * A job that is started once and finishes once: done, with an error, or cancelled.
 * onFinishSignal is dispatched when it finishes.
 */
public abstract class Task {
    public final Signal<TaskEvent> onFinishSignal = new Signal<>();
    private boolean started;
    private boolean finished;
    private boolean cancelled;
    private RsError error;

    public void start() {
        if (started) {
            throw new IllegalStateException("Task already started");
        }
        started = true;
        doStart();
    }

    public void cancel() {
        if (finished) {
            return;
        }
        // Set before doCancel, so work that finishes during doCancel already reads as cancelled.
        cancelled = true;
        doCancel();
        finish();
    }

    public void done() {
        finish();
    }

    public void errorFinish(RsError error) {
        if (finished) {
            return;
        }
        this.error = error;
        finish();
    }

    private void finish() {
        if (finished) {
            return;
        }
        finished = true;
        TaskEvent e = new TaskEvent("finish", this);
        doFinish(e);
        onFinishSignal.dispatch(e);
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * A cancelled task is never a success, even when its error is null.
     */
    public boolean isSuccess() {
        return finished && !cancelled && error == null;
    }

    public RsError getError() {
        return error;
    }

    protected abstract void doStart();

    protected void doFinish(TaskEvent e) {
    }

    protected void doCancel() {
    }
}
