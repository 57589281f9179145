package lib.core;

public final class AppFlags {
    /**
     * Set by automated tests of the app; off otherwise.
     */
    public static boolean isTestMode = false;

    private AppFlags() {
    }
}
