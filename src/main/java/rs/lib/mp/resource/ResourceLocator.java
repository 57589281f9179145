package rs.lib.mp.resource;

/**
 * Where a resource is found.
 */
public abstract class ResourceLocator {
}
