// Stand-in for the ad service's ad listener: a() is called once an ad has loaded.
package com.google.android.gms.ads;

public abstract class a_2 {
    public void a() {
    }
}
