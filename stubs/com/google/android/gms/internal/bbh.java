// Stand-in for the ad service's internal marker annotation.
package com.google.android.gms.internal;

public @interface bbh {
}
