/*
 * Loads native ads for a request and tells whether a load is running.
 */
package core.base.ads;

public interface IAdLoader {
    void loadAd(IAdRequest request);

    boolean isLoading();
}
