/*
 * Names a resource by file path; toString gives "path:" and the path, the same form BitmapCache
 * uses for its path keys.
 */
package rs.lib.mp.resource;

public final class PathResourceLocator extends ResourceLocator {
    private final String path;

    public PathResourceLocator(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "path:" + path;
    }
}
