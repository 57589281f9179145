/*
 * Carries only a type string, fixed at construction.
 */
package rs.lib.mp.event;

public class Event {
    public final String type;

    public Event(String type) {
        this.type = type;
    }
}
