// Stand-in for the AdMob SDK (not served here): what served a load; the stand-in serves everything as AdMobAdapter.
package com.google.android.gms.ads;

import com.google.ads.mediation.admob.AdMobAdapter;

public final class ResponseInfo {
    private final String adapterClassName;

    ResponseInfo() {
        this.adapterClassName = AdMobAdapter.class.getName();
    }

    public String getMediationAdapterClassName() {
        return adapterClassName;
    }
}
