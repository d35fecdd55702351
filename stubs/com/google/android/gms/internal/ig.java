// Stand-in for the ad service's internal logger.
package com.google.android.gms.internal;

import android.util.Log;

public final class ig {
    public static void b(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
