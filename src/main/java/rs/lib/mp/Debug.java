package rs.lib.mp;

public final class Debug {
    /**
     * Debug behaviour of the app; off unless set.
     */
    public static boolean enabled = false;

    private Debug() {
    }
}
