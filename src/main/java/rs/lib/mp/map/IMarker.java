/*
 * A map marker: id, visibility, and a bubble to show.
 */
package rs.lib.mp.map;

public interface IMarker {
    String getId();

    boolean isVisible();

    void setVisible(boolean value);

    void showBubble();
}
