// Stand-in for the ad service's ad listener: onAdLoaded() is called once an ad has loaded.
package com.google.android.gms.ads;

/**
 * Only onAdLoaded exists here; the ad SDK also has onAdFailedToLoad, onAdOpened and onAdClosed.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
