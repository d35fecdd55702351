// Stand-in for the ad service's internal manager of an ad view: holds its listener, sizes and unit id.
package com.google.android.gms.internal;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public final class ank {
    private AdListener listener;
    private AdSize[] sizes;
    private String adUnitId;

    public AdListener getAdListener() {
        return listener;
    }

    public AdSize getAdSize() {
        return sizes == null ? null : sizes[0];
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdSizes(AdSize[] sizes) {
        this.sizes = sizes;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
