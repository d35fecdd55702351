package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.internal.bbh;

@bbh
public class f {
    protected View d;
    protected Bundle c;
    protected boolean a;
    protected boolean b;
    private com.google.android.gms.ads.VideoController f_2;
    private View e;
    private boolean g;

    public f() {
        this.c = new Bundle();
    }

    public void a(View view) {
    }

    public final void a(com.google.android.gms.ads.VideoController adValue) {
        this.f_2 = adValue;
    }

    public final void a(boolean value) {
        this.a = value;
    }

    public final boolean a() {
        return this.a;
    }

    public void b(View view) {
    }

    public final void b(boolean value) {
        this.b = value;
    }

    public final boolean b() {
        return this.b;
    }

    public final Bundle c() {
        return this.c;
    }

    public void c(View view) {
    }

    public View d() {
        return this.d;
    }

    public void e() {
    }

    public final View f() {
        return this.e;
    }

    public final com.google.android.gms.ads.VideoController g() {
        return this.f_2;
    }

    public boolean h() {
        return this.g;
    }
}
