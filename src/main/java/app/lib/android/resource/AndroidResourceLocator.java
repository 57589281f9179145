/*
 * Names a resource by its Android resource id; toString gives "resource:" then the id, the same
 * form BitmapCache builds its resource keys from.
 */
package app.lib.android.resource;

import rs.lib.mp.resource.ResourceLocator;

public final class AndroidResourceLocator extends ResourceLocator {
    private final int resourceId;

    public AndroidResourceLocator(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }

    @Override
    public String toString() {
        return "resource:" + resourceId;
    }
}
