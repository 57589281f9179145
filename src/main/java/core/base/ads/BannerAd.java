/*
 * A banner of one ad network: set its unit id, size and listener, load it with a request, then
 * pause, resume or destroy it.
 */
package core.base.ads;

import android.view.View;

public interface BannerAd {
    void setAdUnitId(String adUnitId);

    void setBannerSize(AdSizeInfo size);

    void setBannerId(int id);

    void setAdListener(IAdListener listener);

    void loadAd(IAdRequest request);

    void pause();

    void resume();

    void destroy();

    void setVisibility(int visibility);

    View getView();

    String getMediationAdapterClassName();
}
