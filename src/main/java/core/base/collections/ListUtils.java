/*
 * Linear search in which the matcher reads each candidate from its own item field.
 */
package core.base.collections;

import java.util.List;

public final class ListUtils {
    private ListUtils() {
    }

    /**
     * The first item that the matcher matches, or null.
     */
    public static <T> T find(List<? extends T> list, Matcher<T> matcher) {
        for (T item : list) {
            // Afterwards item holds the match or, with no match, the last item; an empty list
            // leaves it unchanged and returns null.
            matcher.item = item;
            if (matcher.matches()) {
                return item;
            }
        }
        return null;
    }

    public abstract static class Matcher<T> {
        public T item;

        public abstract boolean matches();
    }
}
