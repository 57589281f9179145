/*
 * An event that carries the task it is about, tagged by a type.
 */
package rs.lib.mp.task;

import rs.lib.mp.event.Event;

public class TaskEvent extends Event {
    public final Task task;

    public TaskEvent(String type, Task task) {
        super(type);
        this.task = task;
    }
}
