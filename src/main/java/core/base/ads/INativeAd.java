/*
 * A loaded native ad: its text assets, icon, price and rating, plus the network's own ad object;
 * destroy releases it.
 */
package core.base.ads;

import android.graphics.drawable.Drawable;

public interface INativeAd {
    /**
     * The ad network's own ad.
     */
    Object getAd();

    void destroy();

    String getAdvertiser();

    String getBody();

    String getCallToAction();

    String getHeadline();

    Image getIcon();

    String getPrice();

    Double getStarRating();

    interface Image {
        Drawable getDrawable();
    }
}
