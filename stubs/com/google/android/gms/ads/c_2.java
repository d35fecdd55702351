// Stand-in for the ad service's ad request, built by c_2.a.
package com.google.android.gms.ads;

public final class c_2 {
    public static final class a {
        public c_2 a() {
            return new c_2();
        }
    }
}
