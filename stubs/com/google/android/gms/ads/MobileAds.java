// Stand-in for the ad service's start-up call: there is no SDK to start.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    /**
     * Empty: nothing is initialized and appId is ignored.
     */
    public static void initialize(Context context, String appId) {
    }
}
