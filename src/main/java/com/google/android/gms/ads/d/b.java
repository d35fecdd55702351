package com.google.android.gms.ads.d;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.ank;
import com.google.android.gms.internal.bbh;
import com.google.android.gms.internal.ig;

@bbh
public final class b extends ViewGroup {
    private ank a;

    public final AdListener getAdListener() {
        return this.a.b();
    }

    public final AdSize getAdSize() {
        return this.a.c();
    }

    public final String getAdUnitId() {
        return this.a.e();
    }

    // Centers the single visible child inside this container.
    protected final void onLayout(boolean z, int i, int i2, int i3, int i4) {
        View childAt = getChildAt(0);
        if (!(childAt == null || childAt.getVisibility() == 8)) {
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();
            int i6 = ((i3 - i) - measuredWidth) / 2;
            int i5 = ((i4 - i2) - measuredHeight) / 2;
            childAt.layout(i6, i5, measuredWidth + i6, measuredHeight + i5);
        }
    }

    protected final void onMeasure(int i, int i2) {
        int i3;
        int i4 = 0;
        View childAt = getChildAt(0);
        if (childAt == null || childAt.getVisibility() == 8) {
            AdSize adSize;
            Context context;
            try {
                adSize = getAdSize();
            } catch (NullPointerException e) {
                ig.b("Unable to retrieve ad size.", e);
                adSize = null;
            }
            if (adSize != null) {
                context = getContext();
                int b = adSize.getWidthInPixels(context);
                i4 = adSize.getHeightInPixels(context);
                i3 = b;
            } else {
                i3 = 0;
            }
        } else {
            measureChild(childAt, i, i2);
            i3 = childAt.getMeasuredWidth();
            i4 = childAt.getMeasuredHeight();
        }
        i3 = Math.max(i3, getSuggestedMinimumWidth());
        int max = Math.max(i4, getSuggestedMinimumHeight());
        setMeasuredDimension(View.resolveSize(i3, i), View.resolveSize(max, i2));
    }

    protected b(Context context) {
        super(context);
        this.a = new ank();
    }

    public final void setAdListener(AdListener adListener) {
        this.a.a(adListener);
    }

    public final void setAdSize(AdSize adSize) {
        this.a.a(new AdSize[]{adSize});
    }

    public final void setAdUnitId(String str) {
        this.a.a(str);
    }
}
