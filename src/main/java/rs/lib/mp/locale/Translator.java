package rs.lib.mp.locale;

/**
 * Texts of the user interface. The app is in English only, so a key is its own text and no key has
 * a translated entry. {0}, {1}... in a text are replaced by the given arguments.
 */
public final class Translator {
    private Translator() {
    }

    /**
     * The translated entry for the key, or null when it has none.
     */
    public static String find(String key) {
        return null;
    }

    public static String get(String key) {
        String text = find(key);
        return text != null ? text : key;
    }

    public static String translate(String key) {
        return get(key);
    }

    public static String getString(String key) {
        return get(key);
    }

    public static String format(String key, Object... args) {
        String text = get(key);
        for (int i = 0; i < args.length; i++) {
            text = text.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return text;
    }
}
