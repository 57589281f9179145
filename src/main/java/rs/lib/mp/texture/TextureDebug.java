/*
 * A static on/off flag, false by default, in a class that cannot be instantiated.
 */
package rs.lib.mp.texture;

public final class TextureDebug {
    public static boolean enabled = false;

    private TextureDebug() {
    }
}
